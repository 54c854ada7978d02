/*
 * Dialog that takes a payment code and an amount, sends them through PayUtil on the channel given
 * at creation, and hands a successful result to the registered MyOnClickListener. A code arrives
 * either through the code field, where Enter or the confirm button submits it once it has 16 or
 * more characters, or, for the GYNHBox channel, through a background thread. That thread polls
 * FtScanBox and posts message 1000 to uiHandler, which calls pay(null). The volatile pollThread
 * field marks which thread may keep polling: onStop clears it and the running thread exits at its
 * next check. For WX or ZFB the first two digits of the code can switch the channel before paying,
 * and the switched channel is what reaches the listener.
 */
package com.evvitor.aibaopos.mvp.ui.fragment.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.zenlevex.abc.scanBoxImpl.FtScanBox;
import com.zenlevex.abc.scanbox.ScanBoxResult;
import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.base.MyDialogFragment;
import com.evvitor.aibaopos.paysdk.PayUtil;
import com.evvitor.aibaopos.paysdk.Sdk;
import com.evvitor.aibaopos.storage.sp.Sp;
import com.evvitor.aibaopos.storage.sql.bean.POS_Payment;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_PaymentRead;
import com.evvitor.aibaopos.utils.Utils;
import com.evvitor.aibaopos.view.dialog.CommonConfirmDialog;
import com.evvitor.baselibrary.callback.MaxTextWatcher;
import com.evvitor.baselibrary.callback.MyOnClickListener;
import com.evvitor.baselibrary.callback.TwoDecimalTextWatcher;
import com.evvitor.baselibrary.util.Decimal;
import com.evvitor.baselibrary.util.KeyBoardUtils;
import com.evvitor.baselibrary.util.T;

import java.util.List;

public class BaseScanCodeCommonFragment extends MyDialogFragment implements Sdk.PayCallback {

    private ImageView img_close;
    protected EditText mEt_authCode;
    protected EditText mEt_sellAmount;
    private Button btn_confirm;
    private MyOnClickListener listener;
    /**
     * Upper limit for the amount field, enforced by the MaxTextWatcher in setView.
     */
    private double mMax;
    private boolean canModify;
    private double sellAmount;
    /**
     * Channel code from the arguments. pay() may replace it for WX or ZFB, and it is also what
     * onPaySuccess reports. Inside pay() a parameter of the same name holds the scanned code.
     */
    protected String payCode;
    private PayUtil payUtil;
    private View layout_query;
    private View layout_query2;
    /**
     * Set only on the Enter path and cleared after a successful payment. It is the code getPayName
     * labels.
     */
    private String scanPayCode;
    /**
     * Volatile so that the poller sees the null written by onStop on the UI thread.
     */
    private volatile Thread pollThread;

    /**
     * Same as the four-argument form with canModify set to true.
     */
    public static ScanCodeCommonFragment newInstance(double sellAmount, double max, String payCode) {
        return newInstance(sellAmount, max, true, payCode);
    }

    /**
     * Keys "data" to "data4" are read back in onCreate in the same order.
     */
    public static ScanCodeCommonFragment newInstance(double sellAmount, double max, boolean canModify, String payCode) {
        Bundle bundle = new Bundle();
        bundle.putDouble("data", sellAmount);
        bundle.putDouble("data2", max);
        bundle.putBoolean("data3", canModify);
        bundle.putString("data4", payCode);
        ScanCodeCommonFragment scanCodeFragment = new ScanCodeCommonFragment();
        scanCodeFragment.setArguments(bundle);
        return scanCodeFragment;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_san_code_common_pay;
    }

    @Override
    protected void bindViews() {
        super.bindViews();
        mToolbar = findViewById(R.id.toolbar);
        mEt_authCode = findViewById(R.id.et_authCode);
        mEt_sellAmount = findViewById(R.id.tv_sellAmount);
        img_close = findViewById(R.id.img_close);
        btn_confirm = findViewById(R.id.btn_confirm);
        layout_query = findViewById(R.id.layout_query);
        layout_query2 = findViewById(R.id.layout_query2);
    }

    @Override
    public void setListener(MyOnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        sellAmount = bundle.getDouble("data");
        mMax = bundle.getDouble("data2");
        // Falls back to true when the argument is missing.
        canModify = bundle.getBoolean("data3", true);
        payCode = bundle.getString("data4");
    }

