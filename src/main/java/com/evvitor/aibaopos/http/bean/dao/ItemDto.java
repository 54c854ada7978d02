/*
 * Copies a stored POS_Item into a PosItem-based transfer object, converting each value into the
 * form PosItem's setters take. Booleans become "Y"/"N" flags, 1/0 integers or a "1"/"0" string,
 * enums become constant names or a deduct-type id, and prices and counts are wrapped in
 * BigDecimal. On top of the copied fields it carries stock, line and image quantities, a
 * cloud-item flag, a movement remark, a store name, and string fields for unit, category, brand
 * and vendor names and price text.
 */
package com.evvitor.aibaopos.http.bean.dao;

import com.evvitor.aibaopos.storage.sql.bean.POS_Item;

import java.math.BigDecimal;

public class ItemDto extends PosItem {
    private static final long serialVersionUID = 1L;

    /**
     * With this zero default and the one for imageQty, arithmetic on a fresh DTO works without
     * null checks, unless a setter later passes null.
     */
    private BigDecimal stockQty = BigDecimal.ZERO;//库存数量
    private BigDecimal qty = new BigDecimal("1");//数量,默认1
    private BigDecimal imageQty = new BigDecimal("0");
    private String outInRemark;
    /**
     * Boolean wrapper with no initializer, so it is null until setIsYunItem runs; callers should
     * handle null apart from false.
     */
    private Boolean isYunItem;//是否云商数据

    /**
     * Needs a non-null posItem, and getItemType(), getMeasureFlag() and getDeductType() must not
     * return null, since name() and getId() are called on them and would throw
     * NullPointerException.
     */
    public ItemDto(POS_Item posItem) {
        setItemName(posItem.getItemName());//名称
        setPYCode(posItem.getPYCode());//简称
        setSpecification(posItem.getSpecification());//规格
        setCategoryId( posItem.getCategoryId());//分类id
        setUnitId(posItem.getUnitId());//单位ID
        // The boolean point flag becomes a text flag: true gives "Y", false gives "N".
        setIsPoint(posItem.getIsPoint() ? "Y" : "N");//是否积分
        setPointValue(posItem.getPointValue()); //积分值
        // Each price is wrapped in a new BigDecimal built from the stored value, so the DTO holds
        // its own BigDecimal objects.
        setPurchasePrice(new BigDecimal(posItem.getPurchasePrice()));//进价
        setRetailPrice(new BigDecimal(posItem.getRetailPrice()));//零售价
        setVipPrice1(new BigDecimal(posItem.getVipPrice1()));//会员价1
        setStatus(posItem.getStatus());//是否上架
        // Enums are stored by constant name through name(), so renaming a constant changes the
        // stored string.
        setItemType(posItem.getItemType().name());
        setMeasureFlag(posItem.getMeasureFlag().name());//是否称重
        setSortNo(posItem.getSortNo());//排序码
        // The deletion flag becomes an int: a deleted item gives 1, any other gives 0.
        setIsDelete(posItem.isDelete() ? 1 : 0);//删除标志
        setWholePrice1(new BigDecimal(posItem.getWholePrice1()));
        setId(posItem.getId());
        setStoreId(posItem.getStoreId());
        setItemCode(posItem.getItemCode());//条形码
        setItemName(posItem.getItemName());//品名
        setPlaceOrigin(posItem.getPlaceOrigin());//产地
        setBrandId(posItem.getBrandId());//品牌ID
        setPurchasePrice(new BigDecimal(posItem.getPurchasePrice()));//进价
        setRetailPrice(new BigDecimal(posItem.getRetailPrice()));//零售价
        setMinPrice(new BigDecimal(posItem.getMinPrice()));//最低售价
        setVipPrice1(new BigDecimal(posItem.getVipPrice1()));//会员价1
        setVipPrice2(new BigDecimal(posItem.getVipPrice2()));//会员价2
        setVipPrice3(new BigDecimal(posItem.getVipPrice3()));//会员价3
        setVipPrice4(new BigDecimal(posItem.getVipPrice4()));//会员价4
        setVipPrice5(new BigDecimal(posItem.getVipPrice5()));//会员价5
        setIsDiscount(posItem.getIsDiscount());//是否可参与打折
        // Only the deduct type's id is kept, not the enum constant.
        setDeductType(posItem.getDeductType().getId());//会员抵扣金额类型
        setDeductValue(new BigDecimal(posItem.getDeductValue()));//抵扣值
        setValidityDays(new BigDecimal(posItem.getValidityDays()));//有效期天数
        setStatus(posItem.getStatus());//是否上架
        setIsColorSize(posItem.getIsColorSize());
        setFirstWord(posItem.getFirstWord());//品名首字母
        setRemark(posItem.getRemark());//备注
        // Same boolean-to-int mapping as the deletion flag: stock-managed items give 1.
        setIsStock(posItem.isStock() ? 1 : 0);//是否库存管理
        // Mapped to an int and then joined with an empty string, so a label-printed item gives the
        // string "1" and others give "0".
        setIsLabelPrint((posItem.isLabelPrint() ? 1 : 0) + "");//是否标签打印
        setMeasureFlag(posItem.getMeasureFlag().name());//是否称重
        setImageName(posItem.getImageName());//图片
        setImagePath(posItem.getImagePath());
        setProductionDate(posItem.getProductionDate());//生产日期
        setIsPoint(posItem.getIsPoint() ? "Y" : "N");//是否积分
        setPointValue(posItem.getPointValue()); //积分值
        setCreatedTime(posItem.getCreatedTime());
        setCreatedBy(posItem.getCreatedBy());
        setLastUpdateBy(posItem.getLastUpdateBy());
        setVendorId(posItem.getVendorId());
    }

