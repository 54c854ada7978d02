/*
 * Holds a paged list of sale records as plain data. The outer object carries status values
 * (message, codes, warning type, success and fail flags) and one Data payload. Data carries page
 * counters and a list of RecordBean. Each RecordBean carries one sale's header values together
 * with its item lines, payments and a point-balance object. Every method is a getter or setter, so
 * nothing is computed, validated or kept in step between fields. Data, RecordBean and Summary are
 * inner (non-static) classes, so each instance is tied to an enclosing VipConsumeRecordBean.
 */
package com.evvitor.aibaopos.http.bean;

import com.evvitor.aibaopos.storage.sql.bean.POS_CustPointBalance;
import com.evvitor.aibaopos.storage.sql.bean.POS_Payment;
import com.evvitor.aibaopos.storage.sql.bean.POS_SalesDetail;

import java.io.Serializable;
import java.util.List;

/**
 * Implements Serializable without declaring a serialVersionUID, so Java derives one from the class
 * structure. Adding, removing or retyping a field changes that value, and previously serialized
 * instances then fail to read back.
 */
public class VipConsumeRecordBean implements Serializable {

    private String msg;
    /**
     * A primitive, so an unset code reads as 0 and cannot be told apart from a code that was
     * really sent as 0. The same holds for errorCode and warnMsgType.
     */
    private int code;
    private int errorCode;
    /**
     * Stored as given; the class maps no meaning onto particular values and accepts any int.
     */
    private int warnMsgType;
    /**
     * Kept as one String, not a map; any key/value structure inside it has to be parsed by whoever
     * reads it.
     */
    private String extMap;
    /**
     * Set independently of success, and neither setter touches the other flag. Both can therefore
     * be true, or both false, and callers must decide which flag they trust.
     */
    private boolean fail;
    private boolean success;
    /**
     * The only link from the status part to the page payload; it stays null until setData is
     * called.
     */
    private Data data;


    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getWarnMsgType() {
        return warnMsgType;
    }

    public void setWarnMsgType(int warnMsgType) {
        this.warnMsgType = warnMsgType;
    }

    public String getExtMap() {
        return extMap;
    }

    public void setExtMap(String extMap) {
        this.extMap = extMap;
    }

    public boolean isFail() {
        return fail;
    }

