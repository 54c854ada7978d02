/*
 * Item kinds normal, combo and service, each with a Chinese label.
 */
package com.evvitor.aibaopos.storage.sql.enums;

/***
 * 商品类型
 */
public enum ItemType {

    N("普通"),
    G("组合"),
    S("服务");

    private final String desc;

    ItemType(String desc) {
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }

    /**
     * Exact label match, e.g. "组合" gives G; any other text, null included, returns null.
     */
    public static ItemType newInstance(String desc) {
        if (N.getDesc().equals(desc)) {
            return N;
        } else if (G.getDesc().equals(desc)) {
            return G;
        } else if (S.getDesc().equals(desc)) {
            return S;
        }
        return null;
    }
}
