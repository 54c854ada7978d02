/*
 * Header of a stock transfer document between two stores, holding the parties, types, status,
 * totals, express shipping details and five free define slots. The seven-argument constructor
 * fills a new header with fresh ids, the current staff code and the current time. The no-argument
 * one leaves fields at their defaults. All other members are plain getters and setters with no
 * checks.
 */
package com.evvitor.aibaopos.storage.sql.bean;

import com.evvitor.aibaopos.storage.sql.base.BaseBean;
import com.evvitor.aibaopos.storage.sql.base.SqlUtils;
import com.evvitor.aibaopos.utils.C;
import com.evvitor.baselibrary.util.DateUtil;

public class LOC_StockFlowH extends BaseBean {

    /**
     * Shipping details are the company name, company id and tracking number; neither constructor
     * sets them, so they stay null until their setters run.
     */
    private String expressCompany;
    private String expressCompanyId;
    private String expressNo;

    /**
     * The seven-argument constructor gives this its own UUID, separate from the row Id, so the two
     * values differ.
     */
    private String stockFlowId;//流转编号
    private String inStoreId;//调入方id
    private String outStoreId;//调出方id
    private String inStoreName;//调入方名称
    private String outStoreName;//调出方名称
    private String optType;//操作类型
    private String orderType;//单据类型
    /**
     * Like optType and orderType, this is stored as free text; nothing here checks it against a
     * fixed set.
     */
    private String transHPriceType;//单据价格类型
    private String transStatus;//单据状态
    /**
     * Totals are not computed from lines here; callers must set them, and they start at 0.0.
     */
    private double ttlQty;//总数量
    private double ttlAmt;//总金额
    /**
     * Starts at 0 under both constructors.
     */
    private double prepayAmt = 0;//累计已预付金额
    private String remark;//备注
    private String createdByCode;//用户编号
    private String createdTime;//创建时间
    /**
     * Both flags start as "0" and hold whatever text callers set; isDelete here is a lower-case
     * field of its own, separate from the IsDelete field BaseBean gives other beans.
     */
    private String isSubmit = "0";//是否提交
    private String isDelete = "0";//是否删除
    /**
     * Five spare text columns, never set by either constructor.
     */
    private String define1;
    private String define2;
    private String define3;
    private String define4;
    private String define5;

    /**
     * Leaves ids, names, types and creation data null, to be filled through the setters.
     */
    public LOC_StockFlowH() {

    }


    /**
     * @param inStoreId     入库门店
     * @param inStoreName   入库门店
     * @param outStoreId    出库门店
     * @param outStoreName  出库门店
     * @param optType       操作类型
     * @param orderType     单据类型
     * @param transHPriceType 单据价格类型
     */
    public LOC_StockFlowH(String inStoreId, String inStoreName, String outStoreId, String outStoreName,
                          String optType,
                          String orderType,
                          String transHPriceType) {
        // Each call builds a new header, so constructing twice for the same transfer gives two
        // unrelated ids.
        this.Id = SqlUtils.getUUID();
        this.stockFlowId = SqlUtils.getUUID();
        this.inStoreId = inStoreId;
        this.inStoreName = inStoreName;
        this.outStoreId = outStoreId;
        this.outStoreName = outStoreName;
        this.optType = optType;
        this.orderType = orderType;
        this.transHPriceType = transHPriceType;
        // Reads the staff code from the global C.posStaff, so a staff member must be set before
        // this constructor runs or a NullPointerException follows.
        this.createdByCode = C.posStaff.getStaffCode();
        // Stored as local time text in the 19-character yyyy-MM-dd HH:mm:ss layout, which sorts
        // chronologically as a plain string.
        this.createdTime = DateUtil.getNowString("yyyy-MM-dd HH:mm:ss");
        // Repeats the field's "0" default, so a new header always starts unsubmitted.
        this.isSubmit = "0";
    }

    public String getStockFlowId() {
        return stockFlowId;
    }

    public void setStockFlowId(String stockFlowId) {
        this.stockFlowId = stockFlowId;
    }

    public String getExpressCompany() {
        return expressCompany;
    }

    public void setExpressCompany(String expressCompany) {
        this.expressCompany = expressCompany;
    }

    public String getExpressCompanyId() {
        return expressCompanyId;
    }

    public void setExpressCompanyId(String expressCompanyId) {
        this.expressCompanyId = expressCompanyId;
    }

    public String getExpressNo() {
        return expressNo;
    }

    public void setExpressNo(String expressNo) {
        this.expressNo = expressNo;
    }

    public String getInStoreId() {
        return inStoreId;
    }

    public void setInStoreId(String inStoreId) {
        this.inStoreId = inStoreId;
    }

    public String getOutStoreId() {
        return outStoreId;
    }

    public void setOutStoreId(String outStoreId) {
        this.outStoreId = outStoreId;
    }

    public String getInStoreName() {
        return inStoreName;
    }

    public void setInStoreName(String inStoreName) {
        this.inStoreName = inStoreName;
    }

    public String getOutStoreName() {
        return outStoreName;
    }

    public void setOutStoreName(String outStoreName) {
        this.outStoreName = outStoreName;
    }

    public String getOptType() {
        return optType;
    }

    public void setOptType(String optType) {
        this.optType = optType;
    }

    public String getOrderType() {
        return orderType;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    /**
     * Holds the accumulated prepaid amount; the setter replaces the value rather than adding to
     * it, so callers must pass the new running total.
     */
    public double getPrepayAmt() {
        return prepayAmt;
    }

    public void setPrepayAmt(double prepayAmt) {
        this.prepayAmt = prepayAmt;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getTransHPriceType() {
        return transHPriceType;
    }

    public void setTransHPriceType(String transHPriceType) {
        this.transHPriceType = transHPriceType;
    }

    public String getTransStatus() {
        return transStatus;
    }

    public void setTransStatus(String transStatus) {
        this.transStatus = transStatus;
    }

    public double getTtlAmt() {
        return ttlAmt;
    }

    public void setTtlAmt(double ttlAmt) {
        this.ttlAmt = ttlAmt;
    }

    public double getTtlQty() {
        return ttlQty;
    }

    public void setTtlQty(double ttlQty) {
        this.ttlQty = ttlQty;
    }

    public String getCreatedByCode() {
        return createdByCode;
    }

    public void setCreatedByCode(String createdByCode) {
        this.createdByCode = createdByCode;
    }

    public String getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }

    public String getIsSubmit() {
        return isSubmit;
    }

    public void setIsSubmit(String isSubmit) {
        this.isSubmit = isSubmit;
    }

    public String getIsDelete() {
        return isDelete;
    }

    public void setIsDelete(String isDelete) {
        this.isDelete = isDelete;
    }

    public String getDefine1() {
        return define1;
    }

    public void setDefine1(String define1) {
        this.define1 = define1;
    }

    public String getDefine2() {
        return define2;
    }

    public void setDefine2(String define2) {
        this.define2 = define2;
    }

    public String getDefine3() {
        return define3;
    }

    public void setDefine3(String define3) {
        this.define3 = define3;
    }

    public String getDefine4() {
        return define4;
    }

    public void setDefine4(String define4) {
        this.define4 = define4;
    }

    public String getDefine5() {
        return define5;
    }

    public void setDefine5(String define5) {
        this.define5 = define5;
    }


}
