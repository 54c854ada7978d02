package com.evvitor.aibaopos.storage.sql.enums;

/***
 * 会员状态: Y 启用, N 停用. Stored by name.
 */
public enum Status {

    Y("启用"),

    N("停用");

    String desc;

    public String getDesc() {
        return desc;
    }

    Status(String desc) {
        this.desc = desc;
    }
}
