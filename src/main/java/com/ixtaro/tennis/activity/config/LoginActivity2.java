/*
 * Runs a password login screen that can also start a WeChat OAuth login. The password path checks
 * both fields and hashes the password with MD5. It then posts a signed "login" request with the
 * device id and the stored location; on result_code "0" it saves the phone, sets the app's
 * UserBean, broadcasts and finishes. The WeChat path sends an auth request to the WeChat app, and
 * the flow resumes in onRestart when AppContext.isWX is set. It then chains token exchange,
 * profile fetch and a signed "thirdLoginApp" call. On creation it also sends a packet of type
 * "0000" through RequestUtil2, with this activity as the response listener.
 */
package com.ixtaro.tennis.activity.config;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lzy.okgo.callback.StringCallback;
import com.ixtaro.tennis.AppContext;
import com.ixtaro.tennis.MyApplication;
import com.ixtaro.tennis.R;
import com.ixtaro.tennis.activity.BaseActivity;
import com.ixtaro.tennis.client2.RequestUtil2;
import com.ixtaro.tennis.controls.dialog.UI;
import com.ixtaro.tennis.controls.listener.TitleBarListener;
import com.ixtaro.tennis.httpnet.HttpUtils;
import com.ixtaro.tennis.sm.UserBean;
import com.ixtaro.tennis.utils.CommonUtil;
import com.ixtaro.tennis.utils.InputMethodUtil;
import com.ixtaro.tennis.utils.JSONUtil;
import com.ixtaro.tennis.utils.PreferenceUtils;
import com.ixtaro.tennis.utils.ToolsUtils;
import com.ixtaro.tennis.view.PowerfulEditText;
import com.ixtaro.tennis.view.TitleBarView;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.garrotor.api.YD8API;
import com.garrotor.api.cooperate.WxAccessTokenKeeper;
import com.garrotor.api.entity.WeixinInfoSM;
import com.garrotor.api.entity.WeixinSM;
import com.garrotor.api.listener.Response2Listener;
import com.garrotor.api.parket.PacketContent;
import com.garrotor.api.parket.PacketsUtils;
import com.garrotor.api.utils.MD5Utils;
import com.garrotor.api.utils.NetWorkUtils;
import com.garrotor.api.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.apache.mina.core.session.IoSession;

public class LoginActivity2 extends BaseActivity implements Response2Listener, View.OnClickListener {
	/**
	 * Self-reference used as the Context for every helper and callback; assigned in onCreate
	 * before any method that reads it.
	 */
	private LoginActivity2 ctx;

