/*
 * Holds the QQ SDK's Tencent instance, built from APP_ID, together with the openId and access
 * token that a login hands back.
 */
package com.garrotor.api.cooperate;

import com.tencent.tauth.Tencent;

/**
 * QQ 登录：Tencent 实例与授权结果（appid 为占位值）
 */
public class MyQQ {
	private static final String APP_ID = "YOUR_QQ_APP_ID";
	private static final String SCOPE = "all";

	private Tencent tencent;
	private String openId;
	private String accessToken;

	/**
	 * Builds a fresh instance on every call and replaces any earlier one; getTencent returns null
	 * until this runs.
	 */
	public void setTencent(int YDType) {
		tencent = Tencent.createInstance(APP_ID);
	}

	public Tencent getTencent() {
		return tencent;
	}

	public String getScope() {
		return SCOPE;
	}

	public String getOpenId() {
		return openId;
	}

	public void setOpenId(String openId) {
		this.openId = openId;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}
}
