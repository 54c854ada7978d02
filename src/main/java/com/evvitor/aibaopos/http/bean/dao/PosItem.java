/*
 * A mutable record for one point-of-sale item that carries identity and store keys, names and
 * lookup codes, a set of purchase, retail, member and wholesale prices, stock limits, yes/no
 * flags, audit stamps and free-form extra fields. Callers fill it through setters after
 * construction and read it back through getters, and toString renders most of its state on one
 * line. It performs no calculation, validation, parsing or loading of referenced records, so any
 * rule about what the values mean lives in the code that uses it.
 */
package com.evvitor.aibaopos.http.bean.dao;

import java.math.BigDecimal;

/**
 * The only constructor is the implicit no-argument one, so every field of a new instance starts
 * null and is filled one setter at a time; nothing checks that keys such as id or storeId are set
 * before the object is used.
 */
public class PosItem {
    private static final long serialVersionUID = 1L;

    /**
     * equals and hashCode are not overridden, so two instances with the same id are still unequal
     * and land in separate HashSet slots; de-duplicate by comparing getId() values instead.
     */
    private String id;
    /**
     * Like the other *Id fields, this is a bare String key, and no store object is loaded or
     * checked here.
     */
    private String storeId;
    /**
     * Neither itemCode nor internalCode is checked for uniqueness or format here, so duplicates or
     * empty strings are kept as given.
     */
    private String itemCode;
    private String itemName;
    private String fullName;//全名
    /**
     * The field is lower-case pycode, but its accessors are getPYCode and setPYCode, so tools that
     * read fields see the name pycode while tools that follow JavaBeans accessor naming see
     * PYCode.
     */
    private String pycode;//拼音首码
    private String specification;
    private String styleId;//款式
    private String color;
    /**
     * Held as BigDecimal rather than an integer, so a fractional value such as 1.5 is kept
     * exactly.
     */
    private BigDecimal guaranteePeriod;
    private String size;
    /**
     * vendorId, unitId, categoryId and brandId are plain String references, and nothing here
     * resolves them or checks that the referenced records exist.
     */
    private String vendorId;
    private String unitId;
    private String internalCode;
    private String placeOrigin;//产地
    private String categoryId;
    private String brandId;
    /**
     * Compare prices with compareTo, not equals, because BigDecimal equals also compares scale:
     * new BigDecimal("1.0").equals(new BigDecimal("1.00")) is false, while compareTo returns 0.
     */
    private BigDecimal purchasePrice;//进价
    /**
     * Nothing here keeps retailPrice at or above minPrice or purchasePrice, so any ordering
     * between these prices must be enforced by the caller.
     */
    private BigDecimal retailPrice;//售价
    private BigDecimal minPrice;//最低价
    /**
     * vipPrice1 through vipPrice5 are five independent tiers; none is derived from another or from
     * retailPrice, and an unset tier stays null, so callers must handle null before doing
     * arithmetic.
     */
    private BigDecimal vipPrice1;
    private BigDecimal vipPrice2;
    private BigDecimal vipPrice3;
    private BigDecimal vipPrice4;
    private BigDecimal vipPrice5;
    /**
     * wholePrice1 is a separate field from wholesale1; each is read and written by its own
     * accessor pair.
     */
    private BigDecimal wholePrice1;
    public String getFavoriteId() {
        return favoriteId;
    }

    // The value is discarded; the field is never assigned.
    public void setFavoriteId(String favoriteId) {
    }

    public String getFavoriteSeqNo() {
        return favoriteSeqNo;
    }

    public void setFavoriteSeqNo(String favoriteSeqNo) {
    }

    public BigDecimal getWholePrice2() {
        return wholePrice2;
    }

    public void setWholePrice2(BigDecimal wholePrice2) {
    }

    public BigDecimal getWholePrice3() {
        return wholePrice3;
    }

    public void setWholePrice3(BigDecimal wholePrice3) {
    }

    public BigDecimal getWholePrice4() {
        return wholePrice4;
    }

    public void setWholePrice4(BigDecimal wholePrice4) {
    }

    public BigDecimal getWholePrice5() {
        return wholePrice5;
    }

    public void setWholePrice5(BigDecimal wholePrice5) {
    }

    private BigDecimal wholePrice2;
    private BigDecimal wholePrice3;
    private BigDecimal wholePrice4;
    private BigDecimal wholePrice5;

