/*
 * Models a coupon-detail response: an outer envelope with code, msg, error and success fields, and
 * an inner Data object holding the coupon's settings, its store, item and grade lists, and a
 * locally set price. Values arrive through setters whose names match the keys in the sample
 * comments, and callers reach coupon settings by calling getData() and then a Data getter. Data is
 * an inner, non-static class, so every instance is bound to an enclosing CouponInfoBean. The
 * nested lists use CouponStore, CouponItem and CouponGrade as element types.
 */
package com.evvitor.aibaopos.http.bean;

import java.io.Serializable;
import java.util.List;

public class CouponInfoBean implements Serializable {


    /**
     * code : 0
     * msg : SUCCESS
     * data : {"id":"1257483596437721088","storeId":"1257100255108431872","couponName":"测试无门槛折扣","couponType":"martketing","couponTypeName":"营销券","couponDiscountType":"cash","couponValue":12000,"suitRange":"part","openMinSales":"N","startDate":1589712552000,"endDate":1619193600000,"overlapDiscout":"N","autoPCPrint":"N","periodType":"day","periodTime":"00:00","excludeDate":[{"name":"正常","startDate":1589818740000,"endDate":1589818740000,"startTime":"00:00","endTime":"00:00"}],"allowSales":"Y","couponRetialPrice":0,"limitValidPeriod":"Y","validStartDays":"1","validDays":"10","allowPerPeopleReceiveQty":5,"allowReceiveTtlQty":5,"allowPerPeoplePurchaseQty":"N","allowSalesTtlQty":"N","allowReceive":"N","createdTime":1589712933000,"createdBy":"1257102038968639488","lastUpdateTime":1589712933000,"lastUpdateBy":"1257102038968639488","sysUpdateTime":1589712933000,"status":"Y","includeNoDis":"Y","limitSalesRange":"day","posSendCoupon":"N","posSupportCust":"N","posCheckAmt":"N","posSalesAmt":0,"posPrintTemplate":"N","posImgUrl":"","couponRemark":"","allowUserOnlineReceive":"N","limitLqQty":"N","sendCouponAmtCond":"one","minSalesAmt":0,"otherWay":"","posCoupondetail":"N","posCoupondetailList":[],"isCanReceive":"Y","validityTerm":"day","isDelete":0,"couponStores":[{"id":"1257721653083021312","couponRefId":"1257483596437721088","storeId":"1257100255108431872","isDelete":0,"createdTime":1589769810000,"createdBy":"1257102038968639488","lastUpdateTime":1592352905000,"lastUpdateBy":"1257102038968639488","sysUpdateTime":1592352900000}],"couponMiniConsumItems":[],"couponItems":[{"couponRefId":"1257483596437721088","goodsId":"1257112966886420480","goodsName":"蜂蜜杯","goodsSkuCode":"hmb","invalidSystem":"N","sid":"1257719452465635328"}],"couponGrades":[{"id":"1257102038968639488","couponRefId":"1257483596437721088","custGradeId":"1","isDelete":0,"createdTime":1589712933000,"createdBy":"1587182217268","lastUpdateTime":1589712933000,"lastUpdateBy":"1587182217268","sysUpdateTime":1589712936000}]}
     * warnMsgType : 1
     * errorCode : 0
     * extMap : {"create_time":1589712552000}
     * success : true
     * fail : false
     */




    private int code;
    /**
     * Paired with code; the sample sends SUCCESS with code 0, but no method here compares the two.
     */
    private String msg;
    /**
     * Null until setData runs; every coupon setting is read through this reference.
     */
    private Data data;
    /**
     * Plain int, 1 in the sample; no method here branches on it.
     */
    private int warnMsgType;
    /**
     * errorCode, success and fail are stored independently, so nothing keeps success and fail
     * opposite or ties either one to errorCode.
     */
    private int errorCode;
    /**
     * Declared as a String although the sample value is an object with a create_time key, so
     * whatever fills it must supply text rather than a nested object.
     */
    private String extMap;
    private boolean success;
    private boolean fail;

