/*
 * Android screen that pays for one order, described by the launching Intent, from the account
 * balance, Alipay or WeChat. Each choice builds a {"P":{...}} JSON body and passes it to
 * publicRequest with a type code: 1088 for the password check, then 8003 for the balance, 8001 for
 * Alipay, 8002 for WeChat and 8013 to notify the merchant. onResponseSuccess keeps only replies
 * matching tempPackId and turns each into a message on mHandler, which closes the loading dialog
 * and either shows the outcome or starts the next step. After an Alipay or WeChat payment
 * succeeds, notifyBusiness runs, and the screen closes once that notify ends.
 */
package com.ixtaro.tennis.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ixtaro.tennis.AppContext;
import com.ixtaro.tennis.MyApplication;
import com.ixtaro.tennis.R;
import com.ixtaro.tennis.controls.dialog.UI;
import com.ixtaro.tennis.controls.listener.SurePswListener;
import com.ixtaro.tennis.controls.listener.TitleBarListener;
import com.ixtaro.tennis.utils.ToolsUtils;
import com.ixtaro.tennis.view.TitleBarView;
import com.garrotor.api.YD8API;
import com.garrotor.api.parket.PacketContent;
import com.garrotor.api.parket.PacketsUtils;
import com.garrotor.api.pay.PayResult;
import com.garrotor.api.utils.NetWorkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.mina.core.session.IoSession;

/**
 * Owns the pay flags and the order data read from the Intent; every reply and user action ends up
 * in mHandler, so they all run on the main thread.
 */
public class PublicPayActivity extends BaseActivity implements View.OnClickListener {
	
	private TextView orderDesTV,payMoneyTV,yueTV;
	private RelativeLayout orderDesLayout,yuePayLayout,zhifubaoPayLayout,weixinPayLayout;
	
