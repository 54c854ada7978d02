/*
 * A payment dialog takes a scanned payment code and an amount and sends a scan-code payment
 * request. When the result is unclear, it polls the trade status once a second while a modal
 * dialog shows the seconds elapsed. onCreate reads the factory arguments. bindViews and setView
 * then use them to configure the amount field. The Enter key (with 16 or more characters) or the
 * confirm menu item calls http. Any final outcome is reported through listener. The shared sellId
 * links the payment request to the later status queries.
 */
package com.evvitor.aibaopos.front.ui.fragment.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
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

import com.dorbenor.netlibrary.okhttp.exception.OkHttpException;
import com.dorbenor.netlibrary.okhttp.listener.DisposeDataListener;
import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.base.MyDialogFragment;
import com.evvitor.aibaopos.http.PayRequest;
import com.evvitor.aibaopos.http.bean.GetTradeStatus;
import com.evvitor.aibaopos.http.bean.ScanCode;
import com.evvitor.baselibrary.callback.MaxTextWatcher;
import com.evvitor.baselibrary.callback.MyOnClickListener;
import com.evvitor.baselibrary.callback.TwoDecimalTextWatcher;
import com.evvitor.baselibrary.util.Decimal;
import com.evvitor.baselibrary.util.KeyBoardUtils;
import com.evvitor.baselibrary.util.T;

import java.util.Timer;
import java.util.TimerTask;

public class ScanCodePayFragment extends MyDialogFragment {

    private Toolbar mToolbar;
    private EditText mEt_authCode, mEt_sellAmount;
    private MyOnClickListener listener;

    /**
     * Passes canModify as true, so the amount field stays editable.
     */
    public static ScanCodePayFragment newInstance(double sellAmount, double max) {
        return newInstance(sellAmount, max, true);
    }

    /**
     * The keys data, data2 and data3 must match those read in onCreate; max becomes the cap
     * enforced by MaxTextWatcher.
     */
    public static ScanCodePayFragment newInstance(double sellAmount, double max, boolean canModify) {
        Bundle args = new Bundle();
        args.putDouble("data", sellAmount);
        args.putDouble("data2", max);
        args.putBoolean("data3", canModify);
        ScanCodePayFragment fragment = new ScanCodePayFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void bindViews() {
        super.bindViews();
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mEt_authCode = (EditText) findViewById(R.id.et_authCode);
        mEt_sellAmount = (EditText) findViewById(R.id.tv_sellAmount);
        tv_hint = (TextView) findViewById(R.id.tv_hint);

        // Depends on onCreate having already filled canModify from the arguments.
        mEt_sellAmount.setEnabled(canModify);
    }

    /**
     * Receives the no-argument call from the home button and the three-argument result (amount
     * text, payCode, id) when a payment completes.
     */
    public void setListener(MyOnClickListener listener) {
        this.listener = listener;
    }

    private double sellAmount;
    private double mMax;
    private boolean canModify;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        sellAmount = arguments.getDouble("data");
        mMax = arguments.getDouble("data2");
        // Defaults to true when the key is absent, which matches the two-argument factory.
        canModify = arguments.getBoolean("data3", true);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_san_code_pay;
    }

    @Override
    protected void initView() {
        super.initView();
        setView();
    }

