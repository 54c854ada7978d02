/*
 * Adds a single transId string to HttpBean and nothing else; it is null until setTransId is
 * called.
 */
package com.evvitor.aibaopos.http.bean;

import com.evvitor.aibaopos.http.bean.Base.HttpBean;

/**
 * 扫码支付的返回
 */
public class ScanCode extends HttpBean {
    private String transId;

    public String getTransId() {
        return transId;
    }

    public void setTransId(String transId) {
        this.transId = transId;
    }
}
