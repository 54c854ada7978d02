/*
 * Holds one commission record for a salesman on a transaction line: item, transaction references,
 * retail and actual sales amounts, commission value and amount, cost and a sync flag. Fields are
 * plain getter and setter pairs except the commission type. That type is kept as the string Id of
 * a DeductType and converted to and from the enum by its accessors, starting at N from
 * construction.
 */
package com.evvitor.aibaopos.storage.sql.bean;

import com.evvitor.aibaopos.storage.sql.base.BaseBean;
import com.evvitor.aibaopos.storage.sql.enums.DeductType;
import com.evvitor.aibaopos.storage.sql.enums.SalesType;

public class POS_SalesMan_Bonus extends BaseBean {
    private String ItemId;
    private String ItemName;
    /**
     * Transaction type is stored as the SalesType enum itself, unlike the commission type, which
     * is kept as a string Id.
     */
    private SalesType TransType;
    private double RetailAmt;
    private double RealSalesAmt;//实际销售
    private double DeductAmt;//提成金额
    /**
     * String Id of the DeductType; only the constructor and setDeductType write it, and
     * getDeductType maps it back to the enum.
     */
    private String DeductType_2;
    private double DeductValue;//提成数值
    private String TransId;
    private String TransCode;
    private String TransDetailId;
    private String TransDate;
    /**
     * Time of the transaction, held apart from TransDate; neither field is derived from the other.
     */
    private String transTime;
    private double GainAmt;
    private double SalesQty;
    private String SalesmanId;
    private String SalesmanCode;
    private String SalesmanName;
    private String DeductFormula;
    /**
     * Sync flag held as a free string with a plain getter and setter.
     */
    private String IsSyn;
    private String DeductTypeName;
    private double CostPrice;
    private String remark;

    /**
     * Starts the commission type at N, so getDeductType has a matching Id before any setter runs.
     */
    public POS_SalesMan_Bonus() {
        DeductType_2 = DeductType.N.getId();
    }

    public void setItemId(String itemId) {
        ItemId = itemId;
    }

    public String getItemId() {
        return ItemId;
    }

    public void setItemName(String itemName) {
        ItemName = itemName;
    }

    public String getItemName() {
        return ItemName;
    }

    public void setTransType(SalesType transType) {
        TransType = transType;
    }

    public SalesType getTransType() {
        return TransType;
    }

    public void setRetailAmt(double retailAmt) {
        RetailAmt = retailAmt;
    }

    public double getRetailAmt() {
        return RetailAmt;
    }

    public void setRealSalesAmt(double realSalesAmt) {
        RealSalesAmt = realSalesAmt;
    }

    public double getRealSalesAmt() {
        return RealSalesAmt;
    }

    public void setDeductAmt(double deductAmt) {
        DeductAmt = deductAmt;
    }

    public double getDeductAmt() {
        return DeductAmt;
    }

    /**
     * Stores only the enum's Id; a null type throws NullPointerException, and DeductTypeName is
     * not updated.
     */
    public void setDeductType(DeductType deductType) {
        DeductType_2 = deductType.getId();
    }

    /**
     * Scans all DeductType values for one whose Id equals the stored string. An Id that matches
     * none, including null, returns N instead of null.
     */
    public DeductType getDeductType() {
        for (DeductType e : DeductType.values()) {
            if (e.getId().equals(DeductType_2)) {
                return e;
            }
        }
        return DeductType.N;
    }

    public void setDeductValue(double deductValue) {
        DeductValue = deductValue;
    }

    public double getDeductValue() {
        return DeductValue;
    }

    public void setTransId(String transId) {
        TransId = transId;
    }

    public String getTransId() {
        return TransId;
    }

    public void setTransCode(String transCode) {
        TransCode = transCode;
    }

    public String getTransCode() {
        return TransCode;
    }

    public void setTransDate(String transDate) {
        TransDate = transDate;
    }

    public String getTransDate() {
        return TransDate;
    }

    public void setGainAmt(double gainAmt) {
        GainAmt = gainAmt;
    }

    public double getGainAmt() {
        return GainAmt;
    }

    public void setSalesQty(double salesQty) {
        SalesQty = salesQty;
    }

    public double getSalesQty() {
        return SalesQty;
    }

    public void setSalesmanId(String salesmanId) {
        SalesmanId = salesmanId;
    }

    public String getSalesmanId() {
        return SalesmanId;
    }

    public void setSalesmanCode(String salesmanCode) {
        SalesmanCode = salesmanCode;
    }

    public String getSalesmanCode() {
        return SalesmanCode;
    }

    public void setSalesmanName(String salesmanName) {
        SalesmanName = salesmanName;
    }

    public String getSalesmanName() {
        return SalesmanName;
    }

    public void setDeductFormula(String deductFormula) {
        DeductFormula = deductFormula;
    }

    public String getDeductFormula() {
        return DeductFormula;
    }

    public void setIsSyn(String isSyn) {
        IsSyn = isSyn;
    }

    public String getIsSyn() {
        return IsSyn;
    }

    /**
     * Display name kept independently of the stored commission type; setting one never changes the
     * other.
     */
    public void setDeductTypeName(String deductTypeName) {
        DeductTypeName = deductTypeName;
    }

    public String getDeductTypeName() {
        return DeductTypeName;
    }

    public void setTransDetailId(String transDetailId) {
        TransDetailId = transDetailId;
    }

    public String getTransDetailId() {
        return TransDetailId;
    }

    public double getCostPrice() {
        return CostPrice;
    }

    public void setCostPrice(double costPrice) {
        CostPrice = costPrice;
    }

    public String getTransTime() {
        return transTime;
    }

    public void setTransTime(String transTime) {
        this.transTime = transTime;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
