/*
 * Thin static wrappers over android.util.Base64; encoding uses NO_WRAP, so the output is a single
 * line.
 */
package com.garrotor.api.utils;

/**
 * 报文字符串与字节数组互转：编码为标准 Base64（不换行），解码时忽略换行
 */
public class Base64 {

    public static String encode(byte[] data) {
        return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
    }

    public static byte[] decode(String data) {
        return android.util.Base64.decode(data, android.util.Base64.DEFAULT);
    }
}