    @Override
    public void onDestroyView() {
        // Hides the keyboard for both fields while their views still exist.
        KeyBoardUtils.closeKeybord(mEt_authCode, getContext());
        KeyBoardUtils.closeKeybord(mEt_sellAmount, getContext());
        super.onDestroyView();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    //初始化view
    private void setView() {
        // Both watchers are added before setText, so the initial amount also goes through the
        // two-decimal and maximum checks.
        mEt_sellAmount.addTextChangedListener(new TwoDecimalTextWatcher());
        mEt_sellAmount.addTextChangedListener(new MaxTextWatcher(mMax,
                "仅允许现金支付找零，其它支付金额不能大于应收金额。"));
        mEt_sellAmount.setText(Decimal.getTwoDecimals(sellAmount));
    }

    @Override
    protected boolean onKeyUp(int keyCode, KeyEvent event) {
        //按键事件
        if (keyCode == KeyEvent.KEYCODE_ENTER) {
            String authCode = mEt_authCode.getText().toString();
            if (authCode.length() >= 16) {
                http(authCode);
                KeyBoardUtils.closeKeybord(mEt_authCode, getContext());
                // http has already received the code as a string, so clearing the field does not
                // change the request in flight.
                tv_hint.setText("");
                mEt_authCode.setText("");
                return true;
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == 11) {
            // Sends whatever is in the field, even empty text; http rejects invalid codes and
            // amounts.
            http(mEt_authCode.getText().toString());
            return true;
        }
        if (item.getItemId() == 10) {
            // A null or empty sellId means no payment is pending, so this tries to pay; otherwise
            // it polls the status of the existing sellId.
            if (TextUtils.isEmpty(sellId)) http(mEt_authCode.getText().toString());
            else dialog();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The ids 10 and 11 are the ones matched in onOptionsItemSelected.
        menu.add(10, 10, 10, "支付状态查询").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        menu.add(11, 11, 11, "确认支付").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    }

    @Override
    protected boolean onMenuHome() {
        // Leaving through home notifies listener with no payment data before closing.
        listener.onClick();
        dismiss();
        return true;
    }

    /**
     * Set at the start of each payment attempt and set to null on a definite failure; while it is
     * non-null, the status menu polls instead of paying again.
     */
    private String sellId;
    private String payCode;//WX：微信。ZFB：支付宝

    private TextView tv_hint;

    private void http(String authCode) {
        //获取输入金额
        double sellAmount1 = 0;
        try {
            // A value that cannot be parsed leaves 0, which the check below rejects. For example,
            // "abc" gives 0 and "0.005" is below 0.01, so both show the prompt.
            sellAmount1 = Double.parseDouble(mEt_sellAmount.getText().toString());
        } catch (NumberFormatException e) {
            //非数字
        }
        if (sellAmount1 < 0.01) {
            T.showShort("请输入待支付金额");
            mEt_sellAmount.requestFocus();
            return;
        }

        boolean isWeChat;
        authCode = authCode.trim();
        if (authCode.length() < 16) {
            T.showShort("请输入正确的付款二维码");
            mEt_authCode.requestFocus();
            return;
        }
        double i;
        try {
            // Only the first two characters choose the channel. For example, "13..." parses to 13
            // and gives WX, "28..." gives ZFB, and "20..." or "ab..." is rejected.
            i = Double.parseDouble(authCode.substring(0, 2));
        } catch (NumberFormatException e) {
            T.showShort("请输入正确的付款二维码");
            mEt_authCode.requestFocus();
            return;
        }
        if (10 <= i && i <= 15) {//微信10-15
            isWeChat = true;
            payCode = "WX";
        } else if (25 <= i && i <= 30) {//支付宝25-30
            isWeChat = false;
            payCode = "ZFB";
        } else {
            T.showShort("请输入正确的付款二维码");
            mEt_authCode.requestFocus();
            return;
        }
        // A new id for each attempt: "S" followed by the current milliseconds; the status queries
        // use this id.
        sellId = "S" + System.currentTimeMillis();
        PayRequest.scanCode(getContext(), isWeChat, sellAmount1, sellId, "RalviTec", authCode,
                new DisposeDataListener<ScanCode>() {
                    @Override
                    public void onSuccess(ScanCode scanCode) {
                        // Reports the amount text as it reads when the response arrives, along
                        // with the transaction id from the response.
                        listener.onClick(mEt_sellAmount.getText().toString(), payCode, scanCode.getTransId());
                        dismiss();
                    }

                    @Override
                    public void onFailure(OkHttpException e) {
                        // Error code -1 returns silently and keeps sellId.
                        if (e.getEcode() == -1) {
                            return;
                        }
                        String emsg = e.getEmsg();
                        // Code 9999 whose message lacks 40004 is treated as an unknown outcome and
                        // opens the polling dialog. Code 9999 with 40004, or any other code, shows
                        // the message and clears sellId.
                        if (e.getEcode() == 9999) {
                            if (emsg.contains("40004")) {
                                T.showLong(emsg);
                                sellId = null;
                                return;
                            }
                            dialog();
                        } else {
                            T.showLong(emsg);
                            sellId = null;
                        }
                    }

                });
    }

    /**
     * second counts timer ticks for the current dialog; isDismiss stops both the tick updates and
     * the status polling; dialog() resets both.
     */
    int second = 0;
    boolean isDismiss = false;

    private void dialog() {
        isDismiss = false;
        second = 0;
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        // Not cancelable, so it closes only through bt_ok, which also cancels the timer.
        builder.setCancelable(false);
        View view = getLayoutInflater().inflate(
                R.layout.pay_dialog_gettradestatus, null);
        builder.setView(view);
        final AlertDialog show = builder.show();
        final Button bt_ok;
        bt_ok = (Button) view.findViewById(R.id.bt_ok);
        final TextView tv_time = (TextView) view.findViewById(R.id.tv_time);

        TimerTask task = new TimerTask() {
            public void run() {
                // The TimerTask runs on the Timer's thread, so the view work is posted to
                // mHandler.
                mHandler.post(new Runnable() {
                    public void run() {
                        // second is incremented before the comparison, so the 60th tick makes it
                        // 60, which is greater than 59 and closes the dialog as a timeout. Once
                        // isDismiss is true, the short-circuit skips the increment.
                        if (!isDismiss && ++second > 59) {
                            bt_ok.performClick();
                            T.showLong("等待支付，支付超时");
                            T.showShort("请检查微信或支付宝是否判定成功");
                            return;
                        }
                        tv_time.setText(second + "秒");
                    }
                });
            }
        };
        final Timer timer = new Timer();
        // First tick after one second, then one tick every second.
        timer.schedule(task, 1000, 1000);

        bt_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEt_authCode.setText("");
                // Setting isDismiss ends the polling chain at the guard in getTradeStatus.
                isDismiss = true;
                timer.cancel();
                show.dismiss();
            }
        });
        // The first status query starts at once; later ones are scheduled from its callbacks.
        getTradeStatus(bt_ok);
    }

