/*
 * Encrypts text with an RSA public key in PKCS#1 v1.5 chunks and returns the joined ciphertext as
 * Base64. The two static key fields start empty and hold whatever other code last assigned.
 */
package com.evvitor.aibaopos.utils;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA公钥加密；PRIVATE_SXF/PUBLIC_SXF为当前随行付配置的商户私钥和平台公钥（Base64），由支付配置填入
 */
public class RSAUtil {
    public static String PRIVATE_SXF = "";
    public static String PUBLIC_SXF = "";

    /**
     * 用Base64公钥分段加密data（UTF-8），返回Base64密文；失败时返回null
     */
    public static String RSAEncode(String publicKey, String data) {
        try {
            byte[] keyBytes = android.util.Base64.decode(publicKey, android.util.Base64.DEFAULT);
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            // PKCS#1 v1.5 padding uses 11 bytes of each block, so a 1024-bit key carries 128 − 11
            // = 117 plain bytes per chunk.
            int block = ((RSAPublicKey) key).getModulus().bitLength() / 8 - 11;
            byte[] plain = data.getBytes(StandardCharsets.UTF_8);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Each chunk is encrypted on its own and the blocks are appended in order. For
            // example, 300 bytes with a 1024-bit key make chunks of 117, 117 and 66 and give 384
            // bytes before Base64. Empty data skips the loop and gives an empty string.
            for (int offset = 0; offset < plain.length; offset += block) {
                out.write(cipher.doFinal(plain, offset, Math.min(block, plain.length - offset)));
            }
            return Base64.encode(out.toByteArray());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
