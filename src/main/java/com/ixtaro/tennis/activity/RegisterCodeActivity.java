/*
 * Shows the number the verification SMS went to, runs a 60-second countdown on the resend button,
 * and lets the user ask for a new code or move on to RegisterBaseInfoActivity. A Timer thread
 * posts the current value of second to mHandler once a second; the handler lowers it on the main
 * thread and, when a posted value of 0 arrives, restores the button, resets second to 60 and
 * cancels the timer. A resend is accepted only when second is 60 and sends request "3000"; the
 * matching reply passes the returned code to responseHandler, which saves it in
 * AppContext.tempCode for the Next button to compare with the typed code.
 */
package com.ixtaro.tennis.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ixtaro.tennis.AppContext;
import com.ixtaro.tennis.R;
import com.ixtaro.tennis.view.TitleBarView;
import com.ixtaro.tennis.controls.dialog.UI;
import com.ixtaro.tennis.controls.listener.TitleBarListener;
import com.garrotor.api.parket.PacketContent;
import com.garrotor.api.parket.PacketsUtils;
import com.garrotor.api.utils.NetWorkUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.mina.core.session.IoSession;

public class RegisterCodeActivity extends BaseActivity{
	private EditText codeED;
	private TextView desTelTV;
	private Button reSendBtn;
	/**
	 * 60 means no countdown is running and a resend is allowed; values below 60 mean the countdown
	 * is in progress.
	 */
	private int second=60;
	private Timer timer;
	private TimerTask task;

