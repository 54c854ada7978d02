/*
 * Scopes a spend-and-reduce offer can target: all goods, brand, category, single item or vendor.
 */
package com.evvitor.aibaopos.storage.sql.enums;

/***
 * 满减商品类型
 */
public enum ReductItemType {

    ALL("所有商品"),

    BRAND("品牌"),

    CATEGORY("分类"),

    SKU("商品"),

    VENDOR("供应商");

    ReductItemType(String hhhhh) {

    }
}
