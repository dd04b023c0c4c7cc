/*
 * Wraps the WeChat SDK's IWXAPI and the values a login needs: app id, secret, request state and
 * grant type, plus the code and openid the flow returns. setApi must run before regToWX or
 * isWXAppExits, which call straight into the api field.
 */
package com.garrotor.api.cooperate;

import android.content.Context;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信：IWXAPI 与登录授权所需的参数（appid/secret 为占位值）
 */
public class MyWeixin {
	private static final String APP_ID = "YOUR_WX_APP_ID";
	private static final String SECRET = "YOUR_WX_APP_SECRET";
	private static final String STATE = "tennis_wx_login";
	/**
	 * The OAuth grant type used to exchange the returned authorization code for a token.
	 */
	private static final String GRANT_TYPE = "authorization_code";

	private IWXAPI api;
	private String CODE;
	private String openid;

	public void setApi(Context context, int YDType) {
		// Each call replaces the api object, using the app id from getAppID.
		api = WXAPIFactory.createWXAPI(context, getAppID(YDType));
	}

	public IWXAPI getApi() {
		return api;
	}

	public void regToWX(int YDType) {
		api.registerApp(getAppID(YDType));
	}

	public boolean isWXAppExits() {
		return api.isWXAppInstalled();
	}

	public String getAppID(int YDType) {
		return APP_ID;
	}

	public String getSecret(int YDType) {
		return SECRET;
	}

	public String getState(int YDType) {
		return STATE;
	}

	public String getGRANT_TYPE() {
		return GRANT_TYPE;
	}

	public String getCODE() {
		return CODE;
	}

	public void setCODE(String code) {
		CODE = code;
	}

	public void setOpenid(String openid) {
		this.openid = openid;
	}
}
