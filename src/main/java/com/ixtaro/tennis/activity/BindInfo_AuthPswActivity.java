/*
 * Takes the login password for the phone number passed in the "tel" extra and, after the user
 * confirms, sends request 1083 to bind that phone account to the current third-party login. The
 * title bar's right button checks that the password is not empty and opens a confirm dialog, whose
 * callback calls bindTel, which hands a JSON packet to publicRequest with mHandler as the reply
 * target. onResponseSuccess checks the reply's type and session id and posts either 1083 with the
 * reply object or -1083 with a message. On 1083, mHandler fills AppContext.CurrentUser and
 * tempUser, rewrites the m_user table, sets the AppContext flags and finishes.
 */
package com.ixtaro.tennis.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ixtaro.tennis.AppContext;
import com.ixtaro.tennis.R;
import com.ixtaro.tennis.view.TitleBarView;
import com.ixtaro.tennis.controls.dialog.UI;
import com.ixtaro.tennis.controls.listener.TitleBarListener;
import com.ixtaro.tennis.db.DBHelper;
import com.ixtaro.tennis.tm.TempUser;
import com.ixtaro.tennis.tm.UserInfo;
import com.garrotor.api.cooperate.WxAccessTokenKeeper;
import com.garrotor.api.entity.WeixinSM;
import com.garrotor.api.listener.OperateDialogListener;
import com.garrotor.api.parket.PacketContent;
import com.garrotor.api.parket.PacketsUtils;
import com.garrotor.api.utils.MD5Utils;
import com.garrotor.api.utils.NetWorkUtils;

import java.util.HashMap;
import java.util.Map;

import org.apache.mina.core.session.IoSession;

/**
 * 输入登录密码并绑定账号
 */
