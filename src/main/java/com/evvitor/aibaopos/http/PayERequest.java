/*
 * Builds a payment request's parameters and sends them in one static call. test fills
 * RequestParams with date, time, message and order fields plus fixed protocol values. It then
 * hands them, the gateway-wrapped endpoint, the caller's listener and the BarCodeInfoBean class to
 * payTest.
 */
package com.evvitor.aibaopos.http;

import com.evvitor.aibaopos.utils.UrlUtil;

import android.content.Context;

import com.dorbenor.netlibrary.okhttp.listener.DisposeDataListener;
import com.dorbenor.netlibrary.okhttp.request.BaseRequest;
import com.dorbenor.netlibrary.okhttp.request.RequestParams;
import com.evvitor.aibaopos.http.bean.BarCodeInfoBean;
import com.evvitor.aibaopos.storage.sql.base.SqlUtils;
import com.evvitor.baselibrary.util.DateUtil;

import java.util.Date;

/**
 * e支付测试请求
 */

public class PayERequest extends BaseRequest {

    /**
     * 支付测试
     */
    public static void test(Context context, final DisposeDataListener listener) {
        RequestParams params = new RequestParams();
        // Each date or time field formats its own new Date(). HHmmss gives six digits, such as
        // 143005 for 2:30:05 pm.
        params.put("createDate", DateUtil.parseDateToStr(new Date(), "yyyyMMdd"));
        params.put("createTime", DateUtil.parseDateToStr(new Date(), "HHmmss"));
        params.put("bizDate", DateUtil.parseDateToStr(new Date(), "yyyyMMdd"));
        // msgID and outTradeNo each take a separate SqlUtils.getUUID call rather than sharing one
        // value.
        params.put("msgID", SqlUtils.getUUID());
        params.put("svrCode", "");
        params.put("partnerId", "");
        params.put("channelNo", "m");
        params.put("publicKeyCode", "00");
        params.put("version", "v1.0.0");
        params.put("charset", "utf-8");
        params.put("sign", "");
        params.put("signType", "RSA");
        params.put("service", "ePay");
        params.put("outTradeNo", SqlUtils.getUUID());
        params.put("authCode", "000000");
        // totalFee is passed as the double 0.01, not as a quoted string like the fixed fields
        // around it.
        params.put("totalFee", 0.01);
        params.put("proInfo", "");
        params.put("attach", "");
        params.put("deviceNo", "001");
        params.put("mchIp", "");
        params.put("branched", "");
        params.put("shopId", "");
        params.put("timeStart", "");
        params.put("timeExpire", "");

        payTest(context, UrlUtil.gateway("https://epaytest.jsbchina.cn:9999/eis/merchant/merchantServices.htm"), params, listener, BarCodeInfoBean.class);
    }
}
