/*
 * Runs payment by customer auth code, status queries and refunds against a gateway through
 * HlmRequest, each sent as a signed JSON envelope. The constructor loads the store's pay config
 * for type "HLM" and copies the app id, merchant id and Base64 private key into fields that every
 * request reads. Each request builds a data object and stores it in the envelope as a JSON string
 * beside sys_id and sign_type. It then adds an RSA SHA256 signature of that string from
 * RsaUtils.sign. pay either reports success at once or, when the trade is not final, hands off to
 * queryOrder, which polls until paySuccess or payFail; refunds and one-shot queries return the raw
 * body to a listener.
 */
package com.evvitor.aibaopos.paysdk.hlm;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evvitor.aibaopos.http.HlmRequest;
import com.evvitor.aibaopos.paysdk.SimpleSdk;
import com.evvitor.aibaopos.storage.sql.bean.wp_store_payconfig;
import com.evvitor.aibaopos.storage.sql.dao.read.wp_store_payconfigRead;
import com.evvitor.aibaopos.utils.BigDecimalUtil;
import com.evvitor.baselibrary.util.DateUtil;
import com.evvitor.baselibrary.util.IPUtil;

import java.io.IOException;
import java.util.Date;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class HlmSdk extends SimpleSdk {

    private String APPID;
    private String MCH_ID;
    /**
     * Base64 PKCS#8 RSA private key read from the config's remark2; it signs every request and is
     * kept out of every log line.
     */
    private String PARTER_KEY;
    /**
     * Sent both in the envelope and inside data on every request.
     */
    private String SYS_ID = "ABSY";
    private String SIGN_TYPE = "RSA2";

    public HlmSdk(Context context) {
        super(context);
        // wp_store_payconfig is the inherited field, and the lookup runs during construction, so
        // getPayType must not rely on subclass state; that holds here because it returns a
        // constant.
        wp_store_payconfig = new wp_store_payconfigRead().getWxPayConfig(getPayType());
        initPayConfig(wp_store_payconfig);
    }

    @Override
    protected void initPayConfig(wp_store_payconfig bean) {
        if (bean != null) {
            this.APPID = bean.getAppid();
            this.PARTER_KEY = bean.getRemark2();
            this.MCH_ID = bean.getMchId();
        } else {
            APPID = "";
            PARTER_KEY = "";
            MCH_ID = "";
        }
        // the private key is left out of the log
        Log.e("initPayConfig", "appid = " + APPID + ", mch_id = " + MCH_ID);
    }

    @Override
    protected String getPayType() {
        return "HLM";
    }

    @Override
    public void pay(String payAmount, String authCode) {
        super.pay(payAmount, authCode);
        // parseDouble is not guarded, so a non-numeric payAmount throws NumberFormatException
        // here. An empty auth code or an amount of 0 or less ends in payFail before any request is
        // sent.
        if (TextUtils.isEmpty(authCode) || Double.parseDouble(payAmount) <= 0) {
            payFail("支付金额必须大于0");
            return;
        }
        client_sn = getClient_Sn();
        JSONObject toppaScanReqForm = new JSONObject();
        toppaScanReqForm.put("sys_id", SYS_ID);
        toppaScanReqForm.put("sign_type", SIGN_TYPE);
        JSONObject data = new JSONObject();
        // req_seq_id is the current time in milliseconds and req_date is today's date as yyyyMMdd;
        // the gateway's req_date is later sent back to queryOrder as org_req_date.
        data.put("req_seq_id", System.currentTimeMillis() + "");
        data.put("req_date", DateUtil.parseDateToStr(new Date(), "yyyyMMdd"));
        data.put("sys_id", SYS_ID);
        data.put("mer_ord_id", getClient_Sn());
        data.put("huifu_id", MCH_ID);
        data.put("trans_amt", BigDecimalUtil.div(payAmount, "100",2));
        data.put("goods_desc", "爱宝收银");
        data.put("acct_id", "");
        data.put("auth_code", authCode);
        // risk_check_info is serialized to a string here, and data is serialized again below, so
        // the risk fields arrive as JSON text nested inside JSON text.
        data.put("risk_check_info", JSON.toJSONString(getRiskCheckInfo()));
        data.put("notify_url", "virgo://http://127.0.0.1");
        // data travels as a string rather than a nested object, so the gateway receives the same
        // text form the signature covers; the envelope fields themselves are not signed.
        toppaScanReqForm.put("data", JSON.toJSONString(data));
        try {
            // If signing throws, the payment fails and no request is sent.
            toppaScanReqForm.put("sign", RsaUtils.sign(JSON.toJSONString(data), PARTER_KEY));
        } catch (Exception e) {
            e.printStackTrace();
            payFail("签名出错：" + e.getMessage());
            return;
        }
        Log.e("HlmSdk", "paras:" + JSONObject.toJSONString(toppaScanReqForm));

        HlmRequest.pay(JSONObject.toJSONString(toppaScanReqForm), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                payFail(e.getMessage());
                Log.e("HlmSdk", "onFailure:" + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body can be read only once, so the same string is both logged and parsed.
                String result = response.body().string();
                JSONObject resp = parseJson(result);
                Log.e("HlmSdk", "onResponse:" + result);
                // A body that parseJson cannot turn into an object is passed whole to payFail as
                // the message.
                if (resp == null) {
                    payFail(result);
                    return;
                }
                // An outer resp_code of "10000" with a data object leaves the outcome to the inner
                // resp_code. For example, outer "10000" with inner "00000000" reports success with
                // that data's hf_seq_id and req_date.
                if ("10000".equals(resp.getString("resp_code")) && resp.getJSONObject("data") != null) {
                    JSONObject data = resp.getJSONObject("data");
                    if ("00000000".equals(data.getString("resp_code"))) {//交易成功
                        //支付成功
                        paySuccess(data.getString("hf_seq_id"), new String[]{data.getString("req_date")});
                    } else {
                        // Any other inner code starts polling with type 1 and no listener, keyed
                        // by the gateway's hf_seq_id and its original req_date.
                        queryOrder(data.getString("hf_seq_id"), data.getString("req_date"), 1, null);
                    }
                } else {
                    // fastjson's getString returns null for an absent key, so the failure message
                    // can be null.
                    payFail(resp.getString("resp_desc"));
                }
            }
        });
    }

    @Override
    public void query() {

    }

    /**
     * With type 1 it polls on behalf of pay and ends in paySuccess or payFail. With type 2 it
     * makes a single query and gives the result to listener, which may be null. With any other
     * type it sends the request and ignores the result.
     */
    public void queryOrder(final String hf_seq_id, final String req_date, final int type, final OnHLMRequestListener listener) {
        client_sn = getClient_Sn();
        Log.e("queryOrder","req_date = " + req_date);
        Log.e("queryOrder","hf_seq_id = " + hf_seq_id);

        JSONObject paras = new JSONObject();
        paras.put("sys_id", SYS_ID);
        paras.put("sign_type", SIGN_TYPE);
        JSONObject data = new JSONObject();
        // req_date is today while org_req_date keeps the payment's own date, so a poll that runs
        // past midnight still sends the original date.
        data.put("req_date", DateUtil.parseDateToStr(new Date(), "yyyyMMdd"));
        data.put("sys_id", SYS_ID);
        data.put("mer_ord_id", getClient_Sn());
        data.put("huifu_id", MCH_ID);
        data.put("org_req_date", req_date);
        data.put("hf_seq_id", hf_seq_id);
        data.put("risk_check_info", JSON.toJSONString(getRiskCheckInfo()));
        data.put("notify_url", "virgo://http://127.0.0.1");
        paras.put("data", JSON.toJSONString(data));
        try {
            paras.put("sign", RsaUtils.sign(JSON.toJSONString(data), PARTER_KEY));
        } catch (Exception e) {
            e.printStackTrace();
        }

        HlmRequest.query(JSONObject.toJSONString(paras), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("queryOrder","onFailure:"+e.getMessage());
                if (type == 2) {
                    if (listener != null)
                        listener.onFailure(e.getMessage());
                    return;
                }
                if (type == 1) {
                    // Only polling retries after a network failure: it waits 3000 ms through the
                    // inherited handler and reuses the same arguments.
                    handler.postDelayed(() -> queryOrder(hf_seq_id, req_date, type, listener), 3000);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();
                JSONObject resp = JSONObject.parseObject(result);
                Log.e("queryOrder","onResponse:"+result);
                // Type 2 hands over the raw body whatever its resp_code, leaving the listener to
                // interpret it.
                if (type == 2) {
                    if (listener != null)
                        listener.onSuccess(result);
                    return;
                }
                if (type == 1) {
                    if (resp.getString("resp_code").equals("10000")) {
                        JSONObject data = resp.getJSONObject("data");
                        // "00000000" succeeds and "90000000" fails with bank_message. Any other
                        // code queries again from this callback, so each query waits for the
                        // previous response. The loop ends only on one of these codes or an error
                        // response; a network failure queries again after 3000 ms.
                        if (data.getString("org_resp_code").equals("00000000")) {//交易成功
                            //支付成功
                            paySuccess(hf_seq_id, new String[]{req_date});
                        } else if (data.getString("org_resp_code").equals("90000000")) {
                            payFail(data.getString("bank_message"));
                        } else {
                            queryOrder(hf_seq_id, req_date, type, listener);
                        }

                    } else {
                        // An outer code other than "10000" stops polling and fails with resp_desc.
                        payFail(resp.getString("resp_desc"));
                    }
                }
            }

        });

    }

    /**
     * Builds {"riskMngInfo": "{\"subTradeType\":\"4300\"}", "ipAddr": host IP}. Callers serialize
     * it again, so subTradeType ends up three string levels deep inside the sent envelope.
     */
    private JSONObject getRiskCheckInfo() {
        JSONObject riskMngInfo = new JSONObject();
        JSONObject riskCheckInfo = new JSONObject();
        riskCheckInfo.put("subTradeType", "4300");
        riskMngInfo.put("riskMngInfo", JSON.toJSONString(riskCheckInfo));
        riskMngInfo.put("ipAddr", IPUtil.getHostIp());
        return riskMngInfo;
    }

    /**
     * onSuccess receives the raw response body, neither parsed nor checked; onFailure receives the
     * network exception's message.
     */
    public interface OnHLMRequestListener {
        void onSuccess(String data);

        void onFailure(String message);
    }

    /**
     * amt is sent unchanged as ord_amt, while pay passes its amount through BigDecimalUtil.div
     * with "100". hf_seq_id and org_req_date identify the payment being refunded. listener is
     * called without a null check, so it must not be null.
     */
    public void toprrcRefund(final String amt, final String hf_seq_id, final String org_req_date, final OnHLMRequestListener listener) {
        Log.e("toprrcRefund","amt = " + amt);
        Log.e("toprrcRefund","hf_seq_id = " + hf_seq_id);
        Log.e("toprrcRefund","org_req_date = " + org_req_date);
        JSONObject paras = new JSONObject();
        paras.put("sys_id", SYS_ID);
        paras.put("sign_type", SIGN_TYPE);
        JSONObject data = new JSONObject();
        data.put("req_seq_id", System.currentTimeMillis() + "");
        data.put("req_date", DateUtil.parseDateToStr(new Date(), "yyyyMMdd"));
        data.put("sys_id", SYS_ID);
        data.put("mer_ord_id", getClient_Sn());
        data.put("huifu_id", MCH_ID);
        data.put("ord_amt", amt);
        data.put("org_req_date", org_req_date);
        data.put("hf_seq_id", hf_seq_id);
        data.put("risk_check_info", JSON.toJSONString(getRiskCheckInfo()));
        data.put("notify_url", "virgo://http://127.0.0.1");
        paras.put("data", JSON.toJSONString(data));
        try {
            paras.put("sign", RsaUtils.sign(JSON.toJSONString(data), PARTER_KEY));
        } catch (Exception e) {
            e.printStackTrace();
        }
        HlmRequest.refund(JSONObject.toJSONString(paras), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("toprrcRefund","onFailure");
                listener.onFailure(e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();
                Log.e("toprrcRefund","onResponse:"+result);
                // Any HTTP response, including one carrying a gateway error code, goes to
                // onSuccess, so the listener must inspect the body.
                listener.onSuccess(result);
            }
        });
    }

}
