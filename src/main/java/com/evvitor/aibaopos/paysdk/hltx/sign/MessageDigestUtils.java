/*
 * Digests text with the named algorithm and returns lowercase hex.
 */
package com.evvitor.aibaopos.paysdk.hltx.sign;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MessageDigestUtils {

    /**
     * 以 UTF-8 字节取摘要，返回十六进制串；算法名不可用时返回 null
     */
    public static String getDigest(String text, String algorithm) {
        try {
            byte[] digest = MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Lowercase %02x, unlike the uppercase hex signers; masking keeps each byte at two
                // digits, so SHA-256 gives 64 characters.
                hex.append(String.format("%02x", b & 0xFF));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            // Callers must check for null, which is returned only for an unknown algorithm name.
            return null;
        }
    }
}
