/*
 * Whether a promotion's date setting names days of the week (W) or days of the month (M), with
 * Chinese labels.
 */
package com.evvitor.aibaopos.storage.sql.enums;

/***
 * 促销设置使用的周几或者几号
 */
public enum PromDateType {

    W("每周促销日"),
    M("每月促销日");

    private final String desc;

    PromDateType(String desc) {
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }
}
