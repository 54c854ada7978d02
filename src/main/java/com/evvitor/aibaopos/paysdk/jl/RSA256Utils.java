/*
 * Signs text with SHA256WithRSA using a PKCS8 private key decoded with Android Base64.
 */
package com.evvitor.aibaopos.paysdk.jl;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

public class RSA256Utils {

    /**
     * SHA256WithRSA 签名
     *
     * @param content 待签名串（UTF-8）
     * @param priKey  BASE64 编码的 PKCS8 私钥
     * @return BASE64 签名；失败时返回 null
     */
    public static String sign256(String content, String priKey) {
        try {
            byte[] keyBytes = Base64.decode(priKey, Base64.DEFAULT);
            PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(keyBytes));
            Signature signature = Signature.getInstance("SHA256WithRSA");
            signature.initSign(key);
            signature.update(content.getBytes(StandardCharsets.UTF_8));
            // NO_WRAP keeps the Base64 signature on one line, with no line breaks.
            return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, such as a bad key or null content, is printed and turned into null, so
            // callers must check the result before sending it.
            return null;
        }
    }
}
