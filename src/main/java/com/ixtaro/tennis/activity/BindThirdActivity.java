/*
 * Lets the signed-in user bind a Sina Weibo, QQ or WeChat account to their app account. Clicking a
 * row whose flag is "1" records the platform in whichType and gets a third-party id. That id comes
 * from the platform's login flow, a cached token or an existing session, and is passed to bindT,
 * which sends a "1086" request. The server reply reaches onResponseSuccess, which posts 1086 or
 * -1086 to mHandler. The handler then reads whichType to update the matching row and the user's
 * flag. WeChat authorization is finished in onRestart, which swaps the returned code for a token
 * on a background task before binding.
 */
package com.ixtaro.tennis.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.ixtaro.tennis.AppContext;
import com.ixtaro.tennis.R;
import com.ixtaro.tennis.view.TitleBarView;
import com.ixtaro.tennis.controls.dialog.UI;
import com.ixtaro.tennis.controls.listener.TitleBarListener;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import com.garrotor.api.YD8API;
import com.garrotor.api.cooperate.SinaAccessTokenKeeper;
import com.garrotor.api.cooperate.WxAccessTokenKeeper;
import com.garrotor.api.entity.WeixinSM;
import com.garrotor.api.https.HttpsUtil;
import com.garrotor.api.parket.PacketContent;
import com.garrotor.api.parket.PacketsUtils;
import com.garrotor.api.utils.NetWorkUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;
import org.apache.mina.core.session.IoSession;
import org.json.JSONObject;

/**
 * Serves as its own listener for row clicks, Weibo authorization (onComplete(Bundle),
 * onWeiboException) and QQ login (onComplete(Object), onCancel, onError).
 */
