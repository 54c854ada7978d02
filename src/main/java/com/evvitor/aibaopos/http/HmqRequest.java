/*
 * Sends pay and query calls to a payment gateway as form-encoded POSTs built from a parameter map.
 * post URL-encodes each value with UTF-8, joins the key=value pairs with ampersands and queues the
 * request with the caller's callback.
 */
package com.evvitor.aibaopos.http;

import com.evvitor.aibaopos.utils.UrlUtil;

import com.dorbenor.netlibrary.okhttp.CommonOkHttpClient;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

public class HmqRequest {
    private static final String api_domain = UrlUtil.gateway("https://pay.sc.189.cn/haipay");
    private static final MediaType MEDIA_TYPE_FORM = MediaType.parse("application/x-www-form-urlencoded; charset=UTF-8");

    public static void pay(Map<String, String> params,  Callback callback) throws UnsupportedEncodingException {
            post(api_domain + "/micropay",params,callback);
    }

    public static void query(Map<String, String> params,  Callback callback) throws UnsupportedEncodingException {
            post(api_domain + "/refresh",params,callback);
    }

    private static void post(String url, Map<String, String> params, Callback callback) throws UnsupportedEncodingException {
        StringBuilder strRequest = new StringBuilder();   // 字符串请求体
        // 组装 map 成普通请求体
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // Only values are encoded and keys are appended as given, so keys must already be
                // URL-safe. Pair order follows the map's iteration order.
                strRequest.append(entry.getKey()).append("=").append(URLEncoder.encode(entry.getValue(),"UTF-8")).append("&");
            }
        }
        // Drops the final ampersand; for example, a=1&b=2& becomes a=1&b=2.
        String result = strRequest.substring(0, strRequest.length() - 1);
        RequestBody body = RequestBody.create(MEDIA_TYPE_FORM,result);
        Request request = new Request.Builder().url(url).post(body).build();
        CommonOkHttpClient.enqueue(request, callback);
    }
}
