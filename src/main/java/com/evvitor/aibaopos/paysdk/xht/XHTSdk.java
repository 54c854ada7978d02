/*
 * Pay-type "XHT" SDK. Its config step ignores the stored config and logs in through XhtRequest
 * with the terminal's machine code and staff code, while its pay method only checks input.
 */
package com.evvitor.aibaopos.paysdk.xht;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.evvitor.aibaopos.http.XhtRequest;
import com.evvitor.aibaopos.paysdk.SimpleSdk;
import com.evvitor.aibaopos.storage.sql.bean.wp_store_payconfig;
import com.evvitor.aibaopos.utils.C;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

public class XHTSdk extends SimpleSdk {


    private long payTime;

    private String MCH_ID, PARTER_KEY;

    public XHTSdk(Context context) {
        super(context);
    }

    @Override
    protected void initPayConfig(wp_store_payconfig payConfig) {
        // The login body is JSON with machineCode, and the staff code is sent as both telephone
        // and password.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("machineCode", C.POSId);
        jsonObject.put("telephone",C.posStaff.getStaffCode());
        jsonObject.put("password",C.posStaff.getStaffCode());
        Log.e("XHTSdk","login请求参数：machineCode="+C.POSId);
        XhtRequest.login(jsonObject.toJSONString(), new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("XHTSdk","login请求失败："+JSONObject.toJSONString(call));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Log.e("XHTSdk","login请求成功："+JSONObject.toJSONString(response));
                // Only the outcome is logged; the response is closed so its connection is
                // released.
                response.close();
            }
        });
    }

    @Override
    public void pay(String orderAmt, String authCode) {
        super.pay(orderAmt, authCode);
        // An empty auth code, or an amount of 0 or below, ends with payFail.
        if (TextUtils.isEmpty(authCode) || Double.parseDouble(orderAmt) <= 0) {
            payFail("支付金额必须大于0");
            return;
        }

    }


    @Override
    protected String getPayType() {
        return "XHT";
    }

    @Override
    public void query() {

    }
}
