/*
 * Describes one payment method: its code, name, icon, sort order, creation and update details, and
 * several yes/no settings. Disabled and AllowReturn are stored as "0"/"1" strings behind boolean
 * accessors. AllowChange, AllowOverPay, IsSys and OnlinePay are plain ints, and allowRecharge is a
 * raw string; each of these passes through unchanged.
 */
package com.evvitor.aibaopos.storage.sql.bean;

import com.evvitor.aibaopos.storage.sql.base.BaseBean;

public class POS_Payment extends BaseBean {

    private String PayCode; // 支付编码
    private String PayName; // 支付名称
    private String PayIcon; // 支付图标
    /**
     * setDisabled writes "1" for disabled and "0" for active, which keeps this stored convention.
     */
    private String Disabled; //0为激活，1为禁用
    /**
     * AllowChange and AllowOverPay are stored as ints without conversion, and this class does not
     * say which values mean yes.
     */
    private int AllowChange; // 是否找零
    private int AllowOverPay; //是否允许超额支付
    private int SortNo; //排序号
    private int IsSys; // 是否系统支付种类
    private String CreatedTime; // 创建时间
    private String CreatedBy; // 创建人
    private String LastUpdateTime; // 更新时间

    private String AllowReturn;//允许退货
    private int OnlinePay;//是否在线支付
    /**
     * Unlike the other flags, allowRecharge has no boolean accessor, so callers receive the raw
     * string.
     */
    private String allowRecharge;

    public POS_Payment() {
    }

    public void setPayCode(String payCode) {
        PayCode = payCode;
    }

    public String getPayCode() {
        return PayCode;
    }

    public void setPayName(String payName) {
        PayName = payName;
    }

    public String getPayName() {
        return PayName;
    }

    public void setPayIcon(String payIcon) {
        PayIcon = payIcon;
    }

    public String getPayIcon() {
        return PayIcon;
    }

    public void setDisabled(boolean disabled) {
        Disabled = (disabled) ? "1" : "0";
    }

    /**
     * Returns true only when the stored value is exactly "1", so null or any other string reads as
     * enabled and a payment with no value here counts as active.
     */
    public boolean getDisabled() {
        return "1".equals(Disabled);
    }

    public void setAllowChange(int allowChange) {
        this.AllowChange = allowChange;
    }

    public int getAllowChange() {
        return AllowChange;
    }

    public void setAllowOverPay(int allowOverPay) {
        AllowOverPay = allowOverPay;
    }

    public int getAllowOverPay() {
        return AllowOverPay;
    }

    public void setSortNo(int sortNo) {
        SortNo = sortNo;
    }

    public int getSortNo() {
        return SortNo;
    }

    public void setIsSys(int isSys) {
        this.IsSys = isSys;
    }

    public int getIsSys() {
        return IsSys;
    }

    public void setCreatedTime(String createdTime) {
        this.CreatedTime = createdTime;
    }

    public String getCreatedTime() {
        return CreatedTime;
    }

    public void setCreatedBy(String createdBy) {
        this.CreatedBy = createdBy;
    }

    public String getCreatedBy() {
        return CreatedBy;
    }

    public void setLastUpdateTime(String lastUpdateTime) {
        this.LastUpdateTime = lastUpdateTime;
    }

    public String getLastUpdateTime() {
        return LastUpdateTime;
    }

    /**
     * The same rule as getDisabled applies here: only "1" allows returns, so null means returns
     * are not allowed.
     */
    public boolean getAllowReturn() {
        return "1".equals(AllowReturn);
    }

    public void setAllowReturn(boolean allowReturn) {
        AllowReturn = (allowReturn) ? "1" : "0";
    }

    public int getOnlinePay() {
        return OnlinePay;
    }

    public void setOnlinePay(int onlinePay) {
        OnlinePay = onlinePay;
    }

    public String getAllowRecharge() {
        return allowRecharge;
    }

    public void setAllowRecharge(String allowRecharge) {
        this.allowRecharge = allowRecharge;
    }
}
