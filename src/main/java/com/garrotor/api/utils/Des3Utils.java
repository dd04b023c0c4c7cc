/*
 * Encrypts and decrypts byte arrays with Triple DES in ECB mode with PKCS5 padding, using the one
 * fixed key in KEY.
 */
package com.garrotor.api.utils;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

/**
 * 3DES 加解密（数据包体），客户端与服务端共用同一密钥
 */
public class Des3Utils {
    // 24 字节密钥（占位值）
    private static final String KEY = "YOUR_DES3_KEY_24_BYTES__";
    private static final String TRANSFORMATION = "DESede/ECB/PKCS5Padding";

    public static byte[] encodeByteArray(byte[] data) throws Exception {
        return cipher(Cipher.ENCRYPT_MODE).doFinal(data);
    }

    public static byte[] decodeByteArray(byte[] data) throws Exception {
        // The input must be whole 8-byte blocks with valid padding, or doFinal throws.
        return cipher(Cipher.DECRYPT_MODE).doFinal(data);
    }

    /**
     * Builds a new Cipher on every call, so no cipher state is shared between callers; fewer than
     * 24 key bytes make DESedeKeySpec throw.
     */
    private static Cipher cipher(int mode) throws Exception {
        DESedeKeySpec spec = new DESedeKeySpec(KEY.getBytes("UTF-8"));
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(mode, SecretKeyFactory.getInstance("desede").generateSecret(spec));
        return cipher;
    }
}