	private Handler mHandler=new Handler(){
		@SuppressWarnings("deprecation")
		public void handleMessage(Message msg) {
		
			// Trace: the first tick posts 60, second becomes 59 and shows "59S"; the tick posting
			// 1 leaves 0 and "0S"; the next tick posts 0 and the block below resets.
			if(msg.what>0&&msg.what<=60){
				second--;
				reSendBtn.setText(second+"S");
			}
			if(msg.what==0){
				reSendBtn.setText("重发验证码");
				reSendBtn.setBackgroundResource(R.drawable.long_btn);
				reSendBtn.setTextColor(getResources().getColor(R.color.white));
				second=60;
				// Cancels the Timer currently held in the field, which reRequest replaces with a
				// new one on each resend.
				timer.cancel();
			}
		};
	};
	private Handler responseHandler=new Handler(){

		@SuppressWarnings("deprecation")
		public void handleMessage(Message msg) {
			if (loadDialog != null && loadDialog.isShowing()) {
				loadDialog.dismiss();
				}
			switch (msg.what) {
			case 0:
				// The code from the reply is kept in AppContext.tempCode, where the Next button
				// looks it up.
				AppContext.tempCode=(String)msg.obj;
				UI.showIToast(RegisterCodeActivity.this, "验证码已发送到手机");
				break;
			case -200:
				UI.showIToast(RegisterCodeActivity.this,
						"无法发送请求到服务器，请稍后重试");
				break;
			case -201:
				UI.showIToast(RegisterCodeActivity.this, "网络断开，请检查网络设置");
				break;
			case -202:
				UI.showIToast(RegisterCodeActivity.this, "请求超时");
				break;
			case -1:
				UI.showPointDialog(RegisterCodeActivity.this, "与服务器断开连接");
				break;
			case 1:
				UI.showPointDialog(RegisterCodeActivity.this, "验证码发送异常,请稍后重试");
				break;
			
			
			default:
				break;
			}
		};
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_code);
		initTitleBar();
		init();
	}
	private void init(){
		codeED=(EditText)findViewById(R.id.codeED);
		desTelTV=(TextView)findViewById(R.id.desTelTV);
		reSendBtn=(Button)findViewById(R.id.reSendBtn);
		
		String str="验证码短信已发送到："+AppContext.tempTel;
		SpannableString msp=new SpannableString(str);
		// The span starts at index 10, the length of the Chinese prefix, so only the phone number
		// is coloured.
		msp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.cyan_zi)), 10, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		desTelTV.setText(msp);
		
		timer = new Timer();  
		task = new TimerTask() {  
		     
		    public void run() {  
		         
		        Message mMessage = Message.obtain();  
		        mMessage.what = second;
		        mHandler.sendMessage(mMessage);  
		    }  
		};  
		// Zero delay makes the first tick fire at once, so the countdown starts as soon as the
		// screen opens.
		timer.schedule(task, 0, 1000);
		reSendBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Taps during the countdown are ignored because second is below 60 until the
				// handler resets it.
				if(second==60){
					reRequest();
				}
				
			}
		});
		
	}
	private void initTitleBar(){
		titleBar=(TitleBarView)findViewById(R.id.titleBar);
		titleBar.setTitle("注册");
		titleBar.setLeftText("返回");
		titleBar.setRightText("下一步");
		titleBar.setIMBoxVisibility(View.GONE);
		titleBar.setListener(new TitleBarListener() {
			
			@Override
			public void right() {
				String tempCode=codeED.getText().toString();
				// If AppContext.tempCode is null, equals returns false and the check fails, as it
				// does for an empty field.
				if(tempCode.equals(AppContext.tempCode)){
					Intent intent=new Intent(RegisterCodeActivity.this, RegisterBaseInfoActivity.class);
					startActivity(intent);
				}else{
					UI.showPointDialog(RegisterCodeActivity.this, "验证码不正确");
				}
				
			}
			
			@Override
			public void left() {
				finish();
				// The timer is stopped here as well as in onDestroy.
				timer.cancel();
			}

			@Override
			public void center(boolean cityOpen) {
				
			}
		});
		
	}
	
	private void reRequest(){
		if (NetWorkUtils.isConnected(RegisterCodeActivity.this)) {
			// A cancelled java.util.Timer cannot take new tasks, so a fresh Timer is created for
			// each resend.
			timer = new Timer();  
			task = new TimerTask() {  
			     
			    public void run() {  
			         
			        Message mMessage = Message.obtain();  
			        mMessage.what = second;
			        mHandler.sendMessage(mMessage);  
			    }  
			};  
			timer.schedule(task, 0, 1000);
			reSendBtn.setBackgroundResource(R.drawable.btn_gray);
			reSendBtn.setTextColor(getResources().getColor(R.color.black));
			Map<String, Object> map = new HashMap<String, Object>();
			Map<String, Object> pMap = new HashMap<String, Object>();
			pMap.put("phone", AppContext.tempTel);
			// Sends {"P":{"phone":...,"type":"0"}}; the reply is expected to echo type "0".
			pMap.put("type", "0");

			map.put("P", pMap);
			String jsonString = JSON.toJSONString(map);
			
			publicRequest(RegisterCodeActivity.this, "0", "3000", jsonString, "", null, null, "0", responseHandler);
		}else{
			UI.showPointDialog(RegisterCodeActivity.this, "无网络连接");
		}
		
	}
	@Override
	public void onResponseSuccess(IoSession session, String obj) {
		super.onResponseSuccess(session, obj);
		isContinue = false;
		try {
			if (!isChaoshi) {
				if (!TextUtils.isEmpty(obj)) {
					PacketContent _packet = PacketsUtils.parsePacket(obj);
					if (_packet != null) {
						// Replies of another type or with a session id other than tempPackId are
						// dropped with no message.
						if (_packet.getType().equals("3000") && _packet.getSessionId().equals(tempPackId)) {
							String answerCode = String.valueOf(Integer.parseInt(_packet.getAnswerCode()));
							System.out.println("------_packet.answerCode------"+answerCode);
							if (answerCode.equals("0")) {
								JSONObject jsonObject=_packet.getRjsonObject();
								String codeType=jsonObject.getString("type");
								String codeResult=jsonObject.getString("result");
								String tempCode=jsonObject.getString("VCode");
								// Only type "0" replies produce a message; result "0" passes the
								// VCode along, any other result gives code 1.
								if (codeType.equals("0")) {
									if(codeResult.equals("0")){
										Message msg = Message.obtain();
										msg.what = 0;
										msg.obj=tempCode;

										// 通过handler对象发处理消息−消息队列
										responseHandler.sendMessage(msg);
									}else{
										Message msg = Message.obtain();
										msg.what = 1;

										// 通过handler对象发处理消息−消息队列
										responseHandler.sendMessage(msg);
									}
								}
							
							}
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// A parse error or a missing field is shown to the user as the code-sending failure.
			responseHandler.sendEmptyMessage(1);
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
		// Once registration has succeeded, coming back to this screen closes it at once.
		if(AppContext.regSuccess){
			finish();
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		 if(timer!=null){
			 timer.cancel();
		 }
	}
	
	
}
