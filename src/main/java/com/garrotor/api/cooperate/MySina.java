/*
 * Supplies the fixed app key, redirect URI and scope for Weibo authorization, and keeps the uid
 * that authorization returns.
 */
package com.garrotor.api.cooperate;

/**
 * 新浪微博登录参数（appkey、回调地址为占位值）与授权得到的 uid
 */
public class MySina {
	private static final String APP_KEY = "YOUR_SINA_APP_KEY";
	private static final String REDIRECT_URI = "http://www.tennisclub.example/sina/callback";
	private static final String SCOPE = "all";

	/**
	 * Stays null until setUID stores a uid.
	 */
	private String UID;

	public String getAppKey(int YDType) {
		return APP_KEY;
	}

	public String getRedirectUri(int YDType) {
		return REDIRECT_URI;
	}

	public String getScope() {
		return SCOPE;
	}

	public String getUID() {
		return UID;
	}

	public void setUID(String uid) {
		UID = uid;
	}
}