	private PowerfulEditText phoneET;
	private PowerfulEditText pwdET;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login2);
		// Must be set before initView, which reads preferences through ctx, and before
		// fisttocontectSocket.
		ctx = this;
		initView();
		initTitleBar();
		fisttocontectSocket();
	}

	private void initView() {
		phoneET = (PowerfulEditText) findViewById(R.id.phoneET);
		pwdET = (PowerfulEditText) findViewById(R.id.pwdET);
		findViewById(R.id.sumbitTV).setOnClickListener(this);
		findViewById(R.id.forgetPswTV).setOnClickListener(this);
		findViewById(R.id.quickPswTV).setOnClickListener(this);
		findViewById(R.id.registerTV).setOnClickListener(this);
		findViewById(R.id.wechatIV).setOnClickListener(this);

		pwdET.setHint("请输入密码");
		// Prefills the number saved by a successful password login, then places the cursor after
		// the last character.
		String phone = PreferenceUtils.getValue(ctx, "phone");
		phoneET.setText(phone);
		phoneET.setSelection(phone.length());

		showOrHide(pwdET);

	}

	private void initTitleBar() {
		titleBar = (TitleBarView) findViewById(R.id.titleBar);
		titleBar.setTitle("登录");
		titleBar.setLeftText("返回");
		titleBar.setRightVisibility(View.GONE);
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

	/**
	 * Sends only while the network is connected; replies reach onResponseSuccess because this
	 * activity is registered as the listener.
	 */
	private void fisttocontectSocket() {
		if (NetWorkUtils.isConnected(ctx)) {
			Map<String, Object> map = new HashMap<String, Object>();
			Map<String, Object> M = new HashMap<String, Object>();
			map.put("P", M);
			// The payload is always the JSON text {"P":{}}, since the inner map stays empty.
			String jsonString = com.alibaba.fastjson.JSON.toJSONString(map);
			RequestUtil2.getInstance().setResponseListener(this).publicWeakRequest(this, "0", "0000", jsonString, "", null, null, "0");
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// The flag is cleared before WXLogin runs, so a later restart does not repeat the code
		// exchange unless the flag is set again.
		if (AppContext.isWX) {
			AppContext.isWX = false;
			WXLogin();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.forgetPswTV:
			Intent fintent = new Intent(ctx, FindPswCodeActivity.class);
			startActivity(fintent);
			break;
		case R.id.sumbitTV:
			InputMethodUtil.hideInputMethod(v);
			submit();
			break;
		case R.id.quickPswTV:
			Intent qintent = new Intent(ctx, QuickLoginActivity2.class);
			startActivity(qintent);
			break;
		case R.id.registerTV:
			Intent rintent = new Intent(ctx, RegisterActivity.class);
			startActivity(rintent);
			break;
		case R.id.wechatIV:
			// Without an installed WeChat client no auth request is sent, and a dialog is shown
			// instead.
			if (YD8API.mWX.isWXAppExits()) {
				toWXShouquan();
			} else {
				UI.showPointDialog(this, "您未安装微信客户端");
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Both fields are trimmed first; if either is empty, a toast is shown and no request is made.
	 */
	private void submit() {
		final String phoneETString = phoneET.getText().toString().trim();
		if (TextUtils.isEmpty(phoneETString)) {
			UI.showIToast(ctx, "请输入手机号");
			return;
		}
		String pwdETString = pwdET.getText().toString().trim();
		if (TextUtils.isEmpty(pwdETString)) {
			UI.showIToast(ctx, "请输入密码");
			return;
		}

		JSONObject dataObject = new JSONObject();
		dataObject.put("userName", phoneETString);
		// Only the MD5Utils.ecode digest of the password is sent, never the typed text.
		dataObject.put("password", MD5Utils.ecode(pwdETString));
		dataObject.put("deviceId", Utils.getDeviceIdMd5(ctx));
		// Location comes from the "location" preferences, with fixed defaults used when nothing is
		// stored; accuracy falls back to "60".
		dataObject.put("latitude", PreferenceUtils.getValue(ctx, "location", "latitude", "31.2334695443"));
		dataObject.put("longitude", PreferenceUtils.getValue(ctx, "location", "longitude", "121.4291216223"));
		dataObject.put("accuracy", PreferenceUtils.getValue(ctx, "location", "accuracy", "60"));

		Map<String, String> params = new HashMap<String, String>();
		params.put("datas", dataObject.toJSONString());
		// The sign is computed over the same JSON text that goes into "datas", together with the
		// method name. If the data object changes between these two lines, the sign no longer
		// matches the payload.
		params.put("sign", CommonUtil.sign(dataObject.toJSONString(), "login"));
		params.put("method", "login");

		// onAfter dismisses the dialog, and onError dismisses it again, so it closes on both
		// success and failure.
		loadDialog.show();
		HttpUtils.requestPostForOkGo(ctx, ctx, AppContext.BASEURL, params, new StringCallback() {
			@Override
			public void onSuccess(String s, Call call, Response response) {
				try {
					JSONObject result = JSON.parseObject(s);
					String code = result.getString("result_code");
					// result_code "0" means success; any other code shows the server's result_msg.
					// A body that fails to parse, or lacks fields, lands in the catch block.
					if ("0".equals(code)) {
						// The phone is stored only after success, so a failed attempt does not
						// change the prefilled number.
						PreferenceUtils.saveValue(ctx, "phone", phoneETString);

						UserBean userBean = JSONUtil.parseObject(result.getString("result_data"), UserBean.class);
						MyApplication.getInstance().setUserBean(userBean);
						ToolsUtils.sendBroadCast(ctx, 0);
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

	// 发起微信授权
	private void toWXShouquan() {
		// Only sends the request. The auth result comes back through the WeChat app, and this
		// activity continues in onRestart.
		SendAuth.Req req = new SendAuth.Req();
		// The snsapi_userinfo scope is what later allows WXUserInfo to call the userinfo endpoint
		// with the token.
		req.scope = "snsapi_userinfo";
		req.state = YD8API.mWX.getState(0);
		req.transaction = "100登录";
		YD8API.mWX.getApi().sendReq(req);
	}

	/**
	 * Exchanges the authorization code held by YD8API.mWX for an access token, using the app id
	 * and secret for slot 0. The chain continues only when the reply contains "openid". Any other
	 * reply, such as an error object, just closes the dialog.
	 */
	private void WXLogin() {
		String WXLoginURL = "https://api.weixin.qq.com/sns/oauth2/access_token";
		Map<String, String> params = new HashMap<String, String>();
		params.put("appid", YD8API.mWX.getAppID(0));
		params.put("secret", YD8API.mWX.getSecret(0));
		params.put("code", YD8API.mWX.getCODE());
		params.put("grant_type", YD8API.mWX.getGRANT_TYPE());

		loadDialog.show();
		HttpUtils.requestPostForOkGo(ctx, ctx, WXLoginURL, params, new StringCallback() {
			@Override
			public void onSuccess(String result, Call call, Response response) {
				try {
					if (result.contains("openid")) {
						WeixinSM weixinSM = JSON.parseObject(result, WeixinSM.class);
						// Stamps the save time as epoch milliseconds in string form before the
						// token record is stored.
						weixinSM.update_time = "" + System.currentTimeMillis();
						WxAccessTokenKeeper.saveAccessToken(ctx, 0, weixinSM);
						YD8API.mWX.setOpenid(weixinSM.openid);
						// Chained from inside the success callback, so the profile request starts
						// only after the token has been saved.
						WXUserInfo(weixinSM.access_token, weixinSM.openid);
					}
				} catch (Exception e) {
					UI.showIToast(ctx, "微信登录失败");
					e.printStackTrace();
				}
			}

			@Override
			public void onAfter(String s, Exception e) {
				super.onAfter(s, e);
				loadDialog.dismiss();
			}
		});
	}

	/**
	 * Fetches the WeChat profile and proceeds only if the reply contains "unionid". It reads back
	 * the token record saved by WXLogin, adds the unionid and saves it again, so the stored record
	 * holds both ids before bindTId runs.
	 */
	private void WXUserInfo(String access_token, String openid) {
		String WXLoginURL = "https://api.weixin.qq.com/sns/userinfo";
		Map<String, String> params = new HashMap<String, String>();
		params.put("access_token", access_token);
		params.put("openid", openid);

		loadDialog.show();
		HttpUtils.requestPostForOkGo(ctx, ctx, WXLoginURL, params, new StringCallback() {
			@Override
			public void onSuccess(String result, Call call, Response response) {
				try {
					if (result.contains("unionid")) {
						final WeixinInfoSM weixinInfoSM = JSONUtil.parseObject(result, WeixinInfoSM.class);
						WeixinSM weixinSM = WxAccessTokenKeeper.getAccessToken(ctx, 0);
						weixinSM.unionid = weixinInfoSM.unionid;
						WxAccessTokenKeeper.saveAccessToken(ctx, 0, weixinSM);
						// Passes ttype "2" with the openid as tId; the profile is forwarded so its
						// avatar and nickname can reach BindPhoneActivity.
						bindTId(weixinInfoSM, "2", weixinSM.openid, weixinSM.unionid);
					}
				} catch (Exception e) {
					UI.showIToast(ctx, "微信登录失败");
					e.printStackTrace();
				}
			}

			@Override
			public void onAfter(String s, Exception e) {
				super.onAfter(s, e);
				loadDialog.dismiss();
			}
		});
	}

	/**
	 * Posts the signed "thirdLoginApp" request with the same device and location fields as submit.
	 * realflag "0" logs the user in and finishes after 500 ms. Any other realflag opens
	 * BindPhoneActivity with the avatar URL, nickname and server thirdId, and leaves this screen
	 * open.
	 */
	private void bindTId(final WeixinInfoSM weixinInfoSM, String ttype, String tId, String unionid) {
		JSONObject dataObject = new JSONObject();
		dataObject.put("ttype", ttype);
		dataObject.put("tId", tId);
		dataObject.put("unionid", unionid);
		dataObject.put("deviceId", Utils.getDeviceIdMd5(ctx));
		dataObject.put("latitude", PreferenceUtils.getValue(ctx, "location", "latitude", "31.2334695443"));
		dataObject.put("longitude", PreferenceUtils.getValue(ctx, "location", "longitude", "121.4291216223"));
		dataObject.put("accuracy", PreferenceUtils.getValue(ctx, "location", "accuracy", "60"));

		Map<String, String> params = new HashMap<String, String>();
		params.put("datas", dataObject.toJSONString());
		params.put("sign", CommonUtil.sign(dataObject.toJSONString(), "thirdLoginApp"));
		params.put("method", "thirdLoginApp");

		loadDialog.show();
		HttpUtils.requestPostForOkGo(ctx, ctx, AppContext.BASEURL, params, new StringCallback() {
			@Override
			public void onSuccess(String s, Call call, Response response) {
				try {
					JSONObject result = JSON.parseObject(s);
					String code = result.getString("result_code");
					if ("0".equals(code)) {
						UserBean userBean = JSONUtil.parseObject(result.getString("result_data"), UserBean.class);
						if ("0".equals(userBean.realflag)) {
							MyApplication.getInstance().setUserBean(userBean);
							ToolsUtils.sendBroadCast(ctx, 0);
							postDelayFinish(500L);
						} else {
							Intent intent = new Intent(ctx, BindPhoneActivity.class);
							intent.putExtra("headimgurl", weixinInfoSM.headimgurl);
							intent.putExtra("nickname", weixinInfoSM.nickname);
							intent.putExtra("thirdId", userBean.thirdId);
							startActivity(intent);
						}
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
				UI.showIToast(ctx, "服务器数据异常");
				loadDialog.dismiss();
			}
		});
	}

	/**
	 * Empty messages and packets that PacketsUtils cannot parse are ignored, and exceptions are
	 * only printed. No state is changed here.
	 */
	@Override
	public void onResponseSuccess(IoSession session, String msgString) {
		super.onResponseSuccess(session, msgString);
		try {
			if (!TextUtils.isEmpty(msgString)) {
				PacketContent _packet = PacketsUtils.parsePacket(msgString);
				if (_packet == null) {
					return;
				}
				if (_packet.getType().equals("0000")) {
					String.valueOf(Integer.parseInt(_packet.getAnswerCode()));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onResponseFail(String msg) {
		super.onResponseFail(msg);
	}

	@Override
	public void onAfter() {

	}
}
