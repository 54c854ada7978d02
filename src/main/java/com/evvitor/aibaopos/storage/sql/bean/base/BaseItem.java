/*
 * Holds one product record: codes, names, prices, classification ids, stock and label flags, and
 * audit text, each behind a getter and setter. Several values are stored in a raw form and
 * converted at the accessors. IsStock and IsLabelPrint are 1/0 ints behind booleans, IsPoint is
 * Y/N text behind a boolean, and DeductType and MeasureFlag are strings parsed back into enums
 * with a fallback constant. getPOS_Unit and getPOS_Category resolve the stored ids through the
 * read-side lookups, and only the category result is cached on the instance. Equality and hashing
 * rest on the item code together with BaseBean's own equality check.
 */
package com.evvitor.aibaopos.storage.sql.bean.base;

import com.dorbenor.netlibrary.okhttp.request.Ignore;
import com.evvitor.aibaopos.annotation.Describe;
import com.evvitor.aibaopos.paysdk.hltx.util.StringUtils;
import com.evvitor.aibaopos.storage.sql.base.BaseBean;
import com.evvitor.aibaopos.storage.sql.bean.POS_Category;
import com.evvitor.aibaopos.storage.sql.bean.POS_Unit;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_CategoryRead;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_UnitRead;
import com.evvitor.aibaopos.storage.sql.enums.DeductType;
import com.evvitor.aibaopos.storage.sql.enums.ItemType;
import com.evvitor.aibaopos.storage.sql.enums.MeasureFlag;

/**
 * 基础商品
 */
public class BaseItem extends BaseBean {

    /**
     * The fieldName and getMethod strings repeat this field's name and its getter's name verbatim.
     * The compiler does not check them, so renaming the field or getter means editing the
     * annotation text by hand.
     */
    @Describe(describe = "商品条码", fieldName = "ItemCode", getMethod = "getItemCode")
    private String ItemCode; //条码

    @Describe(describe = "商品名称", fieldName = "ItemName", getMethod = "getItemName")
    private String ItemName; //商品名
    @Describe(describe = "商品自编码", fieldName = "SelfNum", getMethod = "getSelfNum")
    private String SelfNum;//商品自编码
    private String ShortName; //商品简称

    private String PYCode; //拼音码
    @Describe(describe = "规格", fieldName = "Specification", getMethod = "getSpecification")
    private String Specification; //规格
    private String UnitId; //单位Id 关联计量单位表的ID
    @Describe(describe = "产地", fieldName = "PlaceOrigin", getMethod = "getPlaceOrigin")
    private String PlaceOrigin; //产地

    /**
     * 商品类型Id 关联商品类型表的ID
     * 当itemType 为piecePrice 电子秤使用时 此处放置 value1 的值
     * 当itemType 为 ticket 小票使用时 此处放置ticket 的值
     */
    private String CategoryId;
    /**
     * 品牌名称Id 关联商品品牌表的ID
     * 当itemType 为 piecePrice 电子秤使用时 此处放置 value2 的值
     */
    @Describe(describe = "品牌", fieldName = "BrandId", getMethod = "getBrandId")
    private String BrandId;
    /**
     * Protected, unlike the other prices, so subclasses can read and write it directly as well as
     * through setRetailPrice.
     */
    @Describe(describe = "销售价", fieldName = "RetailPrice", getMethod = "getRetailPrice")
    protected double RetailPrice; //销售价

    private double MinPrice;//最低售价

    /**
     * Of the five member prices, only this first one carries a Describe annotation. VipPrice2 to
     * VipPrice5 are plain stored values with no rule applied to them here.
     */
    @Describe(describe = "会员价", fieldName = "VipPrice1", getMethod = "getVipPrice1")
    private double VipPrice1; //会员价1

    private double VipPrice2; //会员价2

    private double VipPrice3; //会员价3

    private double VipPrice4; //会员价4

    private double VipPrice5; //会员价5

    private String IsDiscount; //是否参与折扣 Y N

