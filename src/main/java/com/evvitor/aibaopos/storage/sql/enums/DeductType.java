/*
 * Lists staff commission modes, each with a code and a Chinese label; newInstance turns a stored
 * code back into its constant.
 */
package com.evvitor.aibaopos.storage.sql.enums;

/***
 * 员工提点比例类型
 */
public enum DeductType {

    N("N", "不提成"),
    R("R", "按比率"),
    M("M", "按金额"),
    A("0", "按员工提成比例*销售价"),
    B("1", "按员工提成比例*利润"),
    C("2", "按商品利润比率");

    private String id;
    private String mDesc;

    public String getDesc() {
        return mDesc;
    }

    public void setDesc(String mDesc) {
        this.mDesc = mDesc;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    DeductType(String id, String desc) {
        this.id = id;
        mDesc = desc;
    }

    /**
     * Tests R, M, C, A and B in turn; any other code, including "N", null or an unknown value,
     * yields N. For example "1" gives B and "R" gives R.
     */
    public static DeductType newInstance(String id) {
        if (R.getId().equals(id)) {
            return R;
        }
        if (M.getId().equals(id)) {
            return M;
        }
        if (C.getId().equals(id)) {
            return C;
        }
        if (A.getId().equals(id)) {
            return A;
        }
        if (B.getId().equals(id)) {
            return B;
        }
        return N;
    }
}
