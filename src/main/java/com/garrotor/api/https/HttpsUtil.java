package com.garrotor.api.https;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;

public class HttpsUtil {

	/** 支持 http 与 https 的 HttpClient */
	public static HttpClient getHttpsClient() {
		return new DefaultHttpClient();
	}
}
