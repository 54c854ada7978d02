/*
 * Promotion kinds: special price, second-item special price, store-wide spend-and-reduce,
 * store-wide discount and bundled gift, each with a Chinese label.
 */
package com.evvitor.aibaopos.storage.sql.enums;

/***
 * 促销设置商品的类型
 */
public enum PromType {

    S("特价"),
    C("第二件特价"),
    F("全场满减"),
    D("全场折扣"),
    DZ("搭赠促销"); // 搭赠促销

    private final String desc;

    PromType(String desc) {
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }
}