    /**
     * Stores whatever code the response carries: 0 in the sample, alongside msg SUCCESS, and no
     * method here interprets it.
     */
    public void setCode(int code) {
        this.code = code;
    }
    public int getCode() {
        return code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
    public String getMsg() {
        return msg;
    }

    public void setData(Data data) {
        this.data = data;
    }
    public Data getData() {
        return data;
    }

    public void setWarnMsgType(int warnMsgType) {
        this.warnMsgType = warnMsgType;
    }
    public int getWarnMsgType() {
        return warnMsgType;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }
    public int getErrorCode() {
        return errorCode;
    }

    /**
     * Accepts only text, so an object value must be turned into a String before it reaches this
     * setter.
     */
    public void setExtMap(String extMap) {
        this.extMap = extMap;
    }
    public String getExtMap() {
        return extMap;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
    /**
     * Uses the get prefix for a boolean, unlike the isSuccess getters in ChargeAccountDetailBean
     * and CountOrder, so calls written against those types do not carry over.
     */
    public boolean getSuccess() {
        return success;
    }

    public void setFail(boolean fail) {
        this.fail = fail;
    }
    /**
     * Returns the stored fail flag as given; it is not computed from success.
     */
    public boolean getFail() {
        return fail;
    }

    /**
     * Because this class is inner and Serializable, serializing a Data also writes its enclosing
     * CouponInfoBean through the hidden outer reference, and building one needs an outer instance,
     * as in outer.new Data().
     */
    public class Data implements Serializable {


        /**
         * id : 1257483596437721088
         * storeId : 1257100255108431872
         * couponName : 测试无门槛折扣
         * couponType : martketing
         * couponTypeName : 营销券
         * couponDiscountType : cash
         * couponValue : 12000
         * suitRange : part
         * openMinSales : N
         * startDate : 1589712552000
         * endDate : 1619193600000
         * overlapDiscout : N
         * autoPCPrint : N
         * periodType : day
         * periodTime : 00:00
         * excludeDate : [{"name":"正常","startDate":1589818740000,"endDate":1589818740000,"startTime":"00:00","endTime":"00:00"}]
         * allowSales : Y
         * couponRetialPrice : 0
         * limitValidPeriod : Y
         * validStartDays : 1
         * validDays : 10
         * allowPerPeopleReceiveQty : 5
         * allowReceiveTtlQty : 5
         * allowPerPeoplePurchaseQty : N
         * allowSalesTtlQty : N
         * allowReceive : N
         * createdTime : 1589712933000
         * createdBy : 1257102038968639488
         * lastUpdateTime : 1589712933000
         * lastUpdateBy : 1257102038968639488
         * sysUpdateTime : 1589712933000
         * status : Y
         * includeNoDis : Y
         * limitSalesRange : day
         * posSendCoupon : N
         * posSupportCust : N
         * posCheckAmt : N
         * posSalesAmt : 0
         * posPrintTemplate : N
         * posImgUrl :
         * couponRemark :
         * allowUserOnlineReceive : N
         * limitLqQty : N
         * sendCouponAmtCond : one
         * minSalesAmt : 0
         * otherWay :
         * posCoupondetail : N
         * posCoupondetailList : []
         * isCanReceive : Y
         * validityTerm : day
         * isDelete : 0
         * couponStores : [{"id":"1257721653083021312","couponRefId":"1257483596437721088","storeId":"1257100255108431872","isDelete":0,"createdTime":1589769810000,"createdBy":"1257102038968639488","lastUpdateTime":1592352905000,"lastUpdateBy":"1257102038968639488","sysUpdateTime":1592352900000}]
         * couponMiniConsumItems : []
         * couponItems : [{"couponRefId":"1257483596437721088","goodsId":"1257112966886420480","goodsName":"蜂蜜杯","goodsSkuCode":"hmb","invalidSystem":"N","sid":"1257719452465635328"}]
         * couponGrades : [{"id":"1257102038968639488","couponRefId":"1257483596437721088","custGradeId":"1","isDelete":0,"createdTime":1589712933000,"createdBy":"1587182217268","lastUpdateTime":1589712933000,"lastUpdateBy":"1587182217268","sysUpdateTime":1589712936000}]
         */

        private String id;
        /**
         * Every id in this type is a String: sample ids run to 19 digits, which a double cannot
         * hold exactly, so keeping them as text preserves them.
         */
        private String storeId;
        private String couponName;
        private String couponType;
        private String couponTypeName;
        /**
         * couponType and couponTypeName are stored side by side with no check that they agree.
         */
        private String couponDiscountType;
        /**
         * Plain int copied as sent (12000 in the sample); nothing in this type scales it or
         * combines it with couponDiscountType.
         */
        private int couponValue;
        private String suitRange;
        /**
         * Like many String flags below, the sample sends Y or N here, so tests must compare text,
         * for example "Y".equals(getOpenMinSales()), since a null field makes the reversed call
         * throw.
         */
        private String openMinSales;
        /**
         * startDate and endDate are Strings holding what the sample gives as large integers, so
         * range checks need Long.parseLong first.
         */
        private String startDate;
        private String endDate;
        /**
         * Spelled overlapDiscout in the field, the accessors and the sample key alike.
         */
        private String overlapDiscout;
        private String autoPCPrint;
        private String periodType;
        /**
         * Not among the sample keys, so it stays null unless a response includes periodDate;
         * periodType and periodTime do appear.
         */
        private String periodDate;
        private String periodTime;
        /**
         * A String although the sample sends an array of objects with name, startDate, endDate,
         * startTime and endTime, so those entries are not broken out into fields here.
         */
        private String excludeDate;
        private String allowSales;
        /**
         * An int like couponValue; the sample sends 0.
         */
        private int couponRetialPrice;
        private String limitValidPeriod;
        /**
         * validStartDays and validDays arrive as text ("1" and "10" in the sample), so day
         * arithmetic needs Integer.parseInt, which throws on null or non-digit text.
         */
        private String validStartDays;
        private String validDays;
        /**
         * These two receive limits are ints (5 and 5 in the sample), while the purchase and sales
         * limits after them are Strings that the sample sets to N.
         */
        private int allowPerPeopleReceiveQty;
        private int allowReceiveTtlQty;
        private String allowPerPeoplePurchaseQty;
        private String allowSalesTtlQty;
        private String allowReceive;
        /**
         * Audit fields follow the same pattern as CouponGrade: Strings for values the sample gives
         * as numbers or ids.
         */
        private String createdTime;
        private String createdBy;
        private String lastUpdateTime;
        private String lastUpdateBy;
        private String sysUpdateTime;
        private String status;
        private String includeNoDis;
        private String limitSalesRange;
        private String posSendCoupon;
        private String posSupportCust;
        private String posCheckAmt;
        /**
         * An int amount (0 in the sample), unlike the Y/N text flags around it.
         */
        private int posSalesAmt;
        private String posPrintTemplate;
        private String posImgUrl;
        private String couponRemark;
        /**
         * Text flag; N in the sample, like most of the pos and receive switches here.
         */
        private String allowUserOnlineReceive;
        private String limitLqQty;
        /**
         * Text code, one in the sample, kept as given.
         */
        private String sendCouponAmtCond;
        private String posCoupondetail;
        /**
         * A String although the sample sends an empty array, so list entries would have to arrive
         * as text.
         */
        private String posCoupondetailList;
        private String isCanReceive;
        private String validityTerm;
        /**
         * Primitive int, so a missing key reads 0, matching the sample.
         */
        private int isDelete;
        /**
         * These lists stay null when their keys are missing, so callers must check before
         * iterating; couponMiniConsumItems is typed List<String> and is empty in the sample.
         */
        private List<CouponStore> couponStores;
        private List<String> couponMiniConsumItems;
        private List<CouponItem> couponItems;
        /**
         * Each entry is a CouponGrade; the sample entries omit gradeName, so that field is null in
         * them.
         */
        private List<CouponGrade> couponGrades;
        /**
         * A double declared after the lists, while the sample sends 0; its accessors sit next to
         * openMinSales.
         */
        private double minSalesAmt;
        /**
         * Not among the sample keys; explicitly 0, so getPrice returns 0.0 until setPrice is
         * called.
         */
        private double price = 0;


        /**
         * Setters store the value as given with no validation, so null, empty text or out-of-range
         * numbers pass straight through.
         */
        public void setId(String id) {
            this.id = id;
        }
        public String getId() {
            return id;
        }
        public void setStoreId(String storeId) {
            this.storeId = storeId;
        }
        public String getStoreId() {
            return storeId;
        }

        public void setCouponName(String couponName) {
            this.couponName = couponName;
        }
        public String getCouponName() {
            return couponName;
        }

        public void setCouponType(String couponType) {
            this.couponType = couponType;
        }
        public String getCouponType() {
            return couponType;
        }

        public void setCouponTypeName(String couponTypeName) {
            this.couponTypeName = couponTypeName;
        }
        public String getCouponTypeName() {
            return couponTypeName;
        }

        /**
         * No check ties the discount type to couponValue; both are stored independently.
         */
        public void setCouponDiscountType(String couponDiscountType) {
            this.couponDiscountType = couponDiscountType;
        }
        public String getCouponDiscountType() {
            return couponDiscountType;
        }

        public void setCouponValue(int couponValue) {
            this.couponValue = couponValue;
        }
        public int getCouponValue() {
            return couponValue;
        }

        public void setSuitRange(String suitRange) {
            this.suitRange = suitRange;
        }
        public String getSuitRange() {
            return suitRange;
        }

        public void setOpenMinSales(String openMinSales) {
            this.openMinSales = openMinSales;
        }
        public String getOpenMinSales() {
            return openMinSales;
        }

        /**
         * Accepts any double, including negative values; nothing here checks it against
         * openMinSales.
         */
        public void setMinSalesAmt(double minSalesAmt) {
            this.minSalesAmt = minSalesAmt;
        }
        public double getMinSalesAmt() {
            return minSalesAmt;
        }

        public void setStartDate(String startDate) {
            this.startDate = startDate;
        }
        public String getStartDate() {
            return startDate;
        }

        public void setEndDate(String endDate) {
            this.endDate = endDate;
        }
        public String getEndDate() {
            return endDate;
        }

        public void setOverlapDiscout(String overlapDiscout) {
            this.overlapDiscout = overlapDiscout;
        }
        public String getOverlapDiscout() {
            return overlapDiscout;
        }

        public void setAutoPCPrint(String autoPCPrint) {
            this.autoPCPrint = autoPCPrint;
        }
        public String getAutoPCPrint() {
            return autoPCPrint;
        }

        public void setPeriodType(String periodType) {
            this.periodType = periodType;
        }
        public String getPeriodType() {
            return periodType;
        }

        /**
         * Apart from price, the only accessor pair for a key missing from the sample.
         */
        public void setPeriodDate(String periodDate) {
            this.periodDate = periodDate;
        }
        public String getPeriodDate() {
            return periodDate;
        }

        public void setPeriodTime(String periodTime) {
            this.periodTime = periodTime;
        }
        public String getPeriodTime() {
            return periodTime;
        }

        /**
         * Takes the whole exclusion list as one String; no parsing into dates happens here.
         */
        public void setExcludeDate(String excludeDate) {
            this.excludeDate = excludeDate;
        }
        public String getExcludeDate() {
            return excludeDate;
        }

        public void setAllowSales(String allowSales) {
            this.allowSales = allowSales;
        }
        public String getAllowSales() {
            return allowSales;
        }

        public void setCouponRetialPrice(int couponRetialPrice) {
            this.couponRetialPrice = couponRetialPrice;
        }
        public int getCouponRetialPrice() {
            return couponRetialPrice;
        }

        public void setLimitValidPeriod(String limitValidPeriod) {
            this.limitValidPeriod = limitValidPeriod;
        }
        public String getLimitValidPeriod() {
            return limitValidPeriod;
        }

        public void setValidStartDays(String validStartDays) {
            this.validStartDays = validStartDays;
        }
        public String getValidStartDays() {
            return validStartDays;
        }

        /**
         * Stores the text as given; "10" stays a String until a caller parses it.
         */
        public void setValidDays(String validDays) {
            this.validDays = validDays;
        }
        public String getValidDays() {
            return validDays;
        }

        public void setAllowPerPeopleReceiveQty(int allowPerPeopleReceiveQty) {
            this.allowPerPeopleReceiveQty = allowPerPeopleReceiveQty;
        }
        public int getAllowPerPeopleReceiveQty() {
            return allowPerPeopleReceiveQty;
        }

        public void setAllowReceiveTtlQty(int allowReceiveTtlQty) {
            this.allowReceiveTtlQty = allowReceiveTtlQty;
        }
        public int getAllowReceiveTtlQty() {
            return allowReceiveTtlQty;
        }

        /**
         * Takes a String even though the name ends in Qty; the sample value is N.
         */
        public void setAllowPerPeoplePurchaseQty(String allowPerPeoplePurchaseQty) {
            this.allowPerPeoplePurchaseQty = allowPerPeoplePurchaseQty;
        }
        public String getAllowPerPeoplePurchaseQty() {
            return allowPerPeoplePurchaseQty;
        }

        public void setAllowSalesTtlQty(String allowSalesTtlQty) {
            this.allowSalesTtlQty = allowSalesTtlQty;
        }
        public String getAllowSalesTtlQty() {
            return allowSalesTtlQty;
        }

        public void setAllowReceive(String allowReceive) {
            this.allowReceive = allowReceive;
        }
        public String getAllowReceive() {
            return allowReceive;
        }

        public void setCreatedTime(String createdTime) {
            this.createdTime = createdTime;
        }
        public String getCreatedTime() {
            return createdTime;
        }

        public void setCreatedBy(String createdBy) {
            this.createdBy = createdBy;
        }
        public String getCreatedBy() {
            return createdBy;
        }

        public void setLastUpdateTime(String lastUpdateTime) {
            this.lastUpdateTime = lastUpdateTime;
        }
        public String getLastUpdateTime() {
            return lastUpdateTime;
        }

        public void setLastUpdateBy(String lastUpdateBy) {
            this.lastUpdateBy = lastUpdateBy;
        }
        public String getLastUpdateBy() {
            return lastUpdateBy;
        }

        public void setSysUpdateTime(String sysUpdateTime) {
            this.sysUpdateTime = sysUpdateTime;
        }
        public String getSysUpdateTime() {
            return sysUpdateTime;
        }

        /**
         * Status is text (Y in the sample) and is unrelated in this code to isDelete.
         */
        public void setStatus(String status) {
            this.status = status;
        }
        public String getStatus() {
            return status;
        }

        public void setIncludeNoDis(String includeNoDis) {
            this.includeNoDis = includeNoDis;
        }
        public String getIncludeNoDis() {
            return includeNoDis;
        }

        public void setLimitSalesRange(String limitSalesRange) {
            this.limitSalesRange = limitSalesRange;
        }
        public String getLimitSalesRange() {
            return limitSalesRange;
        }

        public void setPosSendCoupon(String posSendCoupon) {
            this.posSendCoupon = posSendCoupon;
        }
        public String getPosSendCoupon() {
            return posSendCoupon;
        }

        public void setPosSupportCust(String posSupportCust) {
            this.posSupportCust = posSupportCust;
        }
        public String getPosSupportCust() {
            return posSupportCust;
        }

        public void setPosCheckAmt(String posCheckAmt) {
            this.posCheckAmt = posCheckAmt;
        }
        public String getPosCheckAmt() {
            return posCheckAmt;
        }

        public void setPosSalesAmt(int posSalesAmt) {
            this.posSalesAmt = posSalesAmt;
        }
        public int getPosSalesAmt() {
            return posSalesAmt;
        }

        public void setPosPrintTemplate(String posPrintTemplate) {
            this.posPrintTemplate = posPrintTemplate;
        }
        public String getPosPrintTemplate() {
            return posPrintTemplate;
        }

        public void setPosImgUrl(String posImgUrl) {
            this.posImgUrl = posImgUrl;
        }
        public String getPosImgUrl() {
            return posImgUrl;
        }

        public void setCouponRemark(String couponRemark) {
            this.couponRemark = couponRemark;
        }
        public String getCouponRemark() {
            return couponRemark;
        }

        public void setAllowUserOnlineReceive(String allowUserOnlineReceive) {
            this.allowUserOnlineReceive = allowUserOnlineReceive;
        }
        public String getAllowUserOnlineReceive() {
            return allowUserOnlineReceive;
        }

        public void setLimitLqQty(String limitLqQty) {
            this.limitLqQty = limitLqQty;
        }
        public String getLimitLqQty() {
            return limitLqQty;
        }

        public void setSendCouponAmtCond(String sendCouponAmtCond) {
            this.sendCouponAmtCond = sendCouponAmtCond;
        }
        public String getSendCouponAmtCond() {
            return sendCouponAmtCond;
        }

        /**
         * Keeps the caller's list reference without copying it, so later changes to that list show
         * through getCouponStores.
         */
        public void setCouponStores(List<CouponStore> couponStores) {
            this.couponStores = couponStores;
        }
        public List<CouponStore> getCouponStores() {
            return couponStores;
        }

        public void setCouponMiniConsumItems(List<String> couponMiniConsumItems) {
            this.couponMiniConsumItems = couponMiniConsumItems;
        }
        public List<String> getCouponMiniConsumItems() {
            return couponMiniConsumItems;
        }

        public void setCouponItems(List<CouponItem> couponItems) {
            this.couponItems = couponItems;
        }
        /**
         * Returns the stored list itself, so callers that modify it change this Data's state.
         */
        public List<CouponItem> getCouponItems() {
            return couponItems;
        }

        /**
         * Takes the caller's list as is; the CouponGrade entries are not copied.
         */
        public void setCouponGrades(List<CouponGrade> couponGrades) {
            this.couponGrades = couponGrades;
        }
        public List<CouponGrade> getCouponGrades() {
            return couponGrades;
        }

        public void setPosCoupondetail(String posCoupondetail) {
            this.posCoupondetail = posCoupondetail;
        }
        public String getPosCoupondetail() {
            return posCoupondetail;
        }

        public void setPosCoupondetailList(String posCoupondetailList) {
            this.posCoupondetailList = posCoupondetailList;
        }
        /**
         * Returns the stored String unchanged; no list is built from it.
         */
        public String getPosCoupondetailList() {
            return posCoupondetailList;
        }

        public void setIsCanReceive(String isCanReceive) {
            this.isCanReceive = isCanReceive;
        }
        /**
         * Text flag (Y in the sample); nothing here converts it to a boolean.
         */
        public String getIsCanReceive() {
            return isCanReceive;
        }

        public void setValidityTerm(String validityTerm) {
            this.validityTerm = validityTerm;
        }
        public String getValidityTerm() {
            return validityTerm;
        }

        public void setIsDelete(int isDelete) {
            this.isDelete = isDelete;
        }
        /**
         * 0 in the sample; no other method here reads it.
         */
        public int getIsDelete() {
            return isDelete;
        }

        /**
         * Returns 0.0 until setPrice runs, because the field starts at 0.
         */
        public double getPrice() {
            return price;
        }

        /**
         * The only way to change price, since no key in the sample carries it.
         */
        public void setPrice(double price) {
            this.price = price;
        }
    }
}
