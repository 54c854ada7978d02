/*
 * Drives the XXH payment channel on top of SimpleSdk. Configuring it sends an asynchronous login
 * with the terminal's POS id and the current staff code. pay passes the amount and auth code to
 * the base class first, then reports a failure for an empty auth code or a non-positive amount.
 */
package com.evvitor.aibaopos.paysdk.xxh;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.evvitor.aibaopos.http.XxhRequest;
import com.evvitor.aibaopos.paysdk.SimpleSdk;
import com.evvitor.aibaopos.storage.sql.bean.wp_store_payconfig;
import com.evvitor.aibaopos.utils.C;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Same channel as XHTSdk, through XxhRequest, which logs nothing.
 */
public class XXHSdk extends SimpleSdk {

    public XXHSdk(Context context) {
        super(context);
    }

    @Override
    protected void initPayConfig(wp_store_payconfig payConfig) {
        // C.posStaff must be set before this runs, or getStaffCode() throws a
        // NullPointerException. Both telephone and password are filled from the same staff code.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("machineCode", C.POSId);
        jsonObject.put("telephone", C.posStaff.getStaffCode());
        jsonObject.put("password", C.posStaff.getStaffCode());
        // The call returns at once, and its outcome never reaches the pay flow: a failure is only
        // logged, and a response is closed unread.
        XxhRequest.login(jsonObject.toJSONString(), new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("XXHSdk", "login failed", e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Closing the response releases its connection back to OkHttp even though the body
                // is never read.
                response.close();
            }
        });
    }

    @Override
    public void pay(String orderAmt, String authCode) {
        super.pay(orderAmt, authCode);
        // The || short-circuits, so an empty or null authCode fails without parsing the amount.
        // Otherwise "0.00" fails and "0.01" passes, while a non-numeric orderAmt throws
        // NumberFormatException out of pay.
        if (TextUtils.isEmpty(authCode) || Double.parseDouble(orderAmt) <= 0) {
            payFail("支付金额必须大于0");
        }
    }

    @Override
    protected String getPayType() {
        return "XXH";
    }

    @Override
    public void query() {

    }
}