    @Override
    public void onStart() {
        super.onStart();
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        if ("GYNHBox".equals(payCode)) {
            // With the box turned off in settings, the dialog closes and a notice asks the user to
            // enable it. Polling then never starts.
            if (Sp.getOpenPayGYNHBox()) {
                pollThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // A return value of 0 means the cache was cleared. Any other value ends
                        // the thread before it polls.
                        int ret = FtScanBox.getInstance().clearCache();
                        if (0 == ret)
                            Log.e("ScanBox", "清除缓存成功");
                        else {
                            Log.e("ScanBox", "清除缓存失败");
                            return;
                        }
                        ScanBoxResult paramScanBoxResult;
                        // Poll the scan box while it reports success, until a code has been scanned
                        while (true) {
                            // Stops as soon as this thread no longer owns the field, for example
                            // after onStop or after a newer onStart has replaced it.
                            if (pollThread != Thread.currentThread())
                                return;
                            paramScanBoxResult = FtScanBox.getInstance().hasQRCode();
                            // A return value of 0 with reserved "1" means a code is ready. It is
                            // reported once and the thread ends. A return value of 0 with any
                            // other reserved value loops again straight away, and a non-zero value
                            // ends polling.
                            if ((0 == paramScanBoxResult.getRetval()) && (paramScanBoxResult.getReserved().equalsIgnoreCase("1"))) {
                                Log.e("ScanBox", "轮询扫码0：" + JSONObject.toJSONString(paramScanBoxResult));
                                // Copied to a local because onDestroy nulls the field. Ownership
                                // is checked again so that a stopped dialog does not start a
                                // payment.
                                Handler handler = uiHandler;
                                if (handler != null && pollThread == Thread.currentThread())
                                    handler.sendEmptyMessage(1000);
                                return;
                            }
                            if (0 != paramScanBoxResult.getRetval())
                                break;
                        }
                        Log.e("ScanBox", "轮询扫码1：" + JSONObject.toJSONString(paramScanBoxResult));
                    }
                });
                pollThread.start();
            } else {
                dismiss();
                new CommonConfirmDialog(getContext(), "请先开启贵阳农行盒子", "确定")
                        .setClickLisener(new CommonConfirmDialog.ClickConfirmListenerInterface() {
                            @Override
                            public void doConfirm(DialogInterface dialog) {
                                dialog.dismiss();
                            }
                        })
                        .show();

            }
        }
    }

    @Override
    public void onStop() {
        // Ends the current polling thread; onStart starts a new one.
        pollThread = null;
        super.onStop();
    }

    /**
     * Created with the no-argument constructor, so it handles messages on the thread that builds
     * the fragment. Message 1000 comes only from the box poller and pays with no code.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1000) {
                pay(null);
            }
        }
    };

    @Override
    protected void initView() {
        // On phones the dialog is stretched to full width.
        if (isPhone())
            fullWidth();

        setView();
    }

    @Override
    public void onDestroyView() {
        KeyBoardUtils.closeKeybord(mEt_authCode, getContext());
        KeyBoardUtils.closeKeybord(mEt_sellAmount, getContext());
        super.onDestroyView();
    }

    private void setView() {
        // Both watchers are added before setText, so the initial amount is also formatted to two
        // decimals and checked against mMax.
        mEt_sellAmount.addTextChangedListener(new TwoDecimalTextWatcher());
        mEt_sellAmount.addTextChangedListener(new MaxTextWatcher(mMax, "仅允许现金支付找零，其它支付金额不能大于应收金额。"));
        mEt_sellAmount.setText(Decimal.getTwoDecimals(sellAmount));

        setViewClick(img_close, btn_confirm);

        // The QR area is collapsed by setting its width to 0, while the camera-scan area is
        // removed with GONE.
        if (!Sp.getShowQR()) {
            ViewGroup.LayoutParams layoutParams = layout_query.getLayoutParams();
            layoutParams.width = 0;
            layout_query.setLayoutParams(layoutParams);
        }

        if (!Sp.getShowCameraScan())
            layout_query2.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Puts focus in the code field each time the dialog resumes, so input goes there.
        mEt_authCode.requestFocus();
    }

    @Override
    protected boolean onKeyUp(int keyCode, KeyEvent event) {

        // Enter submits the code only once it has at least 16 characters; shorter
        // input falls through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_ENTER) {
            String payCode = mEt_authCode.getText().toString().trim();
            if (payCode.length() >= 16) {
                scanPayCode = payCode;
                pay(payCode);
                KeyBoardUtils.closeKeybord(mEt_authCode, getContext());
                // Clears the field so that the next code starts empty.
                mEt_authCode.setText("");
                return true;
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    public void pay(String payCode) {
        // For GYNHBox the amount is taken from the edited field, and no code is
        // sent. Every other channel needs a pay config, except XHT.
        payUtil = new PayUtil(getContext(), this.payCode);
        // Compares the channel field, not the payment-code parameter, which is null on the box
        // path.
        if (this.payCode.equals("GYNHBox")) {
            String amount = mEt_sellAmount.getText().toString();
            try {
                // The box thread parses the amount; an empty field or a lone "." would crash it.
                Double.parseDouble(amount);
            } catch (NumberFormatException e) {
                T.showShort("请输入正确的金额");
                dismiss();
                return;
            }
            payUtil.setPayCallback(this);
            // The box path passes the raw amount text and a null code; the other path converts the
            // amount with Decimal.formatAmtY2F.
            payUtil.pay(amount, null);
        } else {
            if (!payUtil.hasPayConfig() && !this.payCode.equals("XHT")) {
                new CommonConfirmDialog(getContext(), "请先开通该支付通道", "确定")
                        .setClickLisener(new CommonConfirmDialog.ClickConfirmListenerInterface() {
                            @Override
                            public void doConfirm(DialogInterface dialog) {
                                dialog.dismiss();
                            }
                        }).show();
                return;
            }
            if ("WX".equals(this.payCode) || "ZFB".equals(this.payCode)) {
                // Takes the first two characters as a number, for example "134..." gives 13 and
                // selects WX, while "28..." selects ZFB. Callers only get here with at least 16
                // characters. The channel and payUtil change only when a configured POS_Payment
                // has the detected code.
                double prefix = Utils.isNumeric(payCode.substring(0, 2)) ? Double.parseDouble(payCode.substring(0, 2)) : 0;
                String code = "";
                if (10 <= prefix && prefix <= 15)
                    code = "WX";
                else if (25 <= prefix && prefix <= 30)
                    code = "ZFB";
                List<POS_Payment> payments = new POS_PaymentRead().getAll();
                for (int i = 0; i < payments.size(); i++) {
                    if (code.equals(payments.get(i).getPayCode())) {
                        // payUtil is rebuilt so the payment goes through the switched channel.
                        this.payCode = code;
                        payUtil = new PayUtil(getContext(), this.payCode);
                        break;
                    }
                }
            }
            payUtil.setPayCallback(this);
            payUtil.pay(Decimal.formatAmtY2F(mEt_sellAmount.getText().toString()), payCode);
        }
    }

    @Override
    public void onPaySuccess(String partnerTransId, Object[] objects) {
        // Reports the amount text as edited, the channel that was actually used, the partner
        // transaction id, the extra objects and a display name for the last Enter-submitted code.
        listener.onClick(mEt_sellAmount.getText().toString(), payCode, partnerTransId, objects, getPayName(scanPayCode));
        scanPayCode = null;
        dismiss();
    }

    /**
     * Labels a code by its two-digit numeric prefix: 10–15 gives the first label, 25–30 the second
     * and 18–19 the third. Any other numeric prefix on a code of 16 or more characters gives the
     * generic label. Empty, null or non-numeric input returns "".
     */
    public String getPayName(String payCode) {
        if (TextUtils.isEmpty(payCode))
            return "";
        double prefix = Utils.isNumeric(payCode.substring(0, 2)) ? Double.parseDouble(payCode.substring(0, 2)) : 0;
        if (10 <= prefix && prefix <= 15)
            return "微信";
        else if (25 <= prefix && prefix <= 30)
            return "支付宝";
        else if (18 <= prefix && prefix <= 19)
            return "云闪付";
        else if (Utils.isNumeric(payCode.substring(0, 2)) && payCode.length() >= 16)
            return "其他支付";
        return "";
    }

    @Override
    public void onPayFail(String message) {
        // Only the box channel closes on failure; other channels stay open so another code can be
        // entered.
        if (payCode.equals("GYNHBox"))
            dismiss();
    }

    @Override
    public void onMultiClick(View v) {
        if (v == img_close) {
            dismiss();
        } else if (v == btn_confirm) {
            String payCode = mEt_authCode.getText().toString().trim();
            // Uses the same 16-character rule as Enter, but this path does not set scanPayCode.
            if (payCode.length() >= 16) {
                pay(payCode);
            } else {
                T.showShort("请输入正确的付款二维码");
                mEt_authCode.requestFocus();
            }
        } else super.onMultiClick(v);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e("ScanDialog", "onDestroy");
        // With the handler nulled, the poller's local copy check finds null and posts nothing
        // after destruction.
        uiHandler = null;
    }
}
