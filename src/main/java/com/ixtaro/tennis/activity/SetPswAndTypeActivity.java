/*
 * Screen where a user confirms a phone number by SMS code, picks a coach or student identity and
 * sets a password. Tapping the SMS button sends a 3004 request; its reply reaches
 * onResponseSuccess and is passed to mHandler as a Message, which caches the returned code and
 * starts a one-second Timer that feeds timerHandler to run the button countdown. The title bar's
 * right action checks the phone, the code and the identity in order, selectJudge checks the two
 * passwords, and after the user confirms, toSetPswAndType sends a 1087 request. A successful 1087
 * reply rewrites AppContext's user objects and the m_user table, then closes the screen.
 */
package com.ixtaro.tennis.activity;

import android.content.ContentValues;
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
import com.garrotor.api.listener.OperateDialogListener;
import com.garrotor.api.parket.PacketContent;
import com.garrotor.api.parket.PacketsUtils;
import com.garrotor.api.utils.NetWorkUtils;
import com.garrotor.api.utils.ValidateUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.mina.core.session.IoSession;

/**
 * 用户设置密码身份
 * 
 */
public class SetPswAndTypeActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * One or more ASCII letters or digits and nothing else, so "abc123" matches but "abc 12" or
	 * "密码1" does not.
	 */
	private final String FORMAT = "^[a-zA-Z0-9]+$";

	private EditText telET, SMSCodeET, pswET, pswNextET;
	private Button SMSValidateBtn, trainBtn, playerBtn;

	/**
	 * tempTel is the number the last SMS request was sent for and tempCode is the code the server
	 * returned; both stay null until a request succeeds.
	 */
	private String tempTel, tempCode;
	private int userType = -1; // 默认为-1， 教练用户值为1 学员用户为0

	/**
	 * While true, taps on the SMS button are ignored, so a second code cannot be requested before
	 * the countdown ends.
	 */
	private boolean isValidating; // 标志是否点了短信验证,修改此值
	/**
	 * Restored to 60 by timerHandler when the countdown reaches zero.
	 */
	private int second = 60; // 发送短信验证,倒计时秒数
	private Timer timer; // 短信验证,计时器
	private TimerTask task;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_psw_usertype);

		initTitleBar();
		init();
	}

	private void initTitleBar() {
		titleBar = (TitleBarView) findViewById(R.id.titleBar);
		titleBar.setTitle("用户设置");
		titleBar.setLeftText("返回");
		titleBar.setRightText("完成");
		titleBar.setIMBoxVisibility(View.GONE);
		titleBar.setListener(new TitleBarListener() {

			@Override
			public void right() {
				/**
				 * 点击完成按钮后，校验输入并进行身份的设置
				 */
				String tel = telET.getText().toString();
				// Checks run in a fixed order (phone, code, identity) and stop at the first
				// failure with its own dialog. If no code was ever requested, tempTel is null, so
				// the phone check fails with the "modified number" message.
				if (!TextUtils.isEmpty(tel)) {
					if (tel.equals(tempTel)) {
						String code = SMSCodeET.getText().toString();
						if (!TextUtils.isEmpty(code)) {
							// Exact string match against the code cached from the 3004 reply.
							if (code.equals(tempCode)) {
								if (userType == 0 || userType == 1) {
									String psw = pswET.getText().toString();
									String pswNext = pswNextET.getText().toString();
									selectJudge(tel, psw, pswNext);
								} else {
									UI.showPointDialog(SetPswAndTypeActivity.this, "请选择用户身份");
								}
							} else {
								UI.showPointDialog(SetPswAndTypeActivity.this, "验证码不正确");
							}
						} else {
							UI.showPointDialog(SetPswAndTypeActivity.this, "请填写验证码");
						}
					} else {
						UI.showPointDialog(SetPswAndTypeActivity.this, "您修改了手机号码，请填写经过验证的手机号码");
					}
				} else {
					UI.showPointDialog(SetPswAndTypeActivity.this, "请不要清空手机号码");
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

	private void init() {
		telET = (EditText) findViewById(R.id.telET);
		SMSCodeET = (EditText) findViewById(R.id.SMSCodeET);
		pswET = (EditText) findViewById(R.id.pswET);
		pswNextET = (EditText) findViewById(R.id.pswNextET);
		SMSValidateBtn = (Button) findViewById(R.id.SMSValidateBtn);
		trainBtn = (Button) findViewById(R.id.trainBtn);
		playerBtn = (Button) findViewById(R.id.playerBtn);

		SMSValidateBtn.setOnClickListener(this);
		trainBtn.setOnClickListener(this);
		playerBtn.setOnClickListener(this);
		// Only prefills the field; tempTel is still null until the SMS button is tapped, so the
		// user must request a code before submitting.
		telET.setText(AppContext.CurrentUser.getTelphone());
	}

	/**
	 * 响应消息返回
	 */
	@Override
	public void onResponseSuccess(IoSession session, String obj) {
		super.onResponseSuccess(session, obj);
		isContinue = false;
		if (isChaoshi || TextUtils.isEmpty(obj))
			return;
		try {
			PacketContent packet = PacketsUtils.parsePacket(obj);
			if (packet == null)
				return;

			if (packet.getType().equals("3004")) { // 短信验证
				// Replies whose session id differs from tempPackId are dropped, so only the answer
				// to the current request is handled.
				if (tempPackId.equals(packet.getSessionId())) {
					// Parsing then reformatting normalises the answer code, so "00" becomes "0". A
					// non-numeric code throws, and the catch at the end discards the reply.
					final String answerCode = String.valueOf(Integer.parseInt(packet.getAnswerCode()));// 0成功非0错误
					System.out.println("------_packet.answerCode------" + answerCode);
					if (answerCode.equals("0")) {
						JSONObject rJsonObject = packet.getRjsonObject();
						// A missing isSuccess key gives null, and the equals call below then
						// throws into the catch, so no message is sent.
						String isSuccess = rJsonObject.getString("isSuccess");// 1、失败，0、返回成功
						Message msg = Message.obtain(mHandler);
						if (isSuccess.equals("0")) {
							String VCode = rJsonObject.getString("VCode");
							msg.what = 3004;
							msg.obj = VCode;
						} else {
							String errmsg = rJsonObject.getString("errmsg");// 错误信息
							msg.what = -3004;
							msg.obj = errmsg;
						}
						msg.sendToTarget();
					}
				}
			} else if (packet.getType().equals("1087")) { // 设置用户名密码
				if (tempPackId.equals(packet.getSessionId())) {
					final String answerCode = String.valueOf(Integer.parseInt(packet.getAnswerCode()));// 0成功非0错误
					System.out.println("------_packet.answerCode------" + answerCode);
					if (answerCode.equals("0")) {
						JSONObject rJsonObject = packet.getRjsonObject();
						String isSuccess = rJsonObject.getString("isSuccess");// 1、失败，0、返回成功
						Message msg = Message.obtain(mHandler);
						if (isSuccess.equals("0")) {
							msg.what = 1087;
							msg.obj = rJsonObject;
						} else {
							String errmsg = rJsonObject.getString("errmsg");// 错误信息
							msg.what = -1087;
							msg.obj = errmsg;
						}
						msg.sendToTarget();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private Handler mHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {

			// Any result, success or error, closes the loading dialog first.
			if (loadDialog != null && loadDialog.isShowing())
				loadDialog.dismiss();

			switch (msg.what) {
			case 1087:
				/**
				 * 密码设定之后的操作，临时用户变为正式用户
				 */
				JSONObject rJsonObject = (JSONObject) msg.obj;
				AppContext.isReal = true;
				AppContext.isThird = -1;
				String mobile = rJsonObject.getString("mobile");
				String login_name = rJsonObject.getString("login_name");
				String nickname = rJsonObject.getString("nickname");
				String type = rJsonObject.getString("type");
				String isSign = rJsonObject.getString("isSign");
				String mHeadUrl = rJsonObject.getString("mHeadUrl");
				String weiboflag = rJsonObject.getString("weiboflag");
				String qqflag = rJsonObject.getString("qqflag");
				String weixinflag = rJsonObject.getString("weixinflag");
				// 在本地修改用户信息
				// 设置当前用户
				AppContext.CurrentUser.setTelphone(mobile);
				AppContext.CurrentUser.setUserName(login_name);
				AppContext.CurrentUser.setNickName(nickname);
				AppContext.CurrentUser.setUserType(type);
				AppContext.CurrentUser.setIsSign(isSign);
				// 保存用户头像
				AppContext.CurrentUser.setHeadImg(mHeadUrl);
				// 是否绑定了微信,微博,QQ
				AppContext.CurrentUser.setWeiboNum(weiboflag);
				AppContext.CurrentUser.setQQNum(qqflag);
				AppContext.CurrentUser.setWeixinNum(weixinflag);
				// 临时用户
				AppContext.tempUser.setUserName(login_name);
				AppContext.tempUser.setTelphone(mobile);
				AppContext.tempUser.setNickName(nickname);
				// tempUser keeps the type as an int parsed from the same string stored as text in
				// CurrentUser and the table.
				AppContext.tempUser.setUserType(Integer.valueOf(type));

				// Passing null as the condition clears every row, so m_user ends up with just the
				// row inserted below.
				DBHelper.deleteData("m_user", null, null);

				ContentValues cv = new ContentValues();
				cv.put("username", login_name);
				cv.put("telphone", mobile);
				cv.put("nickname", nickname);
				cv.put("usertype", type);
				cv.put("headurl", mHeadUrl);
				cv.put("issign", isSign);
				cv.put("qqflag", qqflag);
				cv.put("weiboflag", weiboflag);
				cv.put("weixinflag", weixinflag);
				DBHelper.insertData("m_user", cv);
				UI.showIToast(SetPswAndTypeActivity.this, "设置成功");
				finish();
				break;
			case -1087:
				UI.showPointDialog(SetPswAndTypeActivity.this, (String) msg.obj);
				break;

			case 3004:
				/**
				 * 启动短信验证倒计时定时器
				 */
				timer = new Timer();
				// The task reads second on the timer thread and posts it as msg.what. timerHandler
				// then decrements it on the main thread, so each tick reports the value shown
				// before that decrement.
				task = new TimerTask() {
					public void run() {
						Message message = Message.obtain();
						message.what = second;
						timerHandler.sendMessage(message);
					}
				};
				// The first tick fires at once and then every 1000 ms. The ticks carry 60, 59 … 1,
				// taking the label from "59S" down to "0S". The next tick carries 0 and resets the
				// button, about 60 seconds after the start.
				timer.schedule(task, 0, 1000);
				SMSValidateBtn.setBackgroundResource(R.drawable.operate_bai_up);
				SMSValidateBtn.setTextColor(getResources().getColor(R.color.gray));
				// Shows "60S" right away, before the first tick lowers it.
				SMSValidateBtn.setText(second + "S");
				isValidating = true;
				/**
				 * 缓存验证码，提交时与输入的验证码进行精确匹配
				 */
				UI.showIToast(SetPswAndTypeActivity.this, "验证码已发送到您的手机，请注意查收");
				tempCode = (String) msg.obj;
				break;
			case -3004:
				UI.showPointDialog(SetPswAndTypeActivity.this, (String) msg.obj);
				break;
			case -200:
				UI.showIToast(SetPswAndTypeActivity.this, "无法发送请求到服务器，请稍后重试");
				break;
			case -201:
				UI.showIToast(SetPswAndTypeActivity.this, "网络断开，请检查网络设置");
				break;
			case -202:
				UI.showIToast(SetPswAndTypeActivity.this, "请求超时");
				break;
			case -1:
				UI.showPointDialog(SetPswAndTypeActivity.this, "与服务器断开连接");
				break;
			}
		};
	};

	@Override
	public void onResponseFail(String message) {
		super.onResponseFail(message);
		isContinue = false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.trainBtn:
			/**
			 * 选择训练用户
			 */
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
			/**
			 * 选择学员用户
			 */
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
		case R.id.SMSValidateBtn:
			/**
			 * 判断手机号码是否有效
			 */
			if (!isValidating) {
				tempTel = telET.getText().toString();
				if (ValidateUtil.mobileValidate(tempTel)) {
					smsValidate(tempTel);
				} else {
					UI.showPointDialog(SetPswAndTypeActivity.this, "手机号码格式不正确");
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 短信验证
	 * 
	 * @param tel
	 */
	private void smsValidate(String tel) {
		if (NetWorkUtils.isConnected(SetPswAndTypeActivity.this)) {
			String jsonString;
			Map<String, Object> map = new HashMap<String, Object>();
			Map<String, Object> pMap = new HashMap<String, Object>();
			// The request body has the form {"P":{"username":…,"phone":tel}}.
			pMap.put("username", AppContext.CurrentUser.getUserName());
			pMap.put("phone", tel);
			map.put("P", pMap);
			jsonString = JSON.toJSONString(map);
			publicRequest(this, "0", "3004", jsonString, "", null, null, "0", mHandler);
		} else {
			UI.showPointDialog(SetPswAndTypeActivity.this, "无网络连接");
		}
	}

	/**
	 * 密码输入2次的判断
	 * 
	 * @param tel
	 * @param psw
	 * @param pswNext
	 */
	private void selectJudge(final String tel, String psw, final String pswNext) {
		if (!TextUtils.isEmpty(psw)) {
			// The length is checked from 6 to 30 characters inclusive, so "abc12" (5) fails and
			// "abc123" (6) passes.
			if (psw.length() >= 6 && psw.length() <= 30 && psw.matches(FORMAT)) {
				if (!TextUtils.isEmpty(pswNext)) {
					if (pswNext.equals(psw)) {
						/**
						 * 提示确认身份
						 */
						UI.showOperateDialog(SetPswAndTypeActivity.this, "提示", "身份确定后不能更改，确定提交？", "考虑一下", "提交", new OperateDialogListener() {

							@Override
							public void operate() {
								// pswNext is equal to psw at this point, so either value could be
								// sent.
								toSetPswAndType(tel, pswNext);
							}

							@Override
							public void cancel() {

							}
						});
					} else {
						UI.showPointDialog(SetPswAndTypeActivity.this, "两次密码不一致");
					}
				} else {
					UI.showPointDialog(SetPswAndTypeActivity.this, "请输入确认密码");
				}
			} else {
				UI.showPointDialog(SetPswAndTypeActivity.this, "密码格式不正确");
			}
		} else {
			UI.showPointDialog(SetPswAndTypeActivity.this, "密码不能为空，请填写密码");
		}
	}

	/**
	 * 设置用户密码身份
	 * 
	 * @param tel
	 * @param password
	 */
	private void toSetPswAndType(String tel, String password) {
		if (NetWorkUtils.isConnected(SetPswAndTypeActivity.this)) {
			String jsonString;
			Map<String, Object> map = new HashMap<String, Object>();
			Map<String, Object> pMap = new HashMap<String, Object>();
			pMap.put("username", AppContext.CurrentUser.getUserName());
			pMap.put("tel", tel);
			pMap.put("password", password);
			// Only 0 or 1 can reach here because of the identity check in the title bar action, so
			// the field is "0" or "1".
			pMap.put("type", userType + "");
			map.put("P", pMap);
			jsonString = JSON.toJSONString(map);
			publicRequest(this, "0", "1087", jsonString, "", null, null, "0", mHandler);
		} else {
			UI.showPointDialog(SetPswAndTypeActivity.this, "无网络连接");
		}
	}

	@Override
	protected void onDestroy() {
		// Stops the timer and clears queued ticks, so no countdown message changes the button
		// after the activity is gone.
		if (timer != null)
			timer.cancel();
		timerHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	private Handler timerHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// Ticks from 1 to 60 lower the counter and refresh the label. A 0 tick instead
			// restores the button, re-enables requests and stops the timer.
			if (msg.what > 0 && msg.what <= 60) {
				second--;
				SMSValidateBtn.setText(new StringBuilder().append(second).append("S").toString());
			}

			if (msg.what == 0) {
				isValidating = false;
				SMSValidateBtn.setBackgroundResource(R.drawable.operate_lv);
				SMSValidateBtn.setTextColor(getResources().getColor(R.color.white));
				SMSValidateBtn.setText("短信验证");
				// Resetting before the cancel means the next request starts again from 60.
				second = 60;
				timer.cancel();
			}
		}
	};
}
