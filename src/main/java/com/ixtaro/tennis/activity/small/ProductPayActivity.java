/*
 * Lets the user pay one product order by account balance, Alipay or WeChat, using order data
 * passed as a JSON string in the intent extra "data". Each choice sends a packet via publicRequest
 * with a type code (1088 password check, 8003 balance, 8001 Alipay, 8002 WeChat).
 * onResponseSuccess matches each reply by type and tempPackId, then posts to mHandler the code for
 * success or its negative for failure. Balance pay takes two round trips in order: 1088 must
 * succeed before yuePay sends 8003. Alipay outcomes arrive in payHandler, and a WeChat payment is
 * closed out in onRestart via the static AppContext.isWxPaySuccess flag.
 */
package com.ixtaro.tennis.activity.small;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ixtaro.tennis.AppContext;
import com.ixtaro.tennis.MyApplication;
import com.ixtaro.tennis.R;
import com.ixtaro.tennis.activity.BaseActivity;
import com.ixtaro.tennis.controls.dialog.UI;
import com.ixtaro.tennis.controls.listener.SurePswListener;
import com.ixtaro.tennis.controls.listener.TitleBarListener;
import com.ixtaro.tennis.utils.CommonUtil;
import com.ixtaro.tennis.view.TitleBarView;
import com.garrotor.api.YD8API;
import com.garrotor.api.parket.PacketContent;
import com.garrotor.api.parket.PacketsUtils;
import com.garrotor.api.pay.PayResult;
import com.garrotor.api.utils.NetWorkUtils;

import java.util.HashMap;
import java.util.Map;

import org.apache.mina.core.session.IoSession;

