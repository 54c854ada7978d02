/*
 * OkHttp callback that reads the response body on OkHttp's background thread, then posts all
 * listener work to the main thread through a Handler. Unlike the sibling callbacks it checks no
 * status code: any body that is not blank and not "{}" goes to the listener, either as the raw
 * String or mapped by Gson to the class from the DisposeDataHandle. The constructor may open a
 * progress dialog, which is dismissed on the main thread after the listener runs, on both the
 * failure and success paths.
 */
package com.dorbenor.netlibrary.okhttp.response;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.dorbenor.netlibrary.okhttp.exception.OkHttpException;
import com.dorbenor.netlibrary.okhttp.listener.DisposeDataHandle;
import com.dorbenor.netlibrary.okhttp.listener.DisposeDataListener;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.evvitor.baselibrary.gson.DoubleDefault0Adapter;
import com.evvitor.baselibrary.gson.IntegerDefault0Adapter;
import com.evvitor.baselibrary.gson.LongDefault0Adapter;
import com.evvitor.baselibrary.view.dialog.CustomProgress;
import com.orhanobut.logger.Logger;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;

public class AllJsonCallback implements Callback {
	//with general fields and expected fields

	//the logic layer exception, may alter in different app
	protected final String RESULT_CODE = "code";
	protected final String RESULT_MSG = "msg";
	protected final int RESULT_CODE_VALUE = 0;
	protected final String ERROR_MSG = "emsg";
	protected final String EMPTY_MSG = "";
	/**
	 * Each callback gets its own Gson. The library's adapters are registered for both the boxed
	 * and primitive forms of int, double and long, so a field declared either way goes through the
	 * same adapter.
	 */
	Gson gson = new GsonBuilder()
			.registerTypeAdapter(Integer.class, new IntegerDefault0Adapter())
			.registerTypeAdapter(int.class, new IntegerDefault0Adapter())
			.registerTypeAdapter(Double.class, new DoubleDefault0Adapter())
			.registerTypeAdapter(double.class, new DoubleDefault0Adapter())
			.registerTypeAdapter(Long.class, new LongDefault0Adapter())
			.registerTypeAdapter(long.class, new LongDefault0Adapter())
			.enableComplexMapKeySerialization()
			.create();


	/**
	 * 将其它线程的数据转发到UI线程
	 */
	private Handler mDeliveryHandler;
	private DisposeDataListener mListener;
	private Class<?> mClass;
	private CustomProgress progressDialog;
	private Context context;


	public AllJsonCallback(Context context, DisposeDataHandle handle, boolean showProgress) {
		this.context = context;
		this.mListener = handle.mListener;
		this.mClass = handle.mClass;
		this.mDeliveryHandler = new Handler(Looper.getMainLooper());
		// The dialog opens only for an Activity that is not finishing. For any other Context
		// progressDialog stays null, and the later null checks skip dismissal.
		if (showProgress && context instanceof Activity && !((Activity) context).isFinishing()) {
			progressDialog = CustomProgress.show(context, "请求中，请稍等...", false, null);
		}
	}

	@Override
	public void onFailure(final Call call, final IOException ioexception) {

		/**
		 * 此时还在非UI线程，因此要转发
		 */
		final OkHttpException okHttpException = new OkHttpException(OkHttpException.NETWORK_ERROR, "请检查网络是否可用");
		Logger.e(ioexception, "com.dorbenor.netlibrary.okhttp.response.CommonJsonCallback.onFailure");
		mDeliveryHandler.post(new Runnable() {
			@Override
			public void run() {

				mListener.onFailure(okHttpException);
				if (progressDialog != null) {

					progressDialog.dismiss();

				}
				// The toast always shows the fixed network-error text, never the IOException's own
				// message.
				Toast.makeText(context, okHttpException.getEmsg(), Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	public void onResponse(Call call, final okhttp3.Response response) throws IOException {
		/**
		 * 此时还在非UI线程，因此要转发
		 */
		final String result;
		try {
			// string() does blocking I/O, so the body is read here, off the main thread. A read
			// error is sent to onFailure so the listener still gets a network error.
			result = response.body().string();
		} catch (IOException e) {
			onFailure(call, e);
			return;
		}
		mDeliveryHandler.post(new Runnable() {
			@Override
			public void run() {

				handleResponse(result);

				if (progressDialog != null) {
					progressDialog.dismiss();
				}
			}
		});
	}

	private void handleResponse(Object responseObj) {

		// The body is trimmed first, so " {} " also fails, with code -1 and an empty message.
		if (responseObj == null || responseObj.toString().trim().equals("") || (responseObj.toString().trim().equals("{}"))) {
			mListener.onFailure(new OkHttpException(-1, EMPTY_MSG));
			return;
		}
		try {

				// With no target class the listener gets the raw body String.
				if (mClass == null) {
					mListener.onSuccess(responseObj);
				} else {
					//将Json数据解析成相应的映射对象
					Object obj = gson.fromJson((String) responseObj, mClass);
					if (obj != null) {
						mListener.onSuccess(obj);
					} else {
						mListener.onFailure(new OkHttpException(OkHttpException.JSON_ERROR, EMPTY_MSG));
					}
				}

		} catch (Exception e) {
			// Any exception from Gson mapping, or one thrown by the listener's onSuccess, ends
			// here and is reported as -3 with the exception's message.
			Logger.d(e.getMessage());
			OkHttpException exception = new OkHttpException(-3, e.getMessage());
			Logger.e(exception, "网络请求错误");
			mListener.onFailure(exception);
		}
	}
}
