/*
 * Runs a two-step encrypted payment over HTTP, then polls until the trade settles. pay posts the
 * amount to /trade/start; the decrypted reply's data becomes trade_id, and xXFPay sends it with
 * the auth code to /trade/confirm. A confirm status of "3" finishes the sale. A status of "1" or
 * "2" starts a 2-second RxTimerUtil interval whose doNext calls query, a GET on
 * /trade/pay_info/query, until status "3" or another final status cancels the timer. trade_id is
 * state shared by these steps: each reply overwrites it, and it is cleared after a success or
 * after a failure seen by query.
 */
package com.evvitor.aibaopos.paysdk.xxf;

import com.evvitor.aibaopos.utils.UrlUtil;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.evvitor.aibaopos.paysdk.SimpleSdk;
import com.evvitor.aibaopos.storage.sql.bean.wp_store_payconfig;
import com.evvitor.aibaopos.utils.AESUtils;
import com.evvitor.aibaopos.utils.HttpLog;
import com.evvitor.aibaopos.utils.RxTimerUtil;
import com.evvitor.aibaopos.utils.SignUtils;
import com.evvitor.aibaopos.utils.bean.XxfBean;
import com.evvitor.baselibrary.util.Decimal;
import com.orhanobut.logger.Logger;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import org.json.JSONObject;

/**
 * Implements RxTimerUtil.IRxNext so the polling interval can call back into doNext.
 */
public class XxfSdk extends SimpleSdk implements RxTimerUtil.IRxNext {

    /**
     * Base address for all three endpoints; each request appends its own path with concat.
     */
    public static String PostUrl = UrlUtil.gateway("http://bluebell.xinxinluck.top");

    /**
     * Sent as device_no in the start, confirm and query calls.
     */
    private String devicesCode = "YOUR_DEVICE_NO";

    /**
     * Current trade identifier: seeded from the config's merchant id, replaced by the start reply
     * and possibly by the confirm reply; query sends whatever it holds.
     */
    private String trade_id;


    public XxfSdk(Context context) {
        super(context);
    }

    @Override
    protected void initPayConfig(wp_store_payconfig payConfig) {
        // With no config, trade_id becomes an empty string rather than null.
        if(payConfig != null){
            trade_id = payConfig.getMchId();
        }else{
            trade_id = "";
        }
    }

