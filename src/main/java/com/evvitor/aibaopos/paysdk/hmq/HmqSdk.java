/*
 * Runs a barcode payment against the HMQ gateway and then polls for its outcome. initPayConfig
 * fills the app id, signing key and merchant id from the stored pay config, and pay and query both
 * read them. pay must run first, because it sets client_sn, the order number that query looks up.
 * Each request is a parameter map that createSign signs and HmqRequest sends. Its callbacks report
 * through the inherited paySuccess and payFail or fall back to query, which reschedules itself
 * every 3000 ms while the trade stays pending.
 */
package com.evvitor.aibaopos.paysdk.hmq;

import android.content.Context;
import android.text.TextUtils;

import com.evvitor.aibaopos.http.HmqRequest;
import com.evvitor.aibaopos.paysdk.SimpleSdk;
import com.evvitor.aibaopos.paysdk.ralvitec.HmqBean;
import com.evvitor.aibaopos.storage.sql.base.SqlUtils;
import com.evvitor.aibaopos.storage.sql.bean.wp_store_payconfig;
import com.evvitor.baselibrary.util.MD5Utils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class HmqSdk extends SimpleSdk {

    /**
     * Set to empty strings, not null, when there is no pay config. PARTER_KEY is never sent as a
     * field; createSign only appends it as appsecret before hashing.
     */
    private String APPID, PARTER_KEY, MCH_ID;//PARTER_KEY等同于appsecret
    public static final String TAG = "HmqSdk";

    public HmqSdk(Context context) {
        super(context);
    }

    @Override
    protected void initPayConfig(wp_store_payconfig payConfig) {
        if (payConfig != null) {
            APPID = payConfig.getAppid();
            PARTER_KEY = payConfig.getSignKey();
            MCH_ID = payConfig.getMchId();
        } else {
            APPID = "";
            PARTER_KEY = "";
            MCH_ID = "";
        }
    }

    @Override
    public void pay(String money, String authCode) {
        super.pay(money, authCode);
        // Rejects an empty auth code or a non-positive amount, though the message names only the
        // amount. A money string that is not a number makes parseDouble throw before any request
        // is sent.
        if (TextUtils.isEmpty(authCode) || Double.parseDouble(money) <= 0) {
            payFail("支付金额必须大于0");
            return;
        } else {
            // Kept in the shared field so that every later query call asks about this same order.
            client_sn = getClient_Sn();
        }

        Map<String, String> map = new HashMap<>();
        map.put("appid", APPID);
        map.put("total_amount", money);
        map.put("auth_code", authCode);
        map.put("nonce_str", SqlUtils.getUUID());
        map.put("out_trade_no", client_sn);
        map.put("version", "V1.0");
        // The merchant id travels under the key openid.
        map.put("openid", MCH_ID);
        // The sign must be added last, because createSign reads the map as filled so far. It would
        // skip an existing sign key in any case.
        map.put("sign", createSign(map, PARTER_KEY));

        try {
            HmqRequest.pay(map, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // A network failure does not prove the charge failed, so the outcome is asked
                    // for instead of being reported as a failure.
                    query();
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    String result = response.body().string();
                    if (!TextUtils.isEmpty(result)) {
                        HmqBean bean = fromJson(result, HmqBean.class);
                        if (bean != null) {
                            // Code 0 with trade_state 1 counts as paid. Code 303 or trade_state 0
                            // means still pending and goes to query. Anything else is a failure
                            // whose message joins code, state and error text. An empty or
                            // unparsable body also goes to query.
                            if ("0".equals(bean.getCode()) && "1".equals(bean.getTrade_state())) {
                                paySuccess(bean.getTrade_id());
                            } else if ("303".equals(bean.getCode()) || "0".equals(bean.getTrade_state())) {
                                query();
                            } else {
                                payFail(bean.getCode() + "," + bean.getTrade_state() + "," + bean.getErr_msg());
                            }
                        } else {
                            query();
                        }
                    } else {
                        query();
                    }
                }
            });
        } catch (UnsupportedEncodingException e) {
            // The encoding error is reported as a payment failure and nothing is retried.
            e.printStackTrace();
            payFail(e.toString());
        }
    }

    @Override
    public void query() {
        // The only early exit of the polling loop: no order number yet, or isDismiss set.
        // Otherwise polling stops only on a final success or failure.
        if (TextUtils.isEmpty(client_sn) || isDismiss) {
            return;
        }

        Map<String, String> map = new HashMap<>();
        map.put("appid", APPID);
        map.put("out_trade_no", client_sn);
        map.put("nonce_str", SqlUtils.getUUID());
        map.put("version", "V1.0");
        // Query requests carry a fresh nonce, so each poll is signed over different text.
        map.put("sign", createSign(map, PARTER_KEY));

        try {
            HmqRequest.query(map, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // Unlike pay, failures here retry after 3000 ms rather than at once, so an
                    // unreachable gateway is polled at that interval.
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
                        HmqBean bean = fromJson(result, HmqBean.class);
                        if (bean != null) {
                            if ("0".equals(bean.getCode()) && "1".equals(bean.getTrade_state())) {
                                paySuccess(bean.getTrade_id());
                            } else if ("303".equals(bean.getCode()) || "0".equals(bean.getTrade_state())) {
                                // Same pending rule as in pay; here the next poll waits 3000 ms on
                                // the inherited handler.
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        query();
                                    }
                                }, 3000);
                            } else {
                                payFail(bean.getCode() + "," + bean.getTrade_state() + "," + bean.getErr_msg());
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
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            payFail(e.toString());
        }
    }

    /**
     * 产生签名
     */
    public static String createSign(Map<String, String> packageParams, String APP_SECRET) {
        // The TreeMap orders keys in natural String order. For example {b=2, a=1, c=""} with
        // secret S becomes a=1&b=2&appsecret=S before hashing.
        SortedMap<String, String> sortedMap = new TreeMap<>();
        sortedMap.putAll(packageParams);
        StringBuffer sb = new StringBuffer();
        Set es = sortedMap.entrySet();
        Iterator it = es.iterator();
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            String k = (String) entry.getKey();
            String v = (String) entry.getValue();
            // Null or empty values and any sign or appsecret key are left out of the signed text.
            if (null != v && !"".equals(v)
                    && !"sign".equals(k) && !"appsecret".equals(k)) {
                sb.append(k + "=" + v + "&");
            }
        }

        //末尾追加appsecret
        String param = sb.toString().replaceAll("&$", "&appsecret=" + APP_SECRET);
        // The MD5 hex is upper-cased. If every value was skipped the text has no trailing &, so
        // the regex finds nothing and the secret is not appended.
        return MD5Utils.encode(param).toUpperCase();
    }

    @Override
    protected String getPayType() {
        // Pay type code handed back to the base class.
        return "HMQ";
    }

}
