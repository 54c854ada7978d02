/*
 * Runs a barcode (micropay) payment against the CJ gateway and then polls its state until it
 * settles. pay validates the input, takes a new order number from getClient_Sn, has Utils sign the
 * request and sends it with CjRequest. Unclear outcomes fall into query, which re-posts itself on
 * the inherited handler every 3000 ms. The order number in outTradeNo is the state both paths
 * share, and polling ends on paySuccess, on payFail, or once isDismiss is set. initPayConfig
 * copies credentials into the static fields of Const, which Utils reads when signing.
 */
package com.evvitor.aibaopos.paysdk.cj;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.evvitor.aibaopos.http.CjRequest;
import com.evvitor.aibaopos.paysdk.SimpleSdk;
import com.evvitor.aibaopos.storage.sql.bean.wp_store_payconfig;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class CjSdk extends SimpleSdk {

    public static final String TAG = "CjSdk";


    /**
     * Order number of the payment in progress; set in pay before the request and reused by every
     * query call.
     */
    private String outTradeNo;

    public CjSdk(Context context) {
        super(context);
    }

    @Override
    protected void initPayConfig(wp_store_payconfig wp_store_payconfig) {
        // The values go into static fields, so all instances and all later requests share them; a
        // null config leaves the previous values in place.
        if (wp_store_payconfig != null) {
            Const.APP_ID = wp_store_payconfig.getAppid();
            Const.MCH_NO = wp_store_payconfig.getMchId();
            Const.APP_SECRET = wp_store_payconfig.getSignKey();
        }
    }

    @Override
    public void pay(String dynamic_amount, String dynamic_id) {
        super.pay(dynamic_amount, dynamic_id);
        // The id check runs first and short-circuits; an amount such as "0" or "-0.5" is rejected,
        // and a non-numeric amount throws NumberFormatException before any request is built.
        if (TextUtils.isEmpty(dynamic_id) || Double.parseDouble(dynamic_amount) <= 0) {
            payFail("支付金额必须大于0");
            return;
        }
        // Kept in the field rather than a local so that query can look this order up after the
        // callback returns.
        outTradeNo = getClient_Sn();
        try {
            CjRequest.pay(Utils.buildReqMicroPay(dynamic_id, outTradeNo, dynamic_amount), new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // A transport failure is not reported as a failed payment; the order is
                    // checked with an immediate query instead.
                    query();
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    String post = response.body().string();
                    if (TextUtils.isEmpty(post)) {
                        query();
                        return;
                    }
                    JSONObject jsonObject = parseJson(post);
                    if (jsonObject == null) {
                        query();
                        return;
                    }
                    // With code "0", trade_state decides: "0" starts polling, "1" succeeds, and
                    // any other state fails with its label from getTradeState.
                    String code = jsonObject.getString("code");
                    if ("0".equals(code)) {
                        String tradeState = jsonObject.getString("trade_state");
                        if ("0".equals(tradeState)) {//未支付
                            query();
                        } else if ("1".equals(tradeState)) {//支付成功
                            paySuccess(outTradeNo);
                        } else {
                            payFail(getTradeState(tradeState));
                        }
                    } else if ("303".equals(code)) {
                        // Code "303" is handled like an unpaid trade and goes to polling.
                        query();
                    } else {
                        // Any other code fails with the code and err_msg joined without a
                        // separator, e.g. code "500" and err_msg "X" give "错误代码:500X"; a missing
                        // err_msg leaves just the code.
                        String errCode = "错误代码:" + code;
                        String errMsg = jsonObject.getString("err_msg");
                        if (errMsg != null) {
                            errCode += jsonObject.getString("err_msg");
                        }
                        payFail(errCode);
                    }
                }
            });
        } catch (InvalidKeySpecException e) {
            // Each checked exception from building or sending the request ends the payment with
            // its toString as the message; no query follows.
            e.printStackTrace();
            payFail(e.toString());
        } catch (SignatureException e) {
            e.printStackTrace();
            payFail(e.toString());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            payFail(e.toString());
        } catch (InvalidKeyException e) {
            e.printStackTrace();
            payFail(e.toString());
        } catch (IOException e) {
            e.printStackTrace();
            payFail(e.toString());
        }
    }

    @Override
    public void query() {
        // Checked on every retry: polling stops once isDismiss is set or when no order has been
        // started.
        if (TextUtils.isEmpty(outTradeNo) || isDismiss) {
            return;
        }
        try {
            // The refresh request carries only the order number; the second argument is null.
            CjRequest.query(Utils.buildReqRefresh(outTradeNo,null), new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // Network failures retry after 3000 ms with no retry limit, so the loop runs
                    // until a final state arrives or isDismiss is set.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            query();
                        }
                    }, 3000);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    String post = response.body().string();
                    if (TextUtils.isEmpty(post)) {
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                query();
                            }
                        }, 3000);
                        return;
                    }
                    JSONObject jsonObject = parseJson(post);
                    if (jsonObject == null) {
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                query();
                            }
                        }, 3000);
                        return;
                    }
                    // Same decision table as pay, except that unpaid and "303" answers wait 3000
                    // ms before the next query instead of querying at once.
                    String code = jsonObject.getString("code");
                    if ("0".equals(code)) {
                        String tradeState = jsonObject.getString("trade_state");
                        if ("0".equals(tradeState)) {//未支付
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    query();
                                }
                            }, 3000);
                        } else if ("1".equals(tradeState)) {//支付成功
                            paySuccess(outTradeNo);
                        } else {
                            payFail(getTradeState(tradeState));
                        }
                    } else if ("303".equals(code)) {
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                query();
                            }
                        }, 3000);
                    } else {
                        String errCode = "错误代码:" + code;
                        String errMsg = jsonObject.getString("err_msg");
                        if (errMsg != null) {
                            errCode += jsonObject.getString("err_msg");
                        }
                        payFail(errCode);
                    }
                }
            });
        } catch (InvalidKeySpecException e) {
            // A failure while building or sending the query stops polling and reports the
            // exception text.
            e.printStackTrace();
            payFail(e.toString());
        } catch (SignatureException e) {
            e.printStackTrace();
            payFail(e.toString());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            payFail(e.toString());
        } catch (InvalidKeyException e) {
            e.printStackTrace();
            payFail(e.toString());
        } catch (IOException e) {
            e.printStackTrace();
            payFail(e.toString());
        }
    }


    @Override
    protected String getPayType() {
        return "CJ";
    }

    /**
     * 0-未支付 1-支付成功 2-支付失败 3-已退款 4-已撤销 5-部分退款 6-已关闭
     */
    private String getTradeState(String msg) {
        if ("0".equals(msg)) {
            //未支付
            return "未支付";
        } else if ("1".equals(msg)) {
            //支付成功
            return "支付成功";
        } else if ("2".equals(msg)) {
            //支付失败
            return "支付失败";
        } else if ("3".equals(msg)) {
            //已退款
            return "已退款";
        } else if ("4".equals(msg)) {
            //已撤销
            return "已撤销";
        } else if ("5".equals(msg)) {
            //部分退款
            return "部分退款";
        } else if ("6".equals(msg)) {
            //已关闭
            return "已关闭";
        } else {
            // Reached for unlisted codes and for null, because "x".equals(null) is false.
            return "未知状态";
        }
    }
}