    @Override
    public void pay(String orderAmt, String authCode) {
        super.pay(orderAmt, authCode);
        // An empty auth code, or an amount not above 0, fails before any request is made;
        // parseDouble throws on non-numeric text.
        if (TextUtils.isEmpty(authCode) || Double.parseDouble(orderAmt) <= 0) {
            payFail("支付金额必须大于0");
            return;
        }
        String decrypt = AESUtils.Decrypt("7FqPjzAGFSuwXD+3cTiy1g+5T/JkzG9UhPqWpMFjofvtckk8I0icn08AT1EKkYrwGone59IT5OHzcp41Ztczj0gDBsAxAp1uHDtHhW9baSz=","XXF_AES_KEY_HERE");
        System.out.println(decrypt);
        String path = "/trade/start";
        String startUrl = PostUrl.concat(path);
        Map<String,Object> map = new HashMap<>();
        map.put("device_no", devicesCode);
        // The amount passes through Decimal.formatAmtF2Y and is sent as a JSON number, not a
        // string.
        map.put("trade_amt", Double.parseDouble(Decimal.formatAmtF2Y(orderAmt)));
        map.put("trade_name", "shopping");
        map.put("trade_detail", "items");
        String json = new Gson().toJson(map);
        String result = json;
        try {
            result = new String(json.getBytes("UTF-8"), "UTF-8");//这里是当前参数
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Both POSTs use the same envelope: the JSON is AES-encrypted into form part b, and
            // the key string given to AESUtils is encrypted with the public key from SignUtils
            // into part p, all sent as a multipart POST.
            String encrypted = AESUtils.Encrypt(result, "XXF_AES_KEY_HERE");
            String publicKey = SignUtils.getPublicKey();
            String key = SignUtils.encode(publicKey, "XXF_AES_KEY_HERE".getBytes("utf-8"));//password数据进行加密
            MultipartBody body = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("b", encrypted)
                    .addFormDataPart("p", key)
                    .build();
            Request.Builder builder = new Request.Builder();
            builder.url(startUrl).method("POST",body);
            Request request = builder.build();
            // The reply is AES-decrypted with the same key string before it is parsed as JSON.
            initHttpClient().newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                   payFail("鑫新付确认支付失败:"+e.getMessage());
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (response.isSuccessful()) {
                        String reply = response.body().string();
                        String decrypt = AESUtils.Decrypt(reply, "XXF_AES_KEY_HERE");
                        System.out.println(decrypt);
                        try {
                            JSONObject jsonObject = new JSONObject(decrypt);
                            // A non-null data field becomes the new trade_id. It must be stored
                            // before xXFPay runs, because xXFPay reads the field, not a parameter.
                            if (!jsonObject.isNull("data")) {
                                String data = jsonObject.getString("data");
                                trade_id = data;
                                xXFPay(authCode);
                            }else {
                                payFail("鑫新付确认支付失败");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            payFail("鑫新付确认支付失败:"+e.getMessage());
                        }
                    } else {
                        // Non-2xx replies are closed and reported as failures.
                        response.close();
                        payFail("鑫新付确认支付失败");
                    }

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Second step; relies on trade_id having been set from the start reply.
     */
    public void xXFPay(String authCode) {
        String path = "/trade/confirm";
        String startUrl = PostUrl.concat(path);

        Map<String,Object> map = new HashMap<>();
        map.put("trade_id", trade_id);
        map.put("device_no", devicesCode);
        map.put("auth_code", authCode);
        map.put("trade_type", "50101");
        String result = new Gson().toJson(map);
        try {
            String encrypted = AESUtils.Encrypt(result, "XXF_AES_KEY_HERE");
            String publicKey = SignUtils.getPublicKey();
            String key = SignUtils.encode(publicKey, "XXF_AES_KEY_HERE".getBytes("utf-8"));//password数据进行加密
            MultipartBody body = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("b", encrypted)
                    .addFormDataPart("p", key)
                    .build();
            Request.Builder builder = new Request.Builder();
            builder.url(startUrl).method("POST",body);
            Request request = builder.build();
            initHttpClient().newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    payFail("鑫新付确认支付失败:"+e.getMessage());
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (response.isSuccessful()) {
                        try {
                            String reply = response.body().string();
                            String decrypt = AESUtils.Decrypt(reply, "XXF_AES_KEY_HERE");
                            System.out.println(decrypt);
                            XxfBean orderBean = new Gson().fromJson(decrypt, XxfBean.class);

                            // The bean must have data with a pay_status, or the sale fails. With
                            // respcd "0000", status "3" succeeds at once, while "1" or "2" stores
                            // the returned trade_id and starts polling every 2000 ms. Any other
                            // status fails.
                            if (orderBean != null && orderBean.getData() != null && orderBean.getData().getPay_status() != null) {
                                //支付成功
                                if (orderBean.getRespcd().equals("0000") && orderBean.getData().getPay_status().equals("3")) {
                                    paySuccess(trade_id);
                                    trade_id = null;
                                } else if (orderBean.getRespcd().equals("0000") && orderBean.getData().getPay_status().equals("2")) {
                                    trade_id = orderBean.getData().getTrade_id();
                                    System.out.println(trade_id);
                                    RxTimerUtil.interval(2000, XxfSdk.this::doNext);

                                } else if (orderBean.getRespcd().equals("0000") && orderBean.getData().getPay_status().equals("1")) {
                                    System.out.println(trade_id);
                                    trade_id = orderBean.getData().getTrade_id();
                                    RxTimerUtil.interval(2000, XxfSdk.this::doNext);
                                } else {
                                    payFail("鑫新付确认支付失败:"+orderBean.getRespmsg());
                                }
                            }else {
                                payFail("鑫新付确认支付失败:"+orderBean.getRespmsg());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            payFail("鑫新付确认支付失败:"+e.getMessage());
                        }
                    } else {
                        response.close();
                        payFail("鑫新付确认支付失败");
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike the POSTs, the status query is a plain GET with trade_id and device_no in the URL,
     * and its reply is parsed as JSON without decryption.
     */
    @Override
    public void query() {
        String path = "/trade/pay_info/query";
        String payInfoUrl = PostUrl.concat(path);
        // 查询当前交易
        Map<String,Object> map = new HashMap<>();
        map.put("trade_id", trade_id);
        map.put("device_no", devicesCode);
        String json = new Gson().toJson(map);
        try {
            Request.Builder builder = new Request.Builder();
            StringBuilder queryUrl = new StringBuilder();
            queryUrl.append(payInfoUrl);
            queryUrl.append("?trade_id=");
            queryUrl.append(trade_id);
            queryUrl.append("&device_no=");
            queryUrl.append(devicesCode);
            Log.d("XXF",queryUrl.toString());
            builder.url(queryUrl.toString()).get();
            Request request = builder.build();
            initHttpClient().newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // A transport error schedules one more query after 3000 ms through handler,
                    // separately from the interval timer.
                    handler.postDelayed(XxfSdk.this::query,3000);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (response.isSuccessful()) {
                        try {
                            String reply = response.body().string();
                            XxfBean orderBean = new Gson().fromJson(reply, XxfBean.class);
                            Logger.d("鑫新付",orderBean.getData().getPay_status());
                            // Status "3" with respcd "0000" stops the timer and reports success.
                            // respcd "0000" with any status other than "1" or "2" stops it and
                            // reports failure. Status "1" or "2", another respcd, or an exception
                            // changes nothing and leaves the timer to tick again.
                            if (orderBean!=null&&orderBean.getData()!=null&&orderBean.getRespcd().equals("0000") && orderBean.getData().getPay_status().equals("3")) {
                                RxTimerUtil.cancel();
                                paySuccess(trade_id);
                                trade_id = null;
                            } else if (orderBean!=null&&orderBean.getData()!=null&&"0000".equals(orderBean.getRespcd()) && !"1".equals(orderBean.getData().getPay_status()) && !"2".equals(orderBean.getData().getPay_status())) {
                                RxTimerUtil.cancel();
                                payFail("鑫新付确认支付失败:"+orderBean.getRespmsg());
                                trade_id = null;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        response.close();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds a new client on every call, with 30-second connect and read timeouts and full body
     * logging through HttpLog.
     */
    private static OkHttpClient initHttpClient(){

        //log拦截器
        HttpLoggingInterceptor loggingInterceptor =
                new HttpLoggingInterceptor(new HttpLog())
                        .setLevel(HttpLoggingInterceptor.Level.BODY);
        //创建构造者
        OkHttpClient.Builder builder = new OkHttpClient()
                .newBuilder()
                .connectTimeout(30, TimeUnit.SECONDS) //设置连接超时时间
                .readTimeout(30, TimeUnit.SECONDS)
                .addInterceptor(loggingInterceptor);

        return builder.build();
    }

    @Override
    public void doNext(long number) {
        // Each interval tick, every 2000 ms once confirm reports status "1" or "2", triggers one
        // query; the tick number is not used.
        query();
    }

    @Override
    protected String getPayType() {
        // Pay-type key for this SDK.
        return "XXF";
    }
}
