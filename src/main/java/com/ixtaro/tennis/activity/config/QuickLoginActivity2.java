/*
 * Runs an SMS-code login screen. getCode checks the number, posts a signed "sendCheckCode" request
 * with type "1", and on success starts a countdown on timerHandler that keeps the button disabled
 * until it reaches zero. sumbit checks the number and code and posts "mobileUserQuickLogin" with
 * the device id. On success it sets the app's UserBean, broadcasts and finishes. onDestroy drops
 * any pending tick.
 */
package com.ixtaro.tennis.activity.config;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lzy.okgo.callback.StringCallback;
import com.ixtaro.tennis.AppContext;
import com.ixtaro.tennis.MyApplication;
import com.ixtaro.tennis.R;
import com.ixtaro.tennis.activity.BaseActivity;
import com.ixtaro.tennis.controls.dialog.UI;
import com.ixtaro.tennis.controls.listener.TitleBarListener;
import com.ixtaro.tennis.httpnet.HttpUtils;
import com.ixtaro.tennis.sm.UserBean;
import com.ixtaro.tennis.utils.ActivityManager;
import com.ixtaro.tennis.utils.CommonUtil;
import com.ixtaro.tennis.utils.InputMethodUtil;
import com.ixtaro.tennis.utils.JSONUtil;
import com.ixtaro.tennis.utils.ToolsUtils;
import com.ixtaro.tennis.view.PowerfulEditText;
import com.ixtaro.tennis.view.TitleBarView;
import com.garrotor.api.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class QuickLoginActivity2 extends BaseActivity implements View.OnClickListener {
	private QuickLoginActivity2 ctx;
	private PowerfulEditText phoneET;
	private PowerfulEditText codeET;
	private TextView getCodeTV;
	/**
	 * Remaining countdown seconds. It is reset to 60 on each successful send and decremented once
	 * per tick.
	 */
	private int second = 60;
	/**
	 * Number taken at the last getCode click; sumbit does not read this field and reads the input
	 * again instead.
	 */
	private String mobile = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_quicklogin2);
		ctx = this;
		initTitleBar();
		init();
	}

	private void init() {
		phoneET = (PowerfulEditText) findViewById(R.id.phoneET);
		codeET = (PowerfulEditText) findViewById(R.id.codeET);
		getCodeTV = (TextView) findViewById(R.id.getCodeTV);
		getCodeTV.setOnClickListener(this);
		findViewById(R.id.sumbitTV).setOnClickListener(this);
	}

	private void initTitleBar() {
		titleBar = (TitleBarView) findViewById(R.id.titleBar);
		titleBar.setTitle("快捷登录");
		titleBar.setLeftText("返回");
		titleBar.setIMBoxVisibility(View.GONE);
		titleBar.setListener(new TitleBarListener() {
			@Override
			public void right() {

			}

			@Override
			public void left() {
				finish();
			}

			@Override
			public void center(boolean flag) {
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.getCodeTV:
			getCode();
			break;
		case R.id.sumbitTV:
			InputMethodUtil.hideInputMethod(v);
			sumbit();
			break;
		default:
			break;
		}
	}

	private void getCode() {
		mobile = phoneET.getText().toString();
		if (TextUtils.isEmpty(mobile)) {
			UI.showIToast(ctx, "手机号码不能为空");
			return;
		}
		// The check counts characters only and the text is not trimmed; for example, "12345" (5
		// characters) is rejected, and no digit check is made.
		if (mobile.length() != 11) {
			UI.showIToast(ctx, "手机号码格式不正确");
			return;
		}

		JSONObject dataObject = new JSONObject();
		dataObject.put("mobile", mobile);
		dataObject.put("type", "1");

		Map<String, String> params = new HashMap<String, String>();
		params.put("datas", dataObject.toJSONString());
		params.put("sign", CommonUtil.sign(dataObject.toJSONString(), "sendCheckCode"));
		params.put("method", "sendCheckCode");

		loadDialog.show();
		HttpUtils.requestPostForOkGo(ctx, ctx, AppContext.BASEURL, params, new StringCallback() {
			@Override
			public void onSuccess(String s, Call call, Response response) {
				try {
					JSONObject result = JSON.parseObject(s);
					String code = result.getString("result_code");
					if ("0".equals(code)) {
						// Resetting before the first message makes the first tick show "59s". Each
						// later tick comes 1000 ms after the previous one.
						second = 60;
						timerHandler.sendEmptyMessage(0);
					} else {
						UI.showIToast(ctx, result.getString("result_msg"));
					}
				} catch (Exception e) {
					UI.showIToast(ctx, "获取数据失败");
					e.printStackTrace();
				}
			}

			@Override
			public void onAfter(String s, Exception e) {
				super.onAfter(s, e);
				loadDialog.dismiss();
			}

			@Override
			public void onError(Call call, Response response, Exception e) {
				super.onError(call, response, e);
				loadDialog.dismiss();
				UI.showIToast(ctx, "服务器数据异常");
			}
		});
	}

	private void sumbit() {
		// Neither value is trimmed, so surrounding spaces reach the server and count toward the
		// 11-character check.
		final String checkCode = codeET.getText().toString();
		final String mmobile = phoneET.getText().toString();
		if (TextUtils.isEmpty(mmobile)) {
			UI.showIToast(ctx, "手机号不能为空");
			return;
		}
		if (mmobile.length() != 11) {
			UI.showIToast(ctx, "手机号码格式不正确");
			return;
		}
		if (TextUtils.isEmpty(checkCode)) {
			UI.showIToast(ctx, "验证码不能为空");
			return;
		}

		JSONObject dataObject = new JSONObject();
		dataObject.put("checkCode", checkCode);
		dataObject.put("mobile", mmobile);
		dataObject.put("deviceId", Utils.getDeviceIdMd5(ctx));

		Map<String, String> params = new HashMap<String, String>();
		params.put("datas", dataObject.toJSONString());
		params.put("sign", CommonUtil.sign(dataObject.toJSONString(), "mobileUserQuickLogin"));
		params.put("method", "mobileUserQuickLogin");

		loadDialog.show();
		HttpUtils.requestPostForOkGo(ctx, ctx, AppContext.BASEURL, params, new StringCallback() {
			@Override
			public void onSuccess(String s, Call call, Response response) {
				try {
					JSONObject result = JSON.parseObject(s);
					String code = result.getString("result_code");
					if ("0".equals(code)) {
						UserBean userBean = JSONUtil.parseObject(result.getString("result_data"), UserBean.class);
						MyApplication.getInstance().setUserBean(userBean);
						ToolsUtils.sendBroadCast(ctx, 0);
						// Passes LoginActivity2's simple name to ActivityManager.remove, as well
						// as finishing this screen.
						ActivityManager.getInstance().remove(LoginActivity2.class.getSimpleName());
						finish();
					} else {
						UI.showIToast(ctx, result.getString("result_msg"));
					}
				} catch (Exception e) {
					UI.showIToast(ctx, "获取数据失败");
					e.printStackTrace();
				}
			}

			@Override
			public void onAfter(String s, Exception e) {
				super.onAfter(s, e);
				loadDialog.dismiss();
			}

			@Override
			public void onError(Call call, Response response, Exception e) {
				super.onError(call, response, e);
				loadDialog.dismiss();
				UI.showIToast(ctx, "服务器数据异常");
			}
		});
	}

	/**
	 * Each message with what 0 is one countdown tick. It decrements, shows the count and
	 * reschedules itself while second stays above zero. At 1 the tick reaches 0 and sends nothing
	 * more; the text becomes the resend label and the button is enabled again.
	 */
	@SuppressLint("HandlerLeak")
	private Handler timerHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				second--;
				getCodeTV.setText(second + "s");
				if (second <= 0) {
					getCodeTV.setText("重发验证码");
					getCodeTV.setEnabled(true);
				} else {
					// The button is disabled on the first tick rather than at click time, so it
					// stays clickable while the send request is still pending.
					getCodeTV.setEnabled(false);
					timerHandler.sendEmptyMessageDelayed(0, 1000);
				}
				break;
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removing the pending tick keeps handleMessage from touching getCodeTV after destroy. The
		// field is nulled only after that.
		timerHandler.removeMessages(0);
		timerHandler = null;
	}
}
