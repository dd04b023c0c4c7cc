/*
 * A form for adding a bank card. The user enters the holder name, card number and phone number,
 * picks a bank through BindYhk_SelectInitBankActivity, and submits. onClick checks the input in
 * order: fields not empty, a phone of 11 characters, a bank chosen. Only then does bindYhk send a
 * packet of type 8022 through publicRequest. onResponseSuccess matches the reply against
 * tempPackId and posts a what code to mHandler. The handler closes loadDialog and either shows the
 * outcome or finishes the activity on success.
 */
package com.ixtaro.tennis.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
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

public class BindYhkActivity extends BaseActivity implements View.OnClickListener {

	private EditText cardUserET;
	private EditText cardNumET;
	private EditText bankMobileET;
	private Button bindNextBtn;
	private LinearLayout initBankLayout;
	private TextView initBankTV;
	/**
	 * Stays null until the bank picker returns a result, and submission is refused while it is
	 * null.
	 */
	private String initBankId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bind_yhk);
		initTitleBar();
		init();
		
	}

	private void init() {
		cardUserET = (EditText) findViewById(R.id.cardUserET);
		cardNumET = (EditText) findViewById(R.id.cardNumET);
		bankMobileET = (EditText) findViewById(R.id.bankMobileET);
		initBankLayout = (LinearLayout) findViewById(R.id.initBankLayout);
		initBankTV = (TextView) findViewById(R.id.initBankTV);
		bindNextBtn = (Button) findViewById(R.id.NowPayBtn);
		bindNextBtn.setOnClickListener(this);
        bindNextBtn.setText(R.string.complete);
		initBankLayout.setOnClickListener(this);

	}

	private void initTitleBar() {
		titleBar = (TitleBarView) findViewById(R.id.titleBar);
		titleBar.setTitle("添加银行卡");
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
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a result carrying both request code and result code 8020 is accepted; it supplies
		// the extras "initbankId" and "initbankName".
		if(resultCode == 8020 && requestCode == 8020){
			initBankId = data.getStringExtra("initbankId");
			initBankTV.setText(data.getStringExtra("initbankName"));
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.initBankLayout:
			Intent intent = new Intent(this,BindYhk_SelectInitBankActivity.class);
			startActivityForResult(intent, 8020);
			break;
		case R.id.NowPayBtn:
			String cardUser = cardUserET.getText().toString();
			String cardNum = cardNumET.getText().toString();
			String bankMobile = bankMobileET.getText().toString();
			if(checkInput(cardUser,cardNum,bankMobile)){
				// Only the length is checked, not the digits: a 10-character number such as
				// "1380000000" is rejected, while any 11 characters pass.
				if(bankMobile.length() == 11){
					if(initBankId != null){
						bindYhk(cardUser,cardNum,bankMobile);
					}else{
						UI.showPointDialog(this, "请选择开户行");
					}
				}else{
					UI.showPointDialog(this, "手机号码格式不正确");
				}
			}
			break;
		default:
			break;
		}

	}

	/**
	 * Checks the fields in order, toasts only the first empty one and returns false. It returns
	 * true only when all three are non-empty, so whitespace-only input still passes because
	 * TextUtils.isEmpty tests length alone.
	 */
	private boolean checkInput(String cardUser, String cardNum, String bankMobile) {
		boolean isInput = false;
		if(TextUtils.isEmpty(cardUser)){
			UI.showIToast(this, "持卡人不能为空");
		}else if(TextUtils.isEmpty(cardNum)){
			UI.showIToast(this, "卡号不能为空");
		}else if(TextUtils.isEmpty(bankMobile)){
			UI.showIToast(this, "手机号不能为空");
		}else{
			isInput = true;
		}
		return isInput;
	}
	
	// 网络请求
	private void bindYhk(String cardUser, String cardNum, String bankMobile) {
		if(NetWorkUtils.isConnected(this)){
			Map<String, Object> map;
			Map<String, Object> pMap;
			// The card fields are nested under the key "P", and "type" is always "2".
			map = new HashMap<>();
			pMap = new HashMap<>();
			pMap.put("username", MyApplication.getInstance().getUserBean().login_name);
			pMap.put("type", "2");
			pMap.put("name", cardUser);
			pMap.put("cartnumber", cardNum);
			pMap.put("mobile", bankMobile);
			pMap.put("bankid", initBankId);
			map.put("P", pMap);
			String jsonString = JSON.toJSONString(map);
			// Uses packet type "8022", the same type that onResponseSuccess filters on and that
			// mHandler's success and failure cases use.
			publicRequest(BindYhkActivity.this, "0", "8022", jsonString, "", null, null, "0", mHandler);
		} else {
			UI.showPointDialog(BindYhkActivity.this, "无网络连接");
		}
		
	}

	private Handler mHandler = new Handler(){

		public void handleMessage(Message msg) {
			// Every message first closes the loading dialog, whichever case follows.
			if(null != loadDialog && loadDialog.isShowing()){
				loadDialog.dismiss();
			}
			switch (msg.what) {
			case -1:
				UI.showPointDialog(BindYhkActivity.this, "与服务器断开连接");
				break;
			case -200:
				UI.showIToast(BindYhkActivity.this, "无法发送请求到服务器，请稍后重试");
				break;
			case -201:
				UI.showIToast(BindYhkActivity.this, "网络断开，请检查网络设置");
				break;
			case -202:
				UI.showIToast(BindYhkActivity.this, "请求超时");
				break;
			// Shows either the server's errormsg or the fixed failure text set in
			// onResponseSuccess.
			case -8022:
				UI.showPointDialog(BindYhkActivity.this, (String) msg.obj);
				break;
			case 8022:
				UI.showIToast(BindYhkActivity.this, "绑定成功");
				finish();
				break;
			}
		};
	};
	
	@Override
	public void onResponseSuccess(IoSession session, String obj) {
		super.onResponseSuccess(session, obj);
		
		// Cleared on every reply, the same as in onResponseFail.
		isContinue = false;
		try {
		// Replies are processed only while isChaoshi is false.
		if(!isChaoshi){
			if (!TextUtils.isEmpty(obj)) {
			PacketContent _packet = PacketsUtils.parsePacket(obj);
			if (_packet != null) {
					// Packets of any other type, or with a session id other than tempPackId, are
					// dropped without a message.
					if (_packet.getType().equals("8022") && tempPackId.equals(_packet.getSessionId())) {
						// Parsing to int and back normalises the code, so "00" becomes "0"; a
						// non-numeric code throws and lands in the catch below.
						String answerCode = String.valueOf(Integer.parseInt(_packet.getAnswerCode()));
						System.out.println("------answerCode------" + answerCode);
						if (answerCode.equals("0")) {
							JSONObject rJsonObject = _packet.getRjsonObject();
							String isSuccess = rJsonObject.getString("isSuccess");
							Message msg = Message.obtain(mHandler);
							// An isSuccess of "0" posts 8022; any other value posts -8022 carrying
							// the server's errormsg.
							if (isSuccess.equals("0")) {
								msg.what = 8022;
							}else{
								msg.what = -8022;
								String errormsg = rJsonObject.getString("errormsg");
								msg.obj = errormsg;
							}
							msg.sendToTarget();
						} else {
							// A non-zero answer code posts -8022 with a fixed retry message
							// instead of server text.
							Message msg = Message.obtain(mHandler);
							msg.what = -8022;
							msg.obj = "绑定失败，请稍后重试";
							msg.sendToTarget();
						}
					}
				}
			}
		}
		} catch (Exception e) {
			// Exceptions are only printed, and no message is posted to mHandler.
			e.printStackTrace();
		}
	}
	
	@Override
	public void onResponseFail(String message) {
		super.onResponseFail(message);
		isContinue = false;
	}
}
