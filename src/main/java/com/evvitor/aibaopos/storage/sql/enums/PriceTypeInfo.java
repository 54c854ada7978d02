/*
 * Thirteen item price sources: a custom price, purchase and retail prices, five member prices and
 * five wholesale prices. Each has an integer id equal to its declaration position, a Chinese label
 * and an info key equal to the constant's own name. The three finders scan values() in order and
 * fall back to purchasePrice where a lookup fails, never to null or an exception.
 */
package com.evvitor.aibaopos.storage.sql.enums;

/***
 * 商品价格类型
 */
public enum PriceTypeInfo {

    selfPrice(0, "自定义价格", "selfPrice"),
    purchasePrice(1, "商品进货价", "purchasePrice"),
    retailPrice(2, "商品零售价", "retailPrice"),
    vipPrice1(3, "会员价1", "vipPrice1"),
    vipPrice2(4, "会员价2", "vipPrice2"),
    vipPrice3(5, "会员价3", "vipPrice3"),
    vipPrice4(6, "会员价4", "vipPrice4"),
    vipPrice5(7, "会员价5", "vipPrice5"),
    wholePrice1(8, "批发价1", "wholePrice1"),
    wholePrice2(9, "批发价2", "wholePrice2"),
    wholePrice3(10, "批发价3", "wholePrice3"),
    wholePrice4(11, "批发价4", "wholePrice4"),
    wholePrice5(12, "批发价5", "wholePrice5");

    private int id;

    private String name;

    private String info;

    PriceTypeInfo(int id, String name, String info) {
        this.id = id;
        this.name = name;
        this.info = info;
    }

    public int getId() {
        return id;
    }

    /**
     * After setId, an id no longer has to match its declaration position, and
     * findPriceTypeInfoById follows the new value.
     */
    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }


    // 根据info获得枚举
    public static PriceTypeInfo findPriceTypeInfoByInfo(String info) {
        // Exact info match, so "retailPrice" gives retailPrice while "RetailPrice" or null falls
        // back to purchasePrice.
        for (PriceTypeInfo obj : PriceTypeInfo.values()) {
            if (obj.getInfo().equals(info)) {
                return obj;
            }
        }
        return PriceTypeInfo.purchasePrice;
    }

    // 根据name获得枚举
    public static PriceTypeInfo findPriceTypeInfoByName(String name) {
        // Label match, e.g. "批发价2" gives wholePrice2; unknown text gives purchasePrice.
        for (PriceTypeInfo obj : PriceTypeInfo.values()) {
            if (obj.getName().equals(name)) {
                return obj;
            }
        }
        return PriceTypeInfo.purchasePrice;
    }

    // 根据id获得枚举
    public static PriceTypeInfo findPriceTypeInfoById(int id) {
        // With the ids as declared, 5 gives vipPrice3 and 99 or -1 gives purchasePrice.
        for (PriceTypeInfo obj : PriceTypeInfo.values()) {
            if (obj.getId() == id) {
                return obj;
            }
        }
        return PriceTypeInfo.purchasePrice;
    }

}
