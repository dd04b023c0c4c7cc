/*
 * Asks for the phone number in a binding flow and mirrors it in a TextView grouped as 3-4-rest
 * while it is typed. The title bar's right action checks the number and calls yanzhengTel, which
 * sends a "1085" request. onResponseSuccess filters the reply and posts a Message to mHandler.
 * mHandler opens BindInfo_AuthPswActivity when the status is "0", and otherwise opens
 * BindInfo_CodeActivity with the returned VCode. onRestart closes this screen once
 * AppContext.regSuccess has been set by the password step.
 */
package com.ixtaro.tennis.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import com.garrotor.api.utils.ValidateUtil;

import java.util.HashMap;
import java.util.Map;

import org.apache.mina.core.session.IoSession;

/**
 * 补充资料，填写手机号
 */
public class BindInfo_TelActivity extends BaseActivity {

	private EditText telED;
	private TextView telTV;
	/**
	 * tempTel is stored in a field because mHandler later passes it as the "tel" extra, after
	 * right() has returned.
	 */
	private String tempTel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bindinfo_tel);
		initTitleBar();
		init();
	}

	private void init() {
		telED = (EditText) findViewById(R.id.telED);
		telTV = (TextView) findViewById(R.id.telTV);
		telED.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start,
					int before, int count) {
				// The display inserts a space after the 3rd and 7th characters; for example,
				// "13812345678" shows as "138 1234 5678", and lengths of exactly 3 or 7 show a
				// trailing space so the gap appears before the next digit.
				if (s.length() < 3) {
					telTV.setText(s);
				}

				if (s.length() == 3) {
					String tempStr1 = s.toString();
					tempStr1 += " ";
					telTV.setText(tempStr1);
				}

				if (s.length() > 3 && s.length() < 7) {
					String tempStr1 = s.toString().substring(0, 3);
					String tempStr2 = s.toString().substring(3, s.length());
					telTV.setText(tempStr1 + " " + tempStr2);
				}

				if (s.length() == 7) {
					String tempStr1 = s.toString().substring(0, 3);
					String tempStr2 = s.toString().substring(3, 7);
					telTV.setText(tempStr1 + " " + tempStr2 + " ");
				}

				if (s.length() > 7) {
					String tempStr1 = s.toString().substring(0, 3);
					String tempStr2 = s.toString().substring(3, 7);
					String tempStr3 = s.toString().substring(7, s.length());
					telTV.setText(tempStr1 + " " + tempStr2 + " " + tempStr3);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	private void initTitleBar() {
		titleBar = (TitleBarView) findViewById(R.id.titleBar);
		titleBar.setTitle("补充资料");
		titleBar.setLeftText("返回");
		titleBar.setRightText("下一步");
		titleBar.setListener(new TitleBarListener() {
			@Override
			public void right() {
				tempTel = telED.getText().toString();
				if (!TextUtils.isEmpty(tempTel)) {
					// An empty check comes first so that the empty case gets its own message; only
					// non-empty text goes to ValidateUtil.mobileValidate.
					if (ValidateUtil.mobileValidate(tempTel)) {
						yanzhengTel();
					} else {
						UI.showPointDialog(BindInfo_TelActivity.this, "手机号码格式不正确");
					}
				} else {
					UI.showPointDialog(BindInfo_TelActivity.this, "请输入手机号");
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

	private void yanzhengTel() {
		if (NetWorkUtils.isConnected(BindInfo_TelActivity.this)) {
			Map<String, Object> map = new HashMap<String, Object>();

			Map<String, Object> pMap = new HashMap<String, Object>();
			pMap.put("mobile", tempTel);
			map.put("P", pMap);
			String jsonString = JSON.toJSONString(map);
			// Request type "1085" is what onResponseSuccess matches on for this reply.
			publicRequest(BindInfo_TelActivity.this, "0", "1085", jsonString, "", null, null, "0", mHandler);
		} else {
			UI.showPointDialog(BindInfo_TelActivity.this, "无网络连接");
		}
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// The loading dialog is closed for every message before the switch picks the action.
			if (loadDialog != null && loadDialog.isShowing()) {
				loadDialog.dismiss();
			}
			switch (msg.what) {
			case -200:
				UI.showIToast(BindInfo_TelActivity.this, "无法发送请求到服务器，请稍后重试");
				break;
			case -1:
				UI.showPointDialog(BindInfo_TelActivity.this, "与服务器断开连接");
				break;
			case -202:
				UI.showIToast(BindInfo_TelActivity.this, "请求超时");
				break;
			case -201:
				UI.showIToast(BindInfo_TelActivity.this, "网络断开，请检查网络设置");
				break;
			// -1085 means the status was not "0", and msg.obj carries the VCode string, which is
			// passed on together with the phone number; this activity stays open underneath.
			case -1085:
				// 验证码
				String VCode = (String) msg.obj;
				Intent codeIntent = new Intent(BindInfo_TelActivity.this, BindInfo_CodeActivity.class);
				codeIntent.putExtra("VCode", VCode);
				codeIntent.putExtra("tel", tempTel);
				startActivity(codeIntent);
				break;
			// 1085 carries no object, and only the phone number is forwarded to the password
			// screen.
			case 1085:
				// 已经注册，请登录
				Intent authPswIntent = new Intent(BindInfo_TelActivity.this, BindInfo_AuthPswActivity.class);
				authPswIntent.putExtra("tel", tempTel);
				startActivity(authPswIntent);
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
			if (!isChaoshi && !TextUtils.isEmpty(obj)) {
				PacketContent _packet = PacketsUtils.parsePacket(obj);
				// Only packets of type "1085" whose session id equals tempPackId are handled, and
				// a non-zero answer code posts nothing.
				if (_packet != null && _packet.getType().equals("1085") && tempPackId.equals(_packet.getSessionId())) {
					String answerCode = String.valueOf(Integer.parseInt(_packet.getAnswerCode()));
					System.out.println("------_packet.answerCode------" + answerCode);
					if (answerCode.equals("0")) {
						JSONObject rJsonObject = _packet.getRjsonObject();
						String status = rJsonObject.getString("status");
						Message msg = Message.obtain(mHandler);
						// A status of "0" leads to the password screen; any other status reads
						// VCode and leads to the code screen.
						if (status.equals("0")) {
							msg.what = 1085;
						} else {
							String VCode = rJsonObject.getString("VCode");
							msg.what = -1085;
							msg.obj = VCode;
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

	@Override
	protected void onRestart() {
		super.onRestart();
		// The flag is cleared before finishing so that it closes only one restarted screen and
		// does not affect later flows.
		if (AppContext.regSuccess) {
			AppContext.regSuccess = false;
			finish();
		}
	}

}
