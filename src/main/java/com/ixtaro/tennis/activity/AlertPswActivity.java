/*
 * Lets the user change their password. The title bar's right button checks the three fields, and
 * updatePsw sends a 321b request with both passwords passed through MD5Utils.ecode.
 * onResponseSuccess turns the matching reply into a message for mHandler, which closes the loading
 * dialog and shows the outcome. A reply with changeResult "0" shows a success toast and closes the
 * screen, while any other changeResult shows the server's errormsg in a dialog. The left button
 * closes the screen without sending anything.
 */
package com.ixtaro.tennis.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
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
import com.garrotor.api.utils.MD5Utils;
import com.garrotor.api.utils.NetWorkUtils;

import java.util.HashMap;
import java.util.Map;

import org.apache.mina.core.session.IoSession;

public class AlertPswActivity extends BaseActivity {
	
	/**
	 * Old password, new password and its repeat; they are bound in init and read only when the
	 * right button is pressed.
	 */
	private EditText oldPswED;
	private EditText newPswED;
	private EditText nextNewPswED;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_password_set);
		
		init();
		initTitleBar();
	}
	
	private void init(){
		oldPswED = (EditText)findViewById(R.id.oldPswED);
		newPswED = (EditText)findViewById(R.id.newPswED);
		nextNewPswED = (EditText)findViewById(R.id.nextNewPswED);
	}
	
	private void initTitleBar(){
		titleBar = (TitleBarView)findViewById(R.id.titleBar);
		titleBar.setTitle("密码设置");
		titleBar.setLeftText("返回");
		titleBar.setRightText("完成");
		titleBar.setListener(new TitleBarListener(){

			@Override
			public void right() {
				String oldPsw = oldPswED.getText().toString();
				String newPsw = newPswED.getText().toString();
				String nextNewPsw = nextNewPswED.getText().toString();
				// Checks run in order and stop at the first failure: old password present, old
				// length 6 to 30, new password present, new length 6 to 30, and repeat equal to
				// new. For example, a five-character old password shows the wrong-old-password
				// dialog, and the new fields are never looked at.
				if(!TextUtils.isEmpty(oldPsw)){
					if(oldPsw.length() < 6 || oldPsw.length() > 30){
						UI.showPointDialog(AlertPswActivity.this, "旧密码不正确");
					}else{
						if(!TextUtils.isEmpty(newPsw)){
							if(newPsw.length() < 6 || newPsw.length() > 30){
								UI.showPointDialog(AlertPswActivity.this, "密码长度最少6位，最长30位");
							}else{
								// This is an exact, case-sensitive comparison of untrimmed text,
								// so a trailing space in only one field counts as a mismatch.
								// Since both are equal here, hashing nextNewPsw sends the same
								// value newPsw would.
								if(nextNewPsw.equals(newPsw)){
									updatePsw(MD5Utils.ecode(oldPsw), MD5Utils.ecode(nextNewPsw));
								}else{
									UI.showPointDialog(AlertPswActivity.this, "两次密码不一致");
								}
							}
						}else{
							UI.showPointDialog(AlertPswActivity.this, "新密码不能为空");
						}
					}
				}else{
					UI.showPointDialog(AlertPswActivity.this, "请输入旧密码");
				}
			}

			@Override
			public void left() {
				finish();
			}

			@Override
			public void center(boolean cityOpen) {
				
			}});
	}
	
	@Override
	public void onResponseSuccess(IoSession session, String obj) {
		super.onResponseSuccess(session, obj);
		// Cleared for every reply, before the isChaoshi, empty and type checks.
		isContinue = false;
		try {
			if(!isChaoshi){
				if(TextUtils.isEmpty(obj))
					return;
				PacketContent _packet = PacketsUtils.parsePacket(obj);
				if(null != _packet){
					// Only replies of type 321b are handled; other packet types post no message.
					if (_packet.getType().equals("321b")) {
						// 获取返回结果码
						String answerCode = String.valueOf(Integer
						.parseInt(_packet.getAnswerCode()));
						System.out.println("------_packet.answerCode------"
							+ answerCode);
						
						if (answerCode.equals("0")) {
							JSONObject jsonObject = _packet.getRjsonObject();
							String errormsg = jsonObject.getString("changeResult");
							// A changeResult of "0" posts what 0 (success); otherwise errormsg
							// goes to what 1 as msg.obj for the dialog.
							if(errormsg.equals("0")){
								Message msg = Message.obtain(mHandler, 0);
								msg.sendToTarget();
							}else{
								errormsg = jsonObject.getString("errormsg");
								Message msg = Message.obtain(mHandler, 1,  errormsg);
								msg.sendToTarget();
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
	
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Every message dismisses the loading dialog first, including codes that match no
			// case.
			if(loadDialog != null && loadDialog.isShowing())
				loadDialog.dismiss();
		
			// This class posts only 0 and 1 itself; the negative codes are handled here because
			// mHandler is also handed to publicRequest.
			switch (msg.what) {
			case -1:
				UI.showPointDialog(AlertPswActivity.this, "与服务器断开连接");
				break;
			case 1:
				UI.showPointDialog(AlertPswActivity.this, (String)msg.obj);
				break;
			case 0:
				UI.showIToast(AlertPswActivity.this, "修改成功");
				finish();
				break;
			case -200:
				UI.showIToast(AlertPswActivity.this, "无法发送请求到服务器，请稍后重试");
				break;
			case -201:
				UI.showIToast(AlertPswActivity.this, "网络断开，请检查网络设置");
				break;
			case -202:
				UI.showIToast(AlertPswActivity.this, "请求超时");
				break;
			}
		}
	};
	
	private void updatePsw(String oldPsw, String nextNewPsw){
		// With no connection, no request is made and a dialog says so.
		if (NetWorkUtils.isConnected(this)) {
			Map<String, Object> map = new HashMap<String, Object>();
			Map<String, Object> pMap = new HashMap<String, Object>();
			// The body is {"P":{"username","nPassword","oPassword"}}, with username taken from the
			// logged-in user bean and both passwords already hashed by the caller.
			pMap.put("username", MyApplication.getInstance().getUserBean().login_name);
			pMap.put("nPassword", nextNewPsw);
			pMap.put("oPassword", oldPsw);
			map.put("P", pMap);
			
			String jsonString = JSON.toJSONString(map);
			publicRequest(this, "0", "321b",
					jsonString, "", null, null,
					"0", mHandler);
		} else {
			UI.showPointDialog(this, "无网络连接");
		}
	}
}
