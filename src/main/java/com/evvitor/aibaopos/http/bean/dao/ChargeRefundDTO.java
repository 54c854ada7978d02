/*
 * Request body for a credit repayment or refund. It extends the ledger row type
 * PosCustchargeledgerBean.PosCustchargeledger, so every ledger field goes with it, and adds the
 * cashier, two discount amounts, the amount repaid this time and a return flag.
 */
package com.evvitor.aibaopos.http.bean.dao;

import com.evvitor.aibaopos.http.bean.PosCustchargeledgerBean;

/**
 * 提交赊账还款/退款
 */
public class ChargeRefundDTO extends PosCustchargeledgerBean.PosCustchargeledger {
    private String cashierId;
    private String cashierCode;
    private String cashierName;
    /**
     * discountAmt and displaydiscountAmt are two separate doubles; nothing here keeps them equal
     * or derives one from the other.
     */
    private double discountAmt;
    private double displaydiscountAmt;
    private double thisTimeRepayAmt;
    /**
     * The return flag is text, not boolean; this class does not define its accepted values.
     */
    private String isReturn;

    public String getCashierId() {
        return cashierId;
    }

    public void setCashierId(String cashierId) {
        this.cashierId = cashierId;
    }

    public String getCashierCode() {
        return cashierCode;
    }

    public void setCashierCode(String cashierCode) {
        this.cashierCode = cashierCode;
    }

    public String getCashierName() {
        return cashierName;
    }

    public void setCashierName(String cashierName) {
        this.cashierName = cashierName;
    }

    public double getDiscountAmt() {
        return discountAmt;
    }

    public void setDiscountAmt(double discountAmt) {
        this.discountAmt = discountAmt;
    }

    public double getDisplaydiscountAmt() {
        return displaydiscountAmt;
    }

    public void setDisplaydiscountAmt(double displaydiscountAmt) {
        this.displaydiscountAmt = displaydiscountAmt;
    }

    public double getThisTimeRepayAmt() {
        return thisTimeRepayAmt;
    }

    public void setThisTimeRepayAmt(double thisTimeRepayAmt) {
        this.thisTimeRepayAmt = thisTimeRepayAmt;
    }

    public String getIsReturn() {
        return isReturn;
    }

    public void setIsReturn(String isReturn) {
        this.isReturn = isReturn;
    }
}
