/*
 * Runs a barcode payment against the LF gateway. pay() checks the input, stores a fresh order
 * number in client_sn, and sends a signed request holding the customer's auth code, the amount and
 * that order number. A SUCCESS reply ends in paySuccess; a NOTPAY, failed or unreadable reply
 * hands over to query(). query() polls the same order number every 3 seconds until it sees a final
 * status or the dialog is dismissed. Both requests are signed by signVerify with a key derived
 * only from the merchant id kept in storeId.
 */
package com.evvitor.aibaopos.paysdk.lf;

import android.content.Context;
import android.text.TextUtils;

import com.evvitor.aibaopos.http.LfRequest;
import com.evvitor.aibaopos.paysdk.SimpleSdk;
import com.evvitor.aibaopos.storage.sql.bean.wp_store_payconfig;
import com.evvitor.aibaopos.utils.Base64;
import com.evvitor.baselibrary.util.Decimal;
import com.evvitor.baselibrary.util.MD5Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class LfSdk extends SimpleSdk {

    public static final String TAG = "LfSdk";
    /**
     * Merchant id from the pay config, or an empty string when there is none. It is passed with
     * each request and is the only input to the signing key.
     */
    private String storeId;


    public LfSdk(Context context) {
        super(context);
    }

    @Override
    protected void initPayConfig(wp_store_payconfig payConfig) {
        if (payConfig != null) {
            storeId = payConfig.getMchId();
        } else {
            storeId = "";
        }
    }

    @Override
    protected String getPayType() {
        return "LF";
    }

    @Override
    public void pay(String price, String authCode) {
        super.pay(price, authCode);
        // A blank auth code and a price of zero or less are both rejected with the same message. A
        // price that is not a number makes parseDouble throw instead.
        if (TextUtils.isEmpty(authCode) || Double.parseDouble(price) <= 0) {
            payFail("支付金额必须大于0");
            return;
        }
        // Takes a new order number for each attempt. query() reads this same field, so it must be
        // set before the request goes out.
        client_sn = getClient_Sn();

        Map<String, String> paydata = new HashMap<>();
        paydata.put("oauth_code", authCode);
        paydata.put("total_amount", Decimal.formatAmtF2Y(price));
        paydata.put("order_no", client_sn);//商户订单号 为商户系统订单号，唯一。

        // Signing key: storeId joined with its own MD5 text, then Base64 encoded. It goes into the
        // sign but is not itself passed to the request.
        String skey = Base64.encode((storeId + MD5Utils.encode(storeId)).getBytes());
        String sign = signVerify(paydata, skey);
        LfRequest.pay(paydata, storeId, sign, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A transport error does not prove the charge failed, so the order's state is
                // asked for at once instead of reporting failure.
                query();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String data = response.body().string();
                if (!TextUtils.isEmpty(data)) {
                    LfBean bean = fromJson(data, LfBean.class);
                    if (bean != null) {
                        // The payment counts as paid only when status is 1 and trade_status is
                        // SUCCESS. The merchant order number, not a gateway id, is what gets
                        // reported.
                        if (bean.getStatus() == 1 && bean.getData() != null && "SUCCESS".equals(bean.getData().getTrade_status())) {
                            paySuccess(client_sn);
                        } else if (bean.getData() != null && "NOTPAY".equals(bean.getData().getTrade_status())) {
                            query();
                        } else {
                            // Any other answer is final, and the message goes through
                            // UnicodeConvertUtils before it is shown.
                            payFail(bean.getStatus() + "," + UnicodeConvertUtils.toGb2312(bean.getMsg()));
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
        // This check ends the polling loop. Without an order number there is nothing to ask about,
        // and a dismissed dialog stops further rounds.
        if (TextUtils.isEmpty(client_sn) || isDismiss) {
            return;
        }

        Map<String, String> paydata = new HashMap<>();
        paydata.put("order_no", client_sn);//商户订单号 为商户系统订单号，唯一。
        String skey = Base64.encode((storeId + MD5Utils.encode(storeId)).getBytes());

        String sign = signVerify(paydata, skey);

        LfRequest.query(paydata, storeId, sign, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Every retry reuses the same order number, rebuilds the sign, and waits 3000 ms
                // on handler before running.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        query();
                    }
                }, 3000);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String data = response.body().string();
                if (!TextUtils.isEmpty(data)) {
                    LfBean bean = fromJson(data, LfBean.class);
                    if (bean != null) {
                        if (bean.getStatus() == 1 && bean.getData() != null && "SUCCESS".equals(bean.getData().getTrade_status())) {
                            paySuccess(client_sn);
                        } else if (bean.getData() != null && "NOTPAY".equals(bean.getData().getTrade_status())) {
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    query();
                                }
                            }, 3000);
                        } else {
                            // A final non-paid status ends polling, and the raw msg is reported
                            // with the status code.
                            payFail(bean.getStatus() + "," + bean.getMsg());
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
     * Builds the sign. Keys are sorted in natural String order and each is written as key=value&.
     * Then key= and sKey are appended, and the whole text is MD5-hashed and upper-cased. For
     * example, {order_no=A1, oauth_code=X} hashes the text oauth_code=X&order_no=A1&key= followed
     * by sKey. A null value is written as the text null.
     */
    public String signVerify(Map<String, String> map, String sKey) {
        String content = "";
        /** 排序 */
        Set<String> keys = map.keySet();
        List<String> keyList = new ArrayList<>(keys);
        Collections.sort(keyList);
        for (int i = 0; i < keyList.size(); i++) {
            content += keyList.get(i) + "=" + map.get(keyList.get(i)) + "&";
        }
        /** 验证 */
        String generateSign = content + "key=" + sKey;
        generateSign = MD5Utils.encode(generateSign).toUpperCase();
        return generateSign;
    }


}
