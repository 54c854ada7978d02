/*
 * Update frequency of day, week or month, each carrying a lowercase English key from getDesc.
 */
package com.evvitor.aibaopos.storage.sql.enums;

/***
 * 更新频率类型
 */
public enum PeriodType {

    Day("day"), // 天

    Week("week"), // 周

    Month("month"); // 月


    String desc;

    public String getDesc() {
        return desc;
    }

    PeriodType(String v) {
        desc = v;
    }
}