	private String orderId,orderUID;
	private int payType = -1;
	private String orderType;
	private String publicKey;
	private String orderFee,totalamount;
	/**
	 * isPaying blocks repeated taps while a pay request is running; isNotify marks an 8013 request
	 * in flight, so a network error at that point closes the screen instead of showing a toast.
	 */
	private boolean isPaying,isNotify;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_public_pay);
		initTitleBar();
		init();
		ToolsUtils.sendBroadCast(this, 1);
	}
	
	private void initTitleBar(){
		titleBar = (TitleBarView) findViewById(R.id.titleBar);
		titleBar.setTitle("在线支付选择");
		titleBar.setLeftText("返回");
		titleBar.setRightVisibility(View.GONE);
		titleBar.setListener(new TitleBarListener() {
			
			@Override
			public void right() {
				
			}
			
			@Override
			public void left() {
				finish();
			}
			
			@Override
			public void center(boolean flag) {
				
			}
		});

	}
	
	private void init(){
		orderDesTV = (TextView) findViewById(R.id.orderDesTV);
		payMoneyTV = (TextView) findViewById(R.id.payMoneyTV);
		yueTV = (TextView) findViewById(R.id.yueTV);
		orderDesLayout = (RelativeLayout) findViewById(R.id.orderDesLayout);
		yuePayLayout = (RelativeLayout) findViewById(R.id.yuePayLayout);
		zhifubaoPayLayout = (RelativeLayout) findViewById(R.id.zhifubaoPayLayout);
		weixinPayLayout = (RelativeLayout) findViewById(R.id.weixinPayLayout);
		orderDesLayout.setOnClickListener(this);
		yuePayLayout.setOnClickListener(this);
		zhifubaoPayLayout.setOnClickListener(this);
		weixinPayLayout.setOnClickListener(this);
		
		Intent orderIntent = getIntent();
		orderId = orderIntent.getStringExtra("orderId");
		orderUID = orderIntent.getStringExtra("orderUID");
		orderType = orderIntent.getStringExtra("orderType");
		String remark = orderIntent.getStringExtra("remark");
		// Optional list of highlight ranges over remark; when it is null the loop below runs zero
		// times.
		ArrayList<String> color = orderIntent.getStringArrayListExtra("color");
		
		orderFee = orderIntent.getStringExtra("orderFee");
		totalamount = orderIntent.getStringExtra("totalamount");
		
		SpannableString msp = new SpannableString(remark);
		int size = color == null ? 0 : color.size();
		// each entry is "start-end", an inclusive character range to highlight
		for (int i = 0; i < size; i++) {
			String[] data = color.get(i).split("-");
			// setSpan's end index is exclusive, so one is added to the inclusive end: an entry
			// "3-5" colors characters 3, 4 and 5 as the span [3, 6).
			msp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.cyan_zi)), 
					Integer.valueOf(String.valueOf(data[0])), 
					Integer.valueOf(String.valueOf(data[1])) + 1, 33);
		}
		orderDesTV.setText(msp);
		// The fee and the balance are shown through format strings, and the same text is parsed
		// again as doubles in onClick.
		payMoneyTV.setText(getResources().getString(R.string.money, orderFee));
		yueTV.setText(getResources().getString(R.string.leave_money, totalamount));
		
	}
	@Override
	public void onResponseSuccess(IoSession session, String obj) {
		super.onResponseSuccess(session, obj);
		isContinue = false;
		PacketContent _packet;
		try {
			// Replies are dropped when isChaoshi is set or the body is empty; no message is sent
			// to mHandler in that case.
			if (!isChaoshi && !TextUtils.isEmpty(obj)) {
				_packet = PacketsUtils.parsePacket(obj);
				if (_packet != null) {
					// 微信支付
					if (_packet.getType().equals("8002")) {
						// The session id must equal tempPackId, so a reply to any other request
						// sent through this connection is ignored.
						if (tempPackId.equals(_packet.getSessionId())) {
							// Parsing to int and back turns "00" into "0" before the check; a
							// non-numeric code throws, and the catch at the end only prints it, so
							// no message is posted.
							String answerCode = String.valueOf(Integer
									.parseInt(_packet.getAnswerCode()));
							System.out.println("------_packet.answerCode------"
									+ answerCode);
							if (answerCode.equals("0")) {
								JSONObject rJsonObject = _packet
										.getRjsonObject();
								String isSuccess = rJsonObject
										.getString("isSuccess");
								Message msg;
								// isSuccess "0" means success; the whole reply object goes to
								// mHandler, which reads the WeChat signing fields from it.
								if (isSuccess.equals("0")) {
									msg = Message.obtain(mHandler,
											8002,
											rJsonObject);
								} else {
									msg = Message.obtain(mHandler,
											-8002);
								}
								msg.sendToTarget();
							} else {
								mHandler.sendEmptyMessage(-8002);
							}
						}
					} 
					// 支付宝支付
					else if (_packet.getType().equals("8001")) {
						if (tempPackId.equals(_packet.getSessionId())) {
							String answerCode = String.valueOf(Integer
									.parseInt(_packet.getAnswerCode()));
							System.out.println("------_packet.answerCode------"
									+ answerCode);
							if (answerCode.equals("0")) {
								JSONObject rJsonObject = _packet
										.getRjsonObject();
								String isSuccess = rJsonObject .getString("isSuccess");
								Message msg = Message.obtain(mHandler);
								// On success the reply travels as msg.obj, because mHandler reads
								// "content" and "publicKey" from it.
								if (isSuccess.equals("0")) {
									msg.what = 8001;
									msg.obj = rJsonObject;
								} else {
									msg.what = -8001;
								}
								msg.sendToTarget();
							} else {
								mHandler.sendEmptyMessage(-8001);
							}
						}
					} // 通知商户
						else if (_packet.getType().equals("8013")) {
						if (tempPackId.equals(_packet.getSessionId())) {
							String answerCode = String.valueOf(Integer
									.parseInt(_packet.getAnswerCode()));
							System.out.println("------_packet.answerCode------"
									+ answerCode);
							if (answerCode.equals("0")) {
								// A nonzero answer code for the notify posts no message, unlike
								// the pay branches.
								String isSuccess = _packet.getRjsonObject().getString("isSuccess");
								Message msg = Message.obtain(mHandler);
								if (isSuccess.equals("0")) {
									msg.what = 8013;
								} else {
									msg.what = -8013;
								}
								msg.sendToTarget();
							}
						}
					}//余额支付
					else if (_packet.getType().equals("8003")) {
						if (tempPackId.equals(_packet.getSessionId())) {
							String answerCode = String.valueOf(Integer
									.parseInt(_packet.getAnswerCode()));
							System.out.println("------_packet.answerCode------"
									+ answerCode);
							if (answerCode.equals("0")) {
								String isSuccess = _packet.getRjsonObject().getString("isSuccess");
								Message msg = Message.obtain(mHandler);
								if (isSuccess.equals("0")) {
									msg.what = 8003;
								} else {
									msg.what = -8003;
								}
								msg.sendToTarget();
							} else {
								mHandler.sendEmptyMessage(-8003);
							}
						}
					}//确认密码
					else if (_packet.getType().equals("1088")) {
						if (tempPackId.equals(_packet.getSessionId())) {
							String answerCode = String.valueOf(Integer
									.parseInt(_packet.getAnswerCode()));
							System.out.println("------_packet.answerCode------"
									+ answerCode);
							if (answerCode.equals("0")) {
								JSONObject rJsonObject = _packet
										.getRjsonObject();
								String isSuccess = rJsonObject.getString("isSuccess");
								Message msg = Message.obtain(mHandler);
								if (isSuccess.equals("0")) {
									msg.what = 1088;
								} else {
									// The server's error text becomes msg.obj so that the -1088
									// case can show it as is.
									String errormsg = rJsonObject.getString("errormsg");
									msg.what = -1088;
									msg.obj = errormsg;
								}
								msg.sendToTarget();
							} else {
								// A rejected password check is reported through -8003, the generic
								// payment-failure message.
								mHandler.sendEmptyMessage(-8003);
							}
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	public void onResponseFail(String message) {
		super.onResponseFail(message);
		isContinue = false;
	}
	@Override
	protected void onRestart() {
		super.onRestart();
		// The flag is read when the user returns from another screen, and it is cleared before
		// notifying, so a later restart does not send 8013 a second time.
		if (AppContext.isWxPaySuccess) {
			AppContext.isWxPaySuccess = false;
			notifyBusiness();
		}		
	}
	
	/**
	 * Handles the result that zfbPay posts as what 10000; only status "9000" counts as paid and
	 * leads to notifyBusiness, and any other status is ignored without a message.
	 */
	private Handler payHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 10000: {
				PayResult payResult = new PayResult((Map<String, String>) msg.obj);
				payResult.getResult();
				String resultStatus = payResult.getResultStatus();
				if (TextUtils.equals(resultStatus, "9000")) {
					UI.showIToast(PublicPayActivity.this, "支付成功");
					notifyBusiness();
				} 
			}
				break;
			}
		};
	};
	
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Every reply or error ends the wait, so the loading dialog is closed before any
			// branch runs.
			if (loadDialog != null && loadDialog.isShowing()) {
				loadDialog.dismiss();
			}
			switch (msg.what) {
			// 本地异常
			case -1:// 与服务器断开连接
				isPaying = false;
				UI.showPointDialog(PublicPayActivity.this, "与服务器断开连接");
				break;
			case -201:// 网络断开，请检查网络设置
				isPaying = false;
				// If the failed request was the merchant notify, the payment itself already went
				// through, so the screen just closes.
				if (isNotify) {
					isNotify = false;
					finish();
				} else {
					UI.showIToast(PublicPayActivity.this, "网络断开，请检查网络设置");
				}
				break;
			case -202:// 请求超时
				isPaying = false;
				if (isNotify) {
					isNotify = false;
					finish();
				} else {
					UI.showIToast(PublicPayActivity.this, "请求超时");
				}
				break;
			case -200:// 无法发送请求到服务器，请稍后重试
				isPaying = false;
				if (isNotify) {
					isNotify = false;
					finish();
				} else {
					UI.showIToast(PublicPayActivity.this, "无法发送请求到服务器，请稍后重试");
				}
				break;
			case -8002:// 获取微信支付信息失败，请稍后重试
				isPaying = false;
				UI.showPointDialog(PublicPayActivity.this, "获取微信支付信息失败，请稍后重试");
				break;
			case -8001:// 获取支付宝支付信息失败，请稍后重试
				isPaying = false;
				UI.showPointDialog(PublicPayActivity.this, "获取支付宝支付信息失败，请稍后重试");
				break;
			case -8003:// 支付失败，请稍后重试
				isPaying = false;
				UI.showPointDialog(PublicPayActivity.this, "支付失败，请稍后重试");
				break;
			// The payment is complete even though the notify failed, so the user is warned that
			// the order status may lag and the screen closes.
			case -8013:// 通知商家失败，订单状态可能存在延迟,请稍后刷新
				isNotify = false;
				UI.showIToast(PublicPayActivity.this, "通知商家失败，订单状态可能存在延迟,请稍后刷新");
				finish();
				break;
			case 8003:// 支付成功
				isPaying = false;
				UI.showIToast(PublicPayActivity.this, "支付成功");
				finish();
				break;
			case 8013:// 通知成功
				isNotify = false;
				finish();
				break;
			case 8002:// 获取微信支付信息成功
				isPaying = false;
				// These signed fields from the 8002 reply are passed unchanged to wxPay; the
				// result comes back later through AppContext.isWxPaySuccess in onRestart.
				JSONObject wxJsonObject = (JSONObject) msg.obj;
				String appId = wxJsonObject.getString("appId");
				String partnerId = wxJsonObject.getString("partnerId");
				String prepayId = wxJsonObject.getString("prepayId");
				String nonceStr = wxJsonObject.getString("nonceStr");
				String timeStamp = wxJsonObject.getString("timeStamp");
				String packageValue = wxJsonObject.getString("packageValue");
				String sign = wxJsonObject.getString("sign");
				wxPay(appId, partnerId, prepayId, nonceStr, timeStamp, packageValue, sign);
				break;
			case 8001:// 获取支付宝支付信息成功
				isPaying = false;
				JSONObject zfbJsonObject = (JSONObject) msg.obj;
				String content = zfbJsonObject.getString("content");
				// Saved from the reply, and only the order string is handed to zfbPay together
				// with payHandler.
				publicKey = zfbJsonObject.getString("publicKey");
				zfbPay(PublicPayActivity.this, content, payHandler);
				break;
				
			case -1088:// 确认密码失败
				isPaying = false;
				UI.showPointDialog(PublicPayActivity.this, (String) msg.obj);
				break;
			// The password was accepted, so the real balance payment is sent now; isPaying is set
			// inside yuePay, not here.
			case 1088:// 确认密码成功
				yuePay();
				break;
			}
		}
	};
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.yuePayLayout: {
			// Compares the fee with the balance as doubles before asking for the password: for
			// example, a fee of 50.00 against a balance of 30.5 shows the shortfall dialog and
			// sends nothing.
			double needPay = Double.valueOf(orderFee);
			double yue = Double.valueOf(totalamount);
			if (needPay > yue) {
				UI.showPointDialog(this, "支付失败，您的可用余额不足，请选择其他方式");
				return;
			}		
			// The password dialog hands its result string to surePassWord, which starts the 1088 →
			// 8003 chain.
			if (!isPaying) {
		       //余额支付
				UI.showSurePswDialog(this, new SurePswListener() {
					@Override
					public void surePsw(String pswMD5) {
						surePassWord(pswMD5);
					}
				});	
			}
		}
	    break;
		case R.id.zhifubaoPayLayout: {
			if (!isPaying) {
				//支付宝支付
				alipayPay();
			}
		}
		break;
		case R.id.weixinPayLayout: {
			if (!isPaying) {
				//微信支付
			if (YD8API.mWX.isWXAppExits()) {
				ToWxPay();
			} else {
				UI.showPointDialog(PublicPayActivity.this, "您未安装微信客户端");
			}
		}
		}
		break;
		}
	
	}
   
	/**
	 * Sends 8003 with the user name, orderId and orderUID; the 8003 reply posts 8003 or -8003, and
	 * both clear isPaying.
	 */
	private void yuePay(){
		if (NetWorkUtils.isConnected(this)) {
			isPaying = true;
			// 最终参数
			Map<String, Object> map = new HashMap<String, Object>();
			// 请求参数
			Map<String, Object> pMap = new HashMap<String, Object>();
			pMap.put("username", MyApplication.getInstance().getUserBean().login_name);
			pMap.put("orderId", orderId);
			pMap.put("orderUID", orderUID);
			map.put("P", pMap);
			String jsonString = JSON.toJSONString(map);
			// mHandler is passed as the target, which is where the local error codes -1, -200,
			// -201 and -202 are received.
			publicRequest(this, "0","8003",jsonString, "", null, null, "0", mHandler);
		} else {
			// 网络异常
			UI.showPointDialog(PublicPayActivity.this, "无网络连接");
		}
	}
	
	/**
	 * Same body as the balance request but with type 8001; a successful reply carries the Alipay
	 * order string.
	 */
	private void alipayPay(){
		if (NetWorkUtils.isConnected(this)) {
			isPaying = true;
			// 最终参数
			Map<String, Object> map = new HashMap<String, Object>();
			// 请求参数
			Map<String, Object> pMap = new HashMap<String, Object>();
			pMap.put("username", MyApplication.getInstance().getUserBean().login_name);
			pMap.put("orderId", orderId);
			pMap.put("orderUID", orderUID);
			map.put("P", pMap);
			String jsonString = JSON.toJSONString(map);
			publicRequest(this, "0","8001",jsonString, "", null, null, "0", mHandler);// 支付宝支付
		} else {
			// 网络异常
			UI.showPointDialog(PublicPayActivity.this, "无网络连接");
		}
	}
	
	/**
	 * Same body with type 8002; a successful reply carries the parameters that wxPay needs.
	 */
	private void ToWxPay(){
		if (NetWorkUtils.isConnected(this)) {
			isPaying = true;
			// 最终参数
			Map<String, Object> map = new HashMap<String, Object>();
			// 请求参数
			Map<String, Object> pMap = new HashMap<String, Object>();
			pMap.put("username", MyApplication.getInstance().getUserBean().login_name);
			pMap.put("orderId", orderId);
			pMap.put("orderUID", orderUID);
			map.put("P", pMap);
			String jsonString = JSON.toJSONString(map);
			publicRequest(this, "0","8002",jsonString, "", null, null, "0", mHandler);// 微信支付
		} else {
			// 网络异常
			UI.showPointDialog(PublicPayActivity.this, "无网络连接");
		}
	}
	
	/**
	 * Tells the server that a third-party payment finished; isNotify changes how the network
	 * errors -200, -201 and -202 are handled, turning them into closing the screen.
	 */
	private void notifyBusiness(){
		if (NetWorkUtils.isConnected(this)) {
			isNotify = true;
			// 最终参数
			Map<String, Object> map = new HashMap<String, Object>();
			// 请求参数
			Map<String, Object> pMap = new HashMap<String, Object>();
			pMap.put("username", MyApplication.getInstance().getUserBean().login_name);
			pMap.put("orderId", orderId);
			pMap.put("orderUID", orderUID);
			map.put("P", pMap);
			String jsonString = JSON.toJSONString(map);
			publicRequest(this, "0","8013",jsonString, "", null, null, "0", mHandler);// 通知商家
		} else {
			// 网络异常
			UI.showPointDialog(PublicPayActivity.this, "无网络连接");
		}
	}
	
	//确认密码
	private void surePassWord(String pswMD5){
		// isPaying stays unset during the password check, so a second tap can open another
		// password dialog until yuePay runs.
		if (NetWorkUtils.isConnected(this)) {
			// 最终参数
			Map<String, Object> map = new HashMap<String, Object>();
			// 请求参数
			Map<String, Object> pMap = new HashMap<String, Object>();
			pMap.put("username", MyApplication.getInstance().getUserBean().login_name);
			pMap.put("password", pswMD5);
			map.put("P", pMap);
			String jsonString = JSON.toJSONString(map);
			publicRequest(this, "0", "1088",
					jsonString, "", null, null, "0", mHandler);
		} 
		else {
			// 网络异常
			UI.showPointDialog(PublicPayActivity.this, "无网络连接");
		}
	}

}
