/*
 * Builds the text to sign from request parameters, signs it with an RSA private key, or checks a
 * signature with a public key. The ordered text from getOrderContent is what sign and doCheck take
 * as content. encryptBASE64 turns the bytes from sign into the single-line Base64 text that
 * doCheck decodes. Private keys are read as Base64 PKCS#8 and public keys as Base64 X.509.
 */
package com.evvitor.aibaopos.utils;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * RSA签名（SHA1WithRSA）与验签，密钥为Base64文本
 */
public class RSASignature {
    public static final String SIGN_ALGORITHMS = "SHA1WithRSA";

    /**
     * 待签名串：除sign外非空参数按键名升序拼成 key=value&amp;key=value
     */
    public static String getOrderContent(Map map) {
        List<String> keys = new ArrayList<>();
        for (Object key : map.keySet()) keys.add(String.valueOf(key));
        // Keys are compared as strings by UTF-16 code unit, so upper-case letters come before
        // lower-case: "Z" sorts before "a".
        Collections.sort(keys);
        StringBuilder sb = new StringBuilder();
        for (String key : keys) {
            // The value is looked up by the key's string form, so the map's keys must be Strings;
            // any other key type reads back as null and its entry is left out.
            Object value = map.get(key);
            // For example, {b=2, a=1, sign=x, c=""} gives "a=1&b=2".
            if ("sign".equals(key) || value == null || String.valueOf(value).length() == 0) continue;
            if (sb.length() > 0) sb.append("&");
            sb.append(key).append("=").append(value);
        }
        return sb.toString();
    }

    /**
     * 签名；密钥无效时返回null
     */
    public static byte[] sign(String content, String privateKey) {
        try {
            return doSign(content, privateKey);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static byte[] doSign(String content, String privateKey) throws Exception {
        PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(
                new PKCS8EncodedKeySpec(android.util.Base64.decode(privateKey, android.util.Base64.DEFAULT)));
        Signature signature = Signature.getInstance(SIGN_ALGORITHMS);
        signature.initSign(key);
        signature.update(content.getBytes(StandardCharsets.UTF_8));
        return signature.sign();
    }

    public static String encryptBASE64(byte[] data) {
        // A null from a failed sign passes through as null text instead of throwing.
        return data == null ? null : Base64.encode(data);
    }

    public static boolean doCheck(String content, String sign, String publicKey) {
        try {
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
                    new X509EncodedKeySpec(android.util.Base64.decode(publicKey, android.util.Base64.DEFAULT)));
            Signature signature = Signature.getInstance(SIGN_ALGORITHMS);
            signature.initVerify(key);
            signature.update(content.getBytes(StandardCharsets.UTF_8));
            // Any failure, from bad key text to a malformed signature, is printed and returned as
            // false, the same result as a signature that does not match.
            return signature.verify(android.util.Base64.decode(sign, android.util.Base64.DEFAULT));
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
