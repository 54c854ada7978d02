/*
 * OkHttp callback for responses that carry a "retcode" status field. The body is read on the
 * callback thread, then parsed and passed to the DisposeDataListener on the main thread through a
 * Handler. A retcode of 0 means success: the body goes to the listener raw or mapped by Gson to
 * the handle's class. Any other retcode becomes an OkHttpException carrying retcode, retmsg and
 * errorCode when present. A progress dialog, shown in the constructor when asked for, is dismissed
 * after the listener runs.
 */
package com.dorbenor.netlibrary.okhttp.response;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Toast;

import com.dorbenor.netlibrary.okhttp.exception.OkHttpException;
import com.dorbenor.netlibrary.okhttp.listener.DisposeDataHandle;
import com.dorbenor.netlibrary.okhttp.listener.DisposeDataListener;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.evvitor.baselibrary.gson.DoubleDefault0Adapter;
import com.evvitor.baselibrary.gson.IntegerDefault0Adapter;
import com.evvitor.baselibrary.gson.LongDefault0Adapter;
import com.evvitor.baselibrary.view.dialog.CustomProgress;
import com.orhanobut.logger.Logger;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonJsonCallback implements Callback {
	//with general fields and expected fields

	//the logic layer exception, may alter in different app
	protected final String RESULT_CODE = "retcode";
	protected final String RESULT_MSG = "retmsg";
	protected final String RESULT_ERRORCODE = "errorCode";
	protected final int RESULT_CODE_VALUE = 0;
	protected final String ERROR_MSG = "emsg";
	protected final String EMPTY_MSG = "";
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


	public CommonJsonCallback(Context context, DisposeDataHandle handle, boolean showProgress) {
		this.context = context;
		this.mListener = handle.mListener;
		this.mClass = handle.mClass;
		this.mDeliveryHandler = new Handler(Looper.getMainLooper());
		// Shows the dialog for any Context when asked, without the Activity check the sibling
		// callbacks make, and centers its window on screen.
		if (showProgress) {
			progressDialog = CustomProgress.show(context, "请求中，请稍等...", false, null);
			progressDialog.getWindow().setGravity(Gravity.CENTER);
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
			result = response.body().string();
		} catch (IOException e) {
			// A failed body read goes through the same network-error path as a failed call,
			// including the toast.
			onFailure(call, e);
			return;
		}
		mDeliveryHandler.post(new Runnable() {
			@Override
			public void run() {
				// The Response is passed along only so that failure logs can include its summary.
				handleResponse(response, result);
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
			}
		});
	}


	private void handleResponse(okhttp3.Response response, Object responseObj) {

		// A blank body or "{}", even with surrounding whitespace, fails with -1 and an empty
		// message before any JSON parsing.
		if (responseObj == null || responseObj.toString().trim().equals("") || (responseObj.toString().trim().equals("{}"))) {
			mListener.onFailure(new OkHttpException(-1, EMPTY_MSG));
			return;
		}
		try {
			// A body that is not a JSON object, such as a JSON array or an HTML error page, throws
			// JSONException here and is reported as -3 with the parser's message.
			JSONObject result = new JSONObject(responseObj.toString());
			// A body without "retcode" is reported as -3.
			if (result.has(RESULT_CODE)) {
				OkHttpException exception;
				// org.json's getInt also accepts numeric strings, so "retcode":"0" counts as
				// success too.
				if (result.getInt(RESULT_CODE) == RESULT_CODE_VALUE) {
					if (mClass == null) {
						mListener.onSuccess(responseObj);
					} else {
						//将Json数据解析成相应的映射对象
						Object obj = gson.fromJson((String) responseObj, mClass);
						if (obj != null) {
							mListener.onSuccess(obj);
						} else {
							exception = new OkHttpException(OkHttpException.JSON_ERROR, EMPTY_MSG);
							mListener.onFailure(exception);
							Logger.e(exception, response.toString());
						}
					}

				} else {
					// Example: {"retcode":5,"retmsg":"busy"} gives OkHttpException(5, "busy", 0).
					// If retmsg is missing, getString throws and the catch reports -3 instead.
					exception = new OkHttpException(result.getInt(RESULT_CODE), result.getString(RESULT_MSG),
							result.has(RESULT_ERRORCODE) ? result.getInt(RESULT_ERRORCODE) : 0);
					mListener.onFailure(exception);
					Logger.e(exception, response.toString());
				}
			} else {
				mListener.onFailure(new OkHttpException(-3, EMPTY_MSG));
			}
		} catch (JSONException | JsonParseException e) {
			// Only org.json and Gson parse errors are caught, including a Gson failure when the
			// body's shape does not match mClass.
			OkHttpException exception = new OkHttpException(-3, e.getMessage());
			Logger.e(exception, response.toString());
			mListener.onFailure(exception);
		}
	}


}
