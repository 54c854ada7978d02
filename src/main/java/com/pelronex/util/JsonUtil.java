package com.pelronex.util;

import com.alibaba.fastjson.JSON;

/**
 * JSON text to objects, through fastjson (maps come back as JSONObject, lists as JSONArray).
 */
public class JsonUtil {

    public static <T> T toBean(String json, Class<T> cls) {
        return JSON.parseObject(json, cls);
    }
}
