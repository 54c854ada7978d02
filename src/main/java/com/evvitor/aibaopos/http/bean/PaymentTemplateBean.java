/*
 * Describes one payment method's settings: its code, name, icon path, sort order and a set of
 * permission flags, together with a store id and audit fields. Every value, including sortNo and
 * each flag, is a String passed through its accessor untouched, so any comparing or ordering
 * happens on the text in the caller. Unlike the coupon beans in this package, it declares no
 * Serializable interface and has no parent type.
 */
package com.evvitor.aibaopos.http.bean;

public class PaymentTemplateBean {
    public String getIsSupWholeSale() {
        return isSupWholeSale;
    }

    public void setIsSupWholeSale(String isSupWholeSale) {
        this.isSupWholeSale = isSupWholeSale;
    }

    /**
     * 是否支持批发
     */
    private String isSupWholeSale;

    public String getIsSys() {
        return isSys;
    }

    public void setIsSys(String isSys) {
        this.isSys = isSys;
    }

    /**
     * 是否系统支付
     */
    private String isSys;

    public String getSortNo() {
        return sortNo;
    }

    public void setSortNo(String sortNo) {
        this.sortNo = sortNo;
    }

    /**
     * Because this is text, sorting on it directly is lexical: "10" comes before "9" unless the
     * caller parses it to a number first.
     */
    private String sortNo;

    public String getDisabled() {
        return disabled;
    }

    public void setDisabled(String disabled) {
        this.disabled = disabled;
    }

    /**
     * 是|否
     */

    private String disabled;

    public String getAllowPoint() {
        return allowPoint;
    }

    public void setAllowPoint(String allowPoint) {
        this.allowPoint = allowPoint;
    }

    /**
     * 是|否
     */

    private String allowPoint;

    /**
     * Audit timestamp kept as a raw String with no enforced format; it stays null until set.
     */
    private String lastUpdateTime;

    public String getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(String lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    private String lastUpdateBy;

    public String getLastUpdateBy() {
        return lastUpdateBy;
    }

    public void setLastUpdateBy(String lastUpdateBy) {
        this.lastUpdateBy = lastUpdateBy;
    }

    /**
     * Id
     */
    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * 是否上传(是|否)
     */
    private String isUpload;

    public String getIsUpload() {
        return isUpload;
    }

    public void setIsUpload(String isUpload) {
        this.isUpload = isUpload;
    }

    /**
     * 开单人员
     */
    private String createdBy;

    public String getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    /**
     * 创建日期
     */
    private String createdTime;

    public String getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }

    /**
     * A separate timestamp String from lastUpdateTime; no code here keeps the two in step.
     */
    private String sysUpdateTime;

    public String getSysUpdateTime() {
        return sysUpdateTime;
    }

    public void setSysUpdateTime(String sysUpdateTime) {
        this.sysUpdateTime = sysUpdateTime;
    }

    /**
     * 店家识别码
     */
    private String storeId;

    public String getStoreId() {
        return storeId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    /**
     * Flag(是|否)
     */
    private String isDelete;

    /**
     * Returns the stored text, so callers compare strings here, whereas CouponStore's isDelete is
     * an int.
     */
    public String getIsDelete() {
        return isDelete;
    }

    public void setIsDelete(String isDelete) {
        this.isDelete = isDelete;
    }

    /**
     * 可否退货(是|否)
     */
    private String allowReturn;

    public String getAllowReturn() {
        return allowReturn;
    }

    public void setAllowReturn(String allowReturn) {
        this.allowReturn = allowReturn;
    }

    /**
     * 图标路径
     */
    private String payIcon;

    public String getPayIcon() {
        return payIcon;
    }

    public void setPayIcon(String payIcon) {
        this.payIcon = payIcon;
    }

    /**
     * None of the flags has an initializer, so an unset flag reads as null rather than as either
     * value, and getAllowChange().equals(...) throws NullPointerException when nothing was set.
     */
    private String allowChange;

    public String getAllowChange() {
        return allowChange;
    }

    public void setAllowChange(String allowChange) {
        this.allowChange = allowChange;
    }

    /**
     * (是|否)
     */
    private String allowOverPay;

    public String getAllowOverPay() {
        return allowOverPay;
    }

    public void setAllowOverPay(String allowOverPay) {
        this.allowOverPay = allowOverPay;
    }

    /**
     * 是/否（如：支付宝正类，则为是；现金类支付，则为否）
     */
    private String onlinePay;

    public String getOnlinePay() {
        return onlinePay;
    }

    public void setOnlinePay(String onlinePay) {
        this.onlinePay = onlinePay;
    }

    /**
     * Set independently of disabled; no accessor links the two flags.
     */
    private String isHidden;

    public String getIsHidden() {
        return isHidden;
    }

    public void setIsHidden(String isHidden) {
        this.isHidden = isHidden;
    }

    /**
     * payCode and payName are stored as given; nothing checks that a code is non-empty or unique
     * across templates.
     */
    private String payCode;

    public String getPayCode() {
        return payCode;
    }

    public void setPayCode(String payCode) {
        this.payCode = payCode;
    }

    private String payName;

    public String getPayName() {
        return payName;
    }

    public void setPayName(String payName) {
        this.payName = payName;
    }

    /**
     * Passed through unchanged; nothing in this class reads or interprets it.
     */
    private String shardingDB;

    public String getShardingDB() {
        return shardingDB;
    }

    public void setShardingDB(String shardingDB) {
        this.shardingDB = shardingDB;
    }

    /**
     * Not derived from onlinePay, allowOverPay or any other flag; it holds only what its setter
     * received.
     */
    private String allowRecharge;

    public String getAllowRecharge() {
        return allowRecharge;
    }

    public void setAllowRecharge(String allowRecharge) {
        this.allowRecharge = allowRecharge;
    }
}
