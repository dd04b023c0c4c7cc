/*
 * Collects a password and a user type, checks them, asks for confirmation, and sends a
 * registration request with code "3001" through the inherited publicRequest. The reply comes to
 * onResponseSuccess, which keeps it only if its type is "3001" and its session id equals
 * tempPackId, then turns registerResult into a message code for mHandler. mHandler runs on the
 * main thread, closes the loading dialog and either shows an error or saves phone, password and
 * type into AppContext.tempUser before opening AddUserInfoActivity. The phone number is read from
 * the shared AppContext.tempTel.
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
import com.ixtaro.tennis.AppContext;
import com.ixtaro.tennis.R;
import com.ixtaro.tennis.view.TitleBarView;
import com.ixtaro.tennis.controls.dialog.UI;
import com.ixtaro.tennis.controls.listener.TitleBarListener;
import com.ixtaro.tennis.tm.TempUser;
import com.garrotor.api.listener.OperateDialogListener;
import com.garrotor.api.parket.PacketContent;
import com.garrotor.api.parket.PacketsUtils;
import com.garrotor.api.utils.MD5Utils;
import com.garrotor.api.utils.NetWorkUtils;

import java.util.HashMap;
import java.util.Map;

import org.apache.mina.core.session.IoSession;

public class RegisterBaseInfoActivity extends BaseActivity implements View.OnClickListener{

	private EditText pswED,pswNextED;
	private Button trainBtn,playerBtn;
	/**
	 * -1 means no type chosen; trainBtn selects 1 and playerBtn selects 0, and right() refuses to
	 * submit any other value.
	 */
	private int userType = -1;
	private String psw,pswNext;
	/**
	 * Message codes: 0 success, 2 user already exists, 1 any other failure; the negative codes
	 * show send, disconnect and timeout failures.
	 */
	private Handler mHandler=new Handler(){

		@SuppressWarnings("deprecation")
		public void handleMessage(Message msg) {
			// The loading dialog is closed first, whatever the outcome, so every code leaves the
			// screen usable again.
			if (loadDialog != null && loadDialog.isShowing()) {
				loadDialog.dismiss();
				}
			switch (msg.what) {
			case 0:
				UI.showIToast(RegisterBaseInfoActivity.this, "注册成功，请完善更多资料");
				AppContext.regSuccess=true;
				if(AppContext.tempUser==null){
					AppContext.tempUser=new TempUser();
				}
				System.out.println("------AppContext.tempTel---------"+AppContext.tempTel);
				AppContext.tempUser.setTelphone(AppContext.tempTel);
				// psw is the field filled in right(), which selectReg has already checked to equal
				// the confirmation text.
				AppContext.tempUser.setPassword(psw);
				AppContext.tempUser.setUserType(userType);
				Intent intent=new Intent(RegisterBaseInfoActivity.this, AddUserInfoActivity.class);
				startActivity(intent);
				finish();
				// finish() does not end this method, so the shared phone and code are still
				// cleared after the next screen starts; regSuccess lets RegisterCodeActivity close
				// itself when it restarts.
				AppContext.tempTel=null;
				AppContext.tempCode=null;
				break;
			case -200:
				UI.showIToast(RegisterBaseInfoActivity.this,
						"无法发送请求到服务器，请稍后重试");
				break;
			case -201:
				UI.showIToast(RegisterBaseInfoActivity.this, "网络断开，请检查网络设置");
				break;
			case -202:
				UI.showIToast(RegisterBaseInfoActivity.this, "请求超时");
				break;
			case -1:
				UI.showPointDialog(RegisterBaseInfoActivity.this, "与服务器断开连接");
				break;
			case 2:
				UI.showPointDialog(RegisterBaseInfoActivity.this, "用户名已存在");
				break;
			case 1:
				UI.showPointDialog(RegisterBaseInfoActivity.this, "注册失败，请稍后重试");
				break;
			default:
				break;
			}
		};
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_register_baseinfo);
		initTitleBar();
		init();
	}
	private void init(){
		pswED=(EditText)findViewById(R.id.pswED);
		pswNextED=(EditText)findViewById(R.id.pswNextED);
		trainBtn=(Button)findViewById(R.id.trainBtn);
		playerBtn=(Button)findViewById(R.id.playerBtn);
		trainBtn.setOnClickListener(this);
		playerBtn.setOnClickListener(this);
	}
	private void initTitleBar(){
		titleBar=(TitleBarView)findViewById(R.id.titleBar);
		titleBar.setTitle("注册");
		titleBar.setLeftText("返回");
		titleBar.setRightText("完成");
		titleBar.setIMBoxVisibility(View.GONE);
		titleBar.setListener(new TitleBarListener() {
			
			@Override
			public void right() {
				if(userType!=0&&userType!=1){
					UI.showPointDialog(RegisterBaseInfoActivity.this, "请选择用户身份");
				}else{
					psw=pswED.getText().toString();
					pswNext=pswNextED.getText().toString();
					selectReg(psw, pswNext,userType);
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
	@Override
	public void onClick(View v) {
		// Each button toggles: tapping the selected one resets userType to -1 with both drawables
		// "up", tapping the other selects it. Example: userType 1, tap playerBtn, userType becomes
		// 0, train_up and player_down.
		switch (v.getId()) {
		case R.id.trainBtn:
			if(userType==1){
				userType=-1;
				trainBtn.setBackgroundResource(R.drawable.train_up);
				playerBtn.setBackgroundResource(R.drawable.player_up);
			}else{
				userType=1;
				trainBtn.setBackgroundResource(R.drawable.train_down);
				playerBtn.setBackgroundResource(R.drawable.player_up);
			}
			break;
		case R.id.playerBtn:
			if(userType==0){
				userType=-1;
				trainBtn.setBackgroundResource(R.drawable.train_up);
				playerBtn.setBackgroundResource(R.drawable.player_up);
			}else{
				userType=0;
				trainBtn.setBackgroundResource(R.drawable.train_up);
				playerBtn.setBackgroundResource(R.drawable.player_down);
			}
		
			break;

		default:
			break;
		}
	}
	@SuppressWarnings("deprecation")
	private void selectReg(final String psw,final String pswNext,final int type){
		// Checks run in order and stop at the first failure; length must be 6 to 30 inclusive, so
		// "12345" gives the format error while a 30-character password passes.
		if(TextUtils.isEmpty(psw)){
			UI.showPointDialog(this, "密码不能为空，请填写密码");
		}else if(psw.length()<6||psw.length()>30){
			UI.showPointDialog(this, "密码格式不正确");
		}else if(TextUtils.isEmpty(pswNext)){
			UI.showPointDialog(this, "请输入确认密码");
		}else if(!pswNext.equals(psw)){
			UI.showPointDialog(this, "两次密码不一致");
		}else{
			// register runs only from the "提交" button; cancel does nothing, so the user stays on
			// this screen with the input unchanged.
			UI.showOperateDialog(
					this,
					"提示",
					"身份确定后不能更改，确定提交？",
					"考虑一下",
					"提交",
					new OperateDialogListener() {
						public void operate() {
							register(pswNext,type);
						}

						public void cancel() {

						}
					});
			
		}
	}
	/**
	 * 注册
	 * @param psw
	 * @param type   0：普通用户  1：教练
	 */
	private void register(String psw,int type){
		if (NetWorkUtils.isConnected(RegisterBaseInfoActivity.this)) {
			// Builds {"P":{"tel":...,"password":MD5,"type":"0" or "1"}}; the type goes as a string
			// and the password only as its MD5Utils.ecode value.
			Map<String, Object> map = new HashMap<String, Object>();
			Map<String, Object> pMap = new HashMap<String, Object>();
			pMap.put("tel", AppContext.tempTel);
			pMap.put("password", MD5Utils.ecode(psw));
			pMap.put("type", type+"");

			map.put("P", pMap);
			String jsonString = JSON.toJSONString(map);
			
			// The "3001" code here is the packet type that onResponseSuccess matches on the reply.
			publicRequest(RegisterBaseInfoActivity.this, "0", "3001", jsonString, "", null, null, "0", mHandler);
		}else{
			UI.showPointDialog(RegisterBaseInfoActivity.this, "无网络连接");
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onResponseSuccess(IoSession session, String obj) {
		super.onResponseSuccess(session, obj);
		isContinue = false;
		try {
			// When isChaoshi is set the reply is ignored and no message reaches mHandler.
			if (!isChaoshi) {
				if (!TextUtils.isEmpty(obj)) {
					PacketContent _packet = PacketsUtils.parsePacket(obj);
					if (_packet != null) {
						System.out.println("------_packet.getType()------"+_packet.getType());
						if (_packet.getType().equals("3001") && _packet.getSessionId().equals(tempPackId)) {
							// parseInt turns an answer code such as "00" into "0"; a non-numeric
							// code throws and ends up as message 1 in the catch.
							String answerCode = String.valueOf(Integer.parseInt(_packet.getAnswerCode()));
							System.out.println("------answerCode------"+answerCode);
							if (answerCode.equals("0")) {
								String regResult=_packet.getRjsonObject().getString("registerResult");
								// If registerResult is absent, fastjson's getString returns null,
								// equals throws, and the catch sends message 1.
								if(regResult.equals("0")){
									Message msg = Message.obtain();
									msg.what = 0;

									// 通过handler对象发处理消息−消息队列
									mHandler.sendMessage(msg);
								}else if(regResult.equals("2")){
									Message msg = Message.obtain();
									msg.what = 2;

									// 通过handler对象发处理消息−消息队列
									mHandler.sendMessage(msg);
								}else{
									mHandler.sendEmptyMessage(1);
								}
							
							}else{
								mHandler.sendEmptyMessage(1);
							}
						}
					}
				}
			}
		} catch (Exception e) {
			// Any exception during parsing is reported to the user as the general failure, code 1.
			e.printStackTrace();
			mHandler.sendEmptyMessage(1);
		}
	}
	@Override
	public void onResponseFail(String message) {
		super.onResponseFail(message);
		isContinue = false;
	}
	
}
