/*
 * Holds one line of a retail sale or return as a mutable data carrier: item, category, brand,
 * vendor, store, shoppe, cashier, customer, price, discount, cost and upload-state values. Each
 * getter returns its own field, and each setter writes only its own field, as given, with no
 * checks, conversion or copying. No method computes, validates or links one value to another, so
 * amounts, dates and flags stay exactly as last set. Until a setter runs, fields read null, 0, 0.0
 * or false, and callers need no particular order of calls. Implementing Serializable lets whole
 * instances go through Java object serialization, and since no field is static or transient, every
 * field is written.
 */
package com.evvitor.aibaopos.http.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the runtime derives one from the class shape. Adding,
 * removing or retyping a field changes it, and instances serialized before such a change then fail
 * to deserialize with InvalidClassException. No field is volatile or guarded, so an instance
 * shared between threads relies on the caller for visibility.
 */
public class SalesDetail implements Serializable {
    /**
     * 门店商品编码
     */
    private String itemCode;
    /**
     * 商品id
     */
    private String itemId;
    /**
     * 商品名称
     */
    private String itemName;
    /**
     * 零售价
     */
    private double retailPrice;
    /**
     * 商品分类id
     */
    private String categoryId;
    /**
     * 门店id
     */
    private String storeId;
    /**
     * 商品分类名称
     */
    private String categoryName;
    /**
     * 品牌id
     */
    private String brandId;
    /**
     * 品牌名称
     */
    private String brandName;
    /**
     * 零售单号
     */
    private String salesNo;
    /**
     * 处理标识
     */
    private int shardingDB;
    /**
     * 单位名称
     */
    private String unitName;
    /**
     * 租户编码
     */
    private String storeSysCode;
    /**
     * 自编码
     */
    private String selfNum;
    /**
     * 检索码
     */
    private String pycode;

    /**
     * 行号
     */
    private String lineNo;
    /**
     * 数量
     */
    private double salesQty;
    /**
     * 实收金额
     */
    private double salesAmt;
    /**
     * 零售类型(0 销售，1退货）
     */
    private String salesType;
    /**
     * 供应商id
     */
    private String vendorId;
    /**
     * 供应商名称
     */
    private String vendorName;
    /**
     * 零售时间
     */
    private String salesTime;
    /**
     * 创建时间
     */
    private String createdTime;
    /**
     * 创建人id
     */
    private String createdBy;

    /**
     * Int flag rather than boolean, so any int is accepted; nothing here limits it to particular
     * values, and it reads 0 until set.
     */
    private int isStock;

    /**
     * Bean introspection reaches this field through isFree() and setFree(boolean), which name the
     * property free, while field-based mapping sees the name isFree, so the two kinds of mapping
     * use different keys for the same value.
     */
    private boolean isFree;

    /**
     * Kept as text and independent of salesTime, salesYear and salesMonth; no setter derives one
     * from another, so a caller that moves the sale to another moment must update all four to keep
     * them consistent.
     */
    private String salesDate;

    /**
     * Int rather than boolean and 0 until set; no method in this class reads it, so nothing here
     * filters or hides a line because of its value.
     */
    private int isDelete;

    /**
     * Like every double amount in this class, held in binary floating point: 0.1 plus 0.2 gives
     * 0.30000000000000004, so totals summed over many lines can differ from decimal arithmetic by
     * a small rounding error.
     */
    private double vipprice;

    private double vipdiscAmt;
    /**
     * 误差
     */
    private double gain;
    /**
     * 供应商返利百分比
     */
    private String lyRate;

    /**
     * singleDiscAmt and ttldiscAmt are separate stored values; setting either leaves the other,
     * salesAmt and the remaining discount fields unchanged.
     */
    private double singleDiscAmt;
    private double ttldiscAmt;

    /**
     * Held as a String, unlike the int flags isStock and isUpload, so tests on it compare text,
     * and it is null rather than 0 until set.
     */
    private String isLabelPrint;

    /**
     * Every new instance starts at 0. uploadDataTime is not touched when this changes, so the two
     * are kept in step only by callers setting both.
     */
    private int isUpload;

