/*
 * Creates a SignParser for a SignType: MD5 digests the text alone, any other type uses HMAC-SHA256
 * keyed by the secret, and both return uppercase hex.
 */
package com.evvitor.aibaopos.paysdk.hd.sign;

import com.evvitor.aibaopos.paysdk.hd.constant.SignType;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class SignParserFactory {

    /**
     * MD5：待签名串已前后拼好密钥，直接取摘要；HMAC_SHA256：以密钥做 HMAC
     */
    public static SignParser newInstance(final SignType signType) {
        return new SignParser() {
            @Override
            public String sign(String text, String secret) {
                try {
                    byte[] data = text.getBytes(StandardCharsets.UTF_8);
                    byte[] out;
                    // Only MD5 is matched here; every other value, including null, takes the HMAC
                    // branch, and for MD5 the secret argument is never used.
                    if (signType == SignType.MD5) {
                        out = MessageDigest.getInstance("MD5").digest(data);
                    } else {
                        Mac mac = Mac.getInstance("HmacSHA256");
                        mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
                        out = mac.doFinal(data);
                    }
                    StringBuilder hex = new StringBuilder();
                    for (byte b : out) {
                        // Masking with 0xFF stops negative bytes from sign-extending, so each byte
                        // gives exactly two digits, e.g. -1 becomes FF; MD5 yields 32 characters
                        // and HMAC-SHA256 yields 64.
                        hex.append(String.format("%02X", b & 0xFF));
                    }
                    return hex.toString();
                } catch (Exception e) {
                    // Any failure, such as a missing algorithm or a null secret in the HMAC
                    // branch, is rethrown unchecked.
                    throw new IllegalStateException(e);
                }
            }
        };
    }
}
