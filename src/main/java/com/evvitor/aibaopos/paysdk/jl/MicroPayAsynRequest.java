/*
 * Payment-code request for the jl channel: order number, amount, body, client IP, authCode and
 * attach, all Strings, added to the mchId, orgCode and nonceStr fields inherited from
 * TransBaseRequest.
 */
package com.evvitor.aibaopos.paysdk.jl;

/**
 * 付款码支付请求
 */
public class MicroPayAsynRequest extends TransBaseRequest {

    private String outTradeNo;
    /**
     * The amount is a String, so its format is whatever the caller sets; nothing here converts or
     * checks it.
     */
    private String totalFee;
    private String body;
    private String mchCreateIp;
    private String authCode;
    private String attach;

    public String getOutTradeNo() {
        return outTradeNo;
    }

    public void setOutTradeNo(String outTradeNo) {
        this.outTradeNo = outTradeNo;
    }

    public String getTotalFee() {
        return totalFee;
    }

    public void setTotalFee(String totalFee) {
        this.totalFee = totalFee;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getMchCreateIp() {
        return mchCreateIp;
    }

    public void setMchCreateIp(String mchCreateIp) {
        this.mchCreateIp = mchCreateIp;
    }

    public String getAuthCode() {
        return authCode;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    public String getAttach() {
        return attach;
    }

    public void setAttach(String attach) {
        this.attach = attach;
    }
}
