/*
 * Creates and checks RSA signatures with an MD5 digest, taking keys and signatures as Base64 text.
 * sign reads a PKCS#8 private key and returns the signature Base64-encoded. verify reads an X.509
 * public key and checks a Base64 signature against raw bytes. The two Base64 helpers wrap
 * Android's Base64 with the DEFAULT flag, and verify uses the decoder for both its key and its
 * signature.
 */
package com.evvitor.aibaopos.paysdk.fy;

import android.util.Base64;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

public class Sign {
    /**
     * 用BASE64私钥签名
     *
     * @param privateKey BASE64编码的PKCS8私钥
     */
    public static String sign(String content, String privateKey)
            throws IOException, NoSuchAlgorithmException,
            InvalidKeySpecException, InvalidKeyException, SignatureException {
        byte[] keyBytes = Base64.decode(privateKey, Base64.DEFAULT);
        PKCS8EncodedKeySpec pkcs8EncodedKeySpec = new PKCS8EncodedKeySpec(keyBytes);
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        PrivateKey pri = keyFactory.generatePrivate(pkcs8EncodedKeySpec);
        Signature signature = Signature.getInstance("MD5WithRSA");
        signature.initSign(pri);
        // The content is turned into bytes with Const.charset, so a verifier must hash the same
        // byte encoding or the check fails.
        signature.update(content.getBytes(Const.charset));
        // Base64.DEFAULT breaks the output into lines with newline characters, so the returned
        // text can contain line breaks that a receiver has to accept.
        byte[] sign = Base64.encode(signature.sign(), Base64.DEFAULT);
        return new String(sign, Const.charset);
    }

    /**
     * 校验数字签名
     *
     * @param data 被签名的数据
     * @param key  公钥BASE64
     * @param sign 数字签名
     */
    public static boolean verify(byte[] data, String key, String sign)
            throws Exception {
        byte[] keyBytes = decryptBASE64(key);
        // 获取公钥
        X509EncodedKeySpec keySpec = new X509EncodedKeySpec(keyBytes);
        KeyFactory factory = KeyFactory.getInstance("RSA");
        PublicKey pubKey = factory.generatePublic(keySpec);
        Signature signature = Signature.getInstance("MD5withRSA");
        signature.initVerify(pubKey);
        signature.update(data);
        return signature.verify(decryptBASE64(sign));
    }

    /**
     * BASE64编码
     */
    public static String encryptBASE64(byte[] binaryData) throws Exception {
        return new String(Base64.encode(binaryData, Base64.DEFAULT));
    }

    /**
     * BASE64解码
     */
    public static byte[] decryptBASE64(String encoded) throws Exception {
        return Base64.decode(encoded, Base64.DEFAULT);
    }
}
