/*
 * Encrypt turns UTF-8 text into AES bytes and passes them to the NO_WRAP Base64 helper, so the
 * ciphertext is a single line. Decrypt decodes with android.util.Base64 DEFAULT, which also reads
 * that single-line text, then decrypts and rebuilds UTF-8 text. The lower-case pair only forwards
 * to these with the class key.
 */
package com.evvitor.aibaopos.utils;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/ECB/PKCS5Padding，密文为Base64文本。encrypt/decrypt用本机存储数据的固定密钥（试用期时间），
 * Encrypt/Decrypt用调用方给出的16位密钥。失败时返回null。
 */
public class AESUtils {
    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";
    //本地数据密钥（16字节）
    private static final String LOCAL_KEY = "PosLocalDataKey1";

    public static String encrypt(String content) {
        return Encrypt(content, LOCAL_KEY);
    }

    public static String decrypt(String content) {
        return Decrypt(content, LOCAL_KEY);
    }

    public static String Encrypt(String content, String key) {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            // The key's UTF-8 bytes are used directly as the AES key, so they must be 16, 24 or 32
            // bytes long. Any other length makes init throw, and the method returns null.
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
            return Base64.encode(cipher.doFinal(content.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String Decrypt(String content, String key) {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
            // Null content, text that is not Base64, or padding that fails to check out all end in
            // the catch and give null instead of text.
            return new String(cipher.doFinal(android.util.Base64.decode(content, android.util.Base64.DEFAULT)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
