/*
 * Lists the document types of sales, returns, cancellations, wholesale, opening stock, stock in
 * and out, stocktake, quantity adjustment, purchase request, receipt and return, and points or
 * item exchange, each with a Chinese label.
 */
package com.evvitor.aibaopos.storage.sql.enums;

/***
 * 销售类型
 */
public enum SalesType {

    S("销售单"),
    R("退货单"),
    V("取消单"),
    W("批发单"),
    I("初始库存"),
    IN("入库单"),
    OUT("出库单"),
    PD("盘点单"),
    AD("数量调整单"),

    PO("采购申请单"),
    PR("采购收货单"),
    RO("采购退货单"),

    EX("积分兑换"),
    E("商品兑换");
    private final String mDesc;

    public String getDesc() {
        return mDesc;
    }

    /**
     * Checks only S, R, V, W, I, IN and OUT, so "退货单" gives R, while the labels of PD, AD, PO, PR,
     * RO, EX and E, like unknown or null text, give null.
     */
    public static SalesType getInstance(String desc) {
        if (S.getDesc().equals(desc)) {
            return S;
        } else if (R.getDesc().equals(desc)) {
            return R;
        } else if (V.getDesc().equals(desc)) {
            return V;
        } else if (W.getDesc().equals(desc)) {
            return W;
        } else if (I.getDesc().equals(desc)) {
            return I;
        } else if (IN.getDesc().equals(desc)) {
            return IN;
        } else if (OUT.getDesc().equals(desc)) {
            return OUT;
        }
        return null;

    }


    SalesType(String desc) {
        mDesc = desc;
    }

}
