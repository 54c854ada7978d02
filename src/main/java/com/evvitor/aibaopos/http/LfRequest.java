/*
 * Sends scan-pay and pay-query calls to a device payment API as form-encoded POSTs. post
 * URL-encodes every key and value from the parameter map. storeId and storeSign travel as the
 * Store-Id and Store-Sign headers rather than in the body.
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

public class LfRequest {

    private static final String api_domain = UrlUtil.gateway("https://isv.hczypay.com/api/device");
    private static final MediaType MEDIA_TYPE_FORM = MediaType.parse("application/x-www-form-urlencoded; charset=UTF-8");

    public static void pay(Map<String, String> params,String storeId,String storeSign,  Callback callback) {
            post(api_domain + "/web/scanpay", params, storeId, storeSign, callback);
    }

    public static void query(Map<String, String> params,String storeId,String storeSign,  Callback callback) {
            post(api_domain + "/web/payquery",params, storeId, storeSign,callback);
    }

    private static void post(String url, Map<String, String> params,String storeId,String storeSign, Callback callback) {
        StringBuilder strRequest = new StringBuilder();   // 字符串请求体
        // 组装 map 成普通请求体
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // Both keys and values pass through encode; for example, a value of a b is sent as
                // a+b.
                strRequest.append(encode(entry.getKey())).append("=").append(encode(entry.getValue())).append("&");
            }
        }
        // Strips the trailing ampersand left by the loop.
        String result = strRequest.substring(0, strRequest.length() - 1);
        RequestBody body = RequestBody.create(MEDIA_TYPE_FORM,result);
        Request request = new Request.Builder()
                .addHeader("Store-Id",storeId)
                .addHeader("Store-Sign",storeSign)
                .url(url)
                .post(body)
                .build();
        CommonOkHttpClient.enqueue(request, callback);
    }

    /**
     * String.valueOf turns a null value into the text null before encoding, so a null map value is
     * sent as the word null. UTF-8 is a standard charset on every Java platform, so the catch only
     * wraps the checked exception.
     */
    private static String encode(String value) {
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
