/*
 * Sends asynchronous GET requests through one shared OkHttp client, adding query parameters and
 * the current Authorization header. The body text, or null, is handed to a callback on the Android
 * main thread.
 */
package com.evvitor.aibaopos.http;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.dorbenor.netlibrary.okhttp.request.RequestParams;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 简单的GET请求：带上当前的授权头，结果文本在主线程回调，失败时回调null
 */
public class OkHttpUtil {
    private static OkHttpUtil instance;
    /**
     * One client per process lets all requests share its connection pool and threads.
     */
    private final OkHttpClient client = new OkHttpClient();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public interface ICallback {
        void invoke(String backJson);
    }

    private OkHttpUtil() {
    }

    /**
     * Lazily creates the single instance. Synchronizing the method keeps two threads from each
     * creating one.
     */
    public static synchronized OkHttpUtil getInstance() {
        if (instance == null) instance = new OkHttpUtil();
        return instance;
    }

    public void httpGet(String url, Map<String, String> params, final ICallback callback) {
        HttpUrl httpUrl = HttpUrl.parse(url);
        // An unparsable URL reports null at once on the calling thread, not through the
        // main-thread handler.
        if (httpUrl == null) {
            callback.invoke(null);
            return;
        }
        HttpUrl.Builder urlBuilder = httpUrl.newBuilder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                urlBuilder.addQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        Request.Builder builder = new Request.Builder().url(urlBuilder.build());
        // The header is read at call time, so a value set later applies to every request made
        // after that.
        if (!TextUtils.isEmpty(RequestParams.Authorization)) {
            builder.header("Authorization", RequestParams.Authorization);
        }
        client.newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                post(callback, null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Non-2xx statuses and a missing body both yield null, so the callback cannot tell
                // them apart from a network failure.
                String body = response.isSuccessful() && response.body() != null ? response.body().string() : null;
                // Closing the response releases its connection back to the pool.
                response.close();
                post(callback, body);
            }
        });
    }

    private void post(final ICallback callback, final String result) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.invoke(result);
            }
        });
    }
}