    private String uploadDataTime;

    private String specificateion;

    /**
     * deductType and deductValue are stored side by side, but neither setter reads or checks the
     * other.
     */
    private String deductType;

    /**
     * Defaults to 0.0, so an unset value cannot be told apart from an explicit zero.
     */
    private double deductValue;
    //原小票编号
    private String returnSalesNo;
    //退货原因
    private String returnReason;
    //扣率
    private String lycheckNo;
    //分类编号
    private String cateCode;
    //供应商返利金额
    private String lyAmt;
    //条号
    private String sortNum;
    //分类名称
    private String cateName;
    //员工帐号
    private String staffName;
    //来源通道
    private String orderChannel;
    //优惠信息
    private String payInfo;
    //核算原价
    private double roundAmt;

    /**
     * salesPrice, retailPrice, vipprice, singleDiscPrice and minPrice are distinct stored prices;
     * none is derived or clamped here, so minPrice does not stop salesPrice from being set below
     * it.
     */
    private double salesPrice;

    private double markdownAmt;

    /**
     * Paired in spirit with fullMarkdownAmt, declared further down, but each is a plain stored
     * double with its own setter.
     */
    private double fullOrderTTLDiscAmt;

    private double singleDiscPrice;

    /**
     * discountAmt is not summed from markdownAmt, singleDiscAmt or the other discount fields; each
     * holds only what its setter was given.
     */
    private double discountAmt;

    private double minPrice;

    /**
     * singleDiscById, singleDiscByCode and singleDiscByName are set separately, and nothing keeps
     * the id, code and name referring to the same record.
     */
    private String singleDiscById;

    private String singleDiscByCode;

    private String singleDiscByName;

    /**
     * The field and its accessors keep the spelling discuntType, so any mapping keyed on property
     * names must use that exact text.
     */
    private String discuntType;

    private String cashierName;

    private String cashierCode;

    private String custCode;

    private String custName;

    private String storeName;

    private String custPhone;

    /**
     * Free text stored as given beside define1 to define5; no method combines or splits these
     * values.
     */
    private String allDefine;


    //价码数量
    private String checkAmt;

    private String handoverId;

    /**
     * relatedType is a String with no set of allowed values enforced here.
     */
    private String relatedType;

    /**
     * checkAmt is text although its comment speaks of a quantity, so callers must parse it and
     * handle null.
     */
    public String getCheckAmt() {
        return checkAmt;
    }

    public void setCheckAmt(String checkAmt) {
        this.checkAmt = checkAmt;
    }

    public String getHandoverId() {
        return handoverId;
    }

    public void setHandoverId(String handoverId) {
        this.handoverId = handoverId;
    }

    /**
     * serviceFee, boxFee and purchasePrice are Strings while most money fields are double, so
     * adding them to salesAmt needs parsing first. Double.parseDouble throws NullPointerException
     * on null and NumberFormatException on non-numeric text.
     */
    private String serviceFee;

    private String boxFee;

    private String purchasePrice;

    private String salespersonName;

    private String salespersonCode;

    private String printRemark1;

    public String getPrintRemark1() {
        return printRemark1;
    }

    public void setPrintRemark1(String printRemark1) {
        this.printRemark1 = printRemark1;
    }

    public String getSalespersonCode() {
        return salespersonCode;
    }

    public void setSalespersonCode(String salespersonCode) {
        this.salespersonCode = salespersonCode;
    }

    public String getAllDefine() {
        return allDefine;
    }

    public void setAllDefine(String allDefine) {
        this.allDefine = allDefine;
    }

    public String getCustPhone() {
        return custPhone;
    }

    public void setCustPhone(String custPhone) {
        this.custPhone = custPhone;
    }

    public String getCashierName() {
        return cashierName;
    }

