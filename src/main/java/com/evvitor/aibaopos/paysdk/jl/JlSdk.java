/*
 * Runs a barcode payment against the JL gateway and polls for its outcome, using RSA-signed JSON
 * bodies instead of a form map. initPayConfig stores the app id, merchant id and two keys from the
 * pay config, and sysPriKey signs every request. pay builds a MicroPayAsynRequest and query an
 * OrderChnQueryRequest, both carrying the client_sn that pay sets. sign turns either one into JSON
 * with a sign field, and JlRequest posts it. Callbacks report through paySuccess or payFail or
 * fall back to query, which repeats every 3000 ms while the order is pending.
 */
package com.evvitor.aibaopos.paysdk.jl;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.pelronex.printer.utils.NetWorkUtils;
import com.evvitor.aibaopos.http.JlRequest;
import com.evvitor.aibaopos.paysdk.SimpleSdk;
import com.evvitor.aibaopos.storage.sql.base.SqlUtils;
import com.evvitor.aibaopos.storage.sql.bean.wp_store_payconfig;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class JlSdk extends SimpleSdk {

    private String APPID, MCH_ID;
    /**
     * sysPriKey comes from remark2 and is the signing key. jlPubKey comes from remark1 and is not
     * read anywhere in this class.
     */
    public String sysPriKey, jlPubKey;
    public static final String TAG = "JlSdk";
    /**
     * Field that carries the signature. getSignContext leaves it out of the signed text, and sign
     * then writes it in.
     */
    private static final String SIGN_KEY = "sign";

    public JlSdk(Context context) {
        super(context);
    }

    @Override
    protected void initPayConfig(wp_store_payconfig payConfig) {
        if (payConfig != null) {
            APPID = payConfig.getAppid();
            MCH_ID = payConfig.getMchId();
            sysPriKey = payConfig.getRemark2();
            jlPubKey = payConfig.getRemark1();
        } else {
            APPID = "";
            MCH_ID = "";
            sysPriKey = "";
            jlPubKey = "";
        }
    }

    @Override
    public void pay(String money, String authCode) {
        super.pay(money, authCode);
        // Same guard as the HMQ flow: an empty auth code or an amount at or below zero fails at
        // once. A non-numeric amount makes parseDouble throw.
        if (TextUtils.isEmpty(authCode) || Double.parseDouble(money) <= 0) {
            payFail("支付金额必须大于0");
            return;
        } else {
            client_sn = getClient_Sn();
        }
        // Signing runs on the calling thread before the request is queued; only the HTTP call is
        // asynchronous.
        JlRequest.post(sign(componentRequestData(money, authCode), sysPriKey), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A lost response may still hide a completed charge, so the order is queried
                // rather than failed.
                query();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();
                if (!TextUtils.isEmpty(result)) {
                    JlBean bean = fromJson(result, JlBean.class);
                    if (bean != null) {
                        // ret_code 00 with status 2 means paid. Status 1 means waiting for
                        // payment, whatever ret_code says, and goes to query. Other statuses fail
                        // with ret_code and status in the message.
                        if ("00".equals(bean.getRet_code()) && "2".equals(bean.getStatus())) {
                            paySuccess(bean.getTransaction_id());
                        } else if ("1".equals(bean.getStatus())) {//待支付
                            query();
                        } else {
                            payFail(bean.getRet_code() + "," + bean.getStatus() + ",支付失败");
                        }
                    } else {
                        query();
                    }
                } else {
                    query();
                }
            }
        });
    }


    @Override
    public void query() {
        // Polling ends here once no order number exists or isDismiss is set.
        if (TextUtils.isEmpty(client_sn) || isDismiss) {
            return;
        }
        // Each poll builds a new request with a fresh nonce, so every post is signed anew.
        JlRequest.post(sign(componentRequestData(), sysPriKey), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Transport errors retry after 3000 ms instead of failing the payment.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        query();
                    }
                }, 3000);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();
                if (!TextUtils.isEmpty(result)) {
                    JlBean bean = fromJson(result, JlBean.class);
                    if (bean != null) {
                        if ("00".equals(bean.getRet_code()) && "2".equals(bean.getStatus())) {
                            paySuccess(bean.getTransaction_id());
                        } else if ("1".equals(bean.getStatus())) {
                            // Still waiting for payment, so the next poll waits 3000 ms.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    query();
                                }
                            }, 3000);
                        } else {
                            payFail(bean.getRet_code() + "," + bean.getStatus() + ",支付失败");
                        }
                    } else {
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                query();
                            }
                        }, 3000);
                    }
                } else {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            query();
                        }
                    }, 3000);
                }
            }
        });
    }

    /**
     * 封装请求数据
     */
    private MicroPayAsynRequest componentRequestData(String money, String authCode) {
        // The amount is passed through as the caller's string, unconverted. body and attach are
        // fixed texts.
        MicroPayAsynRequest data = new MicroPayAsynRequest();
        data.setMchId(MCH_ID);
        data.setOrgCode(APPID);
        data.setNonceStr(SqlUtils.getUUID());
        data.setOutTradeNo(client_sn);
        data.setTotalFee(money);
        data.setBody("商品");

        //依次取本地、WiFi、移动网络IP
        String ip = NetWorkUtils.getLocalIpAddress();
        if (TextUtils.isEmpty(ip) || ip.equals("0.0.0.0")) {
            ip = NetWorkUtils.getWifiIpAddress(mContext);
        }
        if (TextUtils.isEmpty(ip) || ip.equals("0.0.0.0")) {
            ip = NetWorkUtils.getMobileIpAddress();
        }
        data.setMchCreateIp(ip);

        data.setAuthCode(authCode);
        data.setAttach("商品购买");
        return data;
    }

    /**
     * 封装请求数据
     */
    private OrderChnQueryRequest componentRequestData() {
        // A query needs only the merchant, org code, a new nonce and the order number from pay.
        OrderChnQueryRequest data = new OrderChnQueryRequest();
        data.setMchId(MCH_ID);
        data.setOrgCode(APPID);
        data.setNonceStr(SqlUtils.getUUID());
        data.setOutTradeNo(client_sn);
        return data;
    }


    /**
     * 加密签名
     (1)    过滤掉sign字段
     (2)    把key和对应的value使用字典排序，然后拼成json串；使用RSA256签名
     (3)    把签名放入sign字段中，其他字段不变，封装json请求报文
     *
     * @param transBaseRequest 请求参数
     * @return 返回签名后参数
     */
    public static String sign(TransBaseRequest transBaseRequest, String prikey) {
        // 转换成json对象
        JSONObject json = JSON.parseObject(JSON.toJSONString(transBaseRequest));

        // The bean is serialised and parsed back so its properties become JSON keys. The signature
        // covers those keys and is added afterwards, so it is never part of its own input.
        String signContext = getSignContext(json);
        // prikey is the private key from the pay config; the signed text is the sorted JSON from
        // getSignContext.
        String sign = RSA256Utils.sign256(signContext, prikey);

        json.put(SIGN_KEY, sign);

        return JSON.toJSONString(json);
    }

    /**
     * 报文数据中除sign外所有key的集合，并以ASCII码排序
     */
    private static String getSignContext(JSONObject body) {
        // The TreeMap keeps keys in natural String order, which gives a stable signed text. For
        // example, keys b, sign and a produce JSON with a before b and no sign.
        List<String> keys = new ArrayList<>(body.keySet());
        Collections.sort(keys);

        Map<String, Object> signMap = new TreeMap<>();
        for (String key : keys) {
            // Skipping sign keeps any earlier signature out of the text being signed.
            if (SIGN_KEY.equals(key)) {
                continue;
            }

            signMap.put(key, body.get(key));
        }
        // Values keep their JSON types from the parsed object, so numbers and strings serialise as
        // they did in the request body.
        String signText = JSON.toJSONString(signMap);

        return signText;
    }

    @Override
    protected String getPayType() {
        // Pay type code handed back to the base class.
        return "JL";
    }

}
