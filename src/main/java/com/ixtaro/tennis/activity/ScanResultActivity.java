/*
 * Shows an order read from a scanned code and lets the user confirm it as consumed. init parses
 * the JSON in the codeJson extra, keeps id, UID, type and code for the request, and fills the text
 * views. The button sends request 3224 only when id, UID and code are non-empty. onResponseSuccess
 * maps the reply's isSuccess value to one of four message codes and posts it to mHandler, which
 * shows the result and closes the screen on success.
 */
package com.ixtaro.tennis.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ixtaro.tennis.MyApplication;
import com.ixtaro.tennis.R;
import com.ixtaro.tennis.controls.dialog.UI;
import com.ixtaro.tennis.controls.listener.TitleBarListener;
import com.ixtaro.tennis.view.TitleBarView;
import com.garrotor.api.parket.PacketContent;
import com.garrotor.api.parket.PacketsUtils;
import com.garrotor.api.utils.NetWorkUtils;

import java.util.HashMap;
import java.util.Map;

import org.apache.mina.core.session.IoSession;

/**
 * 扫描结果
 */
public class ScanResultActivity extends BaseActivity {
	
	private TextView orderTitleTV;
	private TextView orderPriceTV;
	private TextView orderContentTV;
	private TextView orderTimeTV;
	private TextView orderPayerTV;
	private TextView orderPayeeTV;
	private TextView orderCodeTV;
	
	private Button pushBtn;
	
	private String orderId;
	private String orderUID;
	private String type;
	/**
	 * Shown to the user in orderCodeTV and also sent as "code" in the 3224 request.
	 */
	private String code;//验证码
	
