/*
 * Runs a top-up screen: the user picks a preset amount of 100, 200 or 500, or types a custom
 * amount, and submits it through one of two payment channels chosen by the "payType" intent extra.
 * The amount goes out as request 8004 (channel "0") or 8005 (any other value) through
 * publicRequest, and onResponseSuccess matches each reply to the pending request before posting it
 * to mHandler. On 8004 mHandler starts zfbPay, whose result comes back through payHandler; on 8005
 * it starts wxPay, whose success is picked up in onRestart from AppContext.isWxPaySuccess. Either
 * success path then sends request 8013 through notifyBusiness with the cashRechageId and orderUID
 * saved from the earlier reply.
 */
package com.ixtaro.tennis.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ixtaro.tennis.AppContext;
import com.ixtaro.tennis.MyApplication;
import com.ixtaro.tennis.R;
import com.ixtaro.tennis.controls.dialog.UI;
import com.ixtaro.tennis.controls.listener.TitleBarListener;
import com.ixtaro.tennis.view.TitleBarView;
import com.garrotor.api.parket.PacketContent;
import com.garrotor.api.parket.PacketsUtils;
import com.garrotor.api.pay.PayResult;
import com.garrotor.api.utils.NetWorkUtils;
import com.garrotor.api.utils.ValidateUtil;

import java.util.HashMap;
import java.util.Map;

import org.apache.mina.core.session.IoSession;

public class GetMoneyActivity extends BaseActivity implements View.OnClickListener{
	