    private void getTradeStatus(final Button button) {
        // Stops the one-second retry loop after the dialog has been closed.
        if (isDismiss) return;
        PayRequest.getTradeStatus(getContext(), sellId, new DisposeDataListener<GetTradeStatus>() {
            @Override
            public void onSuccess(GetTradeStatus getTradeStatus) {
                // Sell status 1 closes the dialog and reports the sellId from the response; status
                // 3 closes it and shows a failure; any other status is queried again after one
                // second.
                if (getTradeStatus.getSellStatus() == 1) {//完成
                    isDismiss = true;
                    button.performClick();
                    listener.onClick(mEt_sellAmount.getText().toString(), payCode, getTradeStatus.getSellId());
                    dismiss();
                    return;
                }
                if (getTradeStatus.getSellStatus() == 3) {//失败
                    isDismiss = true;
                    button.performClick();
                    mEt_authCode.setText("");
                    mEt_authCode.requestFocus();
                    tv_hint.setText("支付失败");
                    T.showLong("支付失败");
                    return;
                }
                mHandler.postDelayed(new Runnable() {//未支付且未失败。重新请求
                    @Override
                    public void run() {
                        getTradeStatus(button);
                    }
                }, 1000);
            }

            @Override
            public void onFailure(OkHttpException e) {
                // Request failures are retried every second with no limit, until isDismiss is set
                // by a final status, by the timeout, or by the button.
                mHandler.postDelayed(new Runnable() {//请求失败，重新请求
                    @Override
                    public void run() {
                        getTradeStatus(button);
                    }
                }, 1000);
            }
        });
    }

}
