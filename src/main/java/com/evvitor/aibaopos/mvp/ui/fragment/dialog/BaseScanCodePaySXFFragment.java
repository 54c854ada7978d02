/*
 * A cashier dialog that takes a scanned payment code and an amount, sends a scan-to-pay request
 * through PayRequest, verifies the RSA signature of the reply, and reports a settled payment to
 * the listener with the amount, pay code and uuid. When the reply says the payment is still
 * pending, it opens a modal dialog with a 60-second counter and polls the trade status every
 * second until success, failure, timeout or manual close. ordNo, set by each payment attempt,
 * links the payment to its later status queries, and isDismiss, shared by the timer and the poll
 * loop, stops both.
 */
package com.evvitor.aibaopos.mvp.ui.fragment.dialog;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.Feature;
import com.dorbenor.netlibrary.okhttp.exception.OkHttpException;
import com.dorbenor.netlibrary.okhttp.listener.DisposeDataListener;
import com.google.gson.Gson;
import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.base.MyDialogFragment;
import com.evvitor.aibaopos.http.PayRequest;
import com.evvitor.aibaopos.http.bean.GetTradeStatusSXF;
import com.evvitor.aibaopos.http.bean.ScanCodeSXF;
import com.evvitor.aibaopos.storage.sql.bean.wp_store_payconfig;
import com.evvitor.aibaopos.storage.sql.dao.read.wp_store_payconfigRead;
import com.evvitor.aibaopos.utils.RSASignature;
import com.evvitor.aibaopos.utils.RSAUtil;
import com.evvitor.baselibrary.callback.MaxTextWatcher;
import com.evvitor.baselibrary.callback.MyOnClickListener;
import com.evvitor.baselibrary.callback.TwoDecimalTextWatcher;
import com.evvitor.baselibrary.util.Decimal;
import com.evvitor.baselibrary.util.KeyBoardUtils;
import com.evvitor.baselibrary.util.T;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Timer;
import java.util.TimerTask;

public class BaseScanCodePaySXFFragment extends MyDialogFragment {

	/**
	 * Receives the outcome: onClick() with no arguments when the user backs out, and
	 * onClick(amount, payCode, uuid) once a payment is confirmed.
	 */
	private MyOnClickListener listener;

	protected EditText mEt_authCode;

	private Toolbar mToolbar;
	private EditText mEt_sellAmount;
	private TextView tv_hint;


	/**
	 * Filled from the arguments in onCreate; canModify defaults to true when the key is absent,
	 * and bindViews uses it to lock or unlock the amount field.
	 */
	private boolean canModify;
	private double sellAmount;
	private double mMax;

	/**
	 * Shorthand for the three-argument factory with the amount left editable.
	 */
	public static ScanCodePaySXFFragment newInstance(double sellAmount, double max) {
		return newInstance(sellAmount, max,  true);
	}

