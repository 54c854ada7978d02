/*
 * Seven item discount kinds named directly in Chinese: none, retail discount price and five member
 * prices.
 */
package com.evvitor.aibaopos.storage.sql.enums;

/***
 * 商品折扣类型
 */
public enum DiscountType {

    无,
    会员价1,
    零售折扣价,
    会员价2,
    会员价3,
    会员价4,
    会员价5;
}