    public void setCashierName(String cashierName) {
        this.cashierName = cashierName;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public String getCashierCode() {
        return cashierCode;
    }

    public void setCashierCode(String cashierCode) {
        this.cashierCode = cashierCode;
    }

    public String getCustCode() {
        return custCode;
    }

    public void setCustCode(String custCode) {
        this.custCode = custCode;
    }

    public String getCustName() {
        return custName;
    }

    public void setCustName(String custName) {
        this.custName = custName;
    }

    public String getSalesType() {
        return salesType;
    }

    public void setSalesType(String salesType) {
        this.salesType = salesType;
    }

    public String getSalesTime() {
        return salesTime;
    }

    public void setSalesTime(String salesTime) {
        this.salesTime = salesTime;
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

    public double getVipdiscAmt() {
        return vipdiscAmt;
    }

    public void setVipdiscAmt(double vipdiscAmt) {
        this.vipdiscAmt = vipdiscAmt;
    }

    public double getMarkdownAmt() {
        return markdownAmt;
    }

    public void setMarkdownAmt(double markdownAmt) {
        this.markdownAmt = markdownAmt;
    }

    public double getTtldiscAmt() {
        return ttldiscAmt;
    }

    public void setTtldiscAmt(double ttldiscAmt) {
        this.ttldiscAmt = ttldiscAmt;
    }

    public double getDiscountAmt() {
        return discountAmt;
    }

    public void setDiscountAmt(double discountAmt) {
        this.discountAmt = discountAmt;
    }

    public double getMinPrice() {
        return minPrice;
    }

    public void setMinPrice(double minPrice) {
        this.minPrice = minPrice;
    }

    public double getSingleDiscPrice() {
        return singleDiscPrice;
    }

    public void setSingleDiscPrice(double singleDiscPrice) {
        this.singleDiscPrice = singleDiscPrice;
    }

    public String getSingleDiscById() {
        return singleDiscById;
    }

    public void setSingleDiscById(String singleDiscById) {
        this.singleDiscById = singleDiscById;
    }

    public String getSingleDiscByCode() {
        return singleDiscByCode;
    }

    public void setSingleDiscByCode(String singleDiscByCode) {
        this.singleDiscByCode = singleDiscByCode;
    }

    public String getSingleDiscByName() {
        return singleDiscByName;
    }

    public void setSingleDiscByName(String singleDiscByName) {
        this.singleDiscByName = singleDiscByName;
    }

    public String getDiscuntType() {
        return discuntType;
    }

    public void setDiscuntType(String discuntType) {
        this.discuntType = discuntType;
    }

    /**
     * Year and month are separate Strings, so sorting them as text matches calendar order only
     * when every value has the same width; for example "9" sorts after "10".
     */
    private String salesYear;

    private String salesMonth;

    /**
     * returnSalesId and returnSalesItemId are stored apart from returnSalesNo, and nothing here
     * requires them to be filled for any salesType.
     */
    private String returnSalesId;

    private String salespersonId;

    /**
     * define1 to define5 are independent free-text slots with no meaning or format fixed by this
     * class.
     */
    private String define1;

    private String define2;

    private String define3;

    private String define4;

    private String define5;

    private String measureFlag;

    private String itemType;

    private String returnSalesItemId;

    /**
     * Plain text; no setter here refreshes it when other fields change.
     */
    private String sysUpdateTime;

    public String getSalesDate() {
        return salesDate;
    }

    public void setSalesDate(String salesDate) {
        this.salesDate = salesDate;
    }

    public String getDeductType() {
        return deductType;
    }

    public void setDeductType(String deductType) {
        this.deductType = deductType;
    }

    public double getDeductValue() {
        return deductValue;
    }

    public void setDeductValue(double deductValue) {
        this.deductValue = deductValue;
    }

    /**
     * Reads allReturnQty, which is declared below. Java accepts members in any order, and since no
     * field here has an initializer, declaration order does not affect any value.
     */
    public double getAllReturnQty() {
        return allReturnQty;
    }

    public void setAllReturnQty(double allReturnQty) {
        this.allReturnQty = allReturnQty;
    }

    public double getSingleTTLDiscAmt() {
        return singleTTLDiscAmt;
    }

    public void setSingleTTLDiscAmt(double singleTTLDiscAmt) {
        this.singleTTLDiscAmt = singleTTLDiscAmt;
    }



    /**
     * A double that defaults to 0.0, so an untouched line and one with zero returned quantity look
     * the same.
     */
    private double allReturnQty;

    private double singleTTLDiscAmt;

    public String getSpecificateion() {
        return specificateion;
    }

    public void setSpecificateion(String specificateion) {
        this.specificateion = specificateion;
    }

    public String getIsLabelPrint() {
        return isLabelPrint;
    }

    public void setIsLabelPrint(String isLabelPrint) {
        this.isLabelPrint = isLabelPrint;
    }

    public double getFullMarkdownAmt() {
        return fullMarkdownAmt;
    }

    public void setFullMarkdownAmt(double fullMarkdownAmt) {
        this.fullMarkdownAmt = fullMarkdownAmt;
    }

    public double getFullOrderTTLDiscAmt() {
        return fullOrderTTLDiscAmt;
    }

    public void setFullOrderTTLDiscAmt(double fullOrderTTLDiscAmt) {
        this.fullOrderTTLDiscAmt = fullOrderTTLDiscAmt;
    }



    /**
     * Declared after its accessors, like several other fields here; moving the declaration changes
     * nothing, because it has no initializer.
     */
    private double fullMarkdownAmt;


    public String getCateCode() {
        return cateCode;
    }

    public void setCateCode(String cateCode) {
        this.cateCode = cateCode;
    }

    public String getCateName() {
        return cateName;
    }

    public void setCateName(String cateName) {
        this.cateName = cateName;
    }

    public String getStaffName() {
        return staffName;
    }

    public void setStaffName(String staffName) {
        this.staffName = staffName;
    }

    public String getPayInfo() {
        return payInfo;
    }

    public void setPayInfo(String payInfo) {
        this.payInfo = payInfo;
    }

    public String getOrderChannel() {
        return orderChannel;
    }

    public void setOrderChannel(String orderChannel) {
        this.orderChannel = orderChannel;
    }

    public String getLyAmt() {
        return lyAmt;
    }

    public void setLyAmt(String lyAmt) {
        this.lyAmt = lyAmt;
    }

    public String getLycheckNo() {
        return lycheckNo;
    }

    public void setLycheckNo(String lycheckNo) {
        this.lycheckNo = lycheckNo;
    }

    public String getReturnReason() {
        return returnReason;
    }

    public void setReturnReason(String returnReason) {
        this.returnReason = returnReason;
    }

    public String getReturnSalesNo() {
        return returnSalesNo;
    }

    public void setReturnSalesNo(String returnSalesNo) {
        this.returnSalesNo = returnSalesNo;
    }

    public int getShardingDB() {
        return shardingDB;
    }

    public void setShardingDB(int shardingDB) {
        this.shardingDB = shardingDB;
    }

    public String getLyRate() {
        return lyRate;
    }

    public void setLyRate(String lyRate) {
        this.lyRate = lyRate;
    }

    public String getUnitName() {
        return unitName;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }

    public double getSingleDiscAmt() {
        return singleDiscAmt;
    }

    public void setSingleDiscAmt(double singleDiscAmt) {
        this.singleDiscAmt = singleDiscAmt;
    }

    public double getGain() {
        return gain;
    }

    public void setGain(double gain) {
        this.gain = gain;
    }

    public double getVipprice() {
        return vipprice;
    }

    public void setVipprice(double vipprice) {
        this.vipprice = vipprice;
    }


    public String getRelatedType() {
        return relatedType;
    }

    public void setRelatedType(String relatedType) {
        this.relatedType = relatedType;
    }

    public double getSalesPrice() {
        return salesPrice;
    }

    public void setSalesPrice(double salesPrice) {
        this.salesPrice = salesPrice;
    }

    /**
     * costPrice, costAmt and sumCostPrice are independent. With costPrice 2.5 and salesQty 4,
     * costAmt stays at whatever was last set rather than becoming 10.0, because nothing here
     * multiplies them.
     */
    public double getCostPrice() {
        return costPrice;
    }

    public void setCostPrice(double costPrice) {
        this.costPrice = costPrice;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getSalesMonth() {
        return salesMonth;
    }

    public void setSalesMonth(String salesMonth) {
        this.salesMonth = salesMonth;
    }

    public String getSalesYear() {
        return salesYear;
    }

    public void setSalesYear(String salesYear) {
        this.salesYear = salesYear;
    }

    public String getReturnSalesId() {
        return returnSalesId;
    }

    public void setReturnSalesId(String returnSalesId) {
        this.returnSalesId = returnSalesId;
    }

    public String getSalespersonId() {
        return salespersonId;
    }

    public void setSalespersonId(String salespersonId) {
        this.salespersonId = salespersonId;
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

    public String getDefine3() {
        return define3;
    }

    public void setDefine3(String define3) {
        this.define3 = define3;
    }

    public String getDefine4() {
        return define4;
    }

    public void setDefine4(String define4) {
        this.define4 = define4;
    }

    public String getDefine5() {
        return define5;
    }

    public void setDefine5(String define5) {
        this.define5 = define5;
    }

    public String getMeasureFlag() {
        return measureFlag;
    }

    public void setMeasureFlag(String measureFlag) {
        this.measureFlag = measureFlag;
    }

    public String getItemType() {
        return itemType;
    }

    public void setItemType(String itemType) {
        this.itemType = itemType;
    }

    public String getReturnSalesItemId() {
        return returnSalesItemId;
    }

    public void setReturnSalesItemId(String returnSalesItemId) {
        this.returnSalesItemId = returnSalesItemId;
    }

    public String getSysUpdateTime() {
        return sysUpdateTime;
    }

    public void setSysUpdateTime(String sysUpdateTime) {
        this.sysUpdateTime = sysUpdateTime;
    }

    public String getBrandId() {
        return brandId;
    }

    public void setBrandId(String brandId) {
        this.brandId = brandId;
    }

    public String getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public int getIsDelete() {
        return isDelete;
    }

    public void setIsDelete(int isDelete) {
        this.isDelete = isDelete;
    }

    public String getSelfNum() {
        return selfNum;
    }

    public void setSelfNum(String selfNum) {
        this.selfNum = selfNum;
    }

    public String getItemCode() {
        return itemCode;
    }

    public void setItemCode(String itemCode) {
        this.itemCode = itemCode;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public double getRetailPrice() {
        return retailPrice;
    }

    public void setRetailPrice(double retailPrice) {
        this.retailPrice = retailPrice;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    /**
     * salesId, declared below, and salesNo are separate fields, so either may be null while the
     * other is set.
     */
    public String getSalesId() {
        return salesId;
    }

    public void setSalesId(String salesId) {
        this.salesId = salesId;
    }

    public String getSalesNo() {
        return salesNo;
    }

    public void setSalesNo(String salesNo) {
        this.salesNo = salesNo;
    }

    /**
     * lineNo is a String, so sorting lines by it compares text and puts "10" before "2"; parse it
     * to a number for numeric order.
     */
    public String getLineNo() {
        return lineNo;
    }

    public void setLineNo(String lineNo) {
        this.lineNo = lineNo;
    }

    /**
     * A double, so fractional quantities are allowed; no sign check is applied, and zero or
     * negative values are kept as given.
     */
    public double getSalesQty() {
        return salesQty;
    }

    public void setSalesQty(double salesQty) {
        this.salesQty = salesQty;
    }

    /**
     * Returns the stored amount; it is not recomputed from salesPrice, salesQty or the discount
     * fields when they change.
     */
    public double getSalesAmt() {
        return salesAmt;
    }

    public void setSalesAmt(double salesAmt) {
        this.salesAmt = salesAmt;
    }

    public String getVendorId() {
        return vendorId;
    }

    public void setVendorId(String vendorId) {
        this.vendorId = vendorId;
    }

    public String getVendorName() {
        return vendorName;
    }

    public void setVendorName(String vendorName) {
        this.vendorName = vendorName;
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

    public int getIsStock() {
        return isStock;
    }

    public void setIsStock(int isStock) {
        this.isStock = isStock;
    }

    public boolean isFree() {
        return isFree;
    }

    /**
     * The assignment needs no this. because the parameter is named free and does not shadow the
     * field isFree.
     */
    public void setFree(boolean free) {
        isFree = free;
    }

    public String getShoppeId() {
        return shoppeId;
    }

    public void setShoppeId(String shoppeId) {
        this.shoppeId = shoppeId;
    }

    public String getShoppeNo() {
        return shoppeNo;
    }

    public void setShoppeNo(String shoppeNo) {
        this.shoppeNo = shoppeNo;
    }

    public String getShoppeName() {
        return shoppeName;
    }

    public void setShoppeName(String shoppeName) {
        this.shoppeName = shoppeName;
    }

    /**
     * shoppeId, shoppeNo and shoppeName are set separately and are not checked against storeId or
     * storeName.
     */
    private String shoppeId;

    private String shoppeNo;

    private String shoppeName;

    private String salesId;

    /**
     * 父级SPUID
     */
    private String parentSpuId;

    /**
     * 父级SPU名称
     */
    private String parentSpuName;

    /**
     * 组合套餐ID
     */
    private String groupId;

    /**
     * 组合套餐名称
     */
    private String groupName;

    /**
     * 成本
     */
    private double costPrice;

    /**
     * A String status with no allowed values enforced here; null until set.
     */
    private String itemStatus;

    /**
     * shopAmt and shopPrice are text beside the double fields salesAmt and salesPrice; any
     * conversion between them is left to callers.
     */
    private String shopAmt;

    private String shopPrice;

    public String getSortNum() {
        return sortNum;
    }

    public void setSortNum(String sortNum) {
        this.sortNum = sortNum;
    }

    public String getShopAmt() {
        return shopAmt;
    }

    public void setShopAmt(String shopAmt) {
        this.shopAmt = shopAmt;
    }

    public String getShopPrice() {
        return shopPrice;
    }

    public void setShopPrice(String shopPrice) {
        this.shopPrice = shopPrice;
    }

    public String getItemStatus() {
        return itemStatus;
    }

    public void setItemStatus(String itemStatus) {
        this.itemStatus = itemStatus;
    }

    public String getServiceFee() {
        return serviceFee;
    }

    public void setServiceFee(String serviceFee) {
        this.serviceFee = serviceFee;
    }

    public String getBoxFee() {
        return boxFee;
    }

    public void setBoxFee(String boxFee) {
        this.boxFee = boxFee;
    }

    public String getPurchasePrice() {
        return purchasePrice;
    }

    public void setPurchasePrice(String purchasePrice) {
        this.purchasePrice = purchasePrice;
    }

    public String getSalespersonName() {
        return salespersonName;
    }

    public void setSalespersonName(String salespersonName) {
        this.salespersonName = salespersonName;
    }

    /**
     * Returns costAmt, declared below, exactly as stored; it is not derived from costPrice or
     * salesQty.
     */
    public double getCostAmt() {
        return costAmt;
    }

    public void setCostAmt(double costAmt) {
        this.costAmt = costAmt;
    }

    /**
     * 成本小计
     */
    private double costAmt;

    public String getPycode() {
        return pycode;
    }

    public void setPycode(String pycode) {
        this.pycode = pycode;
    }

    public double getSumCostPrice() {
        return sumCostPrice;
    }

    public void setSumCostPrice(double sumCostPrice) {
        this.sumCostPrice = sumCostPrice;
    }

    /**
     * Its own stored value and not a sum computed here over costPrice or any list of lines.
     */
    private double sumCostPrice;



    public String getParentSpuId() {
        return parentSpuId;
    }

    public void setParentSpuId(String parentSpuId) {
        this.parentSpuId = parentSpuId;
    }

    public String getParentSpuName() {
        return parentSpuName;
    }

    public void setParentSpuName(String parentSpuName) {
        this.parentSpuName = parentSpuName;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }


    /**
     * Returns the stored double unchanged; this class applies no rounding of its own.
     */
    public double getRoundAmt() {
        return roundAmt;
    }

    /**
     * Stores the value as given; negative or fractional amounts are accepted without checks.
     */
    public void setRoundAmt(double roundAmt) {
        this.roundAmt = roundAmt;
    }
}