	/**
	 * Packs the amount, the upper limit and the editable flag into the argument bundle under data,
	 * data2 and data3, which onCreate reads back.
	 */
	public static ScanCodePaySXFFragment newInstance(double sellAmount, double max, boolean canModify) {

		Bundle bundle = new Bundle();
		bundle.putDouble("data", sellAmount);
		bundle.putDouble("data2", max);
		bundle.putBoolean("data3", canModify);
		ScanCodePaySXFFragment fragment = new ScanCodePaySXFFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	//传入机构号orgid和商户编号mno
	public static ScanCodePaySXFFragment newInstance(double sellAmount, double max, boolean canModify, String orgid, String mno) {

		// Same bundle as above plus orgid and mno under data4 and data5; http later replaces both
		// with values from the stored SXF pay config.
		Bundle bundle = new Bundle();
		bundle.putDouble("data", sellAmount);
		bundle.putDouble("data2", max);
		bundle.putBoolean("data3", canModify);
		bundle.putString("data4", orgid);
		bundle.putString("data5", mno);
		ScanCodePaySXFFragment fragment = new ScanCodePaySXFFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	protected int getLayoutRes() {
		return R.layout.fragment_san_code_pay_sxf;
	}

	@Override
	protected void bindViews() {
		super.bindViews();
		mToolbar = (Toolbar) findViewById(R.id.toolbar);
		mEt_authCode = (EditText) findViewById(R.id.et_authCode);
		mEt_sellAmount = (EditText) findViewById(R.id.tv_sellAmount);
		tv_hint = (TextView) findViewById(R.id.tv_hint);

		// A disabled amount field keeps the preset amount fixed for the payment request.
		mEt_sellAmount.setEnabled(canModify);
	}

	@Override
	public void setListener(MyOnClickListener listener) {
		this.listener = listener;
	}

	private String mno;//商户编号
	private String orgid;//机构号

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle arguments = getArguments();
		sellAmount = arguments.getDouble("data");
		mMax = arguments.getDouble("data2");
		canModify = arguments.getBoolean("data3", true);
		orgid = arguments.getString("data4");
		mno = arguments.getString("data5");
	}


	@Override
	protected void initView() {
		super.initView();
		setView();
	}

	@Override
	public void onDestroyView() {
		KeyBoardUtils.closeKeybord(mEt_authCode, getContext());
		KeyBoardUtils.closeKeybord(mEt_sellAmount, getContext());
		super.onDestroyView();
	}

	private void setView() {
		// The watchers are attached before setText, so the preset amount also passes through the
		// two-decimal and maximum checks.
		mEt_sellAmount.addTextChangedListener(new TwoDecimalTextWatcher());
		mEt_sellAmount.addTextChangedListener(new MaxTextWatcher(mMax, "仅允许现金支付找零，其它支付金额不能大于应收金额。"));
		mEt_sellAmount.setText(Decimal.getTwoDecimals(sellAmount));
	}

	@Override
	protected boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_ENTER) {
			String authCode = mEt_authCode.getText().toString();
			// Codes shorter than 16 characters fall through to the default key handling; accepted
			// ones are sent, then the field and the hint are cleared for the next scan.
			if (authCode.length() >= 16) {
				http(authCode);
				KeyBoardUtils.closeKeybord(mEt_authCode, getContext());
				tv_hint.setText("");
				mEt_authCode.setText("");
				return true;
			}
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Item ids match the ones added in onCreateOptionsMenu; both branches consume the event
		// and leave the dialog open.
		if (item.getItemId() == 11) {
			//确认支付
			http(mEt_authCode.getText().toString());
			return true;//扫码了也不关闭
		} else if (item.getItemId() == 10) {
			//支付状态查询
			if (TextUtils.isEmpty(ordNo))
				http(mEt_authCode.getText().toString());
			else
				dialog();//查询
			return true;//扫码了也不关闭
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);

		menu.add(10, 10, 10, "支付状态查询").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		menu.add(11, 11, 11, "确认支付").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
	}

	/**
	 * 返回键
	 */
	@Override
	protected boolean onMenuHome() {
		// Backing out reports a call with no payment data before closing.
		listener.onClick();
		dismiss();
		return true;
	}

	/**
	 * ordNo holds the order number of the latest attempt and is cleared on a network failure, so
	 * the status-query menu then starts a new payment instead of querying.
	 */
	private String ordNo;
	private String payCode;

