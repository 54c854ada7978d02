/*
 * Two label enums: TagType pairs each label template with a display description, and
 * WholePriceType maps each wholesale price tier to a one-digit code.
 */
package com.evvitor.aibaopos.storage.sql.enums;

public enum TagType {

    普通3_2("普通商品（30mm*20mm）"),
    普通4_3("普通商品（40mm*30mm）"),
    普通4_3_2("普通商品2（40mm*30mm）"),
    普通5_3("普通商品（50mm*30mm）"),
    称重4_3("称重类（40mm*30mm）"),
    称重5_3("称重类（50mm*30mm）"),
    鲜食4_3("鲜食类（40mm*30mm）"),
    鲜食5_3("鲜食类（50mm*30mm）"),
    标价签75_40("商品标价签（75mm*40mm）"),
    汉印标价签("汉印标价签（75mm*40mm）");
    /**
     * Set once by the constructor and returned unchanged by getDesc; each description gives the
     * label size in millimetres.
     */
    private final String mDesc;

    public String getDesc () {
        return mDesc;
    }
    TagType(String desc) {
        mDesc = desc;
    }



}