    /**
     * 商品类型 枚举 ItemType
     */
    private ItemType ItemType = com.evvitor.aibaopos.storage.sql.enums.ItemType.N;
    private double PackFactor;

    /**
     * 扣率类型 枚举 DeductType
     */
    private String DeductType = com.evvitor.aibaopos.storage.sql.enums.DeductType.N.getId();

    private double DeductValue;

    @Describe(describe = "保质期", fieldName = "ValidityDays", getMethod = "getValidityDays")
    private int ValidityDays;//保质期

    /**
     * 商品状态
     * 0 : 正常
     * 1 ：停用
     */
    private String Status;

    private String IsColorSize; //是否多规格 保存时，根据子和颜色数量自动赋值

    private String FirstWord; //首字母

    private String Remark; //备注

    /**
     * Kept as an int. setIsStock writes 1 for true and 0 for false, and isStock is true only for
     * exactly 1, so any other stored number reads as false.
     */
    private int IsStock;//是否库存管理

    /**
     * Public, so it can be assigned any int directly, bypassing setIsLabelPrint. isLabelPrint
     * still treats only the value 1 as true.
     */
    public int IsLabelPrint;//是否打印条码标签

    /**
     * 计重标志 枚举 MeasureFlag
     */
    private String MeasureFlag = com.evvitor.aibaopos.storage.sql.enums.MeasureFlag.P.name();

    private String ImageName; //商品图片名

    private String ImagePath; //商品图片路径

    @Describe(describe = "生产日期", fieldName = "ProductionDate", getMethod = "getProductionDate")
    private String ProductionDate;//生产日期

    /**
     * Stored as text. setIsPoint writes Y or N, and getIsPoint is true only for Y, so null, N or
     * any other text all read as false.
     */
    private String IsPoint; //是否积分商品 Y N

    private int PointValue; //积分数量

    private String CreatedTime; //创建时间

    private String CreatedBy; //创建人Id

    private String LastUpdateTime; //最后一次更新时间

    /**
     * The annotation's fieldName is the lower-case vendorName, matching this field's own spelling
     * rather than the upper-case style of the other annotated fields.
     */
    @Describe(describe = "供应商", fieldName = "vendorName", getMethod = "getVendorName")
    private String vendorName;
    /**
     * Set independently of vendorName; nothing in this class keeps the id and the display name in
     * step.
     */
    private String VendorId; //供应商


    private String Define1; //自定义1

    private String Define2; //自定义2

    private String Define3; //自定义3

    private String Define4; //自定义4

    private String Define5; //自定义5

    private int IsMultiPackage; //是否多包装 1 是 0 否

    private int IsSys; //是否为系统内置商品 1，是，0 否

    private String FullName; //商品全名

    /**
     * Plain stored text, separate from getPOS_Category, which finds its name from CategoryId
     * instead of reading this field.
     */
    private String CategoryName;

    /**
     * Filled by getPOS_Category on its first call and returned as is afterwards. setCategoryId
     * does not clear it.
     */
    @Ignore
    private POS_Category posCategory;

    public void setItemCode(String itemCode) {
        this.ItemCode = itemCode;
    }

    public String getItemCode() {
        return ItemCode;
    }

    public void setItemName(String itemName) {
        ItemName = itemName;
    }

    public String getItemName() {
        return ItemName;
    }

    public String getSelfNum() {
        return SelfNum;
    }

    public void setSelfNum(String selfNum) {
        SelfNum = selfNum;
    }

    public void setShortName(String shortName) {
        ShortName = shortName;
    }

    public String getShortName() {
        return ShortName;
    }

    public void setPYCode(String PYCode) {
        this.PYCode = PYCode;
    }

    public String getPYCode() {
        return PYCode;
    }

    public void setSpecification(String specification) {
        Specification = specification;
    }

    public String getSpecification() {
        return Specification;
    }

    public void setUnitId(String unitId) {
        UnitId = unitId;
    }

    public String getUnitId() {
        return UnitId;
    }

    /**
     * Looks the unit up by UnitId through POS_UnitRead.mapId on every call, with no caching, so it
     * follows later setUnitId changes.
     */
    public POS_Unit getPOS_Unit() {
        return POS_UnitRead.mapId(getUnitId());
    }

