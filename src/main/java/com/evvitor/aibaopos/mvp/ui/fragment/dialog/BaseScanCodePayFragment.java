/*
 * A payment dialog takes an amount and a scanned payment code, then charges the code through a
 * PayUtil built for the configured pay way. The first two digits of the code choose WeChat or
 * Alipay, and this fragment is registered as the pay callback. A direct success reports the
 * amount, pay way and returned data to the listener and closes the dialog. The status-query menu
 * opens a modal that counts seconds and polls the trade status of the latest sellId once a second.
 * isDismiss is shared by the timer and the polling loop and stops both.
 */
package com.evvitor.aibaopos.mvp.ui.fragment.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dorbenor.netlibrary.okhttp.exception.OkHttpException;
import com.dorbenor.netlibrary.okhttp.listener.DisposeDataListener;
import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.base.MyDialogFragment;
import com.evvitor.aibaopos.http.PayRequest;
import com.evvitor.aibaopos.http.bean.GetTradeStatus;
import com.evvitor.aibaopos.mvp.ui.activity.ParamActivity;
import com.evvitor.aibaopos.paysdk.PayUtil;
import com.evvitor.aibaopos.paysdk.Sdk;
import com.evvitor.aibaopos.storage.sp.Sp;
import com.evvitor.aibaopos.utils.FullScreenUtil;
import com.evvitor.aibaopos.utils.SoundUtils;
import com.evvitor.baselibrary.callback.MaxTextWatcher;
import com.evvitor.baselibrary.callback.MyOnClickListener;
import com.evvitor.baselibrary.callback.TwoDecimalTextWatcher;
import com.evvitor.baselibrary.util.Decimal;
import com.evvitor.baselibrary.util.KeyBoardUtils;
import com.evvitor.baselibrary.util.T;

import java.util.Timer;
import java.util.TimerTask;

public class BaseScanCodePayFragment extends MyDialogFragment implements Sdk.PayCallback {
    /**
     * Cleared after every Enter submission and whenever the status dialog closes.
     */
    protected EditText mEt_authCode;
    private EditText mEt_sellAmount;
    private Toolbar mToolbar;
    /**
     * Upper bound for the amount field, enforced by MaxTextWatcher.
     */
    private double mMax;
    private MyOnClickListener listener;
    private double sellAmount;
    private boolean canModify;
    /**
     * Set to "S" plus the current millis each time a code passes validation; while empty, the
     * status menu submits the code instead of querying.
     */
    private String sellId;

    /**
     * Holds the argument code until initView auto-submits it, then is overwritten in http with the
     * configured pay way, which is what the listener receives.
     */
    private String payCode;
    private TextView tv_hint;

