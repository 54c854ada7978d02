/*
 * Carries a discount value and a sales amount together as one mutable payload. Both are set at
 * construction and each can be replaced later through its setter.
 */
package com.evvitor.aibaopos.eventbus;

public class ChangeAmtEvent {

    /**
     * 需要改变的折扣
     */
    private double mDiscount;

    /**
     * 需要营业额的金额
     */
    private double mSalesAmt;

    public ChangeAmtEvent(double mDiscount, double mSalesAmt) {
        this.mDiscount = mDiscount;
        this.mSalesAmt = mSalesAmt;
    }

    public double getDiscount() {
        return mDiscount;
    }

    public void setDiscount(double mDiscount) {
        this.mDiscount = mDiscount;
    }

    public double getSalesAmt() {
        return mSalesAmt;
    }

    public void setSalesAmt(double mSalesAmt) {
        this.mSalesAmt = mSalesAmt;
    }
}
