/*
 * Female and male, each with a Chinese label.
 */
package com.evvitor.aibaopos.storage.sql.enums;

/***
 * 性别
 */
public enum Sex {

    WOMAN("女"),

    MAN("男");

    String desc;

    public String getDesc() {
        return desc;
    }

    Sex(String desc) {
        this.desc = desc;
    }

    /**
     * Only ordinal 0 gives WOMAN; any other value, such as 1, 2 or -1, gives MAN.
     */
    public static Sex getInstance(int ordinal) {
        if (WOMAN.ordinal() == ordinal) return WOMAN;
        else
            return MAN;
    }
}
