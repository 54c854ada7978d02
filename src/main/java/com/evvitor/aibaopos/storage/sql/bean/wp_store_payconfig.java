/*
 * Row bean holding one store's settings for one payment provider, with provider and store
 * identifiers, signing settings, four remark slots, a status, and audit and delete fields. Every
 * value is a String stored exactly as given, so flags such as status and isDelete must be compared
 * as text.
 */
package com.evvitor.aibaopos.storage.sql.bean;

import com.evvitor.aibaopos.storage.sql.base.BaseBean;

/**
 * A store's configuration for one scan-code payment provider (payType), table wp_store_payconfig.
 * status "1" is enabled.
 */
public class wp_store_payconfig extends BaseBean {

    /**
     * ralvitecServiceNo, appid, mchId and sysServiceProviderId are separate identifiers, and this
     * class does not check that any of them is present.
     */
    private String ralvitecServiceNo;
    /**
     * payType is text, so comparing it with == instead of equals() would miss a matching value.
     */
    private String payType;
    private String appid;
    private String mchId;
    private String sysServiceProviderId;
    private String payStoreNo;
    /**
     * payStoreAuthToken is kept as plain text and returned unchanged by its getter.
     */
    private String payStoreAuthToken;
    /**
     * signType and signKey are stored as given, and nothing here checks that the key suits the
     * type.
     */
    private String signType;
    private String signKey;
    /**
     * remark1 to remark4 are free text slots, and this class gives them no meaning.
     */
    private String remark1;
    private String remark2;
    private String remark3;
    private String remark4;
    /**
     * status is a String, so the check has to be "1".equals(status). This also treats null and "
     * 1" as not enabled.
     */
    private String status;
    private String createdTime;
    private String createdBy;
    /**
     * isDelete is this class's own String field, and its setter stores the text as given. This
     * differs from LOC_StockFlowDetail, where setIsDelete(String) turns "1" into a boolean.
     */
    private String isDelete;

    public String getRalvitecServiceNo() {
        return ralvitecServiceNo;
    }

    public void setRalvitecServiceNo(String ralvitecServiceNo) {
        this.ralvitecServiceNo = ralvitecServiceNo;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getMchId() {
        return mchId;
    }

    public void setMchId(String mchId) {
        this.mchId = mchId;
    }

    public String getSysServiceProviderId() {
        return sysServiceProviderId;
    }

    public void setSysServiceProviderId(String sysServiceProviderId) {
        this.sysServiceProviderId = sysServiceProviderId;
    }

    public String getPayStoreNo() {
        return payStoreNo;
    }

    public void setPayStoreNo(String payStoreNo) {
        this.payStoreNo = payStoreNo;
    }

    public String getPayStoreAuthToken() {
        return payStoreAuthToken;
    }

    public void setPayStoreAuthToken(String payStoreAuthToken) {
        this.payStoreAuthToken = payStoreAuthToken;
    }

    public String getSignType() {
        return signType;
    }

    public void setSignType(String signType) {
        this.signType = signType;
    }

    public String getSignKey() {
        return signKey;
    }

    public void setSignKey(String signKey) {
        this.signKey = signKey;
    }

    public String getRemark1() {
        return remark1;
    }

    public void setRemark1(String remark1) {
        this.remark1 = remark1;
    }

    public String getRemark2() {
        return remark2;
    }

    public void setRemark2(String remark2) {
        this.remark2 = remark2;
    }

    public String getRemark3() {
        return remark3;
    }

    public void setRemark3(String remark3) {
        this.remark3 = remark3;
    }

    public String getRemark4() {
        return remark4;
    }

    public void setRemark4(String remark4) {
        this.remark4 = remark4;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public String getIsDelete() {
        return isDelete;
    }

    public void setIsDelete(String isDelete) {
        this.isDelete = isDelete;
    }
}
