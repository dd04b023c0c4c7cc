/*
 * Second step of password recovery: the phone number comes from the launching Intent's "mobile"
 * extra, and the user types the new password twice. right() validates the password before
 * reRequest sends packet type 3120 with the number and the password passed through MD5Utils.ecode.
 * onResponseSuccess matches the reply to the request and posts 0 or 1 to responseHandler on the
 * main thread. On success, responseHandler sets AppContext.isFindTrue and finishes, which lets
 * FindPswCodeActivity close itself in onRestart.
 */
package com.ixtaro.tennis.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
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
import com.garrotor.api.utils.MD5Utils;
import com.garrotor.api.utils.NetWorkUtils;

import java.util.HashMap;
import java.util.Map;

import org.apache.mina.core.session.IoSession;

public class FindPswSetActivity extends BaseActivity {
	private EditText pws_first,pws_again;
	private String  currentMobile;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_pws_set);
		initTitleBar();
		init();
	}
	
	private void   init(){
		// No check is made here; whatever the Intent carries is what reRequest later sends as tel.
		currentMobile=getIntent().getStringExtra("mobile");
		pws_first=(EditText)findViewById(R.id.pws_first);
		pws_again=(EditText)findViewById(R.id.pws_again);
	}
	private void  initTitleBar(){
		titleBar=(TitleBarView)findViewById(R.id.titleBar);
		titleBar.setTitle("设置新密码");
		titleBar.setLeftText("返回");
		titleBar.setRightText("完成");
		titleBar.setIMBoxVisibility(View.GONE);
		titleBar.setListener(new TitleBarListener() {
			@Override
			public void right() {
				String pws01=  pws_first.getText().toString();
				String pws02= pws_again.getText().toString();
				if(!TextUtils.isEmpty(pws01)){
					// The length must be 6 to 30 inclusive and is checked on the first field only;
					// the second field must then match exactly, so "abc123" typed twice passes
					// while "abc12" fails as a bad format.
					if(pws01.length()>=6&&pws01.length()<=30){
						if(pws01.equals(pws02)) {
							reRequest(currentMobile, pws02);
					   }else{
						   UI.showPointDialog(FindPswSetActivity.this, "两次密码不一致");
					   }
					}else{
						UI.showPointDialog(FindPswSetActivity.this, "密码格式不正确");
					}
				}else{
					UI.showPointDialog(FindPswSetActivity.this, "请输入新密码");
				}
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
	
	private  void reRequest(String tel,String password){
		if(NetWorkUtils.isConnected(FindPswSetActivity.this)){
			Map<String, Object> map=new HashMap<String, Object>();
			Map<String, Object> pMap=new HashMap<String, Object>();
			pMap.put("tel", tel);//手机号码
			pMap.put("password", MD5Utils.ecode(password));
			map.put("P", pMap);
			String jsonString=JSON.toJSONString(map);
			publicRequest(FindPswSetActivity.this, "0", "3120", jsonString, "", null, null, "0", responseHandler);
		 }else{
			 UI.showPointDialog(FindPswSetActivity.this, "无网络连接");
		}
	}
	private Handler responseHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Every message, whether success or failure, closes the loading dialog before it is
			// handled.
			if(loadDialog!=null&&loadDialog.isShowing()){
				loadDialog.dismiss();
			}
			switch (msg.what) {
				case -1:
					UI.showPointDialog(FindPswSetActivity.this, "与服务器断开连接");
					break;
					
				case -200:
					UI.showIToast(FindPswSetActivity.this,"无法发送请求到服务器，请稍后重试");
					break;
					
				case -201:
					UI.showIToast(FindPswSetActivity.this,"网络断开，请检查网络设置");
					break;
					
			    case -202:
					UI.showIToast(FindPswSetActivity.this,"请求超时");
					break;
					
				case 0:
					UI.showIToast(FindPswSetActivity.this, "修改成功");
					// Read and cleared by FindPswCodeActivity.onRestart, so both screens close
					// after a successful change.
					AppContext.isFindTrue=true;
					finish();
					break;
					
				case 1:
					UI.showPointDialog(FindPswSetActivity.this, "修改失败");
					break;
			}
		}
	};

	@Override
	public void onResponseSuccess(IoSession session, String obj) {
		super.onResponseSuccess(session, obj);
		isContinue = false;  
		try {
			if(!isChaoshi&&!TextUtils.isEmpty(obj)){
	    		PacketContent _packet = PacketsUtils.parsePacket(obj);
	    		// Ignores replies of other types, or whose session id is not tempPackId.
	    		if(_packet!=null&&_packet.getType().equals("3120")&&_packet.getSessionId().equals(tempPackId)){
	    			String answerCode=String.valueOf(Integer.parseInt(_packet.getAnswerCode()));
	    			System.out.println("------_packet.answerCode------"+answerCode);
	    			if(answerCode.equals("0")){
	    				JSONObject jsonObject=_packet.getRjsonObject();
	    				// getString returns null for a missing key, which makes equals throw; the
	    				// catch below swallows it and no message is posted.
	    				String changeResult=jsonObject.getString("changeResult");
	    				if(changeResult.equals("0")){//修改成功
	    					Message msg=Message.obtain();
							msg.what=0;
							responseHandler.sendMessage(msg);
	    				}else{
	    					Message msg=Message.obtain();
							msg.what=1;
							responseHandler.sendMessage(msg);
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
}
