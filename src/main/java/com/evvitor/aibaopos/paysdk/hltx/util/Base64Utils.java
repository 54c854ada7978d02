/*
 * Static helpers that pass byte arrays and strings to the codec's Base64 encode and decode
 * methods.
 */
package com.evvitor.aibaopos.paysdk.hltx.util;

import com.evvitor.aibaopos.paysdk.hltx.codec.Base64;

public class Base64Utils {
    public static byte[] decode(byte[] data) {
        return Base64.decodeBase64(data);
    }

    public static String encodeToString(byte[] b) {
        return new String(Base64.encodeBase64(b));
    }

    public static byte[] decodeFromString(String base64EncodStr) {
        // getBytes uses the platform default charset.
        return Base64Utils.decode(base64EncodStr.getBytes());
    }
}
