/*
 * Lets the user pay for a court booking by account balance, court card, Alipay or WeChat, then
 * asks the server to notify the merchant and opens the result page. Clicks in onClick start a
 * server request through publicRequest. Replies arrive in onResponseSuccess, are matched by type
 * code and session id, and become messages for mHandler, which drives the next step on the main
 * thread. Balance and card payments first verify the payment password (type 1088) and keep the
 * chosen method in payType until that reply arrives. An Alipay result returns through payHandler
 * and a WeChat success is picked up in onRestart; both then call notifyBusiness (type 8013).
 */
package com.ixtaro.tennis.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;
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
 * Order data comes only from the launching Intent extras read in init. The 8003, 8012, 8013 and
 * -8013 cases each start GroundPayResultActivity2 with orderId, orderUID and nowCity and finish
 * this page.
 */
@Deprecated
public class GroundPayActivity extends BaseActivity implements View.OnClickListener {
	private TextView payMoneyTV, yueTV, orderDesTV;
	private RelativeLayout yuePayLayout, zhifubaoPayLayout, weixinPayLayout, orderDesLayout;
	private LinearLayout vipPayLayout;
	/**
	 * Raw Intent extras. priceSum and balance must parse as numbers because the balance click
	 * compares them with Double.valueOf, and a hasCard of "0" shows the court card option.
	 */
	private String orderId, priceSum, balance, hasCard, cardId, orderUID, nowCity;
	private String publicKey;
	private String cardName, groundName, orderUseTime;
	/**
	 * Set just before a payment request is sent and cleared in the handler cases for payment
	 * replies and errors, so repeated taps cannot start a second payment meanwhile.
	 */
	private boolean isPaying;// 正在支付标记
	/**
	 * While true, a network error or timeout closes the page instead of only showing a toast,
	 * because the payment has already been made.
	 */
	private boolean isNotify;// 正在通知标记

