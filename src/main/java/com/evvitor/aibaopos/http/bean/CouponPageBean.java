/*
 * Carries one page of customer coupon rows as plain data: paging counters, an optional summary and
 * the row list, each reached only through its getter and setter. No method checks or derives
 * anything, so the counters need not agree with the list size, and each value is whatever its
 * setter last received. The page class and both nested types declare Serializable.
 */
package com.evvitor.aibaopos.http.bean;

import java.io.Serializable;
import java.util.List;

public class CouponPageBean implements Serializable {

    /**
     * The paging counters start at 0 and are never cross-checked. For example, total 25 with size
     * 10 is stored as given even if pages is left at 0, because no code computes pages from total
     * and size.
     */
    private int total;
    private int size;
    private int pages;
    private int current;
    /**
     * Stays null until setSummary is called, so a caller chaining getSummary().getCnt() gets a
     * NullPointerException when no summary was set.
     */
    private Summary summary;
    /**
     * Null until setRecords runs. A missing list and an empty page are different states here,
     * because nothing replaces null with an empty list.
     */
    private List<CustCoupon> records;

    public void setTotal(int total) {
        this.total = total;
    }

    public int getTotal() {
        return total;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public int getSize() {
        return size;
    }

    public void setPages(int pages) {
        this.pages = pages;
    }

    public int getPages() {
        return pages;
    }

    public void setCurrent(int current) {
        this.current = current;
    }

    public int getCurrent() {
        return current;
    }

    /**
     * Keeps the caller's list reference without copying it, so later changes to that list show
     * through getRecords.
     */
    public void setRecords(List<CustCoupon> records) {
        this.records = records;
    }

    /**
     * Returns the stored list itself, so adding or removing entries through the result changes
     * this page.
     */
    public List<CustCoupon> getRecords() {
        return records;
    }

    public void setSummary(Summary summary) {
        this.summary = summary;
    }

    public Summary getSummary() {
        return summary;
    }
    /**
     * One coupon row. Because it is a non-static inner class, each instance holds a reference to
     * an enclosing CouponPageBean and must be created from one, as in page.new CustCoupon(). Every
     * value is kept as a String with no parsing, except couponValue and price (double) and
     * isDelete (int).
     */
    public class CustCoupon  implements Serializable {

        private String id;
        private String storeId;
        private String couponRefId;
        private String couponDesignId;
        private String couponNo;
        /**
         * Status and flag values such as activeStatus, isUsed, isOccupied and deleteFlag are
         * free-form Strings; no code here limits them to a fixed set or converts them.
         */
        private String activeStatus;
        /**
         * Dates and times are raw Strings, so their format comes from whoever sets them, and no
         * ordering between startDate, endDate or expirationDate is checked.
         */
        private String activeDate;
        private String isUsed;
        private String usedStoreId;
        private String remark;
        private String custId;
        private String custCode;
        private String custName;
        private String deleteFlag;
        private String salesId;
        private String expirationDate;
        private String isOccupied;
        private String createdTime;
        private String createdBy;
        private String lastUpdateTime;
        private String lastUpdateBy;
        private String sysUpdateTime;
        private String transNo;
        private String storeName;
        private String usedStoreName;
        private String couponName;
        private String couponType;
        private String couponDiscountType;
        private String couponTypeName;
        private String endDate;
        private String startDate;

        /**
         * Reads 0.0 when never set, which cannot be told apart from a real zero value.
         */
        private double couponValue;

        /**
         * The explicit 0.0 equals the default for a double field, so this initializer does not
         * change behaviour.
         */
        private double price=0.0;
        /**
         * Validity settings are Strings too. validDays and validStartDays are not parsed as
         * numbers, so a caller doing date arithmetic must convert them and handle text that does
         * not parse.
         */
        private String limitValidPeriod;
        private String validDays;
        private String validStartDays;
        private String isExpired;
        /**
         * Unlike deleteFlag, which is a String, this delete marker is an int that defaults to 0.
         * The two are separate fields, and neither setter updates the other.
         */
        private int isDelete;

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

        public void setCouponRefId(String couponRefId) {
            this.couponRefId = couponRefId;
        }

        public String getCouponRefId() {
            return couponRefId;
        }

        public void setCouponDesignId(String couponDesignId) {
            this.couponDesignId = couponDesignId;
        }

        public String getCouponDesignId() {
            return couponDesignId;
        }

        public void setCouponNo(String couponNo) {
            this.couponNo = couponNo;
        }

        public String getCouponNo() {
            return couponNo;
        }

        public void setActiveStatus(String activeStatus) {
            this.activeStatus = activeStatus;
        }

        public String getActiveStatus() {
            return activeStatus;
        }

        public void setActiveDate(String activeDate) {
            this.activeDate = activeDate;
        }

        public String getActiveDate() {
            return activeDate;
        }

        public void setIsUsed(String isUsed) {
            this.isUsed = isUsed;
        }

        public String getIsUsed() {
            return isUsed;
        }

        public void setUsedStoreId(String usedStoreId) {
            this.usedStoreId = usedStoreId;
        }

        public String getUsedStoreId() {
            return usedStoreId;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public String getRemark() {
            return remark;
        }

        public void setCustId(String custId) {
            this.custId = custId;
        }

        public String getCustId() {
            return custId;
        }

        public void setCustCode(String custCode) {
            this.custCode = custCode;
        }

        public String getCustCode() {
            return custCode;
        }

        public void setCustName(String custName) {
            this.custName = custName;
        }

        public String getCustName() {
            return custName;
        }

        public void setDeleteFlag(String deleteFlag) {
            this.deleteFlag = deleteFlag;
        }

        public String getDeleteFlag() {
            return deleteFlag;
        }

        public void setSalesId(String salesId) {
            this.salesId = salesId;
        }

        public String getSalesId() {
            return salesId;
        }

        public void setExpirationDate(String expirationDate) {
            this.expirationDate = expirationDate;
        }

        public String getExpirationDate() {
            return expirationDate;
        }

        public void setIsOccupied(String isOccupied) {
            this.isOccupied = isOccupied;
        }

        public String getIsOccupied() {
            return isOccupied;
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

        public void setTransNo(String transNo) {
            this.transNo = transNo;
        }

        public String getTransNo() {
            return transNo;
        }

        public void setStoreName(String storeName) {
            this.storeName = storeName;
        }

        public String getStoreName() {
            return storeName;
        }

        public void setUsedStoreName(String usedStoreName) {
            this.usedStoreName = usedStoreName;
        }

        public String getUsedStoreName() {
            return usedStoreName;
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

        public void setEndDate(String endDate) {
            this.endDate = endDate;
        }

        public String getEndDate() {
            return endDate;
        }

        public void setStartDate(String startDate) {
            this.startDate = startDate;
        }

        public String getStartDate() {
            return startDate;
        }

        public void setCouponDiscountType(String couponDiscountType) {
            this.couponDiscountType = couponDiscountType;
        }

        public String getCouponDiscountType() {
            return couponDiscountType;
        }

        public void setCouponValue(double couponValue) {
            this.couponValue = couponValue;
        }

        public double getCouponValue() {
            return couponValue;
        }

        public void setLimitValidPeriod(String limitValidPeriod) {
            this.limitValidPeriod = limitValidPeriod;
        }

        public String getLimitValidPeriod() {
            return limitValidPeriod;
        }

        public void setValidDays(String validDays) {
            this.validDays = validDays;
        }

        public String getValidDays() {
            return validDays;
        }

        public void setValidStartDays(String validStartDays) {
            this.validStartDays = validStartDays;
        }

        public String getValidStartDays() {
            return validStartDays;
        }

        public void setIsExpired(String isExpired) {
            this.isExpired = isExpired;
        }

        public String getIsExpired() {
            return isExpired;
        }

        public void setIsDelete(int isDelete) {
            this.isDelete = isDelete;
        }

        public int getIsDelete() {
            return isDelete;
        }

        public double getPrice() {
            return price;
        }

        public void setPrice(double price) {
            this.price = price;
        }
    }

    /**
     * Summary block of a page. As a non-static inner class, it also needs an enclosing
     * CouponPageBean instance to exist.
     */
    public class Summary implements Serializable {

        /**
         * Defaults to 0 and is not tied to total or to the size of records; whatever the setter
         * receives is kept.
         */
        private int cnt;

        public void setCnt(int cnt) {
            this.cnt = cnt;
        }

        public int getCnt() {
            return cnt;
        }
    }
}