    public BigDecimal getWholePrice1() {
        return wholePrice1;
    }

    public void setWholePrice1(BigDecimal wholesale1) {
    }

    private String deleteTime;
    /**
     * Flags in this class use two types: isEnjoyVIPPrice and the other String flags need equals
     * checks, while the Integer flags such as isDelete need a null check before unboxing.
     */
    private String isEnjoyVIPPrice;//是否享受会员价格
    /**
     * Held as a String rather than BigDecimal, so arithmetic needs new BigDecimal(unPrice) first,
     * which throws NumberFormatException on text that is not a number, and NullPointerException on
     * null.
     */
    private String unPrice;//非计量单价
    /**
     * Same as unPrice: the quantity is text and has to be parsed before it can be multiplied by a
     * price.
     */
    private String unQuantity;//非计量数量
    private String elecPLU;//电子秤PLU码

    /**
     * favoriteSeqNo is a String, so sorting by it uses character order: "10" sorts before "9".
     * Parse to a number first if numeric order is needed.
     */
    private String favoriteId;//进入我的收藏的id
    private String favoriteSeqNo;//序号

    public String getDeleteTime() {
        return deleteTime;
    }

    public void setDeleteTime(String deleteTime) {
    }

    public String getIsEnjoyVIPPrice() {
        return isEnjoyVIPPrice;
    }

    public void setIsEnjoyVIPPrice(String isEnjoyVIPPrice) {
    }

    public String getUnPrice() {
        return unPrice;
    }

    public void setUnPrice(String unPrice) {
    }

    public String getUnQuantity() {
        return unQuantity;
    }

    public void setUnQuantity(String unQuantity) {
    }

    public String getElecPLU() {
        return elecPLU;
    }

    public void setElecPLU(String elecPLU) {
    }

