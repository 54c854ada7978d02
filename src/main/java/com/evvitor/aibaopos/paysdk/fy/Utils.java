/*
 * Builds the fy signing string from a request map and signs it with the merchant private key in
 * Const.privateKey, so that key must be set before getSign is called.
 */
package com.evvitor.aibaopos.paysdk.fy;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.util.Map;
import java.util.TreeMap;

public class Utils {
    /**
     * 待签名串：除 sign 与 reserved 开头的字段外，按键名排序拼成 key=value&key=value，
     * 再用商户私钥签名
     */
    public static String getSign(Map<String, String> map) throws InvalidKeySpecException, SignatureException,
            NoSuchAlgorithmException, InvalidKeyException, IOException {
        StringBuilder content = new StringBuilder();
        // The TreeMap copy sorts keys ascending, so the result doesn't depend on the caller's map
        // order; a null key makes this copy throw NullPointerException.
        for (Map.Entry<String, String> entry : new TreeMap<>(map).entrySet()) {
            String key = entry.getKey();
            if ("sign".equals(key) || key.startsWith("reserved")) {
                continue;
            }
            if (content.length() > 0) {
                content.append("&");
            }
            // A null value still adds its key with nothing after the equals sign, e.g. {b=null,
            // a=1} gives a=1&b=.
            content.append(key).append("=").append(entry.getValue() == null ? "" : entry.getValue());
        }
        return Sign.sign(content.toString(), Const.privateKey);
    }
}
