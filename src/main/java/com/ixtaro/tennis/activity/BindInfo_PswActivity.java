/*
 * Finishes a third-party sign-up: the user picks a role, enters a password twice, and the account
 * is bound to the phone number passed in. Tapping a role button toggles userType. The title bar's
 * right action validates the input and asks for confirmation, and only when AppContext.isThird is
 * 2 does it call reZhuce with the stored WeChat identifiers. reZhuce sends a "1084" request.
 * onResponseSuccess filters the reply and posts a Message to mHandler. On success, mHandler fills
 * AppContext's user objects, rewrites the m_user table, sets the registration flags and opens
 * AddUserInfoActivity.
 */
package com.ixtaro.tennis.activity;

import android.content.ContentValues;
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
 * 补充资料，设置用户身份和密码
 */
public class BindInfo_PswActivity extends BaseActivity implements View.OnClickListener {

	private EditText pswED, pswNextED;
	private Button trainBtn, playerBtn;
	/**
	 * -1 means no role is chosen, 1 is set by trainBtn and 0 by playerBtn; right() rejects any
	 * value other than 0 or 1, and reZhuce sends it as the string "type".
	 */
	private int userType = -1;
	/**
	 * psw is kept in a field because the dialog callback, and later mHandler (which stores it in
	 * tempUser), read it after right() has returned.
	 */
	private String psw, tel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bindinfo_psw);
		initTitleBar();
		init();
	}

	private void init() {
		// The number comes from the "tel" extra set by the starting activity and is sent unchanged
		// as "mobile".
		tel = getIntent().getStringExtra("tel");
		pswED = (EditText) findViewById(R.id.pswED);
		pswNextED = (EditText) findViewById(R.id.pswNextED);
		trainBtn = (Button) findViewById(R.id.trainBtn);
		playerBtn = (Button) findViewById(R.id.playerBtn);
		trainBtn.setOnClickListener(this);
		playerBtn.setOnClickListener(this);
	}

	private void initTitleBar() {
		titleBar = (TitleBarView) findViewById(R.id.titleBar);
		titleBar.setTitle("补充资料");
		titleBar.setLeftText("返回");
		titleBar.setRightText("完成");
		titleBar.setListener(new TitleBarListener() {
			@Override
			public void right() {
				// Checks run in order (role, non-empty, length 6 to 30, confirmation present,
				// confirmation equal), and the first failure shows its own message and stops; for
				// example, "12345" fails the length check with "密码格式不正确".
				if (userType == 0 || userType == 1) {
					psw = pswED.getText().toString();
					String pswNext = pswNextED.getText().toString();
					if (!TextUtils.isEmpty(psw)) {
						if (psw.length() >= 6 && psw.length() <= 30) {
							if (!TextUtils.isEmpty(pswNext)) {
								if (pswNext.equals(psw)) {
									// 可以注册
									UI.showOperateDialog(BindInfo_PswActivity.this, "提示", "身份确定后不能更改，确定提交？", "考虑一下", "提交", new OperateDialogListener() {
										@Override
										public void operate() {
											// Only case 2 sends anything; for 0, 1 or any other
											// value the dialog closes and no request is made.
											switch (AppContext.isThird) {
											case 0:
												break;
											case 1:
												break;
											case 2:
												// 微信注册
												WeixinSM weixinSM = WxAccessTokenKeeper.getAccessToken(BindInfo_PswActivity.this, 0);
												reZhuce("2", weixinSM.openid, tel, psw, weixinSM.unionid);
												break;

											default:
												break;
											}
										}
										@Override
										public void cancel() {
										}
									});
								} else {
									UI.showPointDialog(BindInfo_PswActivity.this, "两次密码不一致");
								}
							} else {
								UI.showPointDialog(BindInfo_PswActivity.this, "请输入确认密码");
							}
						} else {
							UI.showPointDialog(BindInfo_PswActivity.this, "密码格式不正确");
						}
					} else {
						UI.showPointDialog(BindInfo_PswActivity.this, "密码不能为空，请填写密码");
					}
				} else {
					UI.showPointDialog(BindInfo_PswActivity.this, "请选择用户身份");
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
		switch (v.getId()) {
		case R.id.trainBtn:
			// Each button toggles: tapping the selected role again clears userType to -1 and shows
			// both buttons up, while tapping the other role selects it and shows only that button
			// down.
			if (userType == 1) {
				userType = -1;
				trainBtn.setBackgroundResource(R.drawable.train_up);
				playerBtn.setBackgroundResource(R.drawable.player_up);
			} else {
				userType = 1;
				trainBtn.setBackgroundResource(R.drawable.train_down);
				playerBtn.setBackgroundResource(R.drawable.player_up);
			}
			break;
		case R.id.playerBtn:
			if (userType == 0) {
				userType = -1;
				trainBtn.setBackgroundResource(R.drawable.train_up);
				playerBtn.setBackgroundResource(R.drawable.player_up);
			} else {
				userType = 0;
				trainBtn.setBackgroundResource(R.drawable.train_up);
				playerBtn.setBackgroundResource(R.drawable.player_down);
			}
			break;
		}
	}

	private void reZhuce(String type, String tid, String tel, String psw, String unionid) {
		if (NetWorkUtils.isConnected(this)) {
			Map<String, Object> map = new HashMap<String, Object>();

			Map<String, Object> pMap = new HashMap<String, Object>();
			pMap.put("ttype", type);
			pMap.put("tId", tid);
			pMap.put("unionid", unionid);
			pMap.put("mobile", tel);
			// Only the MD5Utils.ecode result goes over the network, while the plain text stays in
			// the psw field.
			pMap.put("password", MD5Utils.ecode(psw));// 密码
			pMap.put("type", userType + "");
			map.put("P", pMap);
			String jsonString = JSON.toJSONString(map);
			// Request type "1084" is what onResponseSuccess matches on to pick out this reply.
			publicRequest(this, "0", "1084", jsonString, "", null, null, "0", mHandler);
		} else {
			UI.showPointDialog(this, "无网络连接");
		}
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// The loading dialog is closed for every message, error or success, before the switch
			// decides what to show.
			if (loadDialog != null && loadDialog.isShowing()) {
				loadDialog.dismiss();
			}
			switch (msg.what) {
			case -200:
				UI.showIToast(BindInfo_PswActivity.this, "无法发送请求到服务器，请稍后重试");
				break;
			case -1:
				UI.showPointDialog(BindInfo_PswActivity.this, "与服务器断开连接");
				break;
			case -202:
				UI.showIToast(BindInfo_PswActivity.this, "请求超时");
				break;
			case -201:
				UI.showIToast(BindInfo_PswActivity.this, "网络断开，请检查网络设置");
				break;
			case 1084:
				UI.showIToast(BindInfo_PswActivity.this, "绑定成功，您已成功本应用正式用户");
				// msg.obj holds the reply JSONObject that onResponseSuccess attached for a
				// successful login result.
				JSONObject rJsonObject = (JSONObject) msg.obj;
				String username = rJsonObject.getString("login_name");// 用户名
				String mobile = rJsonObject.getString("mobile");// 手机号
				String nickname = rJsonObject.getString("nickname");// 昵称
				String type = rJsonObject.getString("type");// 用户类型
				String headUrl = rJsonObject.getString("mHeadUrl");// 头像地址
				String isSign = rJsonObject.getString("isSign");
				String weiboflag = rJsonObject.getString("weiboflag");
				String qqflag = rJsonObject.getString("qqflag");
				String weixinflag = rJsonObject.getString("weixinflag");

				// The user objects are created only when absent, so an existing instance is
				// updated in place.
				if (AppContext.CurrentUser == null) {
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

				if (AppContext.tempUser == null) {
					AppContext.tempUser = new TempUser();
				}
				AppContext.tempUser.setUserName(username);
				AppContext.tempUser.setPassword(psw);
				AppContext.tempUser.setTelphone(mobile);
				AppContext.tempUser.setNickName(nickname);
				// Unlike CurrentUser, tempUser keeps the plain password and stores the type as an
				// int parsed from the reply string.
				AppContext.tempUser.setUserType(Integer.valueOf(type));

				// Deleting every row before the insert leaves m_user holding only this user's
				// single record.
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

				AppContext.isThird = -1;
				AppContext.isReal = true;
				// regSuccess makes BindInfo_TelActivity finish itself on restart, so going back
				// from the next screen skips the phone-entry step.
				AppContext.regSuccess = true;
				Intent intent = new Intent(BindInfo_PswActivity.this, AddUserInfoActivity.class);
				startActivity(intent);
				finish();
				break;
			case -1084:
				// For -1084 the object is the server's errormsg string, shown as is.
				String err = (String) msg.obj;
				UI.showPointDialog(BindInfo_PswActivity.this, err);
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onResponseSuccess(IoSession session, String obj) {
		super.onResponseSuccess(session, obj);
		// isContinue is cleared here and in onResponseFail, so it is reset whichever way the
		// request ends.
		isContinue = false;
		try {
			// Replies are ignored when isChaoshi is set or the body is empty.
			if (!isChaoshi && !TextUtils.isEmpty(obj)) {
				PacketContent _packet = PacketsUtils.parsePacket(obj);
				// Only packets of type "1084" whose session id equals tempPackId are handled, so
				// replies to other requests are dropped.
				if (_packet != null && _packet.getType().equals("1084") && tempPackId.equals(_packet.getSessionId())) {
					// Parsing to int and back normalises the code, so "00" becomes "0"; a
					// non-numeric code throws and is caught below.
					String answerCode = String.valueOf(Integer.parseInt(_packet.getAnswerCode()));
					System.out.println("------_packet.answerCode------" + answerCode);
					// For any non-zero answer code, nothing is posted to mHandler.
					if (answerCode.equals("0")) {
						JSONObject rJsonObject = _packet.getRjsonObject();
						String loginResult = rJsonObject.getString("loginResult");
						// Obtaining the message from mHandler and calling sendToTarget moves
						// handling from this network callback onto the looper thread the Handler
						// was created on.
						Message msg = Message.obtain(mHandler);
						if (loginResult.equals("0")) {
							msg.what = 1084;
							msg.obj = rJsonObject;
						} else {
							String errormsg = rJsonObject.getString("errormsg");
							msg.what = -1084;
							msg.obj = errormsg;
						}
						msg.sendToTarget();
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