@Deprecated
public class ProductPayActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Self-reference kept so anonymous listeners can pass the activity where a context is needed.
	 */
	private ProductPayActivity ctx;

	/**
	 * Order fields filled from the "data" JSON in init; orderId and orderUID identify the order in
	 * each of the three pay requests.
	 */
	private String orderId;
	private String orderUID;
	private String detail;
	private String haspay;
	private String orderFee;					//订单金额
	private String redPackage;					//红包
	/**
	 * Account balance as text, shown in yueTV and compared against priceSum before balance pay is
	 * allowed.
	 */
	private String totalamount;
	
	/**
	 * Order amount parsed from orderFee; it is checked against totalamount for balance pay and
	 * blocks Alipay and WeChat when it equals 0.
	 */
	private float priceSum;

	private TextView orderDesTV;
	private TextView payMoneyTV;
	private TextView yueTV;


	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product_pay);
		ctx = this;

		initTitleBar();
		init();
		
		
		// Sets up YD8API.mWX with this activity on each creation, before onClick can check
		// isWXAppExits.
		YD8API.mWX.setApi(this, 0);
		YD8API.mWX.regToWX(0);
	}

	private void init() {
		orderDesTV = (TextView) findViewById(R.id.orderDesTV);
		payMoneyTV = (TextView) findViewById(R.id.payMoneyTV);
		yueTV = (TextView) findViewById(R.id.yueTV);
		
		findViewById(R.id.yuePayLayout).setOnClickListener(this);
		findViewById(R.id.zhifubaoPayLayout).setOnClickListener(this);
		findViewById(R.id.weixinPayLayout).setOnClickListener(this);
		
		// The caller must supply this JSON; every order field below and both displayed amounts
		// come from it.
		String data = getIntent().getStringExtra("data");
		
		JSONObject jsonObject = JSON.parseObject(data);
		orderId = jsonObject.getString("orderId");
		orderUID = jsonObject.getString("orderUID");
		detail = jsonObject.getString("detail");
		
		haspay = jsonObject.getString("haspay");
		orderFee = jsonObject.getString("orderFee");
		redPackage = jsonObject.getString("redPackage");
		totalamount = jsonObject.getString("totalamount");
		
		orderDesTV.setText(detail);
		// The shown amount and priceSum below both come from orderFee, so what the user sees
		// matches what onClick checks.
		payMoneyTV.setText(getResources().getString(R.string.money, orderFee));
		yueTV.setText(getResources().getString(R.string.leave_money ,totalamount));
		
		priceSum = CommonUtil.string2float(orderFee);
	}



	@Override
	public void onResponseSuccess(IoSession _session, String obj) {
		super.onResponseSuccess(_session, obj);
		// Every reply clears isContinue before parsing, even one for another type or session.
		isContinue = false;
		try {
			// Replies are ignored once isChaoshi is set or when the body is empty; a null packet
			// and unknown types post no message.
			if (!isChaoshi && !TextUtils.isEmpty(obj)) {
				PacketContent packet = PacketsUtils.parsePacket(obj);
				if (packet == null) {
					return;
				}else if (packet.getType().equals("8003")) { // 余额支付
					// Only a reply whose session id equals tempPackId is handled; others are
					// dropped silently.
					if (tempPackId.equals(packet.getSessionId())) {
						// Passing the code through Integer.parseInt normalizes it, so "00" counts
						// as "0"; a non-numeric code throws, is caught below, and posts nothing.
						String answerCode = String.valueOf(Integer.parseInt(packet.getAnswerCode()));
						System.out.println("------_packet.answerCode------"+answerCode);
						// The two ifs are exclusive: a non-zero code posts the failure code, while
						// a zero code posts success or failure depending on isSuccess, where "0"
						// means success.
						if (!answerCode.equals("0")) {
							Message.obtain(mHandler, -8003).sendToTarget();
						}
						if (answerCode.equals("0")) {
							String isSuccess = packet.getRjsonObject().getString("isSuccess");
							Message msg = Message.obtain(mHandler);
							if (isSuccess.equals("0")) {
								msg.what = 8003;
							} else {
								msg.what = -8003;
							}
							msg.sendToTarget();
						}
					}
				}else if (packet.getType().equals("8001")) { // 支付宝
					if (tempPackId.equals(packet.getSessionId())) {
						String answerCode = String.valueOf(Integer.parseInt(packet.getAnswerCode()));
						System.out.println("------_packet.answerCode------"+answerCode);
						if (!answerCode.equals("0")) {
							Message.obtain(mHandler, -8001).sendToTarget();
						}
						if (answerCode.equals("0")) {
							JSONObject rJsonObject = packet.getRjsonObject();
							String isSuccess = rJsonObject.getString("isSuccess");
							Message msg = Message.obtain(mHandler);
							if (isSuccess.equals("0")) {
								msg.what = 8001;
								// The reply body rides along so mHandler case 8001 can take the
								// Alipay "content" string from it.
								msg.obj = rJsonObject;
							} else {
								msg.what = -8001;
							}
							msg.sendToTarget();
						}
					}
				}else if (packet.getType().equals("8002")) { // 微信
					if (tempPackId.equals(packet.getSessionId())) {
						String answerCode = String.valueOf(Integer.parseInt(packet.getAnswerCode()));
						System.out.println("------_packet.answerCode------"+answerCode);
						if (!answerCode.equals("0")) {
							Message.obtain(mHandler, -8002).sendToTarget();
						}
						if (answerCode.equals("0")) {
							JSONObject rJsonObject = packet.getRjsonObject();
							String isSuccess = rJsonObject.getString("isSuccess");
							if (isSuccess.equals("0")) {
								// The reply body carries the seven WeChat fields that mHandler
								// case 8002 reads.
								Message msg = Message.obtain(mHandler, 8002, rJsonObject);
								msg.sendToTarget();
							} else {
								Message msg = Message.obtain(mHandler,-8002);
								msg.sendToTarget();
							}
						}
					}
				}else if (packet.getType().equals("1088")) { // 校验支付密码
					if (tempPackId.equals(packet.getSessionId())) {
						String answerCode = String.valueOf(Integer.parseInt(packet.getAnswerCode()));
						System.out.println("------_packet.answerCode------"+answerCode);
						if (!answerCode.equals("0")) {
							// A transport-level failure gets this fixed text; a rejected password
							// instead carries the server's errormsg, set below.
							Message.obtain(mHandler, -1088, "校验支付密码失败，请稍后重试").sendToTarget();
						}
						if (answerCode.equals("0")) {
							JSONObject rJsonObject = packet.getRjsonObject();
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
			e.printStackTrace();
		}
	}

	@Override
	public void onResponseFail(String message) {
		super.onResponseFail(message);
		// Clears isContinue on failure too, matching onResponseSuccess.
		isContinue = false;
	}
	

	@Override
	protected void onRestart() {
		super.onRestart();
		// Resetting the static flag before finishing keeps a later restart or instance from acting
		// on the old success.
		if (AppContext.isWxPaySuccess) {// 微信支付成功后返回本页时关闭页面
			AppContext.isWxPaySuccess = false;
			
			UI.showIToast(this, "支付成功");
			finish();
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
		case R.id.yuePayLayout:
			float yue = CommonUtil.string2float(totalamount);
			// Balance pay is refused when the fee exceeds the balance, for example fee 50 against
			// balance 30.5; equal amounts pass to the password dialog. A zero fee is not blocked
			// on this path.
			if (priceSum > yue) {
				UI.showPointDialog(this, "支付失败，您的可用余额不足，请选择其他方式");
			}else {
				// The entered password goes to surePassWord; mHandler calls yuePay only after the
				// 1088 reply succeeds.
				UI.showSurePswDialog(this, new SurePswListener() {
					@Override
					public void surePsw(String psw) {
						surePassWord(psw);
					}
				});
			}
			break;
		case R.id.zhifubaoPayLayout://支付宝
			// An exact float compare, so only a fee that parsed to exactly 0 is blocked.
			if (priceSum == 0) {
				UI.showIToast(ctx, "订单金额为0,不能支付");
				return;
			}
			alipayPay();
			break;
		case R.id.weixinPayLayout://微信
			if (priceSum == 0) {
				UI.showIToast(ctx, "订单金额为0,不能支付");
				return;
			}
			// The installed-app check comes first, so no 8002 packet is sent when the client is
			// absent.
			if (YD8API.mWX.isWXAppExits()) {
				ToWxPay();
			}else {
				UI.showPointDialog(this, "您未安装微信客户端");
			}
			break;
		}
	}
	
	

	/**
	 * Receives the outcome of the zfbPay call made in mHandler case 8001; what 10000 carries a Map
	 * of result strings, and status "9000" is the only one treated as success.
	 */
	private Handler payHandler = new Handler(){
        @SuppressWarnings("unused")
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
			case 10000:
				@SuppressWarnings("unchecked")
				PayResult payResult = new PayResult((Map<String, String>) msg.obj);
				String resultInfo = payResult.getResult();
				String resultStatus = payResult.getResultStatus();
				if (TextUtils.equals(resultStatus, "9000")) {
					UI.showIToast(ProductPayActivity.this, "支付成功");
					finish();
				} else {
					UI.showIToast(ProductPayActivity.this, "支付失败");
				}
				break;
			}
        };
    };
	
	/**
	 * 余额支付
	 * */
	private void yuePay() {
		// Reached only from mHandler case 1088, after the password check; it sends the same body
		// as the Alipay and WeChat requests: {"P":{"username","orderId","orderUID"}}.
		if (NetWorkUtils.isConnected(this)) {
			Map<String, Object> map = new HashMap<String, Object>();
			Map<String, Object> pMap = new HashMap<String, Object>();
			pMap.put("username", MyApplication.getInstance().getUserBean().login_name);
			pMap.put("orderId", orderId);
			pMap.put("orderUID", orderUID);
			
			map.put("P", pMap);
			
			String jsonString = JSON.toJSONString(map);
			// The loading dialog shown here is dismissed by mHandler on whatever message it next
			// receives.
			loadDialog.show();
			publicRequest(this, "0", "8003", jsonString, "", null, null, "0", mHandler);
		}else {
			UI.showPointDialog(this, "无网络连接");
		}
	}
    
	/**
	 * 支付宝支付
	 */
	private void alipayPay() {
		if (NetWorkUtils.isConnected(this)) {
			Map<String, Object> map = new HashMap<String, Object>();
			Map<String, Object> pMap = new HashMap<String, Object>();
			pMap.put("username", MyApplication.getInstance().getUserBean().login_name);
			pMap.put("orderId", orderId);
			pMap.put("orderUID", orderUID);
			
			map.put("P", pMap);
			
			String jsonString = JSON.toJSONString(map);
			loadDialog.show();
			// The reply's "content" string reaches zfbPay through mHandler case 8001.
			publicRequest(this, "0", "8001", jsonString, "", null, null, "0", mHandler);
		}else {
			UI.showPointDialog(this, "无网络连接");
		}
	}
	
	/**
	 * 微信支付
	 */
	private void ToWxPay() {
		if (NetWorkUtils.isConnected(this)) {
			Map<String, Object> map = new HashMap<String, Object>();
			Map<String, Object> pMap = new HashMap<String, Object>();
			pMap.put("username", MyApplication.getInstance().getUserBean().login_name);
			pMap.put("orderId", orderId);
			pMap.put("orderUID", orderUID);
			map.put("P", pMap);
			
			String jsonString = JSON.toJSONString(map);
			loadDialog.show();
			// The prepay fields in the reply go to wxPay through mHandler case 8002; the final
			// result is picked up in onRestart.
			publicRequest(this, "0", "8002", jsonString, "", null, null, "0", mHandler);
		}else {
			UI.showPointDialog(this, "无网络连接");
		}
	}

	/**
	 * 校验支付密码
	 * @param psw
	 */
	private void surePassWord(String psw) {
		if (NetWorkUtils.isConnected(this)) {
			Map<String, Object> map = new HashMap<String, Object>();
			Map<String, Object> pMap = new HashMap<String, Object>();
			pMap.put("username", MyApplication.getInstance().getUserBean().login_name);
			pMap.put("password", psw);
			
			map.put("P", pMap);
			
			String jsonString = JSON.toJSONString(map);
			loadDialog.show();
			// The 1088 reply decides, through mHandler, whether yuePay runs.
			publicRequest(this, "0", "1088", jsonString, "", null, null, "0", mHandler);
		}else {
			UI.showPointDialog(this, "无网络连接");
		}
	}
	
	/**
	 * Bound to the Looper of the thread that built the activity, so view changes here are allowed.
	 * It takes the codes posted by onResponseSuccess as well as -1, -200, -201 and -202, which
	 * this class never posts itself.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Runs first for every message, including codes the switch ignores, so each request's
			// loading dialog closes on its first answer.
			if (loadDialog != null && loadDialog.isShowing()) {
				loadDialog.dismiss();
			}
			switch (msg.what) {
			case -1:
				UI.showPointDialog(ProductPayActivity.this, "与服务器断开连接");
				break;
			case -200:// 无法连接服务器
				UI.showIToast(ProductPayActivity.this, "无法发送请求到服务器，请稍后重试");
				break;
			case -201:// 请求错误
				UI.showIToast(ProductPayActivity.this, "网络断开，请检查网络设置");
				break;
			case -202:// 请求超时
				UI.showIToast(ProductPayActivity.this, "请求超时");
				break;
				
				
				
			case 8001:// 支付宝
				JSONObject alipayjsonObject = (JSONObject) msg.obj;
				String alipayMsg = alipayjsonObject.getString("content");
				zfbPay(ProductPayActivity.this, alipayMsg, payHandler);
				break;
			case -8001:// 支付宝支付信息获取失败
				UI.showPointDialog(ProductPayActivity.this, "获取支付宝支付信息失败，请稍后重试");
				break;
				
			case 8002:// 微信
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
			case -8002:// 微信支付信息获取失败
				UI.showPointDialog(ProductPayActivity.this, "获取微信支付信息失败，请稍后重试");
				break;
				
				
			case 8003:// 余额支付
				UI.showIToast(ProductPayActivity.this, "支付成功");
				// Balance pay ends the screen here; Alipay ends in payHandler, and WeChat ends in
				// onRestart.
				finish();
				break;
			case -8003:// 余额支付
				UI.showPointDialog(ProductPayActivity.this, "支付失败，请稍后重试");
				break;
				
			case -1088://校验密码
				String errormsg = (String) msg.obj;
				UI.showPointDialog(ProductPayActivity.this,errormsg);
				break;
				
			case 1088:
				yuePay();
				break;
			}
		}
	};
	

	
	
	
	
}