	protected void http(String authCode) {
		double total;
		try {
			total = Double.parseDouble(mEt_sellAmount.getText().toString());
		} catch (NumberFormatException e) {
			total = 0;
		}
		// An unparsable amount counts as 0, so both empty input and values below 0.01 stop here.
		if (total < 0.01) {
			T.showShort("请输入待支付金额");
			mEt_sellAmount.requestFocus();
			return;
		}
		String code = authCode.trim();
		if (code.length() < 16) {
			T.showShort("请输入正确的付款二维码");
			mEt_authCode.requestFocus();
			return;
		}
		String payType;
		try {
			// The first two digits pick the wallet: for example "13…" gives 13 and WECHAT, "28…"
			// gives ALIPAY, while "20…" or a non-numeric start is rejected.
			double prefix = Double.parseDouble(code.substring(0, 2));
			if (10 <= prefix && prefix <= 15) {
				payType = "WECHAT";
				payCode = "SXF";
			} else if (25 <= prefix && prefix <= 30) {
				payType = "ALIPAY";
				payCode = "SXF";
			} else {
				T.showShort("请输入正确的付款二维码");
				mEt_authCode.requestFocus();
				return;
			}
		} catch (NumberFormatException e) {
			T.showShort("请输入正确的付款二维码");
			mEt_authCode.requestFocus();
			return;
		}

		// The current time in milliseconds serves as the order number and is what getTradeStatus
		// later queries.
		ordNo = System.currentTimeMillis() + "";

		wp_store_payconfig wxPayConfig = new wp_store_payconfigRead().getWxPayConfig("SXF");
		mno = wxPayConfig.getPayStoreNo();
		orgid = wxPayConfig.getAppid();

		PayRequest.scanCodeSXF2(getContext(), total, code, payType, ordNo, orgid, mno, new DisposeDataListener() {
			@Override
			public void onSuccess(Object responseObj) {
				String response = (String) responseObj;
				System.out.println("返回信息：" + response);
				// An ordered map keeps the fields in response order, so the content string built
				// for signature checking follows that order.
				HashMap<String, Object> map = JSON.parseObject(response, LinkedHashMap.class, Feature.OrderedField);
				if ("0000".equals(map.get("code"))) {
					String sign = map.get("sign").toString();
					{//验签
						// The sign field is taken out before the content string is built, so the
						// signature is checked over the other fields only.
						map.remove("sign");
						String orderContent = RSASignature.getOrderContent(map);
						System.out.println(orderContent);
						boolean isCheck = RSASignature.doCheck(orderContent, sign, RSAUtil.PUBLIC_SXF);
						if (isCheck) {
							System.out.println("验签成功");
						} else {
							tv_hint.setText("验签失败");
							T.showLong("验签失败");
							return;
						}
					}
					ScanCodeSXF data = new Gson().fromJson(response, ScanCodeSXF.class);
					// bizCode 0000 means paid; 2002, 2068 and 9003 mean the outcome is not known
					// yet and start polling; any other code resets the code field for a new scan.
					if ("0000".equals(data.getRespData().getBizCode())) {
						listener.onClick(mEt_sellAmount.getText().toString(), payCode, data.getRespData().getUuid());
						dismiss();
					} else if ("2002".equals(data.getRespData().getBizCode()) || "2068".equals(data.getRespData().getBizCode()) || "9003".equals(data.getRespData().getBizCode())) {
						//等待并查询交易状态
						T.showLong(data.getRespData().getBizMsg());
						dialog();
					} else {
						mEt_authCode.setText("");
						mEt_authCode.requestFocus();
						tv_hint.setText("支付失败");
						T.showLong("支付失败");
						tv_hint.setText("支付失败：bizCode=" + data.getRespData().getBizCode() + ",bizMsg=" + data.getRespData().getBizMsg());
						T.showLong("支付失败：code=" + map.get("code") + ",msg=" + map.get("msg"));
					}
				} else {
					T.showLong(map.get("code") == null ? "交易失败" : (String) map.get("code"));
				}
			}

			@Override
			public void onFailure(OkHttpException failure) {
				// Errors with code -1 are ignored silently and leave ordNo unchanged.
				if (failure.getEcode() == -1)
					return;
				T.showLong(failure.getEmsg());
				ordNo = null;
			}
		});
	}

	/**
	 * Shared by dialog's timer and getTradeStatus: once true, the counter stops and no further
	 * status query is sent.
	 */
	boolean isDismiss = false;
	int second = 0;

