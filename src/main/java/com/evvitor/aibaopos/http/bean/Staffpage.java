/*
 * Holds one page of staff entries as returned in a paged listing. It keeps the paging counters,
 * the list of entries and a summary object. Records and Summary are non-static inner classes, so
 * each instance is bound to an enclosing Staffpage and must be created through one, as in page.new
 * Records(). Every class here only stores and returns values: no method checks, converts or
 * derives anything, and unset fields stay null for references and 0 for ints.
 */
package com.evvitor.aibaopos.http.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable applies to this object and, through the fields, to the records list and summary.
 * Default Java serialization therefore needs the list implementation and both inner classes to be
 * serializable too.
 */
public class Staffpage implements Serializable {

    /**
     * The four counters are independent ints with no checks. Nothing keeps pages consistent with
     * total and size, or current within 1..pages, so a value of 0 may mean either "unset" or a
     * real zero.
     */
    private int total;
    private int size;
    private int pages;
    private int current;

    /**
     * The list stays null until setRecords is called, so callers that iterate it must handle null
     * as well as an empty list.
     */
    private List<Records> records;
    /**
     * Stays null until set; Summary has no fields, so a set summary carries no data of its own.
     */
    private Summary summary;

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
     * Stores the caller's list reference without copying, and getRecords hands back that same
     * reference. Changes made through either side are therefore seen by both the caller and this
     * page.
     */
    public void setRecords(List<Records> records) {
        this.records = records;
    }
    public List<Records> getRecords() {
        return records;
    }

    public void setSummary(Summary summary) {
        this.summary = summary;
    }
    public Summary getSummary() {
        return summary;
    }

    /**
     * Because this is an inner class and not a static nested one, each instance holds a hidden
     * reference to its enclosing Staffpage. Serializing a Records object on its own also
     * serializes that enclosing page, including its whole records list.
     */
    public class Records implements Serializable {

        private String roleId;
        private String id;
        private String storeId;
        private String storeName;
        private String staffCode;
        private String password;
        /**
         * disabled and disabledTmp are two separate ints, and no setter updates one from the
         * other. A change to one leaves the other as it was, and state is a third, String-typed
         * field with no link to either.
         */
        private int disabled;
        private String createdTime;
        private String state;
        private String roleName;
        private String cashierCommission;
        private String commonCommission;
        private String isMangePerm;
        private String staffTypeNo;
        /**
         * minDiscount is kept as a String and minDiscountValue as an int, and neither setter
         * parses or updates the other. The two can hold different values, so code that reads one
         * should not assume it matches the other.
         */
        private String minDiscount;
        private int disabledTmp;
        /**
         * These three rates are plain ints with no range check, so negative or very large values
         * are stored exactly as given. The commission fields above, by contrast, are held as
         * Strings.
         */
        private int salesDeductRate;
        private int rechargeDeductRate;
        private int itemTimesDeductRate;
        private int isSys;
        private int openIcPass;
        private String icPass;
        private int minDiscountValue;
        private String isQrAuthor;
        private String shoppeId;
        private String vendorId;
        private String bounsPlanId;
        private String staffName;
        private String telNo;

        public void setRoleId(String roleId) {
            this.roleId = roleId;
        }
        public String getRoleId() {
            return roleId;
        }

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

        public void setStoreName(String storeName) {
            this.storeName = storeName;
        }
        public String getStoreName() {
            return storeName;
        }

        public void setStaffCode(String staffCode) {
            this.staffCode = staffCode;
        }
        public String getStaffCode() {
            return staffCode;
        }

        public void setPassword(String password) {
            this.password = password;
        }
        public String getPassword() {
            return password;
        }

        public void setDisabled(int disabled) {
            this.disabled = disabled;
        }
        public int getDisabled() {
            return disabled;
        }

        public void setCreatedTime(String createdTime) {
            this.createdTime = createdTime;
        }
        public String getCreatedTime() {
            return createdTime;
        }

        public void setState(String state) {
            this.state = state;
        }
        public String getState() {
            return state;
        }

        public void setRoleName(String roleName) {
            this.roleName = roleName;
        }
        public String getRoleName() {
            return roleName;
        }

        public void setCashierCommission(String cashierCommission) {
            this.cashierCommission = cashierCommission;
        }
        public String getCashierCommission() {
            return cashierCommission;
        }

        public void setCommonCommission(String commonCommission) {
            this.commonCommission = commonCommission;
        }
        public String getCommonCommission() {
            return commonCommission;
        }

        public void setIsMangePerm(String isMangePerm) {
            this.isMangePerm = isMangePerm;
        }
        public String getIsMangePerm() {
            return isMangePerm;
        }

        public void setStaffTypeNo(String staffTypeNo) {
            this.staffTypeNo = staffTypeNo;
        }
        public String getStaffTypeNo() {
            return staffTypeNo;
        }

        public void setMinDiscount(String minDiscount) {
            this.minDiscount = minDiscount;
        }
        public String getMinDiscount() {
            return minDiscount;
        }

        public void setDisabledTmp(int disabledTmp) {
            this.disabledTmp = disabledTmp;
        }
        public int getDisabledTmp() {
            return disabledTmp;
        }

        public void setSalesDeductRate(int salesDeductRate) {
            this.salesDeductRate = salesDeductRate;
        }
        public int getSalesDeductRate() {
            return salesDeductRate;
        }

        public void setRechargeDeductRate(int rechargeDeductRate) {
            this.rechargeDeductRate = rechargeDeductRate;
        }
        public int getRechargeDeductRate() {
            return rechargeDeductRate;
        }

        public void setItemTimesDeductRate(int itemTimesDeductRate) {
            this.itemTimesDeductRate = itemTimesDeductRate;
        }
        public int getItemTimesDeductRate() {
            return itemTimesDeductRate;
        }

        public void setIsSys(int isSys) {
            this.isSys = isSys;
        }
        public int getIsSys() {
            return isSys;
        }

        public void setOpenIcPass(int openIcPass) {
            this.openIcPass = openIcPass;
        }
        public int getOpenIcPass() {
            return openIcPass;
        }

        public void setIcPass(String icPass) {
            this.icPass = icPass;
        }
        public String getIcPass() {
            return icPass;
        }

        public void setMinDiscountValue(int minDiscountValue) {
            this.minDiscountValue = minDiscountValue;
        }
        public int getMinDiscountValue() {
            return minDiscountValue;
        }

        public void setIsQrAuthor(String isQrAuthor) {
            this.isQrAuthor = isQrAuthor;
        }
        public String getIsQrAuthor() {
            return isQrAuthor;
        }

        public void setShoppeId(String shoppeId) {
            this.shoppeId = shoppeId;
        }
        public String getShoppeId() {
            return shoppeId;
        }

        public void setVendorId(String vendorId) {
            this.vendorId = vendorId;
        }
        public String getVendorId() {
            return vendorId;
        }

        public void setBounsPlanId(String bounsPlanId) {
            this.bounsPlanId = bounsPlanId;
        }
        public String getBounsPlanId() {
            return bounsPlanId;
        }

        public void setStaffName(String staffName) {
            this.staffName = staffName;
        }
        public String getStaffName() {
            return staffName;
        }

        public void setTelNo(String telNo) {
            this.telNo = telNo;
        }
        public String getTelNo() {
            return telNo;
        }

    }

    /**
     * An empty inner class with no state. As an inner class, serializing it also writes out the
     * enclosing Staffpage it belongs to.
     */
    public class Summary implements Serializable {
    }
}