public class BindThirdActivity extends BaseActivity implements View.OnClickListener,
		WeiboAuthListener, IUiListener {

	private Oauth2AccessToken mSinaAccessToken;
	private WeiboAuth mSinaWeiboAuth;
	private SsoHandler mSinaSsoHandler;// 新浪微博登录的授权入口
	/**
	 * Set on click before any authorization starts and read only in mHandler case 1086; while it
	 * is still -1, a success message updates no row.
	 */
	private int whichType = -1;// 0新浪 1QQ 2微信
	/**
	 * 视图部件
	 */
	private TextView weibo_goTV, qq_goTV, weixin_goTV;
	private ImageView weibo_goIV, qq_goIV, weixin_goIV;
	private RelativeLayout WeiboLayout, QQLayout, WeixinLayout;

	/**
	 * @description 进入该activity时调用
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bind_third);

		// The QQ click path calls getTencent() and getTencent().isSessionValid() directly, so the
		// Tencent and WeChat helpers are set up here, before any click can happen.
		YD8API.mTencent.setTencent(0);
		YD8API.mWX.setApi(this,0);
		YD8API.mWX.regToWX(0);

		initTitleBar(); // 顶部标题
        init();
	}

	/**
	 * @description 初始化，初始化的时候调用
	 */
	private void init() {
		weibo_goTV = (TextView) findViewById(R.id.weibo_goTV);
		weibo_goIV = (ImageView) findViewById(R.id.weibo_goIV);
		qq_goTV = (TextView) findViewById(R.id.qq_goTV);
		qq_goIV = (ImageView) findViewById(R.id.qq_goIV);
		weixin_goTV = (TextView) findViewById(R.id.weixin_goTV);
		weixin_goIV = (ImageView) findViewById(R.id.weixin_goIV);

		WeiboLayout = (RelativeLayout) findViewById(R.id.WeiboLayout);
		QQLayout = (RelativeLayout) findViewById(R.id.QQLayout);
		WeixinLayout = (RelativeLayout) findViewById(R.id.WeixinLayout);
		WeiboLayout.setOnClickListener(this);
		QQLayout.setOnClickListener(this);
		WeixinLayout.setOnClickListener(this);

		// A flag of "1" shows the row's text and hides its icon; any other value does the reverse.
		// The flags must be non-null because equals is called on them.
		if (AppContext.CurrentUser.getWeiboNum().equals("1")) {
			weibo_goTV.setVisibility(View.VISIBLE);
			weibo_goIV.setVisibility(View.GONE);
		} else {
			weibo_goTV.setVisibility(View.GONE);
			weibo_goIV.setVisibility(View.VISIBLE);
		}
		if (AppContext.CurrentUser.getQQNum().equals("1")) {
			qq_goTV.setVisibility(View.VISIBLE);
			qq_goIV.setVisibility(View.GONE);
		} else {
			qq_goTV.setVisibility(View.GONE);
			qq_goIV.setVisibility(View.VISIBLE);
		}
		if (AppContext.CurrentUser.getWeixinNum().equals("1")) {
			weixin_goTV.setVisibility(View.VISIBLE);
			weixin_goIV.setVisibility(View.GONE);
		} else {
			weixin_goTV.setVisibility(View.GONE);
			weixin_goIV.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * @description 初始化顶部标题
	 */
	private void initTitleBar() {
		titleBar = (TitleBarView) findViewById(R.id.titleBar);
		titleBar.setTitle("账号绑定");
		titleBar.setLeftText("返回");
		titleBar.setRightVisibility(View.GONE);
		titleBar.setListener(new TitleBarListener() {
			@Override
			public void right() {
			}

			@Override
			public void left() {
				BindThirdActivity.this.finish();
			}

			@Override
			public void center(boolean cityOpen) {
			}
		});
	}

	/**
	 * @description 请求成功时被调用
	 */
	@Override
	public void onResponseSuccess(IoSession session, String msg) {
		super.onResponseSuccess(session, msg);
		// isContinue is cleared for every reply; when isChaoshi is set, the reply is dropped and
		// nothing is posted.
		isContinue = false;
		try {
			if (isChaoshi) {
				return;
			}
			if (TextUtils.isEmpty(msg)) {
				return;
			}
			PacketContent packet = PacketsUtils.parsePacket(msg);
			if (packet == null) {
				return;
			}
			// Only a type "1086" packet whose session id equals tempPackId is handled; every other
			// packet is ignored.
			if (packet.getType().equals("1086")
					&& packet.getSessionId().equals(tempPackId)) {
				String answerCode = packet.getAnswerCode();
				// Parsing and reformatting removes leading zeros, so "0000" becomes "0". A
				// non-numeric code throws and is caught below.
				answerCode = String.valueOf(Integer.parseInt(answerCode));
				System.out.println("------_packet.answerCode------"
						+ answerCode);
				// A nonzero answer code posts no message at all, so the handler never hears about
				// that reply.
				if (answerCode.equals("0")) {
					String result = packet.getRjsonObject().getString("result");
					// The message is bound to mHandler, so the result is handled on the thread
					// that owns it, where views can be touched.
					Message msg1 = Message.obtain(mHandler);
					// The server's result "0" maps to 1086 (success); any other value maps to
					// -1086.
					if (result.equals("0")) {
						msg1.what = 1086;
					} else {
						msg1.what = -1086;
					}
					msg1.sendToTarget();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * @description 请求失败时被调用
	 */
	@Override
	public void onResponseFail(String receiveStr) {
		super.onResponseFail(receiveStr);
		isContinue = false;
	}

	/**
	 * @description 从其他activity返回时被调用
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// SSO 授权回调
		// 重要：发起 SSO 登陆的 Activity 必须重写 onActivityResults
		if (mSinaSsoHandler != null) {
			// Weibo results are forwarded only after onClick has created the SSO handler; QQ
			// results are forwarded whenever a Tencent instance exists.
			mSinaSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
		if (YD8API.mTencent.getTencent() != null) {
			YD8API.mTencent.getTencent().onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// The flag is cleared before the task starts, so a later restart does not repeat the
		// exchange. The URL carries the app id, secret, returned code and grant type for index 0.
		if (AppContext.isWX) {
			AppContext.isWX = false;
			String WXLoginURL = "https://api.weixin.qq.com/sns/oauth2/access_token"
					+ "?appid="
					+ YD8API.mWX.getAppID(0)
					+ "&secret="
					+ YD8API.mWX.getSecret(0)
					+ "&code="
					+ YD8API.mWX.getCODE()
					+ "&grant_type=" + YD8API.mWX.getGRANT_TYPE();
			new WXLoginAsyncTask().execute(WXLoginURL);
		}
	}

	/**
	 * @description 点击事件时调用
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.WeiboLayout:
			// Each row reacts only while its flag is "1"; once a binding succeeds the flag becomes
			// "0" and clicks do nothing.
			if (AppContext.CurrentUser.getWeiboNum().equals("1")) {
				whichType = 0;
				// The Weibo auth and SSO handler are created once and reused on later clicks.
				if (mSinaSsoHandler == null) {
					mSinaWeiboAuth = new WeiboAuth(BindThirdActivity.this,
							YD8API.mSina.getAppKey(0), YD8API.mSina.getRedirectUri(0),
							YD8API.mSina.getScope());
					mSinaSsoHandler = new SsoHandler(BindThirdActivity.this,
							mSinaWeiboAuth);
				}
				mSinaSsoHandler.authorize(BindThirdActivity.this);// 入口
			}
			break;
		case R.id.QQLayout:
			if (AppContext.CurrentUser.getQQNum().equals("1")) {
				whichType = 1;
				// Without a valid QQ session, login runs with this activity as listener and
				// continues in onComplete(Object); otherwise the session's openid is bound at
				// once.
				if (!YD8API.mTencent.getTencent().isSessionValid()) {
					YD8API.mTencent.getTencent().login(this, YD8API.mTencent.getScope(), this);
				} else {
					bindT("1", YD8API.mTencent.getTencent().getOpenId());
				}
			}
			break;
		case R.id.WeixinLayout:
			if (AppContext.CurrentUser.getWeixinNum().equals("1")) {
				whichType = 2;
				if (YD8API.mWX.isWXAppExits()) {
					// A cached WeChat token for index 0 is bound directly; without one,
					// authorization is requested and finished in onRestart.
					WeixinSM weixinSM = WxAccessTokenKeeper
							.getAccessToken(this,0);
					if (weixinSM == null) {
						toWXShouquan();
					} else {
						bindT("2", weixinSM.openid);
					}
				} else {
					UI.showPointDialog(this, "您未安装微信客户端");
				}
			}
			break;

		}
	}

	/**
	 * Handles QQ login. When ret is 0, the openid and access token are stored and the openid is
	 * bound with ttype "1"; otherwise a toast is shown. A failed cast or a missing key is caught
	 * and printed.
	 */
	@Override
	public void onComplete(Object arg0) {
		try {
			JSONObject response = (JSONObject) arg0;
			int ret = response.getInt("ret");
			if (ret == 0) {
				String openId = response.getString("openid");
				String access_token = response.getString("access_token");
				YD8API.mTencent.setOpenId(openId);
				System.out.println("--------openid--------" + openId);
				YD8API.mTencent.setAccessToken(access_token);
				bindT("1", openId);
			} else {
				UI.showIToast(this, "QQ信息不正确");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onCancel() {
	}

	@Override
	public void onError(UiError arg0) {
		UI.showIToast(this, "QQ登录异常");
	}

	/**
	 * @description 新浪微博授权成功时被调用
	 */
	@Override
	public void onComplete(Bundle values) {
		// 从 Bundle 中解析 Token
		mSinaAccessToken = Oauth2AccessToken.parseAccessToken(values);
		// A valid token is saved under index 0 and its uid is bound with ttype "0"; otherwise only
		// a failure toast follows.
		if (mSinaAccessToken.isSessionValid()) {
			// 保存 Token
			SinaAccessTokenKeeper.writeAccessToken(BindThirdActivity.this,
					mSinaAccessToken,0);
			YD8API.mSina.setUID(mSinaAccessToken.getUid());
			bindT("0", mSinaAccessToken.getUid());
		} else {
			UI.showIToast(BindThirdActivity.this, "应用授权失败");
			values.getString("code");
			System.out.println("-----code-----");
		}
	}

	@Override
	public void onWeiboException(WeiboException arg0) {
		UI.showIToast(this, "新浪微博登录异常");
	}

	/**
	 * @description 微信授权
	 */
	private void toWXShouquan() {
		// Sends the request to the WeChat client; the reply is not delivered to this method, and
		// onRestart picks it up through AppContext.isWX.
		SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		req.state = YD8API.mWX.getState(0);
		req.transaction = "100登录";
		YD8API.mWX.getApi().sendReq(req);
	}

	/**
	 * @description 连接服务器
	 */
	private String toWXRequest(String url) {
		// Returns "" for any non-200 status or I/O error, so the caller's contains("openid") check
		// fails and it shows the failure toast.
		HttpClient httpClient = HttpsUtil.getHttpsClient();
		HttpGet httpGet = new HttpGet(url);
		String result = "";
		try {
			HttpResponse response = httpClient.execute(httpGet);
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				// 获取服务器返回的资源
				result = EntityUtils.toString(response.getEntity(), "utf-8");
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * @description 绑定
	 */
	private void bindT(String ttype, String tId) {
		// When offline, a dialog is shown and nothing is sent, but whichType has already been set
		// by onClick.
		if (!NetWorkUtils.isConnected(BindThirdActivity.this)) {
			UI.showPointDialog(BindThirdActivity.this, "无网络连接");
			return;
		}
		// Builds {"P":{"username":…, "ttype":"2", "tId":"<openid>"}} for a WeChat bind; ttype "0",
		// "1" and "2" match whichType's values.
		Map<String, Object> map = new HashMap<String, Object>();
		Map<String, Object> pMap = new HashMap<String, Object>();
		pMap.put("username", AppContext.CurrentUser.getUserName());
		pMap.put("ttype", ttype);
		pMap.put("tId", tId);
		map.put("P", pMap);
		String jsonString = com.alibaba.fastjson.JSON.toJSONString(map);
		// Sent as type "1086" with mHandler; the reply is matched in onResponseSuccess.
		publicRequest(BindThirdActivity.this, "0", "1086", jsonString, "", null,
				null, "0", mHandler);
	}

	/**
	 * @description 处理异步
	 */
	private class WXLoginAsyncTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			// Runs off the main thread because the HTTPS call blocks.
			String result = toWXRequest(params[0]);
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			System.out.println("----------WXLoginAsyncTask---------");
			// Any body containing "openid" is treated as success. It is parsed, stamped with the
			// current time in milliseconds as a string, and cached for index 0 before binding with
			// ttype "2".
			if (result.contains("openid")) {
				WeixinSM weixinSM = JSON.parseObject(result, WeixinSM.class);
				weixinSM.update_time = System.currentTimeMillis() + "";
				WxAccessTokenKeeper.saveAccessToken(
						BindThirdActivity.this, 0,weixinSM);
				YD8API.mWX.setOpenid(weixinSM.openid);
				bindT("2", weixinSM.openid);
			} else {
				UI.showIToast(BindThirdActivity.this, "微信登录失败");
			}
		}
	}

	// 得到网络请求后的数据
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			// The loading dialog is closed for every message, whatever its code.
			if (loadDialog != null) {
				if (loadDialog.isShowing()) {
					loadDialog.dismiss();
				}
			}
			switch (msg.what) {
			// Each negative code maps to one fixed message; -1 shows a dialog and -200 to -202
			// show toasts.
			case -1:
				UI.showPointDialog(BindThirdActivity.this, "与服务断开连接");
				break;
			case -202:
				UI.showIToast(BindThirdActivity.this, "请求超时");
				break;
			case -200:
				UI.showIToast(BindThirdActivity.this, "无法发送请求到服务器，请稍后重试");
				break;
			case -201:
				UI.showIToast(BindThirdActivity.this, "网络断开，请检查网络设置");
				break;
			// On success the bound row switches to its icon and the flag becomes "0", the same
			// state init shows for a non-"1" flag.
			case 1086:
				if (whichType == 0) {
					UI.showIToast(
							BindThirdActivity.this,
							"绑定新浪微博账号成功，您下次可以直接用微博登录");
					weibo_goTV.setVisibility(View.GONE);
					weibo_goIV.setVisibility(View.VISIBLE);
					AppContext.CurrentUser.setWeiboNum("0");
				} else if (whichType == 1) {
					UI.showIToast(BindThirdActivity.this,
							"绑定QQ账号成功，您下次可以直接用QQ登录");
					qq_goTV.setVisibility(View.GONE);
					qq_goIV.setVisibility(View.VISIBLE);
					AppContext.CurrentUser.setQQNum("0");
				} else if (whichType == 2) {
					UI.showIToast(BindThirdActivity.this,
							"绑定微信账号成功，您下次可以直接用微信登录");
					weixin_goTV.setVisibility(View.GONE);
					weixin_goIV.setVisibility(View.VISIBLE);
					AppContext.CurrentUser.setWeixinNum("0");
				}
				break;
			case -1086:
				// Reached only when the server answered with code 0 but a result other than "0".
				UI.showPointDialog(BindThirdActivity.this, "绑定失败，请稍后重试");
				break;
			}
		};
	};

}