	/**
	 * Shows a non-cancelable waiting dialog, starts the counter and the first status query; bt_ok
	 * is the single way the dialog closes and it stops both loops.
	 */
	private void dialog() {
		isDismiss = false;
		second = 0;
		android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(getContext());
		builder.setCancelable(false);

		@SuppressLint("InflateParams") View view = getLayoutInflater().inflate(R.layout.pay_dialog_gettradestatus, null);
		builder.setView(view);
		android.support.v7.app.AlertDialog dialog = builder.show();
		Button bt_ok = (Button) view.findViewById(R.id.bt_ok);
		TextView tv_time = (TextView) view.findViewById(R.id.tv_time);

		TimerTask task = new TimerTask() {
			public void run() {
				/**
				 * UI操作
				 * 1、tv_time计时60s，超时就提示、关闭定时器、dialog关闭
				 */
				mHandler.post(new Runnable() {
					public void run() {
						//未手动关闭且未查询成功时计时
						if (!isDismiss) {
							second++;
							// At the 60th tick the OK button is clicked programmatically, which
							// cancels the timer and sets isDismiss; the return skips the label
							// update, so it stays at 59 seconds.
							if (second > 59) {
								bt_ok.performClick();
								T.showLong("等待支付，支付超时");
								T.showShort("请检查微信或支付宝是否判定成功");
								return;
							}
						}
						tv_time.setText(second + "秒");
					}
				});
			}
		};
		Timer timer = new Timer();
		// The first tick comes after one second and then every second; the UI work is posted to
		// mHandler because TimerTask runs on the timer's own thread.
		timer.schedule(task, 1000, 1000);
		bt_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mEt_authCode.setText("");
				// Setting isDismiss here is what makes a pending getTradeStatus retry do nothing.
				isDismiss = true;
				timer.cancel();
				dialog.dismiss();
			}
		});

		//判断交易状态
		getTradeStatus(bt_ok);
	}

	//判断交易状态-------------------------------------------------------------
	private void getTradeStatus(Button bt_ok) {
		// Each retry is queued 1000 ms later through mHandler and rechecks this flag, so polling
		// ends once the timer times out or any outcome closes the dialog.
		if (!isDismiss) {
			PayRequest.queryRefundQuery(getContext(), ordNo, new DisposeDataListener() {
				@Override
				public void onSuccess(Object responseObj) {
					String response = (String) responseObj;
					System.out.println("返回信息：" + response);
					HashMap<String, Object> map = JSON.parseObject(response, LinkedHashMap.class, Feature.OrderedField);
					if ("0000".equals(map.get("code"))) {
						String sign = map.get("sign").toString();
						{//验签
							map.remove("sign");
							String orderContent = RSASignature.getOrderContent(map);
							System.out.println(orderContent);
							boolean isCheck = RSASignature.doCheck(orderContent, sign, RSAUtil.PUBLIC_SXF);
							if (isCheck) {
								System.out.println("验签成功");
							} else {
								// A reply that fails signature checking is not trusted either way
								// and is simply asked for again after a second.
								mHandler.postDelayed(new Runnable() {
									@Override
									public void run() {
										getTradeStatus(bt_ok);
									}
								}, 1000);
								return;
							}
						}
						GetTradeStatusSXF data = new Gson().fromJson(response, GetTradeStatusSXF.class);
						// SUCCESS closes the waiting dialog, reports the payment with the uuid
						// from the status reply and closes this fragment; a status other than
						// SUCCESS or FAIL is polled again.
						if ("SUCCESS".equals(data.getRespData().getTranSts())) {
							isDismiss = true;
							bt_ok.performClick();
							listener.onClick(mEt_sellAmount.getText().toString(), payCode, data.getRespData().getUuid());
							dismiss();
						} else if ("FAIL".equals(data.getRespData().getTranSts())) {
							// isDismiss is set before the click so no further retry is queued.
							isDismiss = true;
							bt_ok.performClick();

							mEt_authCode.setText("");
							mEt_authCode.requestFocus();
							tv_hint.setText("支付失败");
							T.showLong("支付失败");
						} else {
							//骚等
							mHandler.postDelayed(new Runnable() {
								@Override
								public void run() {
									getTradeStatus(bt_ok);
								}
							}, 1000);
						}

					} else {
						// A top-level code other than 0000 ends polling and shows that code and
						// message.
						isDismiss = true;
						bt_ok.performClick();

						mEt_authCode.setText("");
						mEt_authCode.requestFocus();
						tv_hint.setText("支付失败：code=" + map.get("code") + ",msg=" + map.get("msg"));
						T.showLong("支付失败：code=" + map.get("code") + ",msg=" + map.get("msg"));
					}
				}

				// Network errors during polling are retried every second until isDismiss is set.
				@Override
				public void onFailure(OkHttpException e) {
					//骚等
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							getTradeStatus(bt_ok);
						}
					}, 1000);
				}
			});
		}
	}
}
