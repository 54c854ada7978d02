/*
 * Static helpers that each build an OkHttp Request through one CommonRequest factory and pass it
 * to one client method, along with a DisposeDataHandle that wraps the caller's listener and target
 * class. Most calls go through CommonOkHttpClient; the pay call goes through PayOkHttpClient. The
 * helper a caller picks fixes two things: how the request is built (GET, POST, PUT, DELETE, with
 * or without a Context, with a file, or a takeout variant) and which client entry point sends it
 * (getVersion, getAllJson, post or getVersionZip). Nothing is stored between calls, so the helpers
 * can be called in any order. The showProgress flag is passed through as given, except where a
 * helper hard-codes false.
 */
package com.dorbenor.netlibrary.okhttp.request;

import android.content.Context;

import com.dorbenor.netlibrary.okhttp.CommonOkHttpClient;
import com.dorbenor.netlibrary.okhttp.PayOkHttpClient;
import com.dorbenor.netlibrary.okhttp.listener.DisposeDataHandle;
import com.dorbenor.netlibrary.okhttp.listener.DisposeDataListener;

import okhttp3.Request;

public class BaseRequest<T> {

	/**
	 * Builds a GET with the factory that takes a Context and sends it through getVersion.
	 * postVersion, putVersion, deleteVersion and the two takeout helpers use the same client call
	 * and differ only in how the Request is built.
	 */
	protected static void getVersion(Context context, String url, RequestParams params,
									 DisposeDataListener listener, Class<?> clazz, boolean showProgress) {
		Request request = CommonRequest.createGetRequest(context, url, params);
		CommonOkHttpClient.getVersion(context, request, new DisposeDataHandle(listener, clazz), showProgress);
	}


	/**
	 * Builds a POST but sends it through the client's getAllJson, the same entry point the
	 * GET-based getAllJson below uses, so the two differ only in the request method.
	 */
	protected static void postAllJson(Context context, String url, RequestParams params,
									  DisposeDataListener listener, Class<?> clazz, boolean showProgress) {
		Request request = CommonRequest.createPostRequest(context, url, params);
		CommonOkHttpClient.getAllJson(context, request, new DisposeDataHandle(listener, clazz), showProgress);
	}


	protected static void getAllJson(Context context, String url, RequestParams params,
									 DisposeDataListener listener, Class<?> clazz, boolean showProgress) {
		Request request = CommonRequest.createGetRequest(context, url, params);
		CommonOkHttpClient.getAllJson(context, request, new DisposeDataHandle(listener, clazz), showProgress);
	}

	/**
	 * Uses the factory overload that takes no Context and always passes false for the progress
	 * flag, so no progress dialog is asked for.
	 */
	protected static void post(Context context, String url, RequestParams params,
							   DisposeDataListener listener, Class<?> clazz){
		Request request = CommonRequest.createPostRequest(url, params);
		CommonOkHttpClient.post(context, request, new DisposeDataHandle(listener, clazz),false);
	}

	/**
	 * Same builder and client call as the four-argument overload, but the progress flag comes from
	 * the caller.
	 */
	protected static void post(Context context, String url, RequestParams params,
							   DisposeDataListener listener, Class<?> clazz, boolean showProgress){
		Request request = CommonRequest.createPostRequest(url, params);
		CommonOkHttpClient.post(context, request, new DisposeDataHandle(listener, clazz),showProgress);
	}

	protected static void postVersion(Context context, String url, RequestParams params,
									  DisposeDataListener listener, Class<?> clazz, boolean showProgress) {
		Request request = CommonRequest.createPostRequest(context, url, params);
		CommonOkHttpClient.getVersion(context, request, new DisposeDataHandle(listener, clazz), showProgress);
	}

	/**
	 * Differs from postVersion only in its factory, createPostRequestPosclientVersion.
	 */
	protected static void postVersionUpdatePosclientVersion(Context context, String url, RequestParams params,
															DisposeDataListener listener, Class<?> clazz, boolean showProgress) {
		Request request = CommonRequest.createPostRequestPosclientVersion(context, url, params);
		CommonOkHttpClient.getVersion(context, request, new DisposeDataHandle(listener, clazz), showProgress);
	}

