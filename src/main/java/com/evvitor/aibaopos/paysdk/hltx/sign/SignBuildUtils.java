/*
 * Turns a parameter map into the sorted key=value&key=value form used as signing input.
 */
package com.evvitor.aibaopos.paysdk.hltx.sign;

import java.util.Map;
import java.util.TreeMap;

public class SignBuildUtils {

    /**
     * 按键名升序拼成 key=value&key=value，值为 null 的键跳过
     */
    public static String createLinkString(Map<String, Object> params) {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, Object> entry : new TreeMap<>(params).entrySet()) {
            // A null value drops the whole pair, whereas an empty string still adds key=; e.g.
            // {b=2, a=null, c=""} gives b=2&c=.
            if (entry.getValue() == null) {
                continue;
            }
            if (text.length() > 0) {
                text.append("&");
            }
            text.append(entry.getKey()).append("=").append(entry.getValue());
        }
        return text.toString();
    }
}
