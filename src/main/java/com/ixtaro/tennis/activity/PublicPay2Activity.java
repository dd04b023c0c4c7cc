/*
 * Lets the user pay one order from account balance, Alipay or WeChat Pay, then opens a result
 * screen. onCreate reads orderType, orderId and orderUID from the Intent, and getData fetches the
 * order's pay data over HTTP into payDataSM; updateUI renders that data, and every pay action
 * waits until it is present. Pay requests go out as typed packets through publicRequest.
 * onResponseSuccess matches each reply by type and tempPackId and posts a code to mHandler, which
 * runs the next step on the UI thread. Balance payment takes two calls in order: packet 1088
 * checks the password, and only its success sends the 8003 payment request.
 */
package com.ixtaro.tennis.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lzy.okgo.callback.StringCallback;
import com.ixtaro.tennis.AppContext;
import com.ixtaro.tennis.MyApplication;
import com.ixtaro.tennis.R;
import com.ixtaro.tennis.activity.small.ProductPayResultActivity;
import com.ixtaro.tennis.controls.dialog.UI;
import com.ixtaro.tennis.controls.listener.SurePswListener;
import com.ixtaro.tennis.controls.listener.TitleBarListener;
import com.ixtaro.tennis.httpnet.HttpUtils;
import com.ixtaro.tennis.sm.PublicPayDataSM;
import com.ixtaro.tennis.utils.CommonUtil;
import com.ixtaro.tennis.utils.JSONUtil;
import com.ixtaro.tennis.utils.ToolsUtils;
import com.ixtaro.tennis.view.TitleBarView;
import com.garrotor.api.YD8API;
import com.garrotor.api.parket.PacketContent;
import com.garrotor.api.parket.PacketsUtils;
import com.garrotor.api.pay.PayResult;
import com.garrotor.api.utils.NetWorkUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.apache.mina.core.session.IoSession;

public class PublicPay2Activity extends BaseActivity implements View.OnClickListener {
	/**
	 * Holds this activity so the anonymous listeners and handlers can pass it where a context or
	 * activity is expected; onCreate sets it before anything else uses it.
	 */
	private PublicPay2Activity ctx;

    private ImageView ivYuE;		// 余额
    private ImageView ivAlipay;		// 支付宝
	private ImageView ivWechat;		// 微信

    private TextView orderTitle;	// 订单标题
    private TextView orderPrice;	// 订单支付金额
    private TextView orderRB;		// 红包
    private TextView payMoney;		// 支付金额
    private TextView youhuiMoney;	// 优惠金额
    private TextView balance;		// 账户余额
	private LinearLayout llRB;      // 红包布局
    // 支付方式 0：余额    1：支付宝     2：微信
    private int payWay = 0;

	private String orderId;
	private String orderUID;
    /**
     * Compared with "9" and "1" in goFinish to choose the result screen; it is also sent in the
     * getData request.
     */
    private String orderType;       // 订单类型

