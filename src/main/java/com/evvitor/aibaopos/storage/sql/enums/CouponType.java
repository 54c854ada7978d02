/*
 * Lists six coupon kinds, deduction or discount coupons scoped to the whole store, a category or a
 * single item. Each carries a code string, a Chinese label and a scope key that the deduction and
 * discount variants of a scope share, such as "all" for DED_ALL and DIS_ALL.
 */
package com.evvitor.aibaopos.storage.sql.enums;

/***
 * 卡券类型 枚举类
 */
public enum CouponType {

    DED_ALL("0", "全场抵扣券", "all"),
    DED_CATEGORY("1", "品类抵扣券", "cate"),
    DED_SINGLE("2", "单品抵扣券", "sing"),
    DIS_ALL("3", "全场打折券", "all"),
    DIS_CATEGORY("4", "品类打折券", "cate"),
    DIS_SINGLE("5", "单品打折券", "sing");

    String index;
    String name;
    String type;

    private CouponType(String index, String name, String type) {
        this.index = index;
        this.name = name;
        this.type = type;
    }

    public String getIndex() {
        return index;
    }

    /**
     * Setters change the constant for the whole process, and both finders then match the new
     * value.
     */
    public void setIndex(String index) {
        this.index = index;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    // 根据name获得枚举对象
    public static CouponType findEnumByName(String name) {
        // Exact label match in declaration order, e.g. "品类打折券" gives DIS_CATEGORY; a null or
        // unknown name reaches the exception.
        for (CouponType obj : CouponType.values()) {
            if (obj.getName().equals(name)) {
                return obj;
            }
        }
        throw new IllegalArgumentException("获取枚举对象失败！");
    }


    // 根据index获得枚举对象
    public static CouponType findEnumByIndex(String index) {
        // Codes run "0" to "5" in declaration order, so "2" gives DED_SINGLE; anything else
        // throws.
        for (CouponType obj : CouponType.values()) {
            if (obj.getIndex().equals(index)) {
                return obj;
            }
        }
        throw new IllegalArgumentException("获取枚举对象失败！");
    }
}
