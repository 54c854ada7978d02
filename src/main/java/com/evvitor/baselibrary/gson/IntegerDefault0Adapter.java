/*
 * Gson adapter for Integer that reads a JSON null, an empty string or the text "null" as 0, so a
 * missing value cannot be told apart from a real 0. Any other element is read with getAsInt, and
 * serialization writes a JSON number.
 */
package com.evvitor.baselibrary.gson;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

/**
 * 服务端返回 null 或空字符串时按 0 解析
 */
public class IntegerDefault0Adapter implements JsonSerializer<Integer>, JsonDeserializer<Integer> {

    @Override
    public Integer deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        try {
            // getAsString can throw for elements that are not primitives. The catch swallows that,
            // and the element then goes to getAsInt.
            if (json == null || json.isJsonNull() || "".equals(json.getAsString()) || "null".equals(json.getAsString())) {
                return 0;
            }
        } catch (Exception ignore) {
        }
        try {
            // A string "42" gives 42. A string "4x" raises NumberFormatException, which is wrapped
            // as JsonParseException.
            return json.getAsInt();
        } catch (NumberFormatException e) {
            throw new JsonParseException(e);
        }
    }

    @Override
    public JsonElement serialize(Integer src, Type typeOfSrc, JsonSerializationContext context) {
        return new JsonPrimitive(src);
    }
}
