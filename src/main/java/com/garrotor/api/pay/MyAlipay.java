/*
 * Checks an RSA signature with SHA1WithRSA. The public key string is decoded with AlipayBase64
 * into an X.509 key spec, and the UTF-8 bytes of content are verified against the decoded sign.
 */
package com.garrotor.api.pay;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

public class MyAlipay {

    public static final String SIGN_ALGORITHMS = "SHA1WithRSA";

    public static final int ALIPAY_REQ = 10000;

    public static boolean doCheck(String content, String sign, String publicKey) {
        try {
            // Asks for the RSA key factory from the provider registered as "BC"; if no such
            // provider is installed, this throws and the method returns false.
            KeyFactory keyFactory = KeyFactory.getInstance("RSA", "BC");
            byte[] encodePubKey = AlipayBase64.decode(publicKey);
            PublicKey publicK = keyFactory.generatePublic(new X509EncodedKeySpec(encodePubKey));
            Signature signature = Signature.getInstance(SIGN_ALGORITHMS);
            signature.initVerify(publicK);
            signature.update(content.getBytes("utf-8"));
            return signature.verify(AlipayBase64.decode(sign));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any exception (a malformed key, an undecodable signature, a missing provider) is printed
        // and reported as false, just like a signature that does not match.
        return false;
    }
}
