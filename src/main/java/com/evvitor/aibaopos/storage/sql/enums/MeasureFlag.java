/*
 * Measuring modes ordinary, by weight and by count, each with a Chinese label that newInstance
 * matches.
 */
package com.evvitor.aibaopos.storage.sql.enums;

/***
 * 计量方式
 */
public enum MeasureFlag {
    P("普通"),
    Z("计重"),
    S("计数");


    private String mDesc;

    public String getDesc() {
        return mDesc;
    }

    public void setDesc(String mDesc) {
        this.mDesc = mDesc;
    }

    MeasureFlag(String desc) {
        mDesc = desc;
    }

    /**
     * Exact label match, e.g. "计重" gives Z; unmatched or null input returns null. setDesc changes
     * a shared constant, so a changed label changes what this matches.
     */
    public static MeasureFlag newInstance(String desc) {
        if (P.getDesc().equals(desc)) {
            return P;
        } else if (Z.getDesc().equals(desc)) {
            return Z;
        } else if (S.getDesc().equals(desc)) {
            return S;
        }
        return null;
    }
}
