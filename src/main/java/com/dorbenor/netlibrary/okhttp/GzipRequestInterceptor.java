/*
 * Wraps each outgoing request body so its bytes are gzip-compressed as they are written, and marks
 * the request with a Content-Encoding header. Requests without a body, or that already name an
 * encoding, go through unchanged.
 */
package com.dorbenor.netlibrary.okhttp;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.BufferedSink;
import okio.GzipSink;
import okio.Okio;

/**
 * 请求体用 gzip 压缩（Content-Encoding: gzip）
 */
public class GzipRequestInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request originalRequest = chain.request();
        // Skipping when Content-Encoding is already present keeps a body from being compressed
        // twice or labelled with the wrong encoding.
        if (originalRequest.body() == null || originalRequest.header("Content-Encoding") != null) {
            return chain.proceed(originalRequest);
        }
        Request compressedRequest = originalRequest.newBuilder()
                .header("Content-Encoding", "gzip")
                .method(originalRequest.method(), gzip(originalRequest.body()))
                .build();
        return chain.proceed(compressedRequest);
    }

    private RequestBody gzip(final RequestBody body) {
        return new RequestBody() {
            @Override
            public MediaType contentType() {
                return body.contentType();
            }

            // Because -1 means the length is unknown, OkHttp sends this body with chunked transfer
            // encoding instead of a Content-Length header.
            @Override
            public long contentLength() {
                return -1; // 压缩后的长度事先未知
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                BufferedSink gzipSink = Okio.buffer(new GzipSink(sink));
                body.writeTo(gzipSink);
                // Closing the gzip sink writes the gzip trailer. Without it the server receives a
                // truncated stream.
                gzipSink.close();
            }
        };
    }
}
