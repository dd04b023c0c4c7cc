/*
 * Persists a Weibo token's uid and token string in private SharedPreferences, appending YDType to
 * each key so every type keeps its own pair.
 */
package com.garrotor.api.cooperate;

import android.content.Context;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

/**
 * 在 SharedPreferences 中保存新浪微博授权信息
 */
public class SinaAccessTokenKeeper {
	private static final String PREFERENCES_NAME = "sina_access_token";

	public static void writeAccessToken(Context context, Oauth2AccessToken token, int YDType) {
		// commit writes synchronously; a null token throws before anything is stored.
		context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit()
				.putString("uid" + YDType, token.getUid())
				.putString("access_token" + YDType, token.getToken()).commit();
	}
}