	/**
	 * Kept across the password check: it is set on click, then read and reset to -1 when the 1088
	 * reply arrives, so a stray second 1088 reply pays nothing.
	 */
	private int payType = -1;// 支付方式:0余额；3场地卡
	/**
	 * Receives the Alipay result that zfbPay posts under what 10000, with a Map of result fields
	 * as msg.obj.
	 */
	private Handler payHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 10000: {
				@SuppressWarnings("unchecked")
				PayResult payResult = new PayResult((Map<String, String>) msg.obj);
				/**
				 * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
				 */
				payResult.getResult(); // 同步返回需要验证的信息
				// Only status "9000" moves on to notifyBusiness; any other status leaves the page
				// as it is, so the user can pick a method again.
				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为9000则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					// 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
					UI.showIToast(GroundPayActivity.this, "支付成功");
					notifyBusiness();
				}
				break;
			}
			default:
				break;
			}
		};
	};

	/**
	 * handler 处理 后台服务返回消息，和提示
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		// Runs on the main thread for each reply built in onResponseSuccess and for the network
		// error codes -1, -200, -201 and -202. Each negative code is the failure of the matching
		// positive request type.
		public void handleMessage(Message msg) {
			// Any reply ends the wait, so the loading dialog is closed before the case is handled.
			if (loadDialog != null && loadDialog.isShowing()) {
				loadDialog.dismiss();
			}
			switch (msg.what) {
			// The notice is only sent after a payment succeeded, so even a failed notice moves on
			// to the result page, with a warning that the order status may lag.
			case -8013:// 通知商家失败
				isNotify = false;
				UI.showIToast(GroundPayActivity.this, "通知商家失败，订单状态可能存在延迟");
				Intent notifyIntent_8013 = new Intent(GroundPayActivity.this, GroundPayResultActivity2.class);
				notifyIntent_8013.putExtra("orderId", orderId);
				notifyIntent_8013.putExtra("orderUID", orderUID);
				notifyIntent_8013.putExtra("nowCity", nowCity);
				startActivity(notifyIntent_8013);
				finish();
				break;
			case 8013:// 通知商家成功,进入支付结果页面
				isNotify = false;
				Intent notifyIntent8013 = new Intent(GroundPayActivity.this, GroundPayResultActivity2.class);
				notifyIntent8013.putExtra("orderId", orderId);
				notifyIntent8013.putExtra("orderUID", orderUID);
				notifyIntent8013.putExtra("nowCity", nowCity);
				startActivity(notifyIntent8013);
				finish();
				break;
			case -8012:// 场地卡支付失败
				isPaying = false;
				// msg.obj here carries the server's errormsg text.
				UI.showPointDialog(GroundPayActivity.this, (String) msg.obj);
				break;
			case 8012:// 场地卡支付成功,进入支付结果页面
				isPaying = false;
				UI.showIToast(GroundPayActivity.this, "预订成功");
				Intent intent_8012 = new Intent(GroundPayActivity.this, GroundPayResultActivity2.class);
				intent_8012.putExtra("orderId", orderId);
				intent_8012.putExtra("orderUID", orderUID);
				intent_8012.putExtra("nowCity", nowCity);
				startActivity(intent_8012);
				finish();
				break;
			case -8003:// 余额支付失败
				isPaying = false;
				UI.showPointDialog(GroundPayActivity.this, "支付失败，请稍后重试");
				break;
			case 8003:// 余额支付成功,进入支付结果页面
				isPaying = false;
				UI.showIToast(GroundPayActivity.this, "支付成功");
				Intent intent = new Intent(GroundPayActivity.this, GroundPayResultActivity2.class);
				intent.putExtra("orderId", orderId);
				intent.putExtra("orderUID", orderUID);
				intent.putExtra("nowCity", nowCity);
				startActivity(intent);
				finish();
				break;
			case -8001:// 获取支付宝支付信息失败
				isPaying = false;
				UI.showPointDialog(GroundPayActivity.this, "获取支付宝支付信息失败，请稍后重试");
				break;
			case 8001:// 获取支付宝支付信息
				isPaying = false;
				// The reply JSON holds the order string in content, which is handed to zfbPay
				// together with payHandler; publicKey is stored in the field.
				JSONObject zfbJsonObject = (JSONObject) msg.obj;
				String content = zfbJsonObject.getString("content");
				publicKey = zfbJsonObject.getString("publicKey");
				zfbPay(GroundPayActivity.this, content, payHandler);
				break;
			case -8002:// 获取微信支付信息失败
				isPaying = false;
				UI.showPointDialog(GroundPayActivity.this, "获取微信支付信息失败，请稍后重试");
				break;
			case 8002:// 获取微信支付信息
				isPaying = false;
				// All seven fields come straight from the 8002 reply and are passed unchanged to
				// wxPay. The outcome is read later in onRestart through AppContext.isWxPaySuccess.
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
			// The three network error cases share one rule: during the merchant notice the page
			// just closes, otherwise a toast explains the problem and the user may retry.
			case -201:// 网络断开
				isPaying = false;
				if (isNotify) {
					isNotify = false;
					finish();
				} else {
					UI.showIToast(GroundPayActivity.this, "网络断开，请检查网络设置");
				}
				break;
			case -200:// 可能是连接服务器失败
				isPaying = false;
				if (isNotify) {
					isNotify = false;
					finish();
				} else {
					UI.showIToast(GroundPayActivity.this, "无法发送请求到服务器，请稍后重试");
				}
				break;
			case -202:// 请求超时
				isPaying = false;
				if (isNotify) {
					isNotify = false;
					finish();
				} else {
					UI.showIToast(GroundPayActivity.this, "请求超时");
				}
				break;
			case -1:
				isPaying = false;
				UI.showPointDialog(GroundPayActivity.this, "与服务器断开连接");
				break;
			case -1088:// 校验密码失败
				isPaying = false;
				// Clearing payType means the user must tap a method again before the password is
				// asked again.
				payType = -1;
				UI.showPointDialog(GroundPayActivity.this, (String) msg.obj);
				break;
			// isPaying is not set here; yuePay and vipPay set it themselves before sending their
			// request.
			case 1088:// 校验密码成功
				if (payType == 0) {// 余额支付
					payType = -1;
					yuePay();
				} else if (payType == 3) {// 场地卡支付
					payType = -1;
					vipPay();
				}
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initTitleBar and init look up their views.
		setContentView(R.layout.activity_ground_pay);
		initTitleBar();
		init();
		YD8API.mWX.setApi(GroundPayActivity.this, 0);
		YD8API.mWX.regToWX(0);
		ToolsUtils.sendBroadCast(GroundPayActivity.this, 1);
	}

	/**
	 * 初始化所有
	 */
	private void init() {
		orderDesTV = (TextView) findViewById(R.id.orderDesTV);
		payMoneyTV = (TextView) findViewById(R.id.payMoneyTV);
		yueTV = (TextView) findViewById(R.id.yueTV);

		orderDesLayout = (RelativeLayout) findViewById(R.id.orderDesLayout);
		yuePayLayout = (RelativeLayout) findViewById(R.id.yuePayLayout);
		zhifubaoPayLayout = (RelativeLayout) findViewById(R.id.zhifubaoPayLayout);
		weixinPayLayout = (RelativeLayout) findViewById(R.id.weixinPayLayout);
		vipPayLayout = (LinearLayout) findViewById(R.id.vipPayLayout);

		orderDesLayout.setOnClickListener(this);
		yuePayLayout.setOnClickListener(this);
		zhifubaoPayLayout.setOnClickListener(this);
		weixinPayLayout.setOnClickListener(this);
		vipPayLayout.setOnClickListener(this);

		// All order details come from the caller's Intent; nothing is fetched from the server
		// here.
		Intent intent = getIntent();
		orderId = intent.getStringExtra("orderId");
		orderUID = intent.getStringExtra("orderUID");
		groundName = intent.getStringExtra("groundName");
		orderUseTime = intent.getStringExtra("orderUseTime");
		String remark = intent.getStringExtra("remark");
		ArrayList<String> color = intent.getStringArrayListExtra("color");
		priceSum = intent.getStringExtra("priceSum");
		balance = intent.getStringExtra("balance");
		hasCard = intent.getStringExtra("hasCard");
		cardId = intent.getStringExtra("cardId");
		cardName = intent.getStringExtra("cardName");
		nowCity = intent.getStringExtra("nowCity");

		System.err.println("-------remark-----" + remark);

		// Each color entry is "start-end" with an inclusive end. For example, "3-5" colors
		// characters 3, 4 and 5 of remark, because setSpan gets start 3 and exclusive end 5 + 1 =
		// 6.
		SpannableString msp = new SpannableString(remark);
		// A missing color list gives size 0, so the remark is shown without highlights.
		int size = color == null ? 0 : color.size();
		for (int i = 0; i < size; i++) {
			String[] data = color.get(i).split("-");
			msp.setSpan(
					new ForegroundColorSpan(getResources().getColor(
							R.color.text_green_line)), Integer.valueOf(data[0]),
					Integer.valueOf(data[1]) + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		orderDesTV.setText(msp);

		// The money and leave_money format strings take priceSum and balance as given, with no
		// rounding.
		payMoneyTV.setText(getResources().getString(R.string.money, priceSum));
		yueTV.setText(getResources().getString(R.string.leave_money, balance));

		// "0" shows the court card option; any other value hides it.
		if (hasCard.equals("0")) {
			vipPayLayout.setVisibility(View.VISIBLE);
		} else {
			vipPayLayout.setVisibility(View.GONE);
		}

	}

	@Override
	public void onResponseSuccess(IoSession session, String obj) {
		super.onResponseSuccess(session, obj);
		isContinue = false;
		try {
			// Replies that arrive while isChaoshi is set, or with an empty body, are dropped with
			// no handler message.
			if (isChaoshi || TextUtils.isEmpty(obj)) {
				return;
			}
			// Each branch below handles one request type and ignores replies whose session id
			// differs from tempPackId.
			PacketContent _packet = PacketsUtils.parsePacket(obj);
			if (_packet != null) {
				if (_packet.getType().equals("8003")) {// 使用余额支付订单
					if (tempPackId.equals(_packet.getSessionId())) {
						// Parsing and then printing normalizes the code, so "00" and "000" both
						// become "0". A non-numeric code throws and lands in the catch below, and
						// any nonzero code sends no message at all.
						String answerCode = String.valueOf(Integer.parseInt(_packet.getAnswerCode()));
						System.out.println("------_packet.answerCode------" + answerCode);
						if (answerCode.equals("0")) {
							String isSuccess = _packet.getRjsonObject().getString("isSuccess");
							Message msg = Message.obtain(mHandler);
							// In every branch an isSuccess of "0" maps to the positive code and
							// any other value to the negative one.
							if (isSuccess.equals("0")) {
								msg.what = 8003;
							} else {
								msg.what = -8003;
							}
							msg.sendToTarget();
						}
					}

				} else if (_packet.getType().equals("8001")) {// 获取支付宝支付信息
					if (tempPackId.equals(_packet.getSessionId())) {
						String answerCode = String.valueOf(Integer.parseInt(_packet.getAnswerCode()));
						System.out.println("------_packet.answerCode------" + answerCode);
						if (answerCode.equals("0")) {
							JSONObject rJsonObject = _packet.getRjsonObject();
							String isSuccess = rJsonObject.getString("isSuccess");
							Message msg = Message.obtain(mHandler);
							if (isSuccess.equals("0")) {
								msg.what = 8001;
								msg.obj = rJsonObject;
							} else {
								msg.what = -8001;
							}
							msg.sendToTarget();
						}
					}

				} else if (_packet.getType().equals("8002")) {// 获取微信支付信息
					if (tempPackId.equals(_packet.getSessionId())) {
						String answerCode = String.valueOf(Integer.parseInt(_packet.getAnswerCode()));
						System.out.println("------_packet.answerCode------" + answerCode);
						if (answerCode.equals("0")) {
							JSONObject rJsonObject = _packet.getRjsonObject();
							if (rJsonObject.getString("isSuccess").equals("0")) {
								// This branch follows the same pattern but builds the message with
								// Message.obtain(handler, what, obj) in one call.
								Message msg = Message.obtain(mHandler, 8002, rJsonObject);
								msg.sendToTarget();
							} else {
								Message msg = Message.obtain(mHandler, -8002);
								msg.sendToTarget();
							}
						}
					}

				} else if (_packet.getType().equals("8012")) {// 使用场地卡支付
					if (tempPackId.equals(_packet.getSessionId())) {
						String answerCode = String.valueOf(Integer.parseInt(_packet.getAnswerCode()));
						System.out.println("------_packet.answerCode------" + answerCode);
						if (answerCode.equals("0")) {
							JSONObject rJsonObject = _packet.getRjsonObject();
							String isSuccess = rJsonObject.getString("isSuccess");
							Message msg = Message.obtain(mHandler);
							if (isSuccess.equals("0")) {
								msg.what = 8012;
							} else {
								// Card payment and password failures carry the server's errormsg
								// text as msg.obj, so mHandler can show it.
								String errormsg = rJsonObject.getString("errormsg");
								msg.what = -8012;
								msg.obj = errormsg;
							}
							msg.sendToTarget();
						}
					}

				} else if (_packet.getType().equals("8013")) {// 通知商家
					if (tempPackId.equals(_packet.getSessionId())) {
						String answerCode = String.valueOf(Integer.parseInt(_packet.getAnswerCode()));
						System.out.println("------_packet.answerCode------" + answerCode);
						if (answerCode.equals("0")) {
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

				} else if (_packet.getType().equals("1088")) {// 验证支付密码
					if (tempPackId.equals(_packet.getSessionId())) {
						String answerCode = String.valueOf(Integer.parseInt(_packet.getAnswerCode()));
						System.out.println("------_packet.answerCode------" + answerCode);
						if (answerCode.equals("0")) {
							JSONObject rJsonObject = _packet.getRjsonObject();
							String isSuccess = rJsonObject.getString("isSuccess");
							Message msg = Message.obtain(mHandler);
							if (isSuccess.equals("0")) {
								msg.what = 1088;
							} else {
								String errormsg = rJsonObject.getString("errormsg");
								msg.what = -1088;
								msg.obj = errormsg;
							}
							msg.sendToTarget();
						}
					}

				}
			}
		} catch (Exception e) {
			// An exception, including a missing JSON field, only prints a stack trace, and no
			// message reaches mHandler.
			e.printStackTrace();
		}
	}

	@Override
	public void onResponseFail(String message) {
		super.onResponseFail(message);
		// Failures only clear isContinue here; this method posts no message to mHandler.
		isContinue = false;
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Runs when the page comes back to the front, for example after the WeChat app. The flag
		// is reset first so that the merchant notice is sent once per success.
		if (AppContext.isWxPaySuccess) {
			AppContext.isWxPaySuccess = false;
			notifyBusiness();
		}
	}

	private void initTitleBar() {
		titleBar = (TitleBarView) findViewById(R.id.titleBar);
		titleBar.setTitle("支付选择");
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
			public void center(boolean cityOpen) {
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.yuePayLayout:// 余额支付
			// Both strings are parsed as doubles. For example, priceSum "60" and balance "45.5"
			// give 60 > 45.5, so the shortfall dialog shows and no password is asked.
			double needPay = Double.valueOf(priceSum);
			double yue = Double.valueOf(balance);
			if (needPay > yue) {
				UI.showPointDialog(this, "支付失败，您的可用余额不足，请选择其他方式");
			} else {
				// payType must be set before the dialog, because the 1088 reply chooses between
				// yuePay and vipPay from it.
				if (!isPaying) {
					payType = 0;
					UI.showSurePswDialog(this, new SurePswListener() {

						@Override
						public void surePsw(String psw) {
							surePassWord(psw);
						}
					});
				}
			}
			break;
		case R.id.zhifubaoPayLayout:// 支付宝支付
			if (!isPaying) {
				alipayPay();
			}
			break;
		case R.id.weixinPayLayout:// 微信支付
			if (!isPaying) {
				// The WeChat request is sent only when the WeChat app is present, so no payment
				// info is fetched on a device without it.
				if (YD8API.mWX.isWXAppExits()) {
					ToWxPay();
				} else {
					UI.showPointDialog(this, "您未安装微信客户端");
				}
			}
			break;
		case R.id.vipPayLayout:// 场地卡支付
			if (!isPaying) {
				payType = 3;
				UI.showSurePswDialog(this, new SurePswListener() {

					@Override
					public void surePsw(String psw) {
						surePassWord(psw);
					}
				});
			}
			break;
		}
	}

	/**
	 * 余额支付
	 */
	private void yuePay() {
		if (NetWorkUtils.isConnected(this)) {
			isPaying = true;
			// The request body has the shape {"P":{"username":...,"orderId":...,"orderUID":...}}.
			// The other requests build the same shape; the card request adds cardId and the
			// password request sends password in place of the order fields.
			Map<String, Object> map = new HashMap<String, Object>();
			Map<String, Object> pMap = new HashMap<String, Object>();
			pMap.put("username", MyApplication.getInstance().getUserBean().login_name);
			pMap.put("orderId", orderId);
			pMap.put("orderUID", orderUID);

			map.put("P", pMap);
			String jsonString = JSON.toJSONString(map);
			// "8003" is the request type, and onResponseSuccess matches the reply by the same
			// code. Replies are delivered to mHandler.
			publicRequest(this, "0", "8003", jsonString, "", null, null, "0", mHandler);
		} else {
			UI.showPointDialog(this, "无网络连接");
		}
	}

	/**
	 * 支付宝支付
	 */
	private void alipayPay() {
		if (NetWorkUtils.isConnected(this)) {
			isPaying = true;
			Map<String, Object> map = new HashMap<String, Object>();
			Map<String, Object> pMap = new HashMap<String, Object>();
			pMap.put("username", MyApplication.getInstance().getUserBean().login_name);
			pMap.put("orderId", orderId);
			pMap.put("orderUID", orderUID);

			map.put("P", pMap);
			String jsonString = JSON.toJSONString(map);
			publicRequest(this, "0", "8001", jsonString, "", null, null, "0", mHandler);
		} else {
			UI.showPointDialog(this, "无网络连接");
		}
	}

	/**
	 * 微信支付
	 */
	private void ToWxPay() {
		if (NetWorkUtils.isConnected(this)) {
			isPaying = true;
			Map<String, Object> map = new HashMap<String, Object>();
			Map<String, Object> pMap = new HashMap<String, Object>();
			pMap.put("username", MyApplication.getInstance().getUserBean().login_name);
			pMap.put("orderId", orderId);
			pMap.put("orderUID", orderUID);

			map.put("P", pMap);
			String jsonString = JSON.toJSONString(map);
			publicRequest(this, "0", "8002", jsonString, "", null, null, "0", mHandler);
		} else {
			UI.showPointDialog(this, "无网络连接");
		}
	}

	/**
	 * 场地卡支付
	 */
	private void vipPay() {
		if (NetWorkUtils.isConnected(this)) {
			isPaying = true;
			Map<String, Object> map = new HashMap<String, Object>();
			Map<String, Object> pMap = new HashMap<String, Object>();
			pMap.put("username", MyApplication.getInstance().getUserBean().login_name);
			pMap.put("orderId", orderId);
			pMap.put("orderUID", orderUID);
			// Only the court card request sends cardId, taken from the Intent.
			pMap.put("cardId", cardId);

			map.put("P", pMap);
			String jsonString = JSON.toJSONString(map);
			publicRequest(this, "0", "8012", jsonString, "", null, null, "0", mHandler);
		} else {
			UI.showPointDialog(this, "无网络连接");
		}
	}

	/**
	 * 支付完成后，通知商家
	 */
	private void notifyBusiness() {
		if (NetWorkUtils.isConnected(this)) {
			// Marks the notice phase, so network errors in mHandler close the page instead of
			// asking for a retry.
			isNotify = true;
			Map<String, Object> map = new HashMap<String, Object>();
			Map<String, Object> pMap = new HashMap<String, Object>();
			pMap.put("username", MyApplication.getInstance().getUserBean().login_name);
			pMap.put("orderId", orderId);
			pMap.put("orderUID", orderUID);

			map.put("P", pMap);
			String jsonString = JSON.toJSONString(map);
			publicRequest(this, "0", "8013", jsonString, "", null, null, "0", mHandler);
		} else {
			// Without a network the notice is not sent and the page stays open.
			UI.showPointDialog(this, "无网络连接");
		}
	}

	/**
	 * 校验支付密码
	 */
	private void surePassWord(String psw) {
		// isPaying is not set for the password check; the 1088 reply decides whether yuePay or
		// vipPay runs.
		if (NetWorkUtils.isConnected(this)) {
			Map<String, Object> map = new HashMap<String, Object>();
			Map<String, Object> pMap = new HashMap<String, Object>();
			pMap.put("username", MyApplication.getInstance().getUserBean().login_name);
			// The password text is sent as entered inside the P object.
			pMap.put("password", psw);

			map.put("P", pMap);
			String jsonString = JSON.toJSONString(map);
			publicRequest(this, "0", "1088", jsonString, "", null, null, "0", mHandler);
		} else {
			UI.showPointDialog(this, "无网络连接");
		}
	}
}
