/*
 * Decodes Base64 text into bytes with Android's default decoding flags.
 */
package com.garrotor.api.pay;

import android.util.Base64;

/**
 * 支付宝公钥与签名的 Base64 解码
 */
public class AlipayBase64 {

	public static byte[] decode(String data) {
		return Base64.decode(data, Base64.DEFAULT);
	}
}