	/**
	 * The extra ircp string goes only to the builder. The request is sent through the plain post
	 * client method, not getVersion.
	 */
	protected static void postDownloadVersion(Context context, String url, RequestParams params,
											  String ircp, DisposeDataListener listener, Class<?> clazz, boolean showProgress) {
		Request request = CommonRequest.postDownloadVersion(context, url, params, ircp);
		CommonOkHttpClient.post(context, request, new DisposeDataHandle(listener, clazz), showProgress);
	}


	protected static void putVersion(Context context, String url, RequestParams params,
									 DisposeDataListener listener, Class<?> clazz, boolean showProgress){
		Request request= CommonRequest.createPutRequest(context, url,params);
		CommonOkHttpClient.getVersion(context,request,new DisposeDataHandle(listener,clazz), showProgress);
	}

	protected static void deleteVersion(Context context, String url, RequestParams params,
										DisposeDataListener listener, Class<?> clazz, boolean showProgress){
		Request request= CommonRequest.createDeleteRequest(context, url,params);
		CommonOkHttpClient.getVersion(context,request,new DisposeDataHandle(listener,clazz), showProgress);
	}

	/**
	 * File overload: uri and fileKey go to the builder with the fixed content type
	 * application/octet-stream. The type parameter T ties clazz to the handle created with the
	 * diamond.
	 */
	protected static <T> void postVersionZip(Context context, String url, RequestParams params, String uri, String fileKey,
											 DisposeDataListener listener, Class<T> clazz, boolean showProgress) {
		Request request = CommonRequest.createPostRequest(context, url, params, uri, "application/octet-stream", fileKey);
		CommonOkHttpClient.getVersionZip(context, request, new DisposeDataHandle<>(listener, clazz), showProgress);
	}

	/**
	 * JSON body sent gzip-compressed through the zip client, without a file.
	 */
	protected static void postVersionZip(Context context, String url, RequestParams params,
										 DisposeDataListener listener, Class<?> clazz, boolean showProgress) {
		Request request = CommonRequest.createPostRequest(context, url, params);
		CommonOkHttpClient.getVersionZip(context, request, new DisposeDataHandle(listener, clazz), showProgress);
	}

	/**
	 * Same builder and client call as the four-argument post, with the progress flag hard-coded to
	 * false.
	 */
	protected static void postNo(Context context, String url, RequestParams params,
								 DisposeDataListener listener, Class<?> clazz){
		Request request = CommonRequest.createPostRequest(url, params);
		CommonOkHttpClient.post(context, request, new DisposeDataHandle(listener, clazz),false);
	}

	//支付
	protected static void payTest(Context context, String url, RequestParams params, DisposeDataListener listener,
								  Class<?> clazz){
		// Sent through PayOkHttpClient.get, which takes no progress flag, so this path never asks
		// for a dialog.
		Request request = CommonRequest.createGetRequest(context, url, params);
		PayOkHttpClient.get(context, request, new DisposeDataHandle(listener, clazz));
	}

	/**
	 * 以下外卖相关
	 */
	protected static void getTakeout(Context context, String url, RequestParams params,
									 DisposeDataListener listener, Class<?> clazz, boolean showProgress) {
		// The takeout GET builder takes no Context.
		Request request = CommonRequest.createGetRequestTakeout(url, params);
		CommonOkHttpClient.getVersion(context, request, new DisposeDataHandle(listener, clazz), showProgress);
	}

	protected static void postTakeout(Context context, String url, RequestParams params,
									 DisposeDataListener listener, Class<?> clazz, boolean showProgress) {
		// Passes an empty string as the builder's fourth argument.
		Request request = CommonRequest.createPostRequestTakeout(context, url, params, "");
		CommonOkHttpClient.getVersion(context, request, new DisposeDataHandle(listener, clazz), showProgress);
	}

}
