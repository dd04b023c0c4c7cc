/*
 * First step of password recovery: the user enters a phone number (letters and digits only),
 * requests a verification code with packet type 3000, and then types the code in.
 * onResponseSuccess parses the server reply and posts to responseHandler on the main thread. On
 * success, responseHandler stores the returned code, greys the send button and starts a 60-second
 * countdown that ticks through mHandler. The title bar's right action compares the typed code with
 * the stored one, and the current number with the number the code was requested for, before
 * opening FindPswSetActivity. When that activity reports success through AppContext.isFindTrue,
 * onRestart closes this screen too.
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

public class FindPswCodeActivity extends BaseActivity {
	private EditText mobileED,codeInput;
	private Button SendBtn;
	private String  tempMobile,code;
	/**
	 * Countdown seconds; reset to 60 on each successful send and decremented once per tick down to
	 * 0.
	 */
	private int second=60;
	private Timer timer;
	private TimerTask task;
	/**
	 * Only checks that the number holds ASCII letters and digits; its length is not checked.
	 */
	private final String FORMAT= "^[a-zA-Z0-9]+$"; //数字字母
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_pws_code);
		initTitleBar();
		init();
	}
	
	private void  init(){
		mobileED=(EditText)findViewById(R.id.mobileED);
		SendBtn=(Button)findViewById(R.id.SendBtn);
		codeInput=(EditText)findViewById(R.id.codeInput);
		timer=new Timer();
		SendBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String mobile=mobileED.getText().toString();
				String flag=SendBtn.getText().toString();
				if(TextUtils.isEmpty(mobile))
					UI.showPointDialog(FindPswCodeActivity.this, "手机号不能为空");
				else{
					if(mobile.matches(FORMAT)){
						// While the countdown runs the button reads like "59S", so taps are
						// ignored until the label returns to one of these two texts.
						if(flag.equals("点击获取验证码")||flag.equals("重发验证码")){
							// Remembered so right() can reject a number that was edited after the
							// code was requested.
							tempMobile=mobile;
							reRequest(mobile);
						}
					}else{
						UI.showPointDialog(FindPswCodeActivity.this,"手机号格式不正确");
					}
				}
			}
		});
	}
	
	private void  initTitleBar(){
		titleBar=(TitleBarView)findViewById(R.id.titleBar);
		titleBar.setLeftText("返回");
		titleBar.setTitle("找回密码");
		titleBar.setRightText("下一步");
		titleBar.setIMBoxVisibility(View.GONE);
		titleBar.setListener(new TitleBarListener() {
			@Override
			public void right() {
				if(NetWorkUtils.isConnected(FindPswCodeActivity.this)){
					String Input=codeInput.getText().toString();
					if (TextUtils.isEmpty(Input))
						UI.showPointDialog(FindPswCodeActivity.this, "验证码不能为空");
					else{
						// code stays null until a send succeeds, so before that equals returns
						// false and the wrong-code dialog shows.
						if(Input.equals(code)){
							String mobile=mobileED.getText().toString();
							if(mobile.equals(tempMobile)){
								 Intent intent=new Intent(FindPswCodeActivity.this,FindPswSetActivity.class);
								 intent.putExtra("mobile", mobile);
								 startActivity(intent);
							 }else{
								 UI.showPointDialog(FindPswCodeActivity.this, "手机号码不正确");
							 }
						}else{
							UI.showPointDialog(FindPswCodeActivity.this, "验证码不正确");
						}
					}
				}else{
					UI.showPointDialog(FindPswCodeActivity.this, "无网络连接");
				}
			}
			
			@Override
			public void left() {
				finish();
				timer.cancel();
			}
			
			@Override
			public void center(boolean cityOpen) {
			}
		});
	}
	
	private  void reRequest(String mobile){
		if(NetWorkUtils.isConnected(FindPswCodeActivity.this)){
			Map<String, Object> map=new HashMap<String, Object>();
			Map<String, Object> pMap=new HashMap<String, Object>();
			pMap.put("phone", mobile);
			pMap.put("type", "1");//1-用户找密
			map.put("P", pMap);
			String jsonString=JSON.toJSONString(map);
			publicRequest(FindPswCodeActivity.this, "0", "3000", jsonString, "", null, null, "0", responseHandler);
		 }else{
			 UI.showPointDialog(FindPswCodeActivity.this, "无网络连接");
		}
	}

	@Override
	public void onResponseSuccess(IoSession session, String obj) {
		super.onResponseSuccess(session, obj);
		isContinue = false;  
		try {
			if(!isChaoshi&&!TextUtils.isEmpty(obj)){
	    		PacketContent _packet = PacketsUtils.parsePacket(obj);
	    		// Replies of other packet types, or whose session id differs from tempPackId, are
	    		// ignored.
	    		if(_packet!=null&&_packet.getType().equals("3000")&&_packet.getSessionId().equals(tempPackId)){
	    			// The round trip through Integer normalises the code, e.g. "0000" becomes "0";
	    			// a non-numeric code throws NumberFormatException, which the catch below
	    			// absorbs.
	    			String answerCode=String.valueOf(Integer.parseInt(_packet.getAnswerCode()));
	    			System.out.println("------_packet.answerCode------"+answerCode);
	    			if(answerCode.equals("0")){
	    				JSONObject jsonObject=_packet.getRjsonObject();
	    				String codeType=jsonObject.getString("type");
	    				String codeResult=jsonObject.getString("result");
	    				String tempCode=jsonObject.getString("VCode");
	    				// Only type "1" replies are acted on: result "0" forwards the code, "2"
	    				// reports an unregistered number, and any other result posts nothing.
	    				if(codeType.equals("1")){
	    					if(codeResult.equals("0")){
	    						Message msg=Message.obtain();
								msg.what=0;
								msg.obj=tempCode;
								responseHandler.sendMessage(msg);
	    					}else if(codeResult.equals("2")){
	    						Message msg=Message.obtain();
								msg.what=1;
								responseHandler.sendMessage(msg);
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
	
    private TimerTask task() {
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				Message mMessage = Message.obtain();
				mMessage.what = 100;
				mHandler.sendMessage(mMessage);
			}
		};
		return task;
	}
    
	/**
	 * Turns each timer tick, which arrives on the timer thread, into an update of SendBtn on the
	 * main thread.
	 */
	private Handler mHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(loadDialog!=null&&loadDialog.isShowing()){
				loadDialog.dismiss();
			}
			switch (msg.what) {
			  case 100:
				  // Trace: after a send second is 60, the first tick (fired at once) shows "59S",
				  // and the sixtieth tick brings it to 0, so "0S" is immediately replaced by the
				  // resend label below.
				  if(second>0&&second<=60){
					  second--;
					  SendBtn.setText(new StringBuilder(String.valueOf(second)).append("S").toString());
				  }
				  if(second==0){
					    SendBtn.setBackgroundResource(R.drawable.long_btn);
					    SendBtn.setTextColor(getResources().getColor(R.color.white));
						SendBtn.setText("重发验证码");  
						// stop only the countdown so the timer can be reused for a resend
						task.cancel();
				  }break;
			}
		}	
	};
	private Handler responseHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				// Negative codes are never posted by this class; only 0 and 1 come from
				// onResponseSuccess.
				case -1:
					UI.showPointDialog(FindPswCodeActivity.this, "与服务器断开连接");
					break;
					
				case -200:
					UI.showIToast(FindPswCodeActivity.this,"无法发送请求到服务器，请稍后重试");
					break;
					
				case -201:
					UI.showIToast(FindPswCodeActivity.this,"网络断开，请检查网络设置");
					break;
					
			    case -202:
					UI.showIToast(FindPswCodeActivity.this,"请求超时");
					break;
					
				case 0:
					SendBtn.setBackgroundResource(R.drawable.btn_gray);
					SendBtn.setTextColor(getResources().getColor(R.color.black));
					second=60;
					// A fresh TimerTask is needed for each send because a cancelled TimerTask
					// cannot be scheduled again; a delay of 0 and a period of 1000 ms give one
					// tick per second starting at once.
					task = task();
					timer.schedule(task, 0, 1000);	
					code=(String)msg.obj;
					UI.showIToast(FindPswCodeActivity.this, "验证码已发送到手机");
					break;
					
				case 1:
					UI.showPointDialog(FindPswCodeActivity.this, "手机号码未注册");
					break;
			}
		}
	};
	
	@Override
	protected void onRestart() {
		super.onRestart();
		// Set by FindPswSetActivity after a successful change and cleared here, so a later visit
		// to this screen is not closed at once.
		if (AppContext.isFindTrue) {
			finish();
			AppContext.isFindTrue=false;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		timer.cancel();
	}
}
