/*
 * Saves and loads a WeixinSM as JSON text in private SharedPreferences. Each YDType has one entry,
 * keyed "token" plus the type, so saving again for the same type overwrites it.
 */
package com.garrotor.api.cooperate;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.garrotor.api.entity.WeixinSM;

/**
 * 在 SharedPreferences 中保存微信授权信息；未保存时 getAccessToken 返回 null
 */
public class WxAccessTokenKeeper {
	private static final String PREFERENCES_NAME = "weixin_access_token";

	public static void saveAccessToken(Context context, int YDType, WeixinSM weixinSM) {
		context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit()
				.putString("token" + YDType, JSON.toJSONString(weixinSM)).commit();
	}

	public static WeixinSM getAccessToken(Context context, int YDType) {
		String json = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)
				.getString("token" + YDType, null);
		// A missing key returns null without parsing; stored text is turned back into a WeixinSM
		// by fastjson.
		return json == null ? null : JSON.parseObject(json, WeixinSM.class);
	}
}
