/*
 * Sends form-encoded POST requests to one payment gateway. pay and query only choose the path,
 * then pass the caller's parameter string and callback to post. post wraps the string in a form
 * body and hands the request to CommonOkHttpClient.enqueue.
 */
package com.evvitor.aibaopos.http;

import com.evvitor.aibaopos.utils.UrlUtil;

import com.dorbenor.netlibrary.okhttp.CommonOkHttpClient;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;

import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

public class CjRequest {
    private static final String API_DOMAIN = UrlUtil.gateway("https://open.jubeer.com");
    private static final MediaType MEDIA_TYPE_FORM = MediaType.parse("application/x-www-form-urlencoded; charset=UTF-8");

    public static void pay(String params,  Callback callback) throws InvalidKeySpecException, SignatureException, NoSuchAlgorithmException, InvalidKeyException, IOException {
        post(API_DOMAIN,"/micropay",params,callback);
    }

    public static void query(String params,  Callback callback) throws InvalidKeySpecException, SignatureException, NoSuchAlgorithmException, InvalidKeyException, IOException {
        post(API_DOMAIN,"/refresh",params,callback);
    }

    /**
     * No separator is added between domain and path, so path must bring its own leading slash.
     * params becomes the body unchanged, so it must already be form-encoded.
     */
    public static void post(String domain, String path,String params, Callback callback) throws InvalidKeySpecException, SignatureException, NoSuchAlgorithmException, InvalidKeyException, IOException {
        RequestBody body = RequestBody.create(MEDIA_TYPE_FORM, params);
        Request request = new Request.Builder().url(domain+path).post(body).build();
        CommonOkHttpClient.enqueue(request, callback);

    }

}