    public void setPlaceOrigin(String placeOrigin) {
        PlaceOrigin = placeOrigin;
    }

    public String getPlaceOrigin() {
        return PlaceOrigin;
    }

    public void setCategoryId(String categoryId) {
        CategoryId = categoryId;
    }

    public String getCategoryId() {
        return CategoryId;
    }

    /**
     * Scans POS_CategoryRead.CATEGORIES for the entry whose id equals CategoryId and keeps the
     * first hit in posCategory. If nothing matches, it builds a placeholder carrying that id and
     * the name 无分类, so the result is never null. Because the result is cached, calling
     * setCategoryId after the first lookup does not change what this returns.
     */
    public POS_Category getPOS_Category() {
        if (posCategory == null) {
            for (POS_Category category : POS_CategoryRead.CATEGORIES) {
                if (category.getId().equals(getCategoryId())) {
                    posCategory = category;
                    break;
                }
            }
            // Reached both when the category list is empty and when no entry's id matched,
            // including when CategoryId is null.
            if (posCategory == null) {
                posCategory = new POS_Category();
                posCategory.setId(getCategoryId());
                posCategory.setCateName("无分类");
            }
        }
        return posCategory;
    }

    public void setBrandId(String brandId) {
        BrandId = brandId;
    }

    public String getBrandId() {
        return BrandId;
    }

    public void setRetailPrice(double retailPrice) {
        RetailPrice = retailPrice;
    }

    public double getRetailPrice() {
        return RetailPrice;
    }

    public void setMinPrice(double minPrice) {
        MinPrice = minPrice;
    }

    public double getMinPrice() {
        return MinPrice;
    }

    public void setVipPrice1(double vipPrice1) {
        VipPrice1 = vipPrice1;
    }

    public double getVipPrice1() {
        return VipPrice1;
    }

    public void setVipPrice2(double vipPrice2) {
        VipPrice2 = vipPrice2;
    }

    public double getVipPrice2() {
        return VipPrice2;
    }

    public void setVipPrice3(double vipPrice3) {
        VipPrice3 = vipPrice3;
    }

    public double getVipPrice3() {
        return VipPrice3;
    }

    public void setVipPrice4(double vipPrice4) {
        VipPrice4 = vipPrice4;
    }

    public double getVipPrice4() {
        return VipPrice4;
    }

    public void setVipPrice5(double vipPrice5) {
        VipPrice5 = vipPrice5;
    }

    public double getVipPrice5() {
        return VipPrice5;
    }

    public void setIsDiscount(String isDiscount) {
        this.IsDiscount = isDiscount;
    }

    public String getIsDiscount() {
        // A value that StringUtils.isEmpty reports as empty reads as Y, so such items take part in
        // discounts. A stored N, or any other text, is returned unchanged.
        return StringUtils.isEmpty(IsDiscount) ? "Y" : IsDiscount;
    }

    /**
     * Stores the enum itself, unlike DeductType and MeasureFlag, which keep text. Passing null
     * replaces the N default, and getItemType then returns null.
     */
    public void setItemType(ItemType itemType) {
        ItemType = itemType;
    }

    public ItemType getItemType() {
        return ItemType;
    }

    public void setPackFactor(double packFactor) {
        PackFactor = packFactor;
    }

    public double getPackFactor() {
        return PackFactor;
    }

    /**
     * Takes the enum's id text rather than the enum and stores it unchecked. An id that matches no
     * constant only shows up later, as the N fallback in getDeductType.
     */
    public void setDeductType(String deductType) {
        DeductType = deductType;
    }

    /**
     * Compares each constant's getId with the stored text and returns the first match. A null or
     * unknown id gives DeductType.N, the same constant whose id is the field's default.
     */
    public DeductType getDeductType() {
        for (DeductType dt : com.evvitor.aibaopos.storage.sql.enums.DeductType.values())
            if (dt.getId().equals(DeductType))
                return dt;
        return com.evvitor.aibaopos.storage.sql.enums.DeductType.N;
    }

