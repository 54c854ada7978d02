/*
 * Null-tolerant text readers, a digit check, and an object-to-object copy through a Gson JSON
 * round trip.
 */
package com.evvitor.aibaopos.utils;

import com.google.gson.Gson;

/**
 * 通用工具
 */
public class Utils {

    /**
     * 对象的文本，null为空串
     */
    public static String getContent(Object o) {
        return o == null ? "" : o.toString().trim();
    }

    /**
     * 对象的文本，null或空为"0"
     */
    public static String getContentZ(Object o) {
        String s = getContent(o);
        return s.length() == 0 ? "0" : s;
    }

    /**
     * 是否全为数字
     */
    public static boolean isNumeric(String str) {
        if (str == null || str.length() == 0) return false;
        for (int i = 0; i < str.length(); i++) {
            // Character.isDigit accepts any Unicode decimal digit, not just 0 to 9. Signs, dots
            // and spaces give false.
            if (!Character.isDigit(str.charAt(i))) return false;
        }
        return true;
    }

    /**
     * 把对象a按字段名复制为类型clazz的新对象（经由JSON）
     */
    public static <T> T modelAconvertoB(Object a, Class<T> clazz) {
        Gson gson = new Gson();
        // Fields are matched by JSON name: fields absent from clazz are dropped, and clazz fields
        // absent from a keep their defaults. A null a serializes to "null" and comes back as null.
        return gson.fromJson(gson.toJson(a), clazz);
    }
}
