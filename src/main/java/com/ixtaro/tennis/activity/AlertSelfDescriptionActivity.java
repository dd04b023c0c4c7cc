/*
 * Edits the user's self-description and saves it on the server. The text box starts with the des
 * extra, alertSelfDes sends a 320a request of type 1, and onResponseSuccess posts 0 or 1 to
 * mHandler depending on isSuccess. On success the handler returns the box text to the caller as
 * "content" with RESULT_OK and closes; on failure the screen stays open. Both title bar buttons
 * compare the box with the starting text, so an unchanged description is never sent.
 */
package com.ixtaro.tennis.activity;

import android.content.Intent;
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
import com.garrotor.api.listener.OperateDialogListener;
import com.garrotor.api.parket.PacketContent;
import com.garrotor.api.parket.PacketsUtils;
import com.garrotor.api.utils.NetWorkUtils;

import java.util.HashMap;
import java.util.Map;

import org.apache.mina.core.session.IoSession;

public class AlertSelfDescriptionActivity extends BaseActivity {
	
	private EditText newDesED;
	/**
	 * Starting description; the button handlers replace a null or empty value with "" before
	 * comparing.
	 */
	private String oldDes;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alert_self_des);
		
		initTitleBar();
		newDesED = (EditText)findViewById(R.id.newDesED);
		oldDes = getIntent().getStringExtra("des");
		newDesED.setText(oldDes);
		newDesED.setSelection(oldDes.length());
	}
	
	private void initTitleBar(){
		titleBar = (TitleBarView)findViewById(R.id.titleBar);
		titleBar.setTitle("自我描述");
		titleBar.setLeftText("返回");
		titleBar.setRightText("保存");
		titleBar.setListener(new TitleBarListener(){
			@Override
			public void right() {
				String newSelfDes = newDesED.getText().toString();
				if(TextUtils.isEmpty(oldDes)){
					oldDes = "";
				}
				// The comparison uses untrimmed text, so adding only a space counts as a change
				// and is sent.
				if(!oldDes.equals(newSelfDes)){
					alertSelfDes(newSelfDes);
				}else{
					UI.showPointDialog(AlertSelfDescriptionActivity.this, "您未修改任何内容");
				}
			}

			@Override
			public void left() {
				final String newSelfDes = newDesED.getText().toString();
				if(TextUtils.isEmpty(oldDes)){
					oldDes = "";
				}
				// Leaving with unchanged text closes at once. Otherwise a dialog offers to leave
				// (cancel, closing without saving) or to save (operate, sending the text as it was
				// when back was pressed).
				if(oldDes.equals(newSelfDes)){
					finish();
				}else{
					UI.showOperateDialog(AlertSelfDescriptionActivity.this, "修改确认", "您修改了自我描述，是否保存？", "离开", "保存", new OperateDialogListener(){
						@Override
						public void operate() {
							alertSelfDes(newSelfDes);
						}
						@Override
						public void cancel() {
							finish();
						}});
				}
			}

			@Override
			public void center(boolean cityOpen) {
				
			}});
	}
	
	@Override
	public void onResponseSuccess(IoSession session, String obj) {
		super.onResponseSuccess(session, obj);
		isContinue = false;
		try {
			if(!isChaoshi){
				if(TextUtils.isEmpty(obj))
					return;
				PacketContent _packet = PacketsUtils.parsePacket(obj);
				if(null != _packet){
					// A reply is acted on only if it is type 320a, its session id equals
					// tempPackId, its answer code is 0 and its type field is "1", matching the
					// type alertSelfDes sends. Anything else posts no message.
					if (_packet.getType().equals("320a")) {
						// 获取返回结果码
						if (!tempPackId.equals(_packet.getSessionId())) 
							return;
						
						// Round-trips the code through an int, so "00" compares equal to "0"; a
						// non-numeric code lands in the catch.
						String answerCode = String.valueOf(Integer
						.parseInt(_packet.getAnswerCode()));
						System.out.println("------_packet.answerCode------"
							+ answerCode);
						
						if (answerCode.equals("0")) {
							JSONObject jsonObject = _packet.getRjsonObject();
							String isSuccess = jsonObject.getString("isSuccess");
							if(jsonObject.getString("type").equals("1")){
								// An isSuccess of "0" means saved (what 0); any other value posts
								// what 1 with no text.
								if(isSuccess.equals("0")){
									Message msg = Message.obtain(mHandler, 0);
									msg.sendToTarget();
								}else{
									Message msg = Message.obtain(mHandler, 1);
									msg.sendToTarget();
								}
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

		@Override
		public void handleMessage(Message msg) {
			// The loading dialog is dismissed for every message before the switch picks a
			// reaction.
			if(loadDialog != null && loadDialog.isShowing())
				loadDialog.dismiss();
			
			switch (msg.what) {
			case -200:
				UI.showIToast(AlertSelfDescriptionActivity.this, "请求失败");
				break;
			case -201:
				UI.showIToast(AlertSelfDescriptionActivity.this, "网络断开，请检查网络设置");
				break;
			case -202:
				UI.showIToast(AlertSelfDescriptionActivity.this, "请求超时");
				break;
			case -1:
				UI.showPointDialog(AlertSelfDescriptionActivity.this, "与服务器断开连接");
				break;
			case 0:
				UI.showIToast(AlertSelfDescriptionActivity.this, "修改成功");
				// The returned text is read from the box when the reply arrives, not taken from
				// the value that was sent.
				Intent intent = new Intent();
				intent.putExtra("content", newDesED.getText().toString());
				setResult(RESULT_OK, intent);
				finish();
				break;
			case 1:
				UI.showPointDialog(AlertSelfDescriptionActivity.this, "修改失败，请稍后重试");
				break;
			}
		}
	};
	
	private void alertSelfDes(String newDes){
		// Without a connection no request is made; a dialog is shown and the screen stays open.
		if (NetWorkUtils.isConnected(this)) {
			Map<String, Object> map = new HashMap<String, Object>();
			Map<String, Object> pMap = new HashMap<String, Object>();
			// The body is {"P":{"username","value","type":"1"}}; the reply is checked for the same
			// type.
			pMap.put("username", MyApplication.getInstance().getUserBean().login_name);
			pMap.put("value", newDes);
			pMap.put("type", "1");
			map.put("P", pMap);
			
			String jsonString = JSON.toJSONString(map);
			publicRequest(this, "0", "320a",
					jsonString, "", null, null,
					"0", mHandler);
		} else {
			UI.showPointDialog(this, "无网络连接");
		}
	}
}