    public void setDeductValue(double deductValue) {
        DeductValue = deductValue;
    }

    public double getDeductValue() {
        return DeductValue;
    }

    public void setValidityDays(int validityDays) {
        ValidityDays = validityDays;
    }

    public int getValidityDays() {
        return ValidityDays;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public String getStatus() {
        return Status;
    }

    public void setIsColorSize(String isColorSize) {
        this.IsColorSize = isColorSize;
    }

    public String getIsColorSize() {
        return IsColorSize;
    }

    public void setFirstWord(String firstWord) {
        FirstWord = firstWord;
    }

    public String getFirstWord() {
        return FirstWord;
    }

    public void setRemark(String remark) {
        Remark = remark;
    }

    public String getRemark() {
        return Remark;
    }

    public void setIsStock(boolean isStock) {
        this.IsStock = isStock ? 1 : 0;
    }

    public boolean isStock() {
        return this.IsStock == 1;
    }

    public void setIsLabelPrint(boolean isLabelPrint) {
        this.IsLabelPrint = isLabelPrint ? 1 : 0;
    }

    public boolean isLabelPrint() {
        return this.IsLabelPrint == 1;
    }

    /**
     * Stores the constant's name, which getMeasureFlag parses back. measureFlag must not be null,
     * since name() is called on it.
     */
    public void setMeasureFlag(MeasureFlag measureFlag) {
        MeasureFlag = measureFlag.name();
    }

    /**
     * valueOf rejects text that is not a constant's name with IllegalArgumentException, which is
     * caught and mapped to P, the field's default. Only that exception is caught, so the stored
     * text must not be null.
     */
    public MeasureFlag getMeasureFlag() {
        try {
            return com.evvitor.aibaopos.storage.sql.enums.MeasureFlag.valueOf(MeasureFlag);
        } catch (IllegalArgumentException e) {
            return com.evvitor.aibaopos.storage.sql.enums.MeasureFlag.P;
        }
    }

    public void setImageName(String imageName) {
        ImageName = imageName;
    }

    public String getImageName() {
        return ImageName;
    }

    public void setImagePath(String imagePath) {
        ImagePath = imagePath;
    }

    public String getImagePath() {
        return ImagePath;
    }

    public void setProductionDate(String productionDate) {
        ProductionDate = productionDate;
    }

    public String getProductionDate() {
        return ProductionDate;
    }

    public void setIsPoint(boolean IsPoint) {
        this.IsPoint = IsPoint ? "Y" : "N";
    }

    public boolean getIsPoint() {
        return "Y".equals(IsPoint);
    }

    public void setPointValue(int pointValue) {
        PointValue = pointValue;
    }

    public int getPointValue() {
        return PointValue;
    }

    public void setCreatedTime(String createdTime) {
        CreatedTime = createdTime;
    }

    public String getCreatedTime() {
        return CreatedTime;
    }

    public void setCreatedBy(String createdBy) {
        CreatedBy = createdBy;
    }

    public String getCreatedBy() {
        return CreatedBy;
    }

    public void setLastUpdateTime(String lastUpdateTime) {
        LastUpdateTime = lastUpdateTime;
    }

    public String getLastUpdateTime() {
        return LastUpdateTime;
    }

    public void setVendorId(String vendorId) {
        VendorId = vendorId;
    }

    public String getVendorId() {
        return VendorId;
    }

    public void setVendorName(String vendorName) {
        this.vendorName = vendorName;
    }

    public String getVendorName() {
        return vendorName;
    }

    public void setDefine1(String define1) {
        Define1 = define1;
    }

    public String getDefine1() {
        return Define1;
    }

    public void setDefine2(String define2) {
        Define2 = define2;
    }

    public String getDefine2() {
        return Define2;
    }

    public void setDefine3(String define3) {
        Define3 = define3;
    }

    public String getDefine3() {
        return Define3;
    }

    public void setDefine4(String define4) {
        Define4 = define4;
    }

    public String getDefine4() {
        return Define4;
    }

    public void setDefine5(String define5) {
        Define5 = define5;
    }

    public String getDefine5() {
        return Define5;
    }

    public void setIsMultiPackage(int multiPackage) {
        IsMultiPackage = multiPackage;
    }

    public int getIsMultiPackage() {
        return IsMultiPackage;
    }

    public void setIsSys(int sys) {
        IsSys = sys;
    }

    public int getIsSys() {
        return IsSys;
    }

    public void setFullName(String fullName) {
        FullName = fullName;
    }

    public String getFullName() {
        return FullName;
    }

    public String getCategoryName() {
        return CategoryName;
    }

    public void setCategoryName(String categoryName) {
        CategoryName = categoryName;
    }

    /**
     * Items are equal only when BaseBean's equals also accepts them and their item codes are
     * equal. The argument's item code is dereferenced, so it must be non-null once the earlier
     * checks pass.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (!(obj instanceof BaseItem))
            return false;
        if (!super.equals(obj))
            return false;
        BaseItem item = (BaseItem) obj;
        return item.getItemCode().equals(getItemCode());
    }

    /**
     * Uses the item code alone. This agrees with equals, because equal items share a code. A null
     * code throws NullPointerException here, so items used as hash keys need one.
     */
    @Override
    public int hashCode() {
        return getItemCode().hashCode();
    }

    /**
     * Reads fields directly rather than through the converting getters. Flags therefore appear
     * raw: IsStock as 1/0, DeductType as its id, MeasureFlag as a name, and IsDiscount possibly
     * null instead of Y. IsUpload and Id are inherited, since this class does not declare them.
     */
    @Override
    public String toString() {
        return "BaseItem{" +
                ", ItemCode='" + ItemCode + '\'' +
                ", ItemName='" + ItemName + '\'' +
                ", ShortName='" + ShortName + '\'' +
                ", PYCode='" + PYCode + '\'' +
                ", Specification='" + Specification + '\'' +
                ", UnitId='" + UnitId + '\'' +
                ", PlaceOrigin='" + PlaceOrigin + '\'' +
                ", CategoryId='" + CategoryId + '\'' +
                ", BrandId='" + BrandId + '\'' +
                ", RetailPrice=" + RetailPrice +
                ", MinPrice=" + MinPrice +
                ", VipPrice1=" + VipPrice1 +
                ", VipPrice2=" + VipPrice2 +
                ", VipPrice3=" + VipPrice3 +
                ", VipPrice4=" + VipPrice4 +
                ", VipPrice5=" + VipPrice5 +
                ", IsDiscount='" + IsDiscount + '\'' +
                ", ItemType=" + ItemType +
                ", PackFactor=" + PackFactor +
                ", DeductType='" + DeductType + '\'' +
                ", DeductValue=" + DeductValue +
                ", ValidityDays=" + ValidityDays +
                ", Status='" + Status + '\'' +
                ", IsColorSize='" + IsColorSize + '\'' +
                ", FirstWord='" + FirstWord + '\'' +
                ", Remark='" + Remark + '\'' +
                ", IsStock=" + IsStock +
                ", MeasureFlag=" + MeasureFlag +
                ", ImageName='" + ImageName + '\'' +
                ", ImagePath='" + ImagePath + '\'' +
                ", ProductionDate=" + ProductionDate +
                ", IsPoint=" + IsPoint +
                ", PointValue=" + PointValue +
                ", IsUpload=" + IsUpload +
                ", CreatedTime=" + CreatedTime +
                ", CreatedBy='" + CreatedBy + '\'' +
                ", LastUpdateTime=" + LastUpdateTime +
                ", VendorId='" + VendorId + '\'' +
                ", Define1='" + Define1 + '\'' +
                ", Define2='" + Define2 + '\'' +
                ", Define3='" + Define3 + '\'' +
                ", Define4='" + Define4 + '\'' +
                ", IsMultiPackage=" + IsMultiPackage +
                ", IsSys=" + IsSys +
                ", FullName='" + FullName + '\'' +
                ", Id='" + Id + '\'' +
                '}';
    }
}
