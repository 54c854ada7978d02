/*
 * Row bean for an item's extra attributes: naming, weight, shoppe, print settings, flags and free
 * user-defined fields. It only stores values, with no checks or defaults beyond Java's: null for
 * strings and 0 for numbers. It also exposes the inherited IsDelete value through getIsDelete.
 */
package com.evvitor.aibaopos.storage.sql.bean;

import com.evvitor.aibaopos.storage.sql.base.BaseBean;

/**
 * Extra attributes of an item (table POS_ItemExt), one row per item id.
 */
public class POS_ItemExt extends BaseBean {

    /**
     * exName and exCode are separate values and are not derived from each other.
     */
    private String exName;
    private String exCode;
    /**
     * The capital S in SysUpdateTime is kept as it stands, while the accessors are still named
     * getSysUpdateTime and setSysUpdateTime. The value is a string and is never parsed as a time
     * here.
     */
    private String SysUpdateTime;
    private String component;
    private String grade;
    private String plusMaterial;
    /**
     * userDefined1 to userDefined5 are free text slots, and this class gives them no meaning.
     */
    private String userDefined1;
    private String userDefined2;
    private String userDefined3;
    private String userDefined4;
    private String userDefined5;
    /**
     * grossWeight and lyRate are plain doubles with no unit or range checked here. An unset value
     * reads as 0.0, so it cannot be told apart from an explicit zero.
     */
    private double grossWeight;
    private String shoppeId;
    private double lyRate;
    /**
     * isDefault, isDeposit and isBatchCtl are ints, not booleans, so any int is accepted. An unset
     * flag reads as 0.
     */
    private int isDefault;
    private int isDeposit;
    /**
     * printKitSeting and printLabSeting are spelled as they stand, and the accessors use the same
     * spelling.
     */
    private String printKitSeting;
    private String printLabSeting;
    private String onlineUnitId;
    /**
     * dynamicAttr is stored as one opaque string and is not parsed here.
     */
    private String dynamicAttr;
    /**
     * Unlike the other is-flags, which are ints, this one is a String, so callers must compare it
     * as text.
     */
    private String isOnelineEnjoyVIPPrice;
    private int isBatchCtl;

    public String getExName() {
        return exName;
    }

    public void setExName(String exName) {
        this.exName = exName;
    }

    public String getExCode() {
        return exCode;
    }

    public void setExCode(String exCode) {
        this.exCode = exCode;
    }

    public String getSysUpdateTime() {
        return SysUpdateTime;
    }

    public void setSysUpdateTime(String SysUpdateTime) {
        this.SysUpdateTime = SysUpdateTime;
    }

    public String getComponent() {
        return component;
    }

    public void setComponent(String component) {
        this.component = component;
    }

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public String getPlusMaterial() {
        return plusMaterial;
    }

    public void setPlusMaterial(String plusMaterial) {
        this.plusMaterial = plusMaterial;
    }

    public String getUserDefined1() {
        return userDefined1;
    }

    public void setUserDefined1(String userDefined1) {
        this.userDefined1 = userDefined1;
    }

    public String getUserDefined2() {
        return userDefined2;
    }

    public void setUserDefined2(String userDefined2) {
        this.userDefined2 = userDefined2;
    }

    public String getUserDefined3() {
        return userDefined3;
    }

    public void setUserDefined3(String userDefined3) {
        this.userDefined3 = userDefined3;
    }

    public String getUserDefined4() {
        return userDefined4;
    }

    public void setUserDefined4(String userDefined4) {
        this.userDefined4 = userDefined4;
    }

    public String getUserDefined5() {
        return userDefined5;
    }

    public void setUserDefined5(String userDefined5) {
        this.userDefined5 = userDefined5;
    }

    public double getGrossWeight() {
        return grossWeight;
    }

    public void setGrossWeight(double grossWeight) {
        this.grossWeight = grossWeight;
    }

    public String getShoppeId() {
        return shoppeId;
    }

    public void setShoppeId(String shoppeId) {
        this.shoppeId = shoppeId;
    }

    public double getLyRate() {
        return lyRate;
    }

    public void setLyRate(double lyRate) {
        this.lyRate = lyRate;
    }

    public int getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(int isDefault) {
        this.isDefault = isDefault;
    }

    public int getIsDeposit() {
        return isDeposit;
    }

    public void setIsDeposit(int isDeposit) {
        this.isDeposit = isDeposit;
    }

    public String getPrintKitSeting() {
        return printKitSeting;
    }

    public void setPrintKitSeting(String printKitSeting) {
        this.printKitSeting = printKitSeting;
    }

    public String getPrintLabSeting() {
        return printLabSeting;
    }

    public void setPrintLabSeting(String printLabSeting) {
        this.printLabSeting = printLabSeting;
    }

    public String getOnlineUnitId() {
        return onlineUnitId;
    }

    public void setOnlineUnitId(String onlineUnitId) {
        this.onlineUnitId = onlineUnitId;
    }

    public String getDynamicAttr() {
        return dynamicAttr;
    }

    public void setDynamicAttr(String dynamicAttr) {
        this.dynamicAttr = dynamicAttr;
    }

    public String getIsOnelineEnjoyVIPPrice() {
        return isOnelineEnjoyVIPPrice;
    }

    public void setIsOnelineEnjoyVIPPrice(String isOnelineEnjoyVIPPrice) {
        this.isOnelineEnjoyVIPPrice = isOnelineEnjoyVIPPrice;
    }

    public int getIsBatchCtl() {
        return isBatchCtl;
    }

    public void setIsBatchCtl(int isBatchCtl) {
        this.isBatchCtl = isBatchCtl;
    }

    /**
     * Returns the IsDelete value that the class inherits from BaseBean, as an int. This class
     * declares no setter for it.
     */
    public int getIsDelete() {
        return IsDelete;
    }

}
