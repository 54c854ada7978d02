/*
 * Staff roles cashier, sales assistant, delivery, administrator and supplier, each with a Chinese
 * label.
 */
package com.evvitor.aibaopos.storage.sql.enums;

/***
 * 员工身份类型
 */
public enum StaffTypeNo {

    C("收银员"),
    S("导购员"),
    W("配送员"),
    A("管理员"),
    V("供应商");

    private String mDesc;

    public String getDesc() {
        return mDesc;
    }

    public void setDesc(String desc) {
        mDesc = desc;
    }

    StaffTypeNo(String desc) {
        mDesc = desc;
    }

    /**
     * Only "导购员" maps to S; every other label, including those of W, A and V, and null give C.
     */
    public static StaffTypeNo newInstance(String desc) {
        if (S.getDesc().equals(desc)) {
            return S;
        }
        return C;
    }
}
