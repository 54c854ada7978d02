/*
 * Shared base for payment channels that owns the pay-state dialog, a per-second progress timer and
 * result reporting. pay shows the dialog and starts executeTimer; subclasses then call paySuccess
 * or payFail, which set isDismiss and post the dialog update and the callback to the handler's
 * thread. If 60 ticks pass without a result, the timer stops and the dialog shows timeout with a
 * query button, whose listener restarts the timer and calls the subclass's query. hasPayConfig
 * loads the stored configuration row for getPayType and hands it to initPayConfig.
 */
package com.evvitor.aibaopos.paysdk;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.evvitor.aibaopos.storage.sql.base.SqlUtils;
import com.evvitor.aibaopos.storage.sql.bean.wp_store_payconfig;
import com.evvitor.aibaopos.storage.sql.dao.read.wp_store_payconfigRead;
import com.evvitor.baselibrary.gson.DoubleDefault0Adapter;
import com.evvitor.baselibrary.gson.IntegerDefault0Adapter;
import com.evvitor.baselibrary.gson.LongDefault0Adapter;

import java.util.Timer;
import java.util.TimerTask;

public abstract class SimpleSdk implements Sdk {

    protected PayCallback payCallback;
    protected Context mContext;

    /**
     * Registers custom adapters for boxed and primitive int, long and double, used by fromJson to
     * read channel replies.
     */
    protected Gson gson = new GsonBuilder()
            .registerTypeAdapter(Integer.class, new IntegerDefault0Adapter())
            .registerTypeAdapter(int.class, new IntegerDefault0Adapter())
            .registerTypeAdapter(Double.class, new DoubleDefault0Adapter())
            .registerTypeAdapter(double.class, new DoubleDefault0Adapter())
            .registerTypeAdapter(Long.class, new LongDefault0Adapter())
            .registerTypeAdapter(long.class, new LongDefault0Adapter())
            .enableComplexMapKeySerialization()
            .create();

    protected wp_store_payconfig wp_store_payconfig;

    protected String client_sn;

    protected Handler handler;

    public SimpleSdk(Context context) {
        this.mContext = context;
        // A Handler made without a Looper binds to the constructing thread's looper, so the
        // constructor must run on a thread that has one; all dialog work is posted there.
        handler = new Handler();
        payStateDialog = new PayStateDialog(mContext);
    }

    protected PayStateDialog payStateDialog;

    public void setPayCallback(Sdk.PayCallback payCallback) {
        this.payCallback = payCallback;
    }

    protected abstract String getPayType();

    protected abstract void initPayConfig(wp_store_payconfig config);

    public boolean hasPayConfig() {
        // The row is stored and passed to initPayConfig before the null check, so subclasses must
        // accept a null config.
        wp_store_payconfig = new wp_store_payconfigRead().getWxPayConfig(getPayType());
        initPayConfig(wp_store_payconfig);
        return wp_store_payconfig != null;
    }

    @Override
    public void pay(String amount, String authCode) {
        payStateDialog.show();
        executeTimer();
    }

    protected boolean isDismiss = false;
    int second = 0;

    /**
     * java.util.Timer runs on its own thread, so each tick posts to the handler and the counter
     * and dialog are touched only on the handler's thread. Both fields are reset so a restart
     * after a query counts from zero again.
     */
    public void executeTimer() {
        isDismiss = false;
        second = 0;
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isDismiss) {
                            // payment finished elsewhere: stop this timer
                            timer.cancel();
                            return;
                        }
                        // The first tick comes 1000 ms after scheduling; ticks 1 to 59 show the
                        // count, and tick 60 gives 60 > 59, so timeout shows after about a minute.
                        second++;
                        if (second > 59) {
                            isDismiss = true;
                            timer.cancel();
                            // The timer is restarted before query so counting runs while the query
                            // is pending, and updateTime(0) turns the timeout view back into
                            // loading.
                            payStateDialog.setClickLisener(new PayStateDialog.ClickListenerInterface() {
                                @Override
                                public void doQuery(DialogInterface v) {
                                    executeTimer();
                                    query();
                                    payStateDialog.updateTime(0);
                                }
                            });
                            payStateDialog.updateUnknown();
                        } else {
                            payStateDialog.updateTime(second);
                        }
                    }
                });
            }
        }, 1000, 1000);
    }

    protected void paySuccess(String outTradeNo) {
        paySuccess(outTradeNo, null);
    }

    protected void paySuccess(String outTradeNo, Object[] content) {
        // Set before posting so a tick already queued on the handler sees it and stops the timer;
        // the dialog then closes itself after about a second.
        isDismiss = true;
        // On the handler's thread the dialog is updated before the callback runs.
        handler.post(() -> {
            if (payStateDialog != null)
                payStateDialog.updateSuccess();
            if (payCallback != null)
                payCallback.onPaySuccess(outTradeNo, content);
        });
    }

    protected void payFail(String message) {
        // Stops the progress timer the same way as a success; the failure view closes itself after
        // about five seconds.
        isDismiss = true;
        handler.post(() -> {
            if (payStateDialog != null)
                payStateDialog.updateFail(message);
            if (payCallback != null)
                payCallback.onPayFail(message);
        });
    }

    protected static String getClient_Sn() {
        return SqlUtils.getUUID();
    }

    /**
     * The channel's reply as a JSON object, or null when it is not JSON, so a reply the callback
     * cannot read is handled like a missing one instead of throwing on the HTTP thread.
     */
    protected static JSONObject parseJson(String reply) {
        try {
            return JSONObject.parseObject(reply);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * The channel's reply read into the bean with this channel's gson, or null when it is not
     * JSON of that shape.
     */
    protected <T> T fromJson(String reply, Class<T> type) {
        try {
            // Gson returns null for a null reply, and its parse errors are runtime exceptions, so
            // malformed input also ends as null.
            return gson.fromJson(reply, type);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