public class BindInfo_AuthPswActivity extends BaseActivity{
	private TextView telTV;
	private TextView forgetPswTV;
	private EditText loginPswET;
	/**
	 * Receives every outcome of the bind request: -202, -201, -200 and -1 show timeout, network,
	 * send-failure and disconnect notices, while 1083 and -1083 are posted by onResponseSuccess.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Every message closes the loading dialog first, so success and each error both end
			// the wait state.
			if(loadDialog!=null&&loadDialog.isShowing()){
				loadDialog.dismiss();
			}
			switch (msg.what) {
			case -202:
				UI.showIToast(BindInfo_AuthPswActivity.this, "请求超时");
				break;
			case -201:
				UI.showIToast(BindInfo_AuthPswActivity.this, "网络断开，请检查网络设置");
				break;
			case -200:
				UI.showIToast(BindInfo_AuthPswActivity.this, "无法发送请求到服务器，请稍后重试");
				break;
			case -1:
				UI.showPointDialog(BindInfo_AuthPswActivity.this, "与服务器断开连接");
				break;
			case 1083://绑定成功
				UI.showIToast(BindInfo_AuthPswActivity.this, "绑定成功，您已成功本应用正式用户");
				
				JSONObject rJsonObject = (JSONObject)msg.obj;
				String username = rJsonObject.getString("login_name");
				String mobile = rJsonObject.getString("mobile");
				String nickname = rJsonObject.getString("nickname");
				String type = rJsonObject.getString("type");
				String headUrl = rJsonObject.getString("mHeadUrl");
				String isSign = rJsonObject.getString("isSign");
				
				String weiboflag = rJsonObject.getString("weiboflag");
				String qqflag = rJsonObject.getString("qqflag");
				String weixinflag = rJsonObject.getString("weixinflag");
				
				// The global user is created only if none exists; otherwise its fields are
				// overwritten in place.
				if(AppContext.CurrentUser==null){
					AppContext.CurrentUser = new UserInfo();
				}
				AppContext.CurrentUser.setUserName(username);
				AppContext.CurrentUser.setTelphone(mobile);
				AppContext.CurrentUser.setNickName(nickname);
				AppContext.CurrentUser.setUserType(type);
				AppContext.CurrentUser.setHeadImg(headUrl);
				AppContext.CurrentUser.setIsSign(isSign);
				
				AppContext.CurrentUser.setQQNum(qqflag);
				AppContext.CurrentUser.setWeiboNum(weiboflag);
				AppContext.CurrentUser.setWeixinNum(weixinflag);
				
				if(AppContext.tempUser==null){
					AppContext.tempUser = new TempUser();
				}
				AppContext.tempUser.setUserName(username);
				// loginPsw is the plain text read when the right button was pressed, not the MD5
				// value that bindTel sends.
				AppContext.tempUser.setPassword(loginPsw);
				AppContext.tempUser.setTelphone(mobile);
				AppContext.tempUser.setNickName(nickname);
				// type must be a numeric string here, for example "1" becomes 1.
				AppContext.tempUser.setUserType(Integer.valueOf(type));
				
				// deleteData is called with no selection before the insert, so m_user ends up with
				// just this bound user's row.
				DBHelper.deleteData("m_user", null, null);
				
				ContentValues cv = new ContentValues();
				cv.put("username", username);
				cv.put("telphone", mobile);
				cv.put("nickname", nickname);
				cv.put("usertype", type);
				cv.put("headurl", headUrl);
				cv.put("issign", isSign);
				
				cv.put("qqflag", qqflag);
				cv.put("weiboflag", weiboflag);
				cv.put("weixinflag", weixinflag);
				DBHelper.insertData("m_user", cv);
				
				// isThird is set to -1 so no third-party branch matches later, and regSuccess lets
				// BindInfo_CodeActivity close itself in onRestart.
				AppContext.isThird=-1;
				AppContext.isReal=true;
				AppContext.regSuccess=true;
				finish();
				break;
			case -1083://绑定失败
				// On -1083, obj holds a String: either the server's errormsg or a fixed failure
				// text.
				String result = (String)msg.obj;
				UI.showPointDialog(BindInfo_AuthPswActivity.this, result);
				break;
			default:
				break;
			}
		}
	};
	/**
	 * tel comes from the launching intent and is sent as the mobile field.
	 */
	private String tel;
	/**
	 * loginPsw is set on each confirm click and read again by mHandler on success.
	 */
	private String loginPsw;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bindinfo_auth_psw);
		initTitleBar();
		init();
	}

	private void init() {
		tel = getIntent().getStringExtra("tel");
		telTV = (TextView)findViewById(R.id.telTV);
		forgetPswTV = (TextView)findViewById(R.id.forgetPswTV);
		loginPswET = (EditText)findViewById(R.id.loginPswET);
		telTV.setText(tel);
		
		forgetPswTV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(BindInfo_AuthPswActivity.this,
						FindPswCodeActivity.class);
				startActivity(intent);
			}
		});
	}

	private void initTitleBar() {
		titleBar = (TitleBarView) findViewById(R.id.titleBar);
		titleBar.setTitle("绑定资料");
		titleBar.setLeftText("返回");
		titleBar.setRightText("确定");
		titleBar.setListener(new TitleBarListener() {
			@Override
			public void right() {
				// The password is read at click time, so the dialog callback and mHandler both see
				// this value.
				loginPsw = loginPswET.getText().toString();
				//登录密码校验
				if(!TextUtils.isEmpty(loginPsw)){
					UI.showOperateDialog(BindInfo_AuthPswActivity.this, "绑定用户", 
							"您是否确认与该用户绑定？", "取消绑定", "确认绑定", new OperateDialogListener() {
								@Override
								public void operate() {
									if(AppContext.isThird==0){//QQ登录信息
										
									}else if(AppContext.isThird==1){//微博登录
										
									}else if(AppContext.isThird==2){//微信登录
										// Platform type "2" is sent with the openid and unionid
										// from the token that WxAccessTokenKeeper returns for
										// index 0.
										WeixinSM weixinSM = WxAccessTokenKeeper.getAccessToken(BindInfo_AuthPswActivity.this,0);
										bindTel("2", weixinSM.openid, loginPsw, weixinSM.unionid);
									}
								}
								@Override
								public void cancel() {
									
								}
							});
				}else{
					UI.showPointDialog(BindInfo_AuthPswActivity.this, "登录密码为空");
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
	
	/**
	 * 绑定电话号码
	 * @param type 平台类型
	 * @param tid 第三方id
	 * @param loginPsw 用户密码
	 * @param unionid 用户unionid
	 */
	private void bindTel(String type,String tid,String loginPsw,String unionid) {
		// Without a connection, only a dialog is shown and no request is sent.
		if (NetWorkUtils.isConnected(BindInfo_AuthPswActivity.this)) {
			Map<String, Object> map = new HashMap<String, Object>();
			Map<String, Object> pMap = new HashMap<String, Object>();
			pMap.put("ttype", type);
			pMap.put("tId", tid);
			pMap.put("unionid", unionid);
			pMap.put("mobile", tel);
			// Builds {"P":{ttype, tId, unionid, mobile, password}} with the password MD5-encoded
			// by MD5Utils.ecode.
			pMap.put("password", MD5Utils.ecode(loginPsw));
			System.out.println("---------tid---------"+tid);
			map.put("P", pMap);
			String jsonString = JSON.toJSONString(map);
			publicRequest(BindInfo_AuthPswActivity.this, "0", "1083",
					jsonString, "", null, null, "0", mHandler);
		} else {
			UI.showPointDialog(BindInfo_AuthPswActivity.this, "无网络连接");
		}
	}
	
	@Override
	public void onResponseSuccess(IoSession session, String obj) {
		super.onResponseSuccess(session, obj);
		// isContinue is cleared on every reply, before any parsing.
		isContinue = false;
		try {
			// Replies that arrive after the timeout flag isChaoshi is set, and empty replies, are
			// ignored.
			if (!isChaoshi && !TextUtils.isEmpty(obj)) {
				PacketContent _packet = PacketsUtils.parsePacket(obj);
				// A packet counts only if its type is 1083 and its session id equals tempPackId
				// from the request, so stale or unrelated replies are dropped.
				if (_packet != null && _packet.getType().equals("1083")
						&& tempPackId.equals(_packet.getSessionId())) {
					// Parsing to int and back normalizes the code, so "00" becomes "0"; a
					// non-numeric code throws and ends in the catch as a bind failure.
					String answerCode = String.valueOf(Integer.parseInt(_packet
							.getAnswerCode()));
					System.out.println("------_packet.answerCode------"+answerCode);
					if (answerCode.equals("0")) {
						JSONObject rJsonObject = _packet.getRjsonObject();
						String loginResult = rJsonObject.getString("loginResult");
						Message msg = Message.obtain(mHandler);
						// A zero answer code still needs loginResult "0" to succeed; any other
						// loginResult forwards the server's errormsg as -1083.
						if(loginResult.equals("0")){
							msg.what = 1083;
							msg.obj = rJsonObject;
						}else{
							String errormsg = rJsonObject.getString("errormsg");
							msg.what = -1083;
							msg.obj = errormsg;
						}
						msg.sendToTarget();
					}else{
						Message msg = Message.obtain(mHandler);
						msg.what = -1083;
						msg.obj = "绑定失败";
						msg.sendToTarget();
					}
				}
			}
		} catch (Exception e) {
			// Any parse or field error, such as a missing loginResult, is reported to the user as
			// a -1083 failure.
			e.printStackTrace();
			Message msg = Message.obtain(mHandler);
			msg.what = -1083;
			msg.obj = "绑定失败";
			msg.sendToTarget();
		}
	}

	@Override
	public void onResponseFail(String message) {
		super.onResponseFail(message);
		// Besides the base handling, only isContinue is cleared, and no message is posted to
		// mHandler.
		isContinue = false;
	}
}
