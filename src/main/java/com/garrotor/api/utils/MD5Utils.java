/*
 * Computes MD5 digests, either as raw bytes or as text through TypeUtils.getString.
 */
package com.garrotor.api.utils;

import java.security.MessageDigest;

public class MD5Utils {

    /** 16 字节原始摘要（数据包 MAC） */
    public static byte[] getMD5(byte[] data) throws Exception {
        return MessageDigest.getInstance("MD5").digest(data);
    }

    /** 字符串（UTF-8）的 32 位小写十六进制 MD5 */
    public static String ecode(String str) {
        try {
            return TypeUtils.getString(getMD5(str.getBytes("UTF-8")));
        } catch (Exception e) {
            e.printStackTrace();
            // Failures are logged and give "" instead of an exception; a null str also ends up
            // here.
            return "";
        }
    }
}
