/*
 * Persists settings in one private SharedPreferences file, share_data, opened through
 * BaseApplication's context on each call, so that context must be available first. put and get
 * choose the typed accessor from the runtime type of the value or default. Objects are stored as
 * Gson JSON strings, and lists are read back element by element. Writes use apply, and named
 * helpers keep the access token, the Authorization value (also copied to
 * RequestParams.Authorization) and codePort.
 */
package com.evvitor.baselibrary.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.dorbenor.netlibrary.okhttp.request.RequestParams;
import com.evvitor.baselibrary.base.BaseApplication;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * SharedPreferences 存取（保存在 BaseApplication 的 Context 下）
 */
public class SPUtils {

    public static final String FILE_NAME = "share_data";

    protected SPUtils() {
    }

    private static SharedPreferences sp() {
        return BaseApplication.getContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 按值的类型保存
     */
    public static void put(String key, Object object) {
        SharedPreferences.Editor editor = sp().edit();
        // Types are checked in this order. Any other non-null value, such as a Double 1.5, is
        // stored as its toString "1.5" and comes back only as a String. Null removes the key.
        if (object instanceof String) {
            editor.putString(key, (String) object);
        } else if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else if (object == null) {
            editor.remove(key);
        } else {
            editor.putString(key, object.toString());
        }
        // apply updates the in-memory values at once and writes to disk later, so a read right
        // after sees the new value.
        editor.apply();
    }

    /**
     * 按默认值的类型读取
     */
    public static Object get(String key, Object defaultObject) {
        SharedPreferences sp = sp();
        // The default's runtime type picks the getter. A key stored with another type throws
        // ClassCastException, as with get("n", 0) after put("n", "5"). A null or other default
        // reads a String with a null fallback.
        if (defaultObject instanceof String) {
            return sp.getString(key, (String) defaultObject);
        } else if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        }
        return sp.getString(key, null);
    }

    public static boolean getValue(String key, boolean defValue) {
        return sp().getBoolean(key, defValue);
    }

    public static String getString(String key, String defValue) {
        return sp().getString(key, defValue);
    }

    public static String getStringTag(String key) {
        return sp().getString(key, null);
    }

    public static void setStringTag(String key, String value) {
        sp().edit().putString(key, value).apply();
    }

    public static boolean getBooleanTag(String key) {
        return getBooleanTag(key, false);
    }

    public static boolean getBooleanTag(String key, boolean defValue) {
        return sp().getBoolean(key, defValue);
    }

    public static void setBooleanTag(String key, boolean value) {
        sp().edit().putBoolean(key, value).apply();
    }

    /**
     * 对象以 JSON 保存
     */
    public static void setSerializable(String key, Object object) {
        // A null object removes the key through put. Otherwise the object's Gson JSON is stored as
        // a String.
        put(key, object == null ? null : new Gson().toJson(object));
    }

    /**
     * 读取 setSerializable 保存的列表，每个元素按 type 还原
     */
    public static <T> List<T> getSerializableList(String key, Type type) {
        List<T> list = new ArrayList<>();
        String json = sp().getString(key, null);
        if (json == null || json.isEmpty()) return list;
        Gson gson = new Gson();
        // The stored text must be a JSON array; a key saved from a non-list object makes
        // getAsJsonArray throw IllegalStateException. Each element is converted with type, which
        // is the element class rather than the list type.
        JsonArray array = new JsonParser().parse(json).getAsJsonArray();
        for (JsonElement element : array) {
            list.add(gson.<T>fromJson(element, type));
        }
        return list;
    }

    public static String getAccessToken() {
        // A missing token reads as "", not null.
        return sp().getString("access_token", "");
    }

    public static void setAccessToken(String accessToken) {
        put("access_token", accessToken);
    }

    public static String getAuthorization() {
        return sp().getString("Authorization", "");
    }

    /**
     * 保存登录凭证，之后的请求都带上它
     */
    public static void setAuthorization(String authorization) {
        put("Authorization", authorization);
        // The static field is set as well, so requests built afterwards carry the new value.
        RequestParams.Authorization = authorization;
    }

    /**
     * 终端号
     */
    public static String getCodePort() {
        return sp().getString("codePort", "");
    }

    public static void setCodePort(String codePort) {
        put("codePort", codePort);
    }

    /**
     * 清除所有数据
     */
    public static void clearAll() {
        // Removes every key in share_data, including access_token, Authorization and codePort.
        // RequestParams.Authorization keeps its value.
        sp().edit().clear().apply();
    }
}
