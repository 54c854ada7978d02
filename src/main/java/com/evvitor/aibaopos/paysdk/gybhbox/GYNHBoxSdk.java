/*
 * Takes payment through a scan box device driven by FtScanBox rather than a network request. The
 * constructor loads the store pay configuration for the "GYNHBox" type and hands it to
 * initPayConfig, which only logs. pay blocks a background thread on dealEx with the amount. It
 * then reports success with the device's order number when retval is 0, and failure with the code
 * otherwise. query does nothing, so no polling follows a payment.
 */
package com.evvitor.aibaopos.paysdk.gybhbox;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.zenlevex.abc.scanBoxImpl.FtScanBox;
import com.zenlevex.abc.scanbox.ScanBoxResult;
import com.evvitor.aibaopos.paysdk.SimpleSdk;
import com.evvitor.aibaopos.storage.sql.bean.wp_store_payconfig;
import com.evvitor.aibaopos.storage.sql.dao.read.wp_store_payconfigRead;

public class GYNHBoxSdk extends SimpleSdk {

    private Context context;

    public GYNHBoxSdk(Context context) {
        super(context);
        this.context = context;
        wp_store_payconfig = new wp_store_payconfigRead().getWxPayConfig(getPayType());
        initPayConfig(wp_store_payconfig);
    }

    @Override
    protected void initPayConfig(wp_store_payconfig pc) {
        Log.e("ScanDialog","initPayConfig");
    }

    @Override
    public void pay(final String total_amount, String auth_code) {
        super.pay(total_amount, auth_code);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // dealEx waits on the device, so it runs off the calling thread. total_amount must
                // parse as a double, or the thread throws NumberFormatException and neither
                // paySuccess nor payFail is called.
                ScanBoxResult scanBoxResult = FtScanBox.getInstance().dealEx(40, Double.parseDouble(total_amount));
                Log.e("ScanBox","支付结果："+JSONObject.toJSONString(scanBoxResult));
                Log.e("ScanBox", "\nOrder:" + scanBoxResult.getOrderNO() + "\n" +
                        "merchantID:" + scanBoxResult.getMerchantID() + "\n" +
                        "payTime:" + scanBoxResult.getPaytime() + "\n" +
                        "payWay:" + scanBoxResult.getPayway() + "\n" +
                        "reserved:" + scanBoxResult.getReserved() + "\n" +
                        "retval:" + scanBoxResult.getRetval() + "\n");
                if (scanBoxResult.getRetval() == 0) {
                    paySuccess(scanBoxResult.getOrderNO());
                } else{
                    payFail("交易失败["+scanBoxResult.getRetval()+"]");
                }
            }
        }).start();
    }

    @Override
    protected String getPayType() {
        return "GYNHBox";
    }

    @Override
    public void query() {

    }

}