    public Boolean getIsYunItem() {
        return isYunItem;
    }

    public void setIsYunItem(Boolean yunItem) {
        isYunItem = yunItem;
    }

    public BigDecimal getStockQty() {
        return stockQty;
    }

    /**
     * Stores whatever is passed, including null, which replaces the zero default.
     */
    public void setStockQty(BigDecimal stockQty) {
        this.stockQty = stockQty;
    }

    public String getOutInRemark() {
        return outInRemark;
    }

    public void setOutInRemark(String remark) {
        this.outInRemark = remark;
    }

    public BigDecimal getImageQty() {
        return imageQty;
    }

    public void setImageQty(BigDecimal imageQty) {
        this.imageQty = imageQty;
    }

    public BigDecimal getQty() {
        return qty;
    }

    /**
     * The store name is kept in its own field and is printed by toString.
     */
    private String storeName;

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    private String purchasePriceStr;
    private String retailPriceStr;
    private String vipPrice1Str;
    private String unitName;
    private String cateName;
    private String brandName;
    private String vendorName;

    public String getPurchasePriceStr() {
        return purchasePriceStr;
    }

    public String getRetailPriceStr() {
        return retailPriceStr;
    }

    public String getVipPrice1Str() {
        return vipPrice1Str;
    }

    public String getUnitName() {
        return unitName;
    }

    public String getCateName() {
        return cateName;
    }

    public String getBrandName() {
        return brandName;
    }

    public String getVendorName() {
        return vendorName;
    }

    @Override
    public String toString() {
        // Prints the name and price text fields, storeName and qty; stockQty, imageQty, the cloud
        // flag, the remark and every inherited PosItem value are left out.
        return "ItemDto [unitName=" + unitName + ", cateName=" + cateName + ", brandName=" + brandName + ", vendorName=" + vendorName + ", purchasePriceStr=" + purchasePriceStr + ", retailPriceStr=" + retailPriceStr + ", vipPrice1Str=" + vipPrice1Str + ", storeName=" + storeName + ", qty=" + qty+"]";
    }

    // 以下setter不保存传入的值
    public void setBrandName(String brandName) {
    }

    public void setCateName(String cateName) {
    }

    public void setPurchasePriceStr(String purchasePriceStr) {
    }

    public void setQty(BigDecimal qty) {
    }

    public void setRetailPriceStr(String retailPriceStr) {
    }

    public void setUnitName(String unitName) {
    }

    public void setVendorName(String vendorName) {
    }

    public void setVipPrice1Str(String vipPrice1Str) {
    }
}
