/*
 * Produces an RSA signature over a string: the key text is Base64-decoded into a PKCS8 private
 * key, the UTF-8 bytes of the content are signed, and the signature is returned as Base64 text.
 */
package com.base.pay.util;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * RSA 签名（SHA1withRSA），私钥为 Base64 编码的 PKCS8
 */
public class SignUtils {

    private static final String ALGORITHM = "RSA";
    private static final String SIGN_ALGORITHMS = "SHA1WithRSA";

    /**
     * 返回 Base64 编码的签名；私钥无效时返回 null
     */
    public static String sign(String content, String privateKey) {
        try {
            PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT));
            PrivateKey key = KeyFactory.getInstance(ALGORITHM).generatePrivate(keySpec);
            Signature signature = Signature.getInstance(SIGN_ALGORITHMS);
            signature.initSign(key);
            signature.update(content.getBytes("UTF-8"));
            // NO_WRAP keeps the result on one line, where DEFAULT would insert a newline every 76
            // characters.
            return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
        } catch (Exception e) {
            // Any failure, from bad Base64 or key bytes to an unknown algorithm, is caught here,
            // and the method then falls through to return null.
            e.printStackTrace();
        }
        return null;
    }

    private SignUtils() {
    }
}