    public void setFail(boolean fail) {
        this.fail = fail;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    /**
     * Returns null until setData runs, so a chained call such as getData().getRecords() needs a
     * null check on each step.
     */
    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    class Summary implements Serializable {
    }

    /**
     * Inner class: outside VipConsumeRecordBean it can only be created as outer.new RecordBean().
     * Each instance keeps a hidden reference to that outer object, and Java serialization writes
     * the outer object out along with the record.
     */
    public class RecordBean implements Serializable {

        /**
         * One of several independent status fields, alongside payStatus, saleStatus and the int
         * status. Setting one leaves the others unchanged.
         */
        private String cancelStatus;
        private String custPhone;
        private String custName;

        /**
         * Points are whole numbers here and in ttlpointValue, while custBalance below is a double.
         * Mixing them in arithmetic promotes the int to double.
         */
        private int beforeTTLPoint;

        /**
         * Holds whole numbers only, unlike the double amounts below. A fractional fee such as 3.5
         * has to be cast by the caller and becomes 3.
         */
        private int deliverFee;
        private String id;
        private String salesNo;
        /**
         * Date and time are held as separate Strings with no format check. Sorting or comparing
         * sales by moment is left to callers, who must combine and parse both parts.
         */
        private String salesDate;
        private String salesTime;
        private String storeId;
        private String storeName;
        /**
         * Stored as text; summing or counting needs parsing by the caller, and null or non-numeric
         * text is accepted without complaint.
         */
        private String personNum;
        private String birthDay;
        private String autoSalesRemind;
        /**
         * Text, not a number, so it cannot be added to the double amounts without parsing.
         */
        private String teaAmt;
        private String salesYear;
        private String cashierId;
        private String cashierName;
        private String handoverId;
        private String orderChannel;
        /**
         * Like fullOrderTTLDiscAmt, this discount amount is an int, while ttldiscAmt and
         * discountAmt are doubles. A fractional discount cast into it loses its fraction, for
         * example 2.75 becomes 2.
         */
        private int singleTTLDiscAmt;
        private String payInfo;
        /**
         * Money is held as double, so sums of these fields carry binary rounding error: for
         * example, 0.1 + 0.2 yields 0.30000000000000004. Round before comparing or displaying
         * totals.
         */
        private double retailAmt;
        private double discountAmt;
        private double ttldiscAmt;
        private double changeAmt;
        private double vipdiscAmt;
        private int fullOrderTTLDiscAmt;
        private double fullMarkdownAmt;
        private String payStatus;
        /**
         * Set as given; the class never recalculates it from payments or amounts.
         */
        private double custBalance;
        private String custGradeName;
        /**
         * setItems stores the given list reference and getItems returns that same reference, so
         * edits made through either side show up in this record. A null stays null and is
         * different from an empty list.
         */
        private List<POS_SalesDetail> items;
        /**
         * Same reference handling as items: no copy is made and no null check is done.
         */
        private List<POS_Payment> payments;
        private String custGradeId;
        private String storeSysCode;
        private String fullMarkdownName;
        private String salesType;
        private int ttlpointValue;
        /**
         * An int rather than a boolean, so any value is accepted. Checks must compare against the
         * exact numbers the producer uses, not just zero versus non-zero.
         */
        private int isDelete;
        private String posid;
        private String cashierCode;
        private String serialNum;
        private String createdBy;
        private String sysUpdateTime;
        private String custCode;
        private double salesAmt;
        private String custId;
        private String custGradeCode;
        private String fullMarkdownNo;
        /**
         * Id, code and name of the discount giver are three separate strings; updating one does
         * not update the other two.
         */
        private String ttldiscById;
        private String ttldiscByCode;
        private String ttldiscByName;
        /**
         * An int flag like isDelete, independent of uploadDataTime, which is not set when this
         * changes.
         */
        private int isUpload;
        private double roundAmt;
        private String postype;
        private String createdTime;
        /**
         * Each salesman slot (1 and 2) has its own independent id, code and name, and nothing
         * stops the two slots from naming the same person.
         */
        private String salesmanId1;
        private String salesmanCode1;
        private String salesmanName1;
        private String salesmanId2;
        private String salesmanCode2;
        private String salesmanName2;
        /**
         * Held by reference; whether the POS_CustPointBalance type itself can be serialized
         * decides whether serializing this record succeeds.
         */
        private POS_CustPointBalance posCustpointbalance;

        public int getBeforeTTLPoint() {
            return beforeTTLPoint;
        }

        public void setBeforeTTLPoint(int beforeTTLPoint) {
            this.beforeTTLPoint = beforeTTLPoint;
        }

        public int getDeliverFee() {
            return deliverFee;
        }

        public void setDeliverFee(int deliverFee) {
            this.deliverFee = deliverFee;
        }

        public String getCancelStatus() {
            return cancelStatus;
        }

        public void setCancelStatus(String cancelStatus) {
            this.cancelStatus = cancelStatus;
        }

        public String getHandoverId() {
            return handoverId;
        }

        public void setHandoverId(String handoverId) {
            this.handoverId = handoverId;
        }

        public String getOrderChannel() {
            return orderChannel;
        }

        public void setOrderChannel(String orderChannel) {
            this.orderChannel = orderChannel;
        }

        public int getSingleTTLDiscAmt() {
            return singleTTLDiscAmt;
        }

        public void setSingleTTLDiscAmt(int singleTTLDiscAmt) {
            this.singleTTLDiscAmt = singleTTLDiscAmt;
        }

        public int getFullOrderTTLDiscAmt() {
            return fullOrderTTLDiscAmt;
        }

        public void setFullOrderTTLDiscAmt(int fullOrderTTLDiscAmt) {
            this.fullOrderTTLDiscAmt = fullOrderTTLDiscAmt;
        }

        /**
         * A text status kept beside the int status field declared below; the two are never
         * compared or synchronised here.
         */
        private String saleStatus;
        private String mealNo;
        /**
         * Area and table each have id, code and name strings that are set one by one, with nothing
         * keeping a matching triple.
         */
        private String areaId;
        private String areaCode;
        private String areaName;
        private String tableId;
        private String tableCode;
        private String tableName;
        /**
         * A primitive count that starts at 0 and is changed only through setPrintNum; printTime is
         * not updated alongside it.
         */
        private int printNum;
        private String printTime;
        private int status;
        private String define1;
        private String define2;
        /**
         * Void and return references come in id/number pairs that are set separately, so nothing
         * ensures voidSalesId and voidSalesNo point at the same sale.
         */
        private String voidSalesId;
        private String voidSalesNo;
        private String returnSalesId;
        private String returnSalesNo;
        private String voidSalesBy;
        private String voidSalesTime;
        private double costAmt;

        /**
         * Reads payAmt, which is declared a few lines below. Instance field order does not matter
         * to methods, so these declarations can be moved without changing behaviour.
         */
        public double getPayAmt() {
            return payAmt;
        }

        public void setPayAmt(double payAmt) {
            this.payAmt = payAmt;
        }

        private double payAmt;
        /**
         * A double, so it accepts fractional quantities such as 1.5, unlike the int counters in
         * this class.
         */
        private double salesQty;
        private String remark;
        private String custAddr;
        private String uploadDataTime;

        public double getCostAmt() {
            return costAmt;
        }

        public void setCostAmt(double costAmt) {
            this.costAmt = costAmt;
        }

        public String getSaleStatus() {
            return saleStatus;
        }

        public void setSaleStatus(String saleStatus) {
            this.saleStatus = saleStatus;
        }

        public String getMealNo() {
            return mealNo;
        }

        public void setMealNo(String mealNo) {
            this.mealNo = mealNo;
        }

        public int getPrintNum() {
            return printNum;
        }

        public void setPrintNum(int printNum) {
            this.printNum = printNum;
        }

        public String getPrintTime() {
            return printTime;
        }

        public void setPrintTime(String printTime) {
            this.printTime = printTime;
        }

        public String getTableId() {
            return tableId;
        }

        public void setTableId(String tableId) {
            this.tableId = tableId;
        }

        public String getTableCode() {
            return tableCode;
        }

        public void setTableCode(String tableCode) {
            this.tableCode = tableCode;
        }

        public String getTableName() {
            return tableName;
        }

        public void setTableName(String tableName) {
            this.tableName = tableName;
        }

        public String getAreaId() {
            return areaId;
        }

        public void setAreaId(String areaId) {
            this.areaId = areaId;
        }

        public String getAreaCode() {
            return areaCode;
        }

        public void setAreaCode(String areaCode) {
            this.areaCode = areaCode;
        }

        public String getAreaName() {
            return areaName;
        }

        public void setAreaName(String areaName) {
            this.areaName = areaName;
        }

        public String getPersonNum() {
            return personNum;
        }

        public void setPersonNum(String personNum) {
            this.personNum = personNum;
        }

        public String getTeaAmt() {
            return teaAmt;
        }

        public void setTeaAmt(String teaAmt) {
            this.teaAmt = teaAmt;
        }

        public List<POS_SalesDetail> getItems() {
            return items;
        }

        /**
         * Keeps the caller's list, so later changes the caller makes to that list are seen by this
         * record.
         */
        public void setItems(List<POS_SalesDetail> items) {
            this.items = items;
        }

        public List<POS_Payment> getPayments() {
            return payments;
        }

        public void setPayments(List<POS_Payment> payments) {
            this.payments = payments;
        }

        public POS_CustPointBalance getPosCustpointbalance() {
            return posCustpointbalance;
        }

        public void setPosCustpointbalance(POS_CustPointBalance posCustpointbalance) {
            this.posCustpointbalance = posCustpointbalance;
        }


        public String getCustPhone() {
            return custPhone;
        }

        public void setCustPhone(String custPhone) {
            this.custPhone = custPhone;
        }


        public String getVoidSalesId() {
            return voidSalesId;
        }

        public void setVoidSalesId(String voidSalesId) {
            this.voidSalesId = voidSalesId;
        }

        public String getVoidSalesNo() {
            return voidSalesNo;
        }

        public void setVoidSalesNo(String voidSalesNo) {
            this.voidSalesNo = voidSalesNo;
        }

        public String getCashierName() {
            return cashierName;
        }

        public void setCashierName(String cashierName) {
            this.cashierName = cashierName;
        }


        public String getBirthDay() {
            return birthDay;
        }

        public void setBirthDay(String birthDay) {
            this.birthDay = birthDay;
        }

        public String getSalesYear() {
            return salesYear;
        }

        public void setSalesYear(String salesYear) {
            this.salesYear = salesYear;
        }

        public String getCashierId() {
            return cashierId;
        }

        public void setCashierId(String cashierId) {
            this.cashierId = cashierId;
        }

        public String getReturnSalesId() {
            return returnSalesId;
        }

        public void setReturnSalesId(String returnSalesId) {
            this.returnSalesId = returnSalesId;
        }

        public String getReturnSalesNo() {
            return returnSalesNo;
        }

        public void setReturnSalesNo(String returnSalesNo) {
            this.returnSalesNo = returnSalesNo;
        }

        public String getSalesmanId1() {
            return salesmanId1;
        }

        public void setSalesmanId1(String salesmanId1) {
            this.salesmanId1 = salesmanId1;
        }

        public String getSalesmanCode1() {
            return salesmanCode1;
        }

        public void setSalesmanCode1(String salesmanCode1) {
            this.salesmanCode1 = salesmanCode1;
        }

        public String getSalesmanName1() {
            return salesmanName1;
        }

        public void setSalesmanName1(String salesmanName1) {
            this.salesmanName1 = salesmanName1;
        }



        public String getCustGradeId() {
            return custGradeId;
        }

        public void setCustGradeId(String custGradeId) {
            this.custGradeId = custGradeId;
        }

        public String getCustGradeName() {
            return custGradeName;
        }

        public void setCustGradeName(String custGradeName) {
            this.custGradeName = custGradeName;
        }

        public String getVoidSalesBy() {
            return voidSalesBy;
        }

        public void setVoidSalesBy(String voidSalesBy) {
            this.voidSalesBy = voidSalesBy;
        }

        public String getVoidSalesTime() {
            return voidSalesTime;
        }

        public void setVoidSalesTime(String voidSalesTime) {
            this.voidSalesTime = voidSalesTime;
        }

        public int getTtlpointValue() {
            return ttlpointValue;
        }

        public void setTtlpointValue(int ttlpointValue) {
            this.ttlpointValue = ttlpointValue;
        }

        public int getIsDelete() {
            return isDelete;
        }

        public void setIsDelete(int isDelete) {
            this.isDelete = isDelete;
        }

        public String getPosid() {
            return posid;
        }

        public void setPosid(String posid) {
            this.posid = posid;
        }

        public String getCashierCode() {
            return cashierCode;
        }

        public void setCashierCode(String cashierCode) {
            this.cashierCode = cashierCode;
        }

        public String getSerialNum() {
            return serialNum;
        }

        public void setSerialNum(String serialNum) {
            this.serialNum = serialNum;
        }

        public double getDiscountAmt() {
            return discountAmt;
        }

        public void setDiscountAmt(double discountAmt) {
            this.discountAmt = discountAmt;
        }

        public double getRetailAmt() {
            return retailAmt;
        }

        public void setRetailAmt(double retailAmt) {
            this.retailAmt = retailAmt;
        }

        public String getSalesTime() {
            return salesTime;
        }

        public void setSalesTime(String salesTime) {
            this.salesTime = salesTime;
        }

        public String getSalesType() {
            return salesType;
        }

        public void setSalesType(String salesType) {
            this.salesType = salesType;
        }

        public String getSalesNo() {
            return salesNo;
        }

        public void setSalesNo(String salesNo) {
            this.salesNo = salesNo;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public double getSalesQty() {
            return salesQty;
        }

        public void setSalesQty(double salesQty) {
            this.salesQty = salesQty;
        }

        public String getCreatedBy() {
            return createdBy;
        }

        public void setCreatedBy(String createdBy) {
            this.createdBy = createdBy;
        }

        public String getCustCode() {
            return custCode;
        }

        public void setCustCode(String custCode) {
            this.custCode = custCode;
        }

        public String getCustId() {
            return custId;
        }

        public void setCustId(String custId) {
            this.custId = custId;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getFullMarkdownName() {
            return fullMarkdownName;
        }

        public void setFullMarkdownName(String fullMarkdownName) {
            this.fullMarkdownName = fullMarkdownName;
        }

        public String getFullMarkdownNo() {
            return fullMarkdownNo;
        }

        public void setFullMarkdownNo(String fullMarkdownNo) {
            this.fullMarkdownNo = fullMarkdownNo;
        }

        public String getTtldiscById() {
            return ttldiscById;
        }

        public void setTtldiscById(String ttldiscById) {
            this.ttldiscById = ttldiscById;
        }

        public String getTtldiscByCode() {
            return ttldiscByCode;
        }

        public void setTtldiscByCode(String ttldiscByCode) {
            this.ttldiscByCode = ttldiscByCode;
        }

        public String getTtldiscByName() {
            return ttldiscByName;
        }

        public void setTtldiscByName(String ttldiscByName) {
            this.ttldiscByName = ttldiscByName;
        }

        public String getCustGradeCode() {
            return custGradeCode;
        }

        public void setCustGradeCode(String custGradeCode) {
            this.custGradeCode = custGradeCode;
        }

        public String getPostype() {
            return postype;
        }

        public void setPostype(String postype) {
            this.postype = postype;
        }

        public String getAutoSalesRemind() {
            return autoSalesRemind;
        }

        public void setAutoSalesRemind(String autoSalesRemind) {
            this.autoSalesRemind = autoSalesRemind;
        }

        public String getSalesmanId2() {
            return salesmanId2;
        }

        public void setSalesmanId2(String salesmanId2) {
            this.salesmanId2 = salesmanId2;
        }

        public String getSalesmanCode2() {
            return salesmanCode2;
        }

        public void setSalesmanCode2(String salesmanCode2) {
            this.salesmanCode2 = salesmanCode2;
        }

        public String getSalesmanName2() {
            return salesmanName2;
        }

        public void setSalesmanName2(String salesmanName2) {
            this.salesmanName2 = salesmanName2;
        }

        public String getCustAddr() {
            return custAddr;
        }

        public void setCustAddr(String custAddr) {
            this.custAddr = custAddr;
        }

        public String getUploadDataTime() {
            return uploadDataTime;
        }

        public void setUploadDataTime(String uploadDataTime) {
            this.uploadDataTime = uploadDataTime;
        }

        public int getIsUpload() {
            return isUpload;
        }

        public void setIsUpload(int isUpload) {
            this.isUpload = isUpload;
        }

        public double getSalesAmt() {
            return salesAmt;
        }

        public void setSalesAmt(double salesAmt) {
            this.salesAmt = salesAmt;
        }

        public String getStoreName() {
            return storeName;
        }

        public void setStoreName(String storeName) {
            this.storeName = storeName;
        }

        public double getVipdiscAmt() {
            return vipdiscAmt;
        }

        public void setVipdiscAmt(double vipdiscAmt) {
            this.vipdiscAmt = vipdiscAmt;
        }

        public double getFullMarkdownAmt() {
            return fullMarkdownAmt;
        }

        public void setFullMarkdownAmt(double fullMarkdownAmt) {
            this.fullMarkdownAmt = fullMarkdownAmt;
        }

        public double getTtldiscAmt() {
            return ttldiscAmt;
        }

        public void setTtldiscAmt(double ttldiscAmt) {
            this.ttldiscAmt = ttldiscAmt;
        }

        public double getChangeAmt() {
            return changeAmt;
        }

        public void setChangeAmt(double changeAmt) {
            this.changeAmt = changeAmt;
        }

        public double getCustBalance() {
            return custBalance;
        }

        public void setCustBalance(double custBalance) {
            this.custBalance = custBalance;
        }

        public String getSysUpdateTime() {
            return sysUpdateTime;
        }

        public void setSysUpdateTime(String sysUpdateTime) {
            this.sysUpdateTime = sysUpdateTime;
        }

        public String getCustName() {
            return custName;
        }

        public void setCustName(String custName) {
            this.custName = custName;
        }

        public String getCreatedTime() {
            return createdTime;
        }

        public void setCreatedTime(String createdTime) {
            this.createdTime = createdTime;
        }

        public String getSalesDate() {
            return salesDate;
        }

        public void setSalesDate(String salesDate) {
            this.salesDate = salesDate;
        }

        public String getPayStatus() {
            return payStatus;
        }

        public void setPayStatus(String payStatus) {
            this.payStatus = payStatus;
        }

        public String getStoreSysCode() {
            return storeSysCode;
        }

        public void setStoreSysCode(String storeSysCode) {
            this.storeSysCode = storeSysCode;
        }

        public String getStoreId() {
            return storeId;
        }

        public void setStoreId(String storeId) {
            this.storeId = storeId;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getDefine1() {
            return define1;
        }

        public void setDefine1(String define1) {
            this.define1 = define1;
        }

        public String getDefine2() {
            return define2;
        }

        public void setDefine2(String define2) {
            this.define2 = define2;
        }

        public double getRoundAmt() {
            return roundAmt;
        }

        public void setRoundAmt(double roundAmt) {
            this.roundAmt = roundAmt;
        }

        public String getPayInfo() {
            return payInfo;
        }

        public void setPayInfo(String payInfo) {
            this.payInfo = payInfo;
        }

    }

    /**
     * A page envelope whose values are stored exactly as given. The class does not check that
     * pages matches total divided by size rounded up (for example, total 45 with size 20 rounds up
     * to 3), nor that records holds at most size entries.
     */
    public class Data implements Serializable {
        /**
         * A primitive, so a missing total reads as 0, the same as an empty result.
         */
        private int total;
        private int size;
        private int pages;
        /**
         * No range check; any int, including negatives, is stored as is.
         */
        private int current;
        /**
         * Null until setRecords is called, and null is distinct from an empty list. Iterating over
         * it without a check throws a NullPointerException.
         */
        private List<RecordBean> records;
        private Summary summary;

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public int getSize() {
            return size;
        }

        public void setSize(int size) {
            this.size = size;
        }

        public int getPages() {
            return pages;
        }

        public void setPages(int pages) {
            this.pages = pages;
        }

        public int getCurrent() {
            return current;
        }

        public void setCurrent(int current) {
            this.current = current;
        }

        public List<RecordBean> getRecords() {
            return records;
        }

        /**
         * Stores the caller's list reference without copying it.
         */
        public void setRecords(List<RecordBean> records) {
            this.records = records;
        }

        public Summary getSummary() {
            return summary;
        }

        public void setSummary(Summary summary) {
            this.summary = summary;
        }
    }
}
