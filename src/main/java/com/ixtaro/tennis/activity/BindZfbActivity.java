/*
 * Collects an account number and an account holder name from two text fields and sends them as a
 * type "0" request with packet type "8022" once both are filled in. Text watchers on both fields
 * keep canNext and the button background in step with whether both fields hold text. A click sends
 * only while canNext is true. The reply comes into onResponseSuccess, which filters it by packet
 * type and session id and posts the outcome to mHandler, where the dialog is dismissed, a toast or
 * dialog is shown and, on success, the screen finishes.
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

public class BindZfbActivity extends BaseActivity implements View.OnClickListener{
	
	private EditText zfbAccountET;
	private EditText zfbUserNameET;
	private Button bindNextBtn;
	
	/**
	 * True only while both fields hold at least one character; TextWatch sets it and onClick reads
	 * it to decide whether to send.
	 */
	private boolean canNext;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bind_zfb);
		initTitleBar();
		init();
	}

	private void init(){
		zfbAccountET = findViewById(R.id.zfbAccountET);
		zfbUserNameET = findViewById(R.id.zfbUserNameET);
		bindNextBtn = findViewById(R.id.bindNextBtn);
		bindNextBtn.setOnClickListener(this);
		
		// Each field gets its own watcher instance, but both run the same check, so editing either
		// field re-evaluates the pair.
		zfbAccountET.addTextChangedListener(new TextWatch());
		zfbUserNameET.addTextChangedListener(new TextWatch());
	}
	
	private void initTitleBar() {
		titleBar = findViewById(R.id.titleBar);
		titleBar.setTitle("添加支付宝账户");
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
	private class TextWatch implements  TextWatcher{
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Reads both fields instead of only s, because the state depends on the two together:
			// account "a" with an empty name gives the grey background and canNext false.
			String zfbAccount = zfbAccountET.getText().toString();
			String zfbUserName = zfbUserNameET.getText().toString();
			if(!TextUtils.isEmpty(zfbAccount) && !TextUtils.isEmpty(zfbUserName)){
				bindNextBtn.setBackgroundResource(R.drawable.item_back_lv);
				canNext = true;
			}else{
				bindNextBtn.setBackgroundResource(R.drawable.item_back_hui);
				canNext = false;
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bindNextBtn:
			// A click while either field is empty does nothing and shows no message.
			if(canNext){
				String zfbAccount = zfbAccountET.getText().toString();
				String zfbUserName = zfbUserNameET.getText().toString();
				bindZfb(zfbAccount,zfbUserName);
			}
			break;
		}
	}
	
	private void bindZfb(String zfbAccount,String zfbUserName){
		if(NetWorkUtils.isConnected(this)){

			// The body nests the fields under key "P", as
			// {"P":{"username":...,"type":"0","accountname":...,"accountno":...,"mobile":""}}, and
			// mobile is always sent empty.
			Map<String, Object> map=new HashMap<String , Object>();
			Map<String, Object> pMap=new HashMap<String , Object>();
	        pMap.put("username", MyApplication.getInstance().getUserBean().login_name);
			pMap.put("type", "0");
			pMap.put("accountname", zfbUserName);
			pMap.put("accountno", zfbAccount);
			pMap.put("mobile", "");
			
			map.put("P", pMap);
			String jsonString = JSON.toJSONString(map);
			publicRequest(this, "0", "8022", jsonString,"", null,null, "0",mHandler);
		}else{
			UI.showPointDialog(this, "无网络连接");
		}
	}
	@Override
	public void onResponseSuccess(IoSession session, String obj) {
		super.onResponseSuccess(session, obj);
		
		// isContinue is cleared on every reply before any filtering, as onResponseFail also does.
		isContinue = false;
		try {
			if (!isChaoshi) {
				if (TextUtils.isEmpty(obj)) {
					return;
				}
				PacketContent _packet = PacketsUtils.parsePacket(obj);
				// Replies of another packet type, or whose session id differs from tempPackId, are
				// dropped, so only the answer to this request gets through.
				if (_packet == null || !_packet.getType().equals("8022") || !tempPackId.equals(_packet.getSessionId())) {
					return;
				}
				// Parsing to int and back normalizes the code, so "000" becomes "0" and passes the
				// check below; a non-numeric code throws into the catch and no message is posted.
				String answerCode = String.valueOf(Integer.parseInt(_packet.getAnswerCode()));
				
				System.out.println("------answerCode------"+answerCode);
				if (answerCode.equals("0")) {
					JSONObject rJsonObject = _packet.getRjsonObject();
					String isSuccess = rJsonObject.getString("isSuccess");
					Message msg = Message.obtain(mHandler);
					// isSuccess "0" posts 8022; any other value posts -8022 with the server's
					// errormsg for the dialog. A reply without isSuccess throws on equals and is
					// swallowed by the catch.
					if(isSuccess.equals("0")){
						msg.what = 8022;
					}else{
						msg.what = -8022;
						String errormsg = rJsonObject.getString("errormsg");
						msg.obj = errormsg;
					}
					msg.sendToTarget();
				}
			}
		} catch ( Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onResponseFail(String message) {
		super.onResponseFail(message);
		isContinue = false;
	}
	
	/**
	 * Every message first dismisses loadDialog if it is showing, then maps its code to a toast or
	 * dialog.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if(loadDialog != null && loadDialog.isShowing()){
				loadDialog.dismiss();
			}
			switch (msg.what) {
			case 8022:
				UI.showIToast(BindZfbActivity.this, "绑定成功");
				finish();
				break;
			case -8022:
				UI.showPointDialog(BindZfbActivity.this, (String)msg.obj);
				break;
			// Codes -200, -201, -202 and -1 are never posted by this class; they cover messages
			// that reach this handler from outside it.
			case -200:
				UI.showIToast(BindZfbActivity.this, "无法发送请求到服务器，请稍后重试");
				break;
			case -201:
				UI.showIToast(BindZfbActivity.this, "网络断开，请检查网络设置");
				break;
			case -202:
				UI.showIToast(BindZfbActivity.this, "请求超时");
				break;
			case -1:
				UI.showPointDialog(BindZfbActivity.this, "与服务器断开连接");
				break;
			default:
				break;
			}
		};
	};
	
}