    /**
     * wholesale1 through wholesale4 are four more tiers alongside the five wholePrice fields.
     * getWholesaleN and setWholesaleN read and write only these fields.
     */
    private BigDecimal wholesale1;
    private BigDecimal wholesale2;
    private BigDecimal wholesale3;
    private BigDecimal wholesale4;
    /**
     * isDiscount and the other String flags carry whatever text the caller sets.
     * "x".equals(getIsDiscount()) stays false on null instead of throwing.
     */
    private String isDiscount;
    private String itemType;
    private String deductType;
    /**
     * deductValue is meant to be read together with deductType, but how the pair is applied to a
     * price is decided outside this class.
     */
    private BigDecimal deductValue;
    private BigDecimal validityDays;
    private String status;
    private String isColorSize;
    private String firstWord;
    private String remark;
    private String measureFlag;
    private String imageName;
    private String imagePath;
    private String productionDate;
    private String isPoint;
    /**
     * pointValue and the other Integer fields are boxed and may be null, so writing int v =
     * getPointValue() throws NullPointerException when nothing was set.
     */
    private Integer pointValue;
    /**
     * isDelete, isUpload and isSys are Integer while isDiscount and isPoint are String, so a flag
     * check must match the declared type of that field.
     */
    private Integer isDelete;
    private Integer isUpload;
    private Integer isSys;
    /**
     * Timestamps are kept as text with no parsing. Comparing two of them with compareTo orders
     * them by characters, which matches time order only when every value uses one fixed-width
     * format.
     */
    private String createdTime;
    private String createdBy;
    private String lastUpdateTime;
    private String lastUpdateBy;
    private Integer isStock;
    /**
     * initStock, minStock and maxStock are unrelated BigDecimal values here; nothing enforces
     * minStock at or below maxStock, or a non-negative initStock.
     */
    private BigDecimal initStock;
    private BigDecimal minStock;
    private BigDecimal maxStock;
    /**
     * define1 through define4 are free-form strings with no meaning fixed by this class.
     */
    private String define1;
    private String define2;
    private String define3;
    private String define4;
    private Integer isMultiPackage;
    /**
     * sortNo may be null; sorting a list with Comparator.comparing(PosItem::getSortNo) throws
     * NullPointerException on such an item unless Comparator.nullsFirst or nullsLast wraps the key
     * comparator.
     */
    private Integer sortNo;
    private String itemSource;
    private String isShowFront;
    private Integer shardingDB;
    private String sysUpdateTime;
    private String isOnlineSale;
    /**
     * saleNum and soldoutNum are BigDecimal, so fractional quantities survive; they are stored as
     * given, and nothing here updates them.
     */
    private BigDecimal saleNum;
    private String sourceStoreId;
    private String sourceGoodsId;
    private String isInventory;
    private BigDecimal soldoutNum;
    private String isLabelPrint;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getStoreId() {
        return storeId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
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

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    /**
     * Returns the pycode field; the upper-case PY in the method name is the only place that
     * spelling appears.
     */
    public String getPYCode() {
        return pycode;
    }

    /**
     * Writes the lower-case pycode field, which toString prints under the name pycode.
     */
    public void setPYCode(String PYCode) {
        this.pycode = PYCode;
    }

    public String getSpecification() {
        return specification;
    }

    public void setSpecification(String specification) {
        this.specification = specification;
    }

    public String getStyleId() {
        return styleId;
    }

    public void setStyleId(String styleId) {
        this.styleId = styleId;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public BigDecimal getGuaranteePeriod() {
        return guaranteePeriod;
    }

    public void setGuaranteePeriod(BigDecimal guaranteePeriod) {
        this.guaranteePeriod = guaranteePeriod;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getVendorId() {
        return vendorId;
    }

    public void setVendorId(String vendorId) {
        this.vendorId = vendorId;
    }

    public String getUnitId() {
        return unitId;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public String getInternalCode() {
        return internalCode;
    }

    public void setInternalCode(String internalCode) {
        this.internalCode = internalCode;
    }

    public String getPlaceOrigin() {
        return placeOrigin;
    }

    public void setPlaceOrigin(String placeOrigin) {
        this.placeOrigin = placeOrigin;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getBrandId() {
        return brandId;
    }

    public void setBrandId(String brandId) {
        this.brandId = brandId;
    }

    public BigDecimal getPurchasePrice() {
        return purchasePrice;
    }

    public void setPurchasePrice(BigDecimal purchasePrice) {
        this.purchasePrice = purchasePrice;
    }

    public BigDecimal getRetailPrice() {
        return retailPrice;
    }

    public void setRetailPrice(BigDecimal retailPrice) {
        this.retailPrice = retailPrice;
    }

    public BigDecimal getMinPrice() {
        return minPrice;
    }

    public void setMinPrice(BigDecimal minPrice) {
        this.minPrice = minPrice;
    }

    public BigDecimal getVipPrice1() {
        return vipPrice1;
    }

    public void setVipPrice1(BigDecimal vipPrice1) {
        this.vipPrice1 = vipPrice1;
    }

    public BigDecimal getVipPrice2() {
        return vipPrice2;
    }

    public void setVipPrice2(BigDecimal vipPrice2) {
        this.vipPrice2 = vipPrice2;
    }

    public BigDecimal getVipPrice3() {
        return vipPrice3;
    }

    public void setVipPrice3(BigDecimal vipPrice3) {
        this.vipPrice3 = vipPrice3;
    }

    public BigDecimal getVipPrice4() {
        return vipPrice4;
    }

    public void setVipPrice4(BigDecimal vipPrice4) {
        this.vipPrice4 = vipPrice4;
    }

    public BigDecimal getVipPrice5() {
        return vipPrice5;
    }

    public void setVipPrice5(BigDecimal vipPrice5) {
        this.vipPrice5 = vipPrice5;
    }

    /**
     * Reads wholesale1, not wholePrice1; code that needs the wholePrice tiers must call
     * getWholePriceN.
     */
    public BigDecimal getWholesale1() {
        return wholesale1;
    }

    public void setWholesale1(BigDecimal wholesale1) {
        this.wholesale1 = wholesale1;
    }

    public BigDecimal getWholesale2() {
        return wholesale2;
    }

    public void setWholesale2(BigDecimal wholesale2) {
        this.wholesale2 = wholesale2;
    }

    public BigDecimal getWholesale3() {
        return wholesale3;
    }

    public void setWholesale3(BigDecimal wholesale3) {
        this.wholesale3 = wholesale3;
    }

    public BigDecimal getWholesale4() {
        return wholesale4;
    }

    public void setWholesale4(BigDecimal wholesale4) {
        this.wholesale4 = wholesale4;
    }

    public String getIsDiscount() {
        return isDiscount;
    }

    public void setIsDiscount(String isDiscount) {
        this.isDiscount = isDiscount;
    }

    public String getItemType() {
        return itemType;
    }

    public void setItemType(String itemType) {
        this.itemType = itemType;
    }

    public String getDeductType() {
        return deductType;
    }

    public void setDeductType(String deductType) {
        this.deductType = deductType;
    }

    public BigDecimal getDeductValue() {
        return deductValue;
    }

    public void setDeductValue(BigDecimal deductValue) {
        this.deductValue = deductValue;
    }

    public BigDecimal getValidityDays() {
        return validityDays;
    }

    public void setValidityDays(BigDecimal validityDays) {
        this.validityDays = validityDays;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getIsColorSize() {
        return isColorSize;
    }

    public void setIsColorSize(String isColorSize) {
        this.isColorSize = isColorSize;
    }

    public String getFirstWord() {
        return firstWord;
    }

    public void setFirstWord(String firstWord) {
        this.firstWord = firstWord;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getMeasureFlag() {
        return measureFlag;
    }

    public void setMeasureFlag(String measureFlag) {
        this.measureFlag = measureFlag;
    }

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getProductionDate() {
        return productionDate;
    }

    public void setProductionDate(String productionDate) {
        this.productionDate = productionDate;
    }

    public String getIsPoint() {
        return isPoint;
    }

    public void setIsPoint(String isPoint) {
        this.isPoint = isPoint;
    }

    public Integer getPointValue() {
        return pointValue;
    }

    public void setPointValue(Integer pointValue) {
        this.pointValue = pointValue;
    }

    public Integer getIsDelete() {
        return isDelete;
    }

    public void setIsDelete(Integer isDelete) {
        this.isDelete = isDelete;
    }

    public Integer getIsUpload() {
        return isUpload;
    }

    public void setIsUpload(Integer isUpload) {
        this.isUpload = isUpload;
    }

    public Integer getIsSys() {
        return isSys;
    }

    public void setIsSys(Integer isSys) {
        this.isSys = isSys;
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

    public String getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(String lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public String getLastUpdateBy() {
        return lastUpdateBy;
    }

    public void setLastUpdateBy(String lastUpdateBy) {
        this.lastUpdateBy = lastUpdateBy;
    }

    public Integer getIsStock() {
        return isStock;
    }

    public void setIsStock(Integer isStock) {
        this.isStock = isStock;
    }

    /**
     * BigDecimal is immutable, so a caller cannot change the stored stock through the returned
     * reference; replacing the value requires setInitStock.
     */
    public BigDecimal getInitStock() {
        return initStock;
    }

    public void setInitStock(BigDecimal initStock) {
        this.initStock = initStock;
    }

    public BigDecimal getMinStock() {
        return minStock;
    }

    public void setMinStock(BigDecimal minStock) {
        this.minStock = minStock;
    }

    public BigDecimal getMaxStock() {
        return maxStock;
    }

    public void setMaxStock(BigDecimal maxStock) {
        this.maxStock = maxStock;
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

    public Integer getIsMultiPackage() {
        return isMultiPackage;
    }

    public void setIsMultiPackage(Integer isMultiPackage) {
        this.isMultiPackage = isMultiPackage;
    }

    public Integer getSortNo() {
        return sortNo;
    }

    public void setSortNo(Integer sortNo) {
        this.sortNo = sortNo;
    }

    public String getItemSource() {
        return itemSource;
    }

    public void setItemSource(String itemSource) {
        this.itemSource = itemSource;
    }

    public String getIsShowFront() {
        return isShowFront;
    }

    public void setIsShowFront(String isShowFront) {
        this.isShowFront = isShowFront;
    }

    public Integer getShardingDB() {
        return shardingDB;
    }

    public void setShardingDB(Integer shardingDB) {
        this.shardingDB = shardingDB;
    }

    public String getSysUpdateTime() {
        return sysUpdateTime;
    }

    public void setSysUpdateTime(String sysUpdateTime) {
        this.sysUpdateTime = sysUpdateTime;
    }

    public String getIsOnlineSale() {
        return isOnlineSale;
    }

    public void setIsOnlineSale(String isOnlineSale) {
        this.isOnlineSale = isOnlineSale;
    }

    public BigDecimal getSaleNum() {
        return saleNum;
    }

    public void setSaleNum(BigDecimal saleNum) {
        this.saleNum = saleNum;
    }

    public String getSourceStoreId() {
        return sourceStoreId;
    }

    public void setSourceStoreId(String sourceStoreId) {
        this.sourceStoreId = sourceStoreId;
    }

    public String getSourceGoodsId() {
        return sourceGoodsId;
    }

    public void setSourceGoodsId(String sourceGoodsId) {
        this.sourceGoodsId = sourceGoodsId;
    }

    public String getIsInventory() {
        return isInventory;
    }

    public void setIsInventory(String isInventory) {
        this.isInventory = isInventory;
    }

    public BigDecimal getSoldoutNum() {
        return soldoutNum;
    }

    public void setSoldoutNum(BigDecimal soldoutNum) {
        this.soldoutNum = soldoutNum;
    }

    public String getIsLabelPrint() {
        return isLabelPrint;
    }

    public void setIsLabelPrint(String isLabelPrint) {
        this.isLabelPrint = isLabelPrint;
    }

    /**
     * The field list is written out by hand: a newly added field does not appear in the output
     * until it is appended here, and the wholePrice, favorite, deleteTime, isEnjoyVIPPrice,
     * unPrice, unQuantity and elecPLU fields are not listed.
     */
    @Override
    public String toString() {
        // String concatenation turns null fields into the text null and BigDecimal values into
        // their toString form, so an item with itemCode 6901 and retailPrice 12.50 prints
        // itemCode=6901 and retailPrice=12.50, and new BigDecimal("1E+3") would print as 1E+3.
        return "PosItem{" +
                ", id=" + id +
                ", storeId=" + storeId +
                ", itemCode=" + itemCode +
                ", itemName=" + itemName +
                ", fullName=" + fullName +
                ", pycode=" + pycode +
                ", specification=" + specification +
                ", styleId=" + styleId +
                ", color=" + color +
                ", guaranteePeriod=" + guaranteePeriod +
                ", size=" + size +
                ", vendorId=" + vendorId +
                ", unitId=" + unitId +
                ", internalCode=" + internalCode +
                ", placeOrigin=" + placeOrigin +
                ", categoryId=" + categoryId +
                ", brandId=" + brandId +
                ", purchasePrice=" + purchasePrice +
                ", retailPrice=" + retailPrice +
                ", minPrice=" + minPrice +
                ", vipPrice1=" + vipPrice1 +
                ", vipPrice2=" + vipPrice2 +
                ", vipPrice3=" + vipPrice3 +
                ", vipPrice4=" + vipPrice4 +
                ", vipPrice5=" + vipPrice5 +
                ", wholesale1=" + wholesale1 +
                ", wholesale2=" + wholesale2 +
                ", wholesale3=" + wholesale3 +
                ", wholesale4=" + wholesale4 +
                ", isDiscount=" + isDiscount +
                ", itemType=" + itemType +
                ", deductType=" + deductType +
                ", deductValue=" + deductValue +
                ", validityDays=" + validityDays +
                ", status=" + status +
                ", isColorSize=" + isColorSize +
                ", firstWord=" + firstWord +
                ", remark=" + remark +
                ", measureFlag=" + measureFlag +
                ", imageName=" + imageName +
                ", imagePath=" + imagePath +
                ", productionDate=" + productionDate +
                ", isPoint=" + isPoint +
                ", pointValue=" + pointValue +
                ", isDelete=" + isDelete +
                ", isUpload=" + isUpload +
                ", isSys=" + isSys +
                ", createdTime=" + createdTime +
                ", createdBy=" + createdBy +
                ", lastUpdateTime=" + lastUpdateTime +
                ", lastUpdateBy=" + lastUpdateBy +
                ", isStock=" + isStock +
                ", initStock=" + initStock +
                ", minStock=" + minStock +
                ", maxStock=" + maxStock +
                ", define1=" + define1 +
                ", define2=" + define2 +
                ", define3=" + define3 +
                ", define4=" + define4 +
                ", isMultiPackage=" + isMultiPackage +
                ", sortNo=" + sortNo +
                ", itemSource=" + itemSource +
                ", isShowFront=" + isShowFront +
                ", shardingDB=" + shardingDB +
                ", sysUpdateTime=" + sysUpdateTime +
                ", isOnlineSale=" + isOnlineSale +
                ", saleNum=" + saleNum +
                ", sourceStoreId=" + sourceStoreId +
                ", sourceGoodsId=" + sourceGoodsId +
                ", isInventory=" + isInventory +
                ", soldoutNum=" + soldoutNum +
                ", isLabelPrint=" + isLabelPrint +
                "}";
    }
}