	/**
	 * Stays null until getData succeeds. onClick skips every pay choice and the pay button while
	 * it is null, so taps before loading finishes do nothing.
	 */
	private PublicPayDataSM payDataSM;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_public_pay2);

        // Must be set before init and getData, which use ctx in their listeners and callbacks.
        ctx = PublicPay2Activity.this;
        orderType = getIntent().getStringExtra("orderType");
		orderId = getIntent().getStringExtra("orderId");
		orderUID = getIntent().getStringExtra("orderUID");

		initTitleBar();
        init();
        getData();
		ToolsUtils.sendBroadCast(ctx, 1);
	}

	/**
	 * Shared success exit for all three pay ways. orderType "9" opens GroundPayResultActivity2
	 * with orderId and orderUID, and "1" opens ProductPayResultActivity with orderId only. For any
	 * other type, including null, no screen is started and the activity just finishes.
	 */
	private void goFinish() {
		ToolsUtils.sendBroadCast(ctx, 1);
        if ("9".equals(orderType)) {
            Intent i = new Intent(ctx, GroundPayResultActivity2.class);
            i.putExtra("orderId", orderId);
            i.putExtra("orderUID", orderUID);
            startActivity(i);
        } else if ("1".equals(orderType)) {
            Intent i = new Intent(ctx, ProductPayResultActivity.class);
            i.putExtra("orderId", orderId);
            startActivity(i);
        }
		finish();
	}
	
	private void initTitleBar() {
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
				// The back button only finishes; it does not send the broadcast that goFinish
				// sends.
				finish();
			}
			@Override
			public void center(boolean isopen) {
			}
		});
	}
	
	private void init() {
        orderTitle = (TextView) findViewById(R.id.orderTitle);
        orderPrice = (TextView) findViewById(R.id.orderPrice);
        orderRB = (TextView) findViewById(R.id.orderRB);
        payMoney = (TextView) findViewById(R.id.payMoney);
        youhuiMoney = (TextView) findViewById(R.id.youhuiMoney);
        balance = (TextView) findViewById(R.id.balance);

		ivYuE = (ImageView) findViewById(R.id.ivYuE);
		ivAlipay = (ImageView) findViewById(R.id.ivAlipay);
		ivWechat = (ImageView) findViewById(R.id.ivWechat);

        llRB = (LinearLayout) findViewById(R.id.llRB);

		findViewById(R.id.ll_yue).setOnClickListener(this);
		findViewById(R.id.ll_alipay).setOnClickListener(this);
		findViewById(R.id.ll_wechat).setOnClickListener(this);
		findViewById(R.id.orderPay).setOnClickListener(this);

		// Balance is preselected to match the initial payWay of 0.
		setSelect(ivYuE);
	}
	
	/**
	 * Receives the result codes posted by onResponseSuccess. Negative codes report failures.
	 * Positive codes move on: 8001 and 8002 start the Alipay or WeChat client, 1088 starts the
	 * balance payment, and 8003 finishes as paid.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Every message dismisses the loading dialog first, so any result or error ends the
			// wait shown for a request.
			if (loadDialog != null && loadDialog.isShowing()) {
				loadDialog.dismiss();
			}
			switch (msg.what) {
			case 0:
				UI.showIToast(ctx, "数据异常");
				break;
			case -1:
				UI.showPointDialog(ctx, "与服务器断开连接");
				break;
			
			case -200:
				UI.showIToast(ctx, "无法发送请求到服务器，请稍后重试");
				break;
			case -201:
				UI.showIToast(ctx, "网络断开，请检查网络设置");
				break;
			case -202:
				UI.showIToast(ctx, "请求超时");
				break;
			case -8001:
				UI.showPointDialog(ctx, "获取支付宝支付信息失败，请稍后重试");
				break;
			case -8002:
				UI.showPointDialog(ctx, "获取微信支付信息失败，请稍后重试");
				break;
			case -8003:
				UI.showPointDialog(ctx, "支付失败，请稍后重试");
				break;
			case -8013:
				UI.showIToast(ctx, "通知商家失败，订单状态可能存在延迟,请稍后刷新");
				finish();
				break;
			case -1088:
                // msg.obj holds the server's errormsg string from a failed password check.
                UI.showPointDialog(ctx, (String)msg.obj);
				break;
			case 8001:
				// msg.obj is the reply's JSON object; its "content" field is passed to zfbPay
				// together with payHandler, which handles the Alipay result.
				JSONObject objectAlipay = (JSONObject) msg.obj;
				String content = objectAlipay.getString("content");
                zfbPay(ctx, content, payHandler);
				break;
			case 8002:
				JSONObject objectWX = (JSONObject) msg.obj;
				
				String appId = objectWX.getString("appId");
				String partnerId = objectWX.getString("partnerId");
				String prepayId = objectWX.getString("prepayId");
				String nonceStr = objectWX.getString("nonceStr");
				String timeStamp = objectWX.getString("timeStamp");
				String packageValue = objectWX.getString("packageValue");
				String sign = objectWX.getString("sign");
				// Each signing field comes straight from the server's 8002 reply. The outcome is
				// picked up later in onRestart through AppContext.isWxPaySuccess.
				wxPay( appId,  partnerId,prepayId ,nonceStr,
						 timeStamp,packageValue,sign);
				break;
			case 8003:
				UI.showIToast(ctx, "支付成功");
				goFinish();
				break;
			case 8013:
				finish();
				break;
			case 1088:
                yuePay();
				break;
			default:
				break;
			}

		};
	};
	
	@Override
    public void onResponseSuccess(IoSession session, String message) {
        super.onResponseSuccess(session, message);
        // Cleared on every reply, whether or not the packet below belongs to this screen.
        isContinue = false;
		try {
			// A reply is used only when isChaoshi is false and the message is non-empty; otherwise
			// it is dropped without posting anything.
			if (!isChaoshi && !TextUtils.isEmpty(message)) {    // 没有超时的情况
                PacketContent _packet = PacketsUtils.parsePacket(message);
				if (_packet != null) {
                    if (_packet.getType().equals("8001")) { // 支付宝
                        // The session id must equal tempPackId, so replies to other requests are
                        // ignored.
                        if (tempPackId.equals(_packet.getSessionId())) {
                        // Parsing and reprinting normalises the code; for example "000" becomes
                        // "0". A null or non-numeric code throws NumberFormatException, which the
                        // outer catch turns into message 0.
                        String answerCode = String.valueOf(Integer.parseInt(_packet.getAnswerCode()));
							System.out.println("------_packet.answerCode------" + answerCode);
							if (answerCode.equals("0")) {
                            JSONObject rJsonObject = _packet.getRjsonObject();
                            String isSuccess = rJsonObject.getString("isSuccess");
							Message msg = Message.obtain(mHandler);
								// isSuccess "0" means success. A reply whose isSuccess is missing
								// makes equals throw on null, and the catch turns that into
								// message 0.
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
                    } else if (_packet.getType().equals("8002")) { // 微信
                        if (tempPackId.equals(_packet.getSessionId())) {
                        String answerCode = String.valueOf(Integer.parseInt(_packet.getAnswerCode()));
							System.out.println("------_packet.answerCode------" + answerCode);
							if (answerCode.equals("0")) {
                            JSONObject rJsonObject = _packet.getRjsonObject();
                            String isSuccess = rJsonObject.getString("isSuccess");
								if (isSuccess.equals("0")) {
								Message msg = Message.obtain(mHandler, 8002, rJsonObject);
									msg.sendToTarget();
								} else {
									Message msg = Message.obtain(mHandler, -8002);
									msg.sendToTarget();
								}
							} else {
								mHandler.sendEmptyMessage(-8002);
							}
						}
                    } else if (_packet.getType().equals("8003")) { // 余额
                        if (tempPackId.equals(_packet.getSessionId())) {
                        String answerCode = String.valueOf(Integer.parseInt(_packet.getAnswerCode()));
							System.out.println("------_packet.answerCode------" + answerCode);
							// Only a success posts 8003, which calls goFinish; any other outcome
							// posts -8003.
							if (answerCode.equals("0")) {
								JSONObject rJsonObject = _packet.getRjsonObject();
								String isSuccess = rJsonObject.getString("isSuccess");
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
					} else if (_packet.getType().equals("1088")) {
                        if (tempPackId.equals(_packet.getSessionId())) {
							String answerCode = String.valueOf(Integer
									.parseInt(_packet.getAnswerCode()));
							System.out.println("------_packet.answerCode------"
									+ answerCode);
							if (answerCode.equals("0")) {
								JSONObject object = _packet.getRjsonObject();
								String isSuccess = object.getString("isSuccess");
								Message msg = Message.obtain(mHandler);
								if (isSuccess.equals("0")) {
									msg.what = 1088;
									
								} else {
									String errormsg = object.getString("errormsg");
									msg.what = -1088;
									msg.obj = errormsg;
								}
								msg.sendToTarget();
							} else {
								mHandler.sendEmptyMessage(0);
							}
						}
					}
				}
			}
		} catch (Exception e) {
			// Any parse or cast failure above is reported as message 0.
			e.printStackTrace();
			mHandler.sendEmptyMessage(0);
		}
	}
	
	 @Override
	    public void onResponseFail(String message) {
	        super.onResponseFail(message);
	        // Clears isContinue only; nothing is posted to mHandler.
	        isContinue = false;
	 }

	 /**
	  * Gets the Alipay outcome; messages with what 10000 carry a Map that PayResult reads. Only
	  * resultStatus "9000" counts as paid and leads to goFinish. Every other status shows failure
	  * and keeps the screen open so the user can retry.
	  */
	 private Handler payHandler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				switch (msg.what) {
				case 10000:
					@SuppressWarnings("unchecked")
					PayResult payResult = new PayResult((Map<String, String>) msg.obj);
					payResult.getResult();
					String resultStatus = payResult.getResultStatus();
					if (TextUtils.equals(resultStatus, "9000")) {
						UI.showIToast(ctx, "支付成功");
						goFinish();
					} else {
						UI.showIToast(ctx, "支付失败");
					}
					break;
				default:
					break;
				}
			};
		};

	@Override
	protected void onRestart() {
	    super.onRestart();
	    // The flag is cleared before goFinish so a later restart of this activity cannot report
	    // the same WeChat payment twice.
	    if (AppContext.isWxPaySuccess) {
			AppContext.isWxPaySuccess = false;
			UI.showIToast(ctx, "支付成功");
            goFinish();
	    }
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_yue:
			setSelect(ivYuE);
			payWay = 0;
			break;
		case R.id.ll_alipay:
            if (payDataSM == null) break;
            // string2float turns expense into a number. An order with an expense of "0" or "0.00"
            // is refused here, so payWay stays on its previous choice.
            if (CommonUtil.string2float(payDataSM.expense) == 0) {
                UI.showPointDialog(ctx, "金额为0，不能使用支付宝");
            } else {
                setSelect(ivAlipay);
                payWay = 1;
            }
			break;
		case R.id.ll_wechat:
			if (payDataSM == null) break;
			if (CommonUtil.string2float(payDataSM.expense) == 0) {
				UI.showPointDialog(ctx, "金额为0，不能使用微信支付");
			} else {
                setSelect(ivWechat);
                payWay = 2;
			}
			break;
		case R.id.orderPay:
			if (payDataSM != null) {
				if (payWay == 0) {	// 余额
                    // Balance payment is allowed when the balance is at least the expense. For
                    // example, expense "30.5" with balance "30" is refused, while equal amounts
                    // pass on to the password dialog.
                    float needPay = CommonUtil.string2float(payDataSM.expense);
                    float yue = CommonUtil.string2float(payDataSM.balance);
                    if (needPay > yue) {
                        UI.showPointDialog(ctx, "支付失败，您的可用余额不足，请选择其他方式");
                    } else {
                        UI.showSurePswDialog(this, new SurePswListener() {
                            @Override
                            public void surePsw(String psw) {
                                // The entered password goes to surePassWord (packet 1088); the
                                // actual payment is sent only after that check succeeds.
                                surePassWord(psw);
                            }
                        });
                    }
				} else if (payWay == 1) {		// 支付宝
                    alipayPay();
				} else if (payWay == 2) {		// 微信
					// WeChat payment is requested only when YD8API.mWX reports the client
					// installed; otherwise no request is sent.
					if (YD8API.mWX.isWXAppExits()) {
						ToWxPay();
					} else {
						UI.showPointDialog(this, "您未安装微信客户端");
					}
				}
			}
			break;

		default:
			break;
		}
	}
	
	/**
	 * Exactly one pay-way icon ends up selected. Callers set payWay to match the icon they pass.
	 */
	private void setSelect(ImageView iv) {
		ivYuE.setSelected(false);
		ivAlipay.setSelected(false);
		ivWechat.setSelected(false);
		iv.setSelected(true);
	}
	
	private void updateUI() {
		if (payDataSM != null) {
            orderTitle.setText(payDataSM.orderName);
            orderPrice.setText(payDataSM.expense + "元");
            payMoney.setText("¥" + payDataSM.expense);
            balance.setText("¥" + payDataSM.balance);
            // The red-packet row and discount text appear only for an amount above zero. For
            // example, redPackage "5" shows "-¥5" and "｜已优惠¥5". The expense shown is used as given
            // and is not reduced here.
            if (CommonUtil.string2float(payDataSM.redPackage) > 0) {
                llRB.setVisibility(View.VISIBLE);
                youhuiMoney.setVisibility(View.VISIBLE);
                orderRB.setText("-¥" + payDataSM.redPackage);
                youhuiMoney.setText("｜已优惠¥" + payDataSM.redPackage);
            } else {
                llRB.setVisibility(View.GONE);
                youhuiMoney.setVisibility(View.GONE);
            }
        }

	}
	
	private void getData() {
        JSONObject dataObject = new JSONObject();
        dataObject.put("account", MyApplication.getInstance().getUserBean().login_name);
		dataObject.put("orderUID", orderUID);
		dataObject.put("orderId", orderId);
        dataObject.put("orderType", orderType);
		Map<String ,String> params = new HashMap<String, String>();
		params.put("datas", dataObject.toJSONString());
        // The signature is computed from the same serialized text that is sent as datas, together
        // with the method name.
        params.put("sign", CommonUtil.sign(dataObject.toJSONString(), "getOrderPayPage"));
        params.put("method", "getOrderPayPage");
		loadDialog.show();
		HttpUtils.requestGetForOkGo(ctx, this, AppContext.BASEURL, params, new StringCallback() {
			@Override
			public void onSuccess(String s, Call call, Response response) {
				try {
					JSONObject result = JSON.parseObject(s);
					String code = result.getString("result_code");
					// result_code "0" means success; result_data is then parsed into payDataSM and
					// the screen is filled in. Any other code shows result_msg.
					if("0".equals(code)){
						payDataSM = JSONUtil.parseObject(result.getString("result_data"), PublicPayDataSM.class);
						updateUI();
					}else{
						UI.showIToast(ctx, result.getString("result_msg"));
					}
				} catch (Exception e) {
					UI.showIToast(ctx, "获取数据失败");
					e.printStackTrace();
				}
			}
			@Override
			public void onAfter(String s, Exception e) {
				super.onAfter(s, e);
				// Runs after both success and failure, so the dialog shown before the request is
				// always dismissed.
				loadDialog.dismiss();
			}
        });
	}

	/**
	 * Sent only from mHandler after a successful 1088 password check; it requests the full balance
	 * payment as packet 8003.
	 */
	private void yuePay() { // 全额支付余额
				boolean isNet = NetWorkUtils.isConnected(ctx);
				if (isNet) {
					Map<String, Object> map = new HashMap<String, Object>();
					Map<String, Object> pMap = new HashMap<String, Object>();
					pMap.put("username", MyApplication.getInstance().getUserBean().login_name);
			pMap.put("orderId", orderId);
					pMap.put("orderUID", orderUID);
					// The order identifiers are nested under key "P" in the packet body; the
					// Alipay and WeChat requests below use the same shape with packet types 8001
					// and 8002.
					map.put("P", pMap);
					String jsonString = JSON.toJSONString(map);
            publicRequest(ctx, "0", "8003", jsonString, "", null, null, "0", mHandler);
				} else {
					UI.showPointDialog(ctx, "无网络连接");
				}
	}
	
	/**
	 * The reply to packet 8001 carries the content string that mHandler hands to zfbPay.
	 */
	private void alipayPay() {
				boolean isNetConn = NetWorkUtils.isConnected(ctx);
				if (isNetConn) {
					Map<String, Object> map = new HashMap<String, Object>();
					Map<String, Object> pMap = new HashMap<String, Object>();
					pMap.put("username", MyApplication.getInstance().getUserBean().login_name);
			pMap.put("orderId", orderId);
					pMap.put("orderUID", orderUID);
					map.put("P", pMap);
					String jsonString = JSON.toJSONString(map);
            publicRequest(ctx, "0", "8001", jsonString, "", null, null, "0", mHandler);
				} else {
					UI.showPointDialog(ctx, "无网络连接");
				}
	}
	
	/**
	 * The reply to packet 8002 carries the fields that mHandler passes to wxPay.
	 */
	private void ToWxPay() {
				boolean isNetConn = NetWorkUtils.isConnected(ctx);
				if (isNetConn) {
					Map<String, Object> map = new HashMap<String, Object>();
					Map<String, Object> pMap = new HashMap<String, Object>();
					pMap.put("username", MyApplication.getInstance().getUserBean().login_name);
			pMap.put("orderId", orderId);
					pMap.put("orderUID", orderUID);
					map.put("P", pMap);
					String jsonString = JSON.toJSONString(map);
            publicRequest(ctx, "0", "8002", jsonString, "", null, null, "0", mHandler);
				} else {
					UI.showPointDialog(ctx, "无网络连接");
				}
	}

	/**
	 * Sends the username and the entered password as packet 1088. Its reply decides whether yuePay
	 * runs or the server's error text is reported.
	 */
	private void surePassWord(final String psw) {
				boolean isOK = NetWorkUtils.isConnected(ctx);
				  if (isOK) {
					Map<String, Object> map = new HashMap<String, Object>();
					Map<String, Object> pMap = new HashMap<String, Object>();
					pMap.put("username", MyApplication.getInstance().getUserBean().login_name);
					pMap.put("password",psw);
					map.put("P", pMap);
					String jsonString = JSON.toJSONString(map);
            publicRequest(ctx, "0", "1088", jsonString, "", null, null, "0", mHandler);
		} else {
					UI.showPointDialog(ctx, "无网络连接");
				}
    }
}