	/**
	 * These ImageViews only show which preset is selected; the clicks arrive on the surrounding
	 * layouts.
	 */
	private ImageView get_100Btn,get_200Btn,get_500Btn;	
	private RelativeLayout get_100Layout,get_200Layout,get_500Layout;
	/**
	 * -1 means no preset is chosen and the typed amount is used; 0, 1 and 2 map to "100", "200"
	 * and "500" in sumbmit.
	 */
	private int moneyType = -1;	
	private EditText customMoneyET;
	private Button pushReqBtn;
	/**
	 * "0" sends the 8004 request and zfbPay path; any other value sends the 8005 request and wxPay
	 * path.
	 */
	private String payType;
	private String publicKey;
	/**
	 * Set from the 8004 or 8005 reply and sent back in the 8013 request together with orderUID.
	 */
	private String cashRechageId;
	private String orderUID;
	/**
	 * True while a 8013 request is pending; mHandler then suppresses the -200, -201 and -202
	 * toasts. sumbmit and either 8013 reply set it back to false.
	 */
	private boolean isNotify;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_get_momey);
		initTitleBar();
		init();		
	}
	private void initTitleBar(){
		titleBar = (TitleBarView)findViewById(R.id.titleBar);
		titleBar.setTitle("充值");
		titleBar.setLeftText("返回");
		titleBar.setRightText("提交");
		titleBar.setListener(new TitleBarListener() {
			
			@Override
			public void right() {
				sumbmit();
			}
			
			@Override
			public void left() {
				finish();
			}
			
			@Override
			public void center(boolean show) {
			}
		});
	}
	
	private void init(){
		payType = getIntent().getStringExtra("payType");		
		if(!TextUtils.isEmpty(payType)){
			// Only "0" gets the first title; any other non-empty value gets the second. An empty
			// or missing extra keeps the generic title.
			if(payType.equals("0")){
				titleBar.setTitle("支付宝充值");
			}else{
				titleBar.setTitle("微信充值");
			}
		}
		get_100Btn=(ImageView)findViewById(R.id.get_100Btn);
		get_200Btn=(ImageView)findViewById(R.id.get_200Btn);
		get_500Btn=(ImageView)findViewById(R.id.get_500Btn);
		get_100Layout=(RelativeLayout)findViewById(R.id.get_100Layout);
		get_200Layout=(RelativeLayout)findViewById(R.id.get_200Layout);
		get_500Layout=(RelativeLayout)findViewById(R.id.get_500Layout);
		pushReqBtn=(Button)findViewById(R.id.NowPayBtn);
		pushReqBtn.setText(R.string.submit);
		customMoneyET=(EditText)findViewById(R.id.customMoneyET);
		customMoneyET.addTextChangedListener(new TextWatcher(){           
            public void afterTextChanged(Editable s) {
            }           
            // Any edit to the custom amount clears the preset selection, so typed text wins.
            // Example: choose 200, then type "50": moneyType becomes -1 and sumbmit sends "50".
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            	moneyType = -1;
            	get_100Btn.setSelected(false);
        		get_200Btn.setSelected(false);
        		get_500Btn.setSelected(false);
            }           
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            		
            }
        });        
		get_100Layout.setOnClickListener(this);
		get_200Layout.setOnClickListener(this);
		get_500Layout.setOnClickListener(this);		
		pushReqBtn.setOnClickListener(this);
	}
	@Override
	public void onResponseSuccess(IoSession session, String responseInfo) {
		super.onResponseSuccess(session, responseInfo);
		isContinue = false;	
		try {
			// When isChaoshi is true, the reply is dropped without posting anything.
			if(!isChaoshi){
				if(!TextUtils.isEmpty(responseInfo)){
					PacketContent _packet = null;
					_packet = PacketsUtils.parsePacket(responseInfo);
					if(_packet != null){					
						if(_packet.getType().equals("8004")){
							if(tempPackId.equals(_packet.getSessionId())){
								// Parsing and re-printing normalises the code, so "0000" becomes
								// "0". A non-numeric code throws and ends up in the catch below.
								String answerCode = String.valueOf(
										Integer.parseInt(_packet.getAnswerCode()));
								System.out.println("------_packet.answerCode------"+answerCode);
								if(answerCode.equals("0")){	
									JSONObject rJsonObject = _packet.getRjsonObject();	
									// isSuccess "0" posts the positive code with the reply JSON;
									// any other value posts the negated code with no payload.
									boolean swithFlag = rJsonObject.getString("isSuccess").equals("0");
									if(swithFlag){						
										Message msg = Message.obtain(mHandler, 8004, rJsonObject);
										msg.sendToTarget();
									}else{
										Message msg = Message.obtain(mHandler, -8004);
										msg.sendToTarget();
									}
								}
							}
						}else if(_packet.getType().equals("8005")){
							if(tempPackId.equals(_packet.getSessionId())){
								String answerCode = String.valueOf(
										Integer.parseInt(_packet.getAnswerCode()));
								System.out.println("------_packet.answerCode------"+answerCode);
								if(answerCode.equals("0")){	
									JSONObject rJsonObject = _packet.getRjsonObject();	
									boolean swithFlag = rJsonObject.getString("isSuccess").equals("0");
									if(swithFlag){						
										Message msg = Message.obtain(mHandler, 8005, rJsonObject);
										msg.sendToTarget();
									}else{
										Message msg = Message.obtain(mHandler, -8005);
										msg.sendToTarget();
									}
								}
							}
						}else if(_packet.getType().equals("8013")){
							if(tempPackId.equals(_packet.getSessionId())){
								String answerCode = String.valueOf(
										Integer.parseInt(_packet.getAnswerCode()));
								System.out.println("------_packet.answerCode------"+answerCode);
								if(answerCode.equals("0")){	
									JSONObject rJsonObject = _packet.getRjsonObject();	
									String isSuccess = rJsonObject.getString("isSuccess");
									// Unlike 8004 and 8005, both outcomes here carry no payload;
									// only the sign of what differs.
									Message msg = Message.obtain(mHandler);
									if(isSuccess.equals("0")){
										msg.what = 8013;
									}else{
										msg.what = -8013;
									}			
									msg.sendToTarget();
								}
							}
						}		
					}
				}
			}
		} catch (Exception e) {
			// Parsing errors are only printed, and no message reaches mHandler.
			e.printStackTrace();
		}
	}
	@Override
	public void onResponseFail(String cause) {
		super.onResponseFail(cause);
		// A failed request only clears isContinue; no message is shown from here.
		isContinue = false;		
	}
	@Override
	protected void onRestart() {
		super.onRestart();
		// The flag is reset before notifyBusiness, so returning to this screen again does not send
		// a second 8013 notify.
		if(AppContext.isWxPaySuccess){
			AppContext.isWxPaySuccess = false;
			notifyBusiness();
		}
		
	}
	@Override
	public void onClick(View v) {
		// Tapping the selected preset again clears it back to -1. Tapping another preset selects
		// it and clears the rest. Example: with 100 selected, tapping 100 sets -1, and tapping 500
		// sets 2.
		switch (v.getId()) {
			case R.id.get_100Layout:
				if(moneyType == 0){
					moneyType = -1;
					get_100Btn.setSelected(false);
				}else{
					moneyType = 0;
					get_100Btn.setSelected(true);
					get_200Btn.setSelected(false);
					get_500Btn.setSelected(false);
				}				
				break;
			case R.id.get_200Layout:
				if(moneyType == 1){
					moneyType = -1;
					get_200Btn.setSelected(false);
				}else{
					moneyType = 1;
					get_100Btn.setSelected(false);
					get_200Btn.setSelected(true);
					get_500Btn.setSelected(false);
				}
				break;
			case R.id.get_500Layout:
				if(moneyType == 2){
					moneyType = -1;
					get_500Btn.setSelected(false);
				}else{
					moneyType = 2;
					get_100Btn.setSelected(false);
					get_200Btn.setSelected(false);
					get_500Btn.setSelected(true);
				}
				break;
			case R.id.NowPayBtn:
				sumbmit();
				break;
		}
	}
	/**
	 * Only a typed amount passes through ValidateUtil.moneyDataValidate; preset amounts are fixed
	 * strings and skip it.
	 */
	private void sumbmit(){
		isNotify = false;
		if(moneyType == -1){
			String money = customMoneyET.getText().toString();
			// An invalid typed amount shows an error dialog, and no request is sent.
			if(ValidateUtil.moneyDataValidate(money)){
				if(payType.equals("0")){
					getZfbCzInfo(money);
				}else{
					getWxCzInfo(money);
				}		
			}else{
				UI.showPointDialog(this, "充值金额不合法，请重新输入");
			}
		}else{
			String money = null;
			if(moneyType == 0){
				money = "100";
			}else if(moneyType == 1){
				money = "200";
			}else if(moneyType == 2){
				money = "500";
			}
			if(payType.equals("0")){
				getZfbCzInfo(money);
			}else{
				getWxCzInfo(money);
			}	
		}
	}
	/**
	 * Sends {"P":{"username":..., "money":...}} as request 8004. When there is no network, it only
	 * shows a dialog.
	 */
	private void getZfbCzInfo(String money){
		if(NetWorkUtils.isConnected(this)){			
			Map<String, Object> map = new HashMap<String, Object>();
			Map<String, Object> pMap = new HashMap<String, Object>();	
			pMap.put("username", MyApplication.getInstance().getUserBean().login_name);
			pMap.put("money", money);
			map.put("P", pMap);
			
			String jsonString = JSON.toJSONString(map);
			publicRequest(this, "0", "8004", jsonString, "0", null, null, "0" ,mHandler);
		}else{
			UI.showPointDialog(this, "无网络连接");
		}
	}
	/**
	 * Same payload as getZfbCzInfo; only the request code differs (8005).
	 */
	private void getWxCzInfo(String money){
		if(NetWorkUtils.isConnected(this)){			
			Map<String, Object> map = new HashMap<String, Object>();
			Map<String, Object> pMap = new HashMap<String, Object>();	
			pMap.put("username", MyApplication.getInstance().getUserBean().login_name);
			pMap.put("money", money);
			map.put("P", pMap);
			
			String jsonString = JSON.toJSONString(map);
			publicRequest(this, "0", "8005", jsonString, "0", null, null,  "0" ,mHandler);
		}else{
			UI.showPointDialog(this, "无网络连接");
		}
	}
	/**
	 * isNotify is set before the request goes out, so connection-error messages from this request
	 * stay silent. The fifth publicRequest argument is "" here, while the amount requests pass
	 * "0".
	 */
	private void notifyBusiness(){
		if(NetWorkUtils.isConnected(this)){	
			isNotify = true;
			Map<String, Object> map = new HashMap<String, Object>();
			Map<String, Object> pMap = new HashMap<String, Object>();	
			pMap.put("username", MyApplication.getInstance().getUserBean().login_name);
			// Both ids come from the last 8004 or 8005 reply handled by mHandler.
			pMap.put("cashRechageId", cashRechageId);	
			pMap.put("orderUID", orderUID);
			map.put("P", pMap);
			
			String jsonString = JSON.toJSONString(map);
			publicRequest(this, "0", "8013", jsonString, "", null, null, "0" ,mHandler);
		}else{
			UI.showPointDialog(this, "无网络连接");
		}
	}
	
	
	/**
	 * Receives zfbPay's outcome as what 10000 with a map of result fields. Only resultStatus
	 * "9000" counts as success and triggers the 8013 notify; any other status does nothing.
	 */
	private Handler payHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 10000:
				PayResult payResult = new PayResult((Map<String,String>) msg.obj);
				payResult.getResult();
				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
				if (TextUtils.equals(resultStatus, "9000")) {
					UI.showIToast(GetMoneyActivity.this, "支付成功");
					notifyBusiness();
				}
				break;
			}
		};
	};
	

	/**
	 * Receives both request-status codes (-1, -200 to -202) and the codes posted by
	 * onResponseSuccess. Every message first dismisses the loading dialog.
	 */
	private Handler mHandler=new Handler()
	{
		
		public void handleMessage(android.os.Message msg) 
		{
			if(null != loadDialog){
				if(loadDialog.isShowing()){
					loadDialog.dismiss();
				}
			}
			switch (msg.what) 
			{
			
					case -1:
						UI.showPointDialog(GetMoneyActivity.this, "与服务器断开连接");
						
					break;
					case -200:
						if(!isNotify){
							UI.showIToast(GetMoneyActivity.this, "无法发送请求到服务器，请稍后重试");
						}
					break;
					case -201:
						if(!isNotify){
							UI.showIToast(GetMoneyActivity.this, "网络断开，请检查网络设置");
						}
					break;
					case -202:
						if(!isNotify){
							UI.showIToast(GetMoneyActivity.this, "请求超时");
						}		
					break;
					// The ids are stored before zfbPay starts, because payHandler later calls
					// notifyBusiness, which reads them.
					case 8004:
						JSONObject zfbJsonObject = (JSONObject) msg.obj;
						String content = zfbJsonObject.getString("content");
						publicKey = zfbJsonObject.getString("publicKey");
						cashRechageId = zfbJsonObject.getString("cashRechageId");
						orderUID = zfbJsonObject.getString("orderUID");
						zfbPay(GetMoneyActivity.this, content, payHandler);					
					break;
					case -8004:
						UI.showPointDialog(GetMoneyActivity.this, "获取充值数据失败，请稍后重试");
					break;
					// The reply's fields are passed straight to wxPay. The outcome arrives later
					// through onRestart, not through a handler message.
					case 8005:
						JSONObject wxJsonObject = (JSONObject) msg.obj;
						cashRechageId = wxJsonObject.getString("cashRechageId");
						orderUID = wxJsonObject.getString("orderUID");
						String wx_appId = wxJsonObject.getString("appId");
						String wx_partnerId = wxJsonObject.getString("partnerId");
						String wx_prepayId = wxJsonObject.getString("prepayId");
						String wx_nonceStr = wxJsonObject.getString("nonceStr");
						String wx_timeStamp = wxJsonObject.getString("timeStamp");
						String wx_package = wxJsonObject.getString("packageValue");
						String wx_sign = wxJsonObject.getString("sign");
						wxPay(wx_appId, wx_partnerId, wx_prepayId, wx_nonceStr, wx_timeStamp, wx_package, wx_sign);	
					break;
					case -8005:
						UI.showPointDialog(GetMoneyActivity.this, "获取充值数据失败，请稍后重试");
					break;
					// A 8013 result, success or not, only clears isNotify and shows nothing to the
					// user.
					case 8013: 
						isNotify = false;
					break;
					case -8013:
						isNotify = false;
					break;				
			}
		}
	};
}