    /**
     * Same as the three-argument form with the amount field editable.
     */
    public static ScanCodePayFragment newInstance(double sellAmount, double max) {
        return newInstance(sellAmount, max, true);
    }
    /**
     * The bundle keys "data", "data2" and "data3" are read back in onCreate, so they must stay in
     * step.
     */
    public static ScanCodePayFragment newInstance(double sellAmount, double max,boolean canModify) {
        Bundle bundle = new Bundle();
        bundle.putDouble("data", sellAmount);
        bundle.putDouble("data2", max);
        bundle.putBoolean("data3", canModify);
        ScanCodePayFragment fragment = new ScanCodePayFragment();
        fragment.setArguments(bundle);
        return fragment;
    }
    /**
     * A non-empty payCode here makes initView submit it as the payment code without user input.
     */
    public static ScanCodePayFragment newInstance(double sellAmount, double max,boolean canModify,String payCode) {
        Bundle bundle = new Bundle();
        bundle.putDouble("data", sellAmount);
        bundle.putDouble("data2", max);
        bundle.putBoolean("data3", canModify);
        bundle.putString("data4", payCode);
        ScanCodePayFragment fragment = new ScanCodePayFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void bindViews() {
        super.bindViews();
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mEt_authCode = (EditText) findViewById(R.id.et_authCode);
        mEt_sellAmount = (EditText) findViewById(R.id.tv_sellAmount);
        tv_hint = (TextView) findViewById(R.id.tv_hint);
        // Relies on canModify having already been read from the arguments in onCreate.
        mEt_sellAmount.setEnabled(canModify);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_san_code_pay;
    }

    @Override
    public void setListener(MyOnClickListener onClickListener) {
        this.listener = onClickListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        // Arguments are dereferenced without a null check, so the fragment must be created through
        // one of the newInstance methods.
        sellAmount = arguments.getDouble("data");
        mMax = arguments.getDouble("data2");
        canModify = arguments.getBoolean("data3",true);
        payCode = arguments.getString("data4");
    }

    @Override
    protected void initView() {
        super.initView();
        setView();
        soundUtils = new SoundUtils(getContext(),2);
        // Sound id 1 is the failure tone played when polling reports a failed trade.
        soundUtils.putSound(1,R.raw.pay_fail);

        if(payCode!=null&&!payCode.equals("")){
            http(payCode);
        }
    }

    @Override
    public void onDestroyView() {
        KeyBoardUtils.closeKeybord(mEt_authCode, getContext());
        KeyBoardUtils.closeKeybord(mEt_sellAmount, getContext());
        super.onDestroyView();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    private void setView() {
        // Watchers are attached before setText, so the initial amount also passes through the
        // two-decimal and maximum checks.
        mEt_sellAmount.addTextChangedListener(new TwoDecimalTextWatcher());
        mEt_sellAmount.addTextChangedListener(new MaxTextWatcher(mMax,"仅允许现金支付找零，其它支付金额不能大于应收金额。"));
        mEt_sellAmount.setText(Decimal.getTwoDecimals(sellAmount));
    }
    @Override
    protected boolean onKeyUp(int keyCode, KeyEvent event) {
        if(keyCode==KeyEvent.KEYCODE_ENTER){
            String etAuthCode = mEt_authCode.getText().toString().trim();

            // Codes shorter than 16 characters fall through to the default key handling and stay
            // in the field; http has already read the text before it is cleared.
            if(etAuthCode.length()>=16){
                http(etAuthCode);
                KeyBoardUtils.closeKeybord(mEt_authCode,getContext());
                tv_hint.setText("");
                mEt_authCode.setText("");
                return true;
            }
        }
        return super.onKeyUp(keyCode,event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Ids 11 and 10 match the items added in onCreateOptionsMenu: confirm payment and status
        // query.
        if (item.getItemId() == 11) {
            http(mEt_authCode.getText().toString().trim());
            return true;
        } else if (item.getItemId() == 10) {
            if (TextUtils.isEmpty(sellId))
                http(mEt_authCode.getText().toString().trim());
            else
                dialog();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        menu.add(10, 10, 10, "支付状态查询").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        menu.add(11, 11, 11, "确认支付").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    }

    @Override
    protected boolean onMenuHome() {
        // Back or home notifies the listener with no arguments before closing.
        listener.onClick();
        dismiss();
        return true;
    }
    protected void http(String authCode) {
        // Unparsable text leaves 0, so the next check rejects it; for example "0.005" or "abc"
        // both show the enter-amount prompt.
        double sellAmount = 0.;
        try {
            sellAmount = Double.parseDouble(mEt_sellAmount.getText().toString());
        } catch (NumberFormatException nfe) {

        }
        if (sellAmount < 0.01) {
            T.showShort("请输入待支付金额");
            mEt_sellAmount.requestFocus();
            return;
        }
        authCode = authCode.trim();
        if (authCode.length() < 16) {
            T.showShort("请输入正确的付款二维码");
            mEt_authCode.requestFocus();
            return;
        }
        double prefix = 0;
        try {
            // Only the first two characters are parsed: "13..." gives 13 and selects WeChat,
            // "28..." gives 28 and selects Alipay, "20..." fits neither range and is rejected, and
            // "1a..." throws and is rejected.
            prefix = Double.parseDouble(authCode.substring(0, 2));
        } catch (NumberFormatException nfe) {
            T.showShort("请输入正确的付款二维码");
            mEt_authCode.requestFocus();
            return;
        }
        // 付款码前两位决定支付方式
        if (10 <= prefix && prefix <= 15) {
            Sp.setPayName("微信");
        } else if (25 <= prefix && prefix <= 30) {
            Sp.setPayName("支付宝");
        } else {
            T.showShort("请出示正确的付款二维码");
            return;
        }
        // A new id for each attempt means later status queries follow the latest attempt only.
        sellId = "S" + System.currentTimeMillis();
        payCode = Sp.getPayWay();
        Log.i("TAG", "payCode: "+payCode);
        PayUtil payUtil = new PayUtil(getContext(),payCode);
        if(payUtil.hasPayConfig()) {
            payUtil.setPayCallback(this);
            // The amount is converted again from the field text rather than from the parsed
            // double.
            payUtil.pay(Decimal.formatAmtY2F(mEt_sellAmount.getText().toString()), authCode);
        }else{
            T.showShort("请先开通该支付通道");
            // Opens the settings screen at the payment section so a channel can be configured.
            ParamActivity.LauncherActivity(getActivity(),R.id.rb_payment);
        }

    }
    /**
     * second counts timer ticks for the open status dialog; isDismiss is set once that dialog
     * closes or a final status arrives.
     */
    int second = 0;
    boolean isDismiss = false;
    private SoundUtils soundUtils;
    private void dialog() {
        // Reset on every dialog so a previous timeout or result does not end the new one.
        isDismiss=false;
        second = 0;
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        // Not cancelable, so only bt_ok, a timeout or a final status closes it.
        builder.setCancelable(false);
        View view = getLayoutInflater().inflate(R.layout.pay_dialog_gettradestatus, null);
        builder.setView(view);
        AlertDialog dialog = builder.create();
        dialog.getWindow().setGravity(Gravity.CENTER);
        if (isSelf()) {
            Window window = dialog.getWindow();
            if (window != null) {
                // The window stays non-focusable until it is shown and immersive mode has been
                // applied to its decor view, then is made focusable in onShow.
                window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialogInterface) {
                        FullScreenUtil.fullScreenImmersive(window.getDecorView());
                        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                    }
                });
            }

        }
        dialog.show();
        Button bt_ok = (Button) view.findViewById(R.id.bt_ok);
        TextView tv_time = (TextView) view.findViewById(R.id.tv_time);
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                // The TimerTask runs on the Timer's own thread, so view work is posted through
                // mHandler.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Short-circuit: after dismissal second is no longer incremented;
                        // otherwise the 60th tick makes second 60 and clicks bt_ok, about 60
                        // seconds after opening.
                        if (!isDismiss&&++second > 59) {
                            bt_ok.performClick();
                            T.showLong("等待支付，支付超时");
                            T.showShort("请检查微信或支付宝是否判定成功");
                        } else {
                            tv_time.setText(second + "秒");
                        }
                    }
                });
            }
        };
        Timer timer = new Timer();
        // First tick after one second, then once a second until bt_ok cancels the timer.
        timer.schedule(task, 1000, 1000);
        bt_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Single close path shared by timeout, success and failure: clears the code, stops
                // polling and ticks, cancels the timer and hides the dialog.
                mEt_authCode.setText("");
                isDismiss = true;
                timer.cancel();
                dialog.dismiss();
            }
        });
        // Polling starts at once, running alongside the one-second timer.
        getTradeStatus(bt_ok);
    }

    private void getTradeStatus(Button button) {
        // Each poll and each scheduled retry check the flag first, so setting isDismiss ends the
        // loop.
        if (!isDismiss) {
            PayRequest.getTradeStatus(getContext(), sellId, new DisposeDataListener<GetTradeStatus>() {
                @Override
                public void onSuccess(GetTradeStatus getTradeStatus) {
                    int sellStatus = getTradeStatus.getSellStatus();
                    // Status 1 closes the status dialog, reports the server's sellId to the
                    // listener and closes this fragment; 3, 4 and 5 are failures; any other value
                    // polls again after one second.
                    if (sellStatus == 1) {
                        isDismiss=true;
                        button.performClick();
                        listener.onClick(mEt_sellAmount.getText().toString(),payCode,getTradeStatus.getSellId());
                        dismiss();
                    } else if (sellStatus == 3 || sellStatus == 4 || sellStatus == 5) {//支付失败
                        isDismiss=true;
                        // Closes the status dialog but keeps this fragment open with focus on the
                        // emptied code field for a new scan.
                        button.performClick();
                        mEt_authCode.setText("");
                        mEt_authCode.requestFocus();
                        tv_hint.setText("支付失败");
                        T.showLong("支付失败");
                        if(soundUtils!=null)
                            soundUtils.playSound(1,0);
                    } else {//继续轮询
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                getTradeStatus(button);
                            }
                        }, 1000);
                    }
                }

                @Override
                public void onFailure(OkHttpException okHttpException) {
                    // Network errors retry after one second, so only a final status or the timeout
                    // ends polling.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            getTradeStatus(button);
                        }
                    }, 1000);
                }
            });
        }
    }

    @Override
    public void onPaySuccess(String payData, Object[] o) {
        // Direct success reports the amount text, the configured pay way and the SDK's payData,
        // then closes the dialog.
        listener.onClick(mEt_sellAmount.getText().toString(),payCode,payData);
        dismiss();
    }

    @Override
    public void onPayFail(String reason) {

    }
}
