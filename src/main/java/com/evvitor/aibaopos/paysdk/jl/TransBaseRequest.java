/*
 * Common jl request fields; MicroPayAsynRequest and OrderChnQueryRequest extend this class, so
 * both carry mchId, orgCode and nonceStr.
 */
package com.evvitor.aibaopos.paysdk.jl;

/**
 * 请求报文公共字段
 */
public class TransBaseRequest {

    private String mchId;
    private String orgCode;
    private String nonceStr;

    public String getMchId() {
        return mchId;
    }

    public void setMchId(String mchId) {
        this.mchId = mchId;
    }

    public String getOrgCode() {
        return orgCode;
    }

    public void setOrgCode(String orgCode) {
        this.orgCode = orgCode;
    }

    public String getNonceStr() {
        return nonceStr;
    }

    public void setNonceStr(String nonceStr) {
        this.nonceStr = nonceStr;
    }
}