	/**
	 * Turns reply codes into messages on the thread that created the activity, dismissing the
	 * loading dialog first for every message.
	 */
	private Handler mHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(loadDialog!=null&&loadDialog.isShowing()){
				loadDialog.dismiss();
			}
			switch (msg.what) {
			// Only a confirmed consumption closes the screen; every failure leaves it open so the
			// user can retry.
			case 205386:
				UI.showIToast(ScanResultActivity.this, "订单确认消费成功");
				finish();
				break;
			case 205387:
				UI.showPointDialog(ScanResultActivity.this, "确认码不正确");
				break;
			case 205388:
				UI.showPointDialog(ScanResultActivity.this, "该订单不是您的订单");
				break;
			case 205389:
				UI.showPointDialog(ScanResultActivity.this, "确认消费失败，请稍后重试");
				break;
				
			// No code in this class sends these four codes; they only map connection and timeout
			// states to messages.
			case -1:
				UI.showPointDialog(ScanResultActivity.this, "与服务器断开连接");
				break;
			case -201:
				UI.showIToast(ScanResultActivity.this, "网络断开，请检查网络设置");
				break;
			case -200:
				UI.showIToast(ScanResultActivity.this, "无法发送请求到服务器，请稍后重试");
				break;
			case -202:
				UI.showIToast(ScanResultActivity.this, "请求超时");
				break;
			}
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scan_result);
		initTitleBar();
		init();
	}
	
	
	private void init() {
		orderTitleTV=(TextView)findViewById(R.id.orderTitleTV);
		orderPriceTV=(TextView)findViewById(R.id.orderPriceTV);
		orderContentTV=(TextView)findViewById(R.id.orderContentTV);
		orderTimeTV=(TextView)findViewById(R.id.orderTimeTV);
		orderPayerTV=(TextView)findViewById(R.id.orderPayerTV);
		orderPayeeTV=(TextView)findViewById(R.id.orderPayeeTV);
		orderCodeTV=(TextView)findViewById(R.id.orderCodeTV);
		
		pushBtn=(Button)findViewById(R.id.pushBtn);
		
		String jsonString=getIntent().getStringExtra("codeJson");
		
		// Field names follow the scanned payload; a missing key gives null, which shows as "null"
		// in the concatenated labels.
		JSONObject jsonObj=JSON.parseObject(jsonString);
		orderId=jsonObj.getString("id");
		orderUID=jsonObj.getString("UID");
		type=jsonObj.getString("type");
		code=jsonObj.getString("code");
		
		orderTitleTV.setText(jsonObj.getString("name"));
		orderPriceTV.setText("¥"+jsonObj.getString("money"));
		orderContentTV.setText("订单内容："+jsonObj.getString("content"));
		orderTimeTV.setText("订单生成时间："+jsonObj.getString("time"));
		orderPayerTV.setText("付款方："+jsonObj.getString("payer"));
		orderPayeeTV.setText("收款方："+jsonObj.getString("payee"));
		orderCodeTV.setText(code);
		
		pushBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// type is not checked, so a scan without it still sends the request with a null
				// type.
				if(TextUtils.isEmpty(orderId)||TextUtils.isEmpty(orderUID)||TextUtils.isEmpty(code)){
					UI.showIToast(ScanResultActivity.this, "数据解析失败，请重新扫描");
					finish();
				}else{
					toSureDealOrder(orderId,orderUID,type,code);
				}
			}
		});
	}
	
	private void initTitleBar() {
		titleBar=(TitleBarView) findViewById(R.id.titleBar);
		titleBar.setTitle("扫描结果");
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
			public void center(boolean isOpen) {
				
			}
		});
	}
	
	private void toSureDealOrder(String orderId,String orderUID,String type,String code) {
		if(NetWorkUtils.isConnected(this)){
			Map<String, Object> map = new HashMap<String, Object>(); 
			Map<String, Object> pMap = new HashMap<String, Object>();
			pMap.put("username", MyApplication.getInstance().getUserBean().login_name);
			pMap.put("orderId",orderId);
			pMap.put("orderUID",orderUID);
			pMap.put("type",type);
			pMap.put("code",code);
			
			map.put("P", pMap);
			String jsonString=JSON.toJSONString(map);
			// The reply is matched in onResponseSuccess by type "3224" and by tempPackId.
			publicRequest(this, "0", "3224", jsonString, "0",null,null, "0", mHandler);
		}else {
			UI.showPointDialog(this, "无网络连接");
		}
	}


	@Override
	public void onResponseSuccess(IoSession session, String obj) {
		super.onResponseSuccess(session, obj);
		// Clears the inherited isContinue flag before any reply check, so the flag is reset even
		// when the reply is ignored.
		isContinue=false;
		try {
			// Replies that arrive while isChaoshi is set, and empty replies, are dropped without
			// any message, leaving the screen unchanged.
			if(isChaoshi||TextUtils.isEmpty(obj)){
				return;
			}
			PacketContent _packet = PacketsUtils.parsePacket(obj);
			if (_packet == null) {
				return;
			}
			if (_packet.getType().equals("3224")) {
				if(tempPackId.equals(_packet.getSessionId())){
					// Parsing to int and back turns, for example, "00" into "0". A non-numeric
					// code throws, and the catch below swallows it.
					String answerCode = String.valueOf(Integer.parseInt(_packet.getAnswerCode()));
					System.out.println("------_packet.answerCode------"+answerCode);
					if (answerCode.equals("0")) {
						JSONObject rJsonObject = _packet.getRjsonObject();
						Message msg = Message.obtain(mHandler);
						String isSuccess = rJsonObject.getString("isSuccess");
						// isSuccess "0" means confirmed, "1" means a wrong code, "2" means another
						// user's order, and any other value means a general failure. For example,
						// "3" gives 205389.
						if (isSuccess.equals("0")) {
							msg.what=205386;
						}else if (isSuccess.equals("1")) {
							msg.what=205387;
						}else if (isSuccess.equals("2")) {//订单不是本人的
							msg.what=205388;
						}else {
							msg.what=205389;
						}
						msg.sendToTarget();
					} else {
						// A nonzero answer code is reported with the same general failure message
						// as an unknown isSuccess.
						mHandler.sendEmptyMessage(205389);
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
		isContinue=false;
	}
}
