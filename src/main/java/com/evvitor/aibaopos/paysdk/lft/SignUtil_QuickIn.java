/*
 * Signs lft request parameters: sorted non-empty pairs, each followed by &, then key= and the
 * secret, digested with MD5 into 32 uppercase hex digits.
 */
package com.evvitor.aibaopos.paysdk.lft;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

public class SignUtil_QuickIn {

    /**
     * 按键名排序拼成 key=value&...&key=密钥，取 MD5 大写十六进制；空值与 sign 不参与签名
     */
    public static String createSign(Map<String, String> params, String key) {
        StringBuilder content = new StringBuilder();
        // The TreeMap copy sorts keys, so the same map always produces the same string.
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            String value = entry.getValue();
            // Null and empty values are skipped but whitespace-only ones are kept; e.g. {b=2, a=1,
            // c=""} with secret K digests a=1&b=2&key=K.
            if ("sign".equals(entry.getKey()) || value == null || value.isEmpty()) {
                continue;
            }
            content.append(entry.getKey()).append("=").append(value).append("&");
        }
        content.append("key=").append(key);
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(content.toString().getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02X", b & 0xFF));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // A missing MD5 algorithm is rethrown unchecked.
            throw new IllegalStateException(e);
        }
    }
}
