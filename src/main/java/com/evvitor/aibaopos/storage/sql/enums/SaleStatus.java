/*
 * Tells a retail sale order (S) from a wholesale order (W), each with a Chinese label.
 */
package com.evvitor.aibaopos.storage.sql.enums;

/***
 * 销售状态
 */
public enum SaleStatus {

    S("销售单"),
    W("批发单"),
    ;

    private final String mDesc;

    public String getDesc() {
        return mDesc;
    }

    /**
     * Exact label match: "批发单" gives W; any other text, null included, gives null.
     */
    public static SaleStatus getInstance(String desc) {
        if (S.getDesc().equals(desc)) {
            return S;
        } else if (W.getDesc().equals(desc)) {
            return W;
        }
        return null;
    }

    SaleStatus(String desc) {
        mDesc = desc;
    }

}
