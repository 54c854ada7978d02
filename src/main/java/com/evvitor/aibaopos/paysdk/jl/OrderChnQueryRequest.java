/*
 * Order query request for the jl channel: the TransBaseRequest fields plus only outTradeNo.
 */
package com.evvitor.aibaopos.paysdk.jl;

/**
 * 订单查询请求
 */
public class OrderChnQueryRequest extends TransBaseRequest {

    private String outTradeNo;

    public String getOutTradeNo() {
        return outTradeNo;
    }

    public void setOutTradeNo(String outTradeNo) {
        this.outTradeNo = outTradeNo;
    }
}
