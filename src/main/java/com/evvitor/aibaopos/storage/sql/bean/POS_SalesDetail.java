/*
 * Represents one line of a sale or return, on top of the item fields from BaseItem. It records
 * which sale and return the line belongs to, plus quantity, several prices, a breakdown of
 * discounts, the salesperson, promotion flags and menu data. The line is tied to a POS_Item in two
 * ways: setPOS_Item caches the item and copies its data into this line, while getPOS_Item falls
 * back to a database read by ItemId when nothing is cached. The tiered price methods consult only
 * the cached item and otherwise return the line's stored price. Equality and hashing depend on the
 * Id, plus BaseItem's own equals check.
 */
package com.evvitor.aibaopos.storage.sql.bean;

import android.text.TextUtils;

import com.evvitor.aibaopos.storage.sql.bean.base.BaseItem;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_CategoryRead;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_ItemRead;
import com.evvitor.aibaopos.storage.sql.enums.DiscountType;
import com.evvitor.aibaopos.storage.sql.enums.SalesType;
import com.evvitor.aibaopos.storage.sql.enums.WholePriceType;
import com.orhanobut.logger.Logger;

/**
 * 销售中间表
 */
public class POS_SalesDetail extends BaseItem {
    /**
     * Holds the sales document number, while SalesId holds the matching id. The Return fields
     * below tie this line to a return document and return line.
     */
    private String SalesNo;

    /**
     * 销售单ID
     */
    private String SalesId;

    /**
     * 退货单ID
     */
    private String ReturnSalesId;

    /**
     * 退货单单号
     */
    private String ReturnSalesNo;

    /**
     * 退货单明细ID
     */
    private String ReturnSalesItemId;

    /**
     * 行号
     */
    private int LineNo;
    /**
     * 销售年
     */
    private String SalesYear;

    /**
     * 销售月
     */
    private String SalesMonth;

    /**
     * 销售日
     */
    private String SalesDate;

    /**
     * 销售数量
     */
    private double SalesQty = 1.0;

    /**
     * 价格
     */
    private double SalesPrice;

    /**
     * 会员价
     */
    private double VIPPrice;

    /**
     * 商品价
     */
    private double ShopPrice;


    private String StoreName;


    /**
     * 成本价
     */
    private double CostPrice;

    /**
     * 销售总额
     */
    private double SalesAmt;


    /**
     * 会员优惠总额
     */
    private double VIPDiscAmt;


    /**
     * 整单折扣额度
     */
    private double MarkdownAmt;


    /**
     * 全单折扣额度
     */
    private double FullMarkdownAmt;


    /**
     * 折扣总额
     */
    private double DiscountAmt;


    /**
     * 单品促销折扣
     */
    private double SingleDiscAmt;


    /**
     * 单品促销 Id
     */
    private String SingleDiscById;

    /**
     * 单品促销 Code
     */
    private String SingleDiscByCode;

    /**
     * 单品促销 Name
     */
    private String SingleDiscByName;


    /**
     * 折扣类型
     */
    private String DiscuntType;

    /**
     * 整单抹零
     */
    private double RoundAmt;

    /**
     * 单品折扣
     */
    private double SingleTTLDiscAmt;

    /**
     * 全单折扣
     */
    private double FullOrderTTLDiscAmt;

    /**
     * 共计减价
     */
    private double TTLDiscAmt;


    /**
     * 营业员ID
     */
    private String SalespersonId;

    /**
     * 营业员Code
     */
    private String SalespersonCode;

    /**
     * 营业员名称
     */
    private String SalespersonName;

    /**
     * 已经退货总数
     */
    private double AlreadyTTLReturnQty;


    /**
     * 其它属性用于和POS_Item进行交互
     */
    private POS_Item pos_item;

    /**
     * Set by setItemId or by setPOS_Item. getPOS_Item uses it for a lookup when no item is cached,
     * and a null or empty value makes that lookup return null.
     */
    private String ItemId;

    private String UnitName;


    private SalesType SalesType;

    /**
     * 记录促销活动中一单中相同的商品 价格比较高的商品  不参与相同商品的第二件打折
     */
    private boolean isSpecialOffer;

    /**
     * 满足塞选规则的第一件商品
     */
    private boolean Specialofferfirstproduct;


    /**
     * 交班ID
     */
    private String handoverId;

    /**
     * 规格属性
     */
    private String Specificateion = null;

    /**
     * 是否是赠品
     */
    public boolean isFreeGoods;

    /**
     * A separate flag from the public isFreeGoods field above. isFreeGoods and setFreeGoods read
     * and write that field, isIsfreeGoods and setIsfreeGoods read and write this one, and nothing
     * here keeps the two in step.
     */
    private boolean isfreeGoods;

    /**
     * 门店实收
     */
    private double ShopAmt;

    private double lyRate;
    /**
     * 是否是改价
     * */
    private boolean isChangeprice;
    /**
     * 菜单ID
     */
    private String shoppeId;
    /**
     * 菜单 代码
     */
    private String shoppeNo;
    /**
     * 菜单名字
     */
    private String shoppeName;


    /**
     * Specificateion is its own field. setPOS_Item fills the inherited specification through
     * setSpecification and leaves this one untouched.
     */
    public String getSpecificateion() {
        return Specificateion;
    }

    public void setSpecificateion(String specificateion) {
        Specificateion = specificateion;
    }

    public void setSalesNo(String salesNo) {
        SalesNo = salesNo;
    }

    public String getSalesNo() {
        return SalesNo;
    }

    public void setSalesId(String salesId) {
        SalesId = salesId;
    }

    public String getSalesId() {
        return SalesId;
    }

    public void setReturnSalesId(String returnSalesId) {
        ReturnSalesId = returnSalesId;
    }

    public String getReturnSalesId() {
        return ReturnSalesId;
    }

    public void setReturnSalesNo(String returnSalesNo) {
        ReturnSalesNo = returnSalesNo;
    }

    public String getReturnSalesNo() {
        return ReturnSalesNo;
    }

    public void setReturnSalesItemId(String returnSalesItemId) {
        ReturnSalesItemId = returnSalesItemId;
    }

    public String getReturnSalesItemId() {
        return ReturnSalesItemId;
    }

    public void setLineNo(int lineNo) {
        LineNo = lineNo;
    }

    public int getLineNo() {
        return LineNo;
    }


    public String getSalesYear() {
        return SalesYear;
    }

    public void setSalesYear(String salesYear) {
        SalesYear = salesYear;
    }

    public String getSalesMonth() {
        return SalesMonth;
    }

    public void setSalesMonth(String salesMonth) {
        SalesMonth = salesMonth;
    }

    public void setSalesDate(String salesDate) {
        SalesDate = salesDate;
    }

    public String getSalesDate() {
        return SalesDate;
    }

    /**
     * Returns the cached item when setPOS_Item has been called. Otherwise it returns null when
     * ItemId is null or empty, and else reads the item through a new POS_ItemRead. That result is
     * not stored, so each call without a cached item repeats the read, and the price-tier methods
     * still see no item.
     */
    public POS_Item getPOS_Item() {
        if (pos_item != null) {
            return pos_item;
        } else {
            if (TextUtils.isEmpty(ItemId)) {
                return null;
            } else {
                POS_ItemRead item = new POS_ItemRead();
                return item.getId(ItemId);
            }
        }
    }


    public void setItemId(String itemId) {
        ItemId = itemId;
    }

    public String getItemId() {
        return ItemId;
    }

    public String getStoreName() {
        return StoreName;
    }

    public void setStoreName(String storeName) {
        StoreName = storeName;
    }

    public void setSalesPrice(double salesPrice) {
        SalesPrice = salesPrice;
    }

    public double getSalesPrice() {
        return SalesPrice;
    }

    /**
     * Starts at 1.0 for a new line, so a line whose quantity is never set reads back as one unit.
     */
    public void setSalesQty(double salesQty) {
        SalesQty = salesQty;
    }

    public double getSalesQty() {
        return SalesQty;
    }

    public void setAlreadyTTLReturnQty(double alreadyTTLReturnQty) {
        AlreadyTTLReturnQty = alreadyTTLReturnQty;
    }

    public double getAlreadyTTLReturnQty() {
        return AlreadyTTLReturnQty;
    }

    public void setSalesAmt(double salesAmt) {
        SalesAmt = salesAmt;
    }

    public double getSalesAmt() {
        return SalesAmt;
    }

    public void setVIPDiscAmt(double VIPDiscAmt) {
        this.VIPDiscAmt = VIPDiscAmt;
    }

    public double getVIPDiscAmt() {
        return VIPDiscAmt;
    }

    /**
     * Sets the stored price directly, without consulting the cached item's tier prices.
     */
    public void setVIPPrice(double vIPPrice) {
        this.VIPPrice = vIPPrice;
    }
    /**
     * Resolves the price through getVIPPrice(type). When no item is cached, this just writes the
     * stored VIPPrice back onto itself.
     */
    public void setVIPPrice(DiscountType type) {
        this.VIPPrice = getVIPPrice(type);
    }

    /**
     * Returns only the stored price; unlike the overload below, it never looks at the cached item.
     */
    public double getVIPPrice() {
        return VIPPrice;
    }

    /**
     * With a cached item, maps the member tier to that item's price, falling back to tier 1 when
     * the chosen tier is exactly 0. For example, tier 3 with vipPrice3 at 0 and vipPrice1 at 8.5
     * gives 8.5, while vipPrice3 at 7 gives 7. Tier 1 is returned as is even when it is 0, and any
     * other value, null included, also gives tier 1. Without a cached item, the stored VIPPrice is
     * returned whatever the tier.
     */
    public double getVIPPrice(DiscountType discUpdate) {
        if (pos_item != null) {
            if (discUpdate == DiscountType.会员价1) {
                return pos_item.getVipPrice1();
            } else if (discUpdate == DiscountType.会员价2) {
                return pos_item.getVipPrice2() == 0 ? pos_item.getVipPrice1() : pos_item.getVipPrice2();
            } else if (discUpdate == DiscountType.会员价3) {
                return pos_item.getVipPrice3() == 0 ? pos_item.getVipPrice1() : pos_item.getVipPrice3();
            } else if (discUpdate == DiscountType.会员价4) {
                return pos_item.getVipPrice4() == 0 ? pos_item.getVipPrice1() : pos_item.getVipPrice4();
            } else if (discUpdate == DiscountType.会员价5) {
                return pos_item.getVipPrice5() == 0 ? pos_item.getVipPrice1() : pos_item.getVipPrice5();
            } else {
                return pos_item.getVipPrice1();
            }
        } else {
            return VIPPrice;
        }
    }

    /**
     * With a cached item, returns one of the item's five wholesale prices. It falls back to tier 1
     * when the chosen tier is 0, and uses tier 1 for any other or null value. Without a cached
     * item, it returns the inherited RetailPrice, which setPOS_Item sets from the item's retail
     * price.
     */
    public double getRetailPrice(WholePriceType wholePriceType) {
        if (pos_item != null) {
            if (wholePriceType == WholePriceType.批发价1) {
                return pos_item.getWholePrice1();
            } else if (wholePriceType == WholePriceType.批发价2) {
                return pos_item.getWholePrice2() == 0 ? pos_item.getWholePrice1() : pos_item.getWholePrice2();
            } else if (wholePriceType == WholePriceType.批发价3) {
                return pos_item.getWholePrice3() == 0 ? pos_item.getWholePrice1() : pos_item.getWholePrice3();
            } else if (wholePriceType == WholePriceType.批发价4) {
                return pos_item.getWholePrice4() == 0 ? pos_item.getWholePrice1() : pos_item.getWholePrice4();
            } else if (wholePriceType == WholePriceType.批发价5) {
                return pos_item.getWholePrice5() == 0 ? pos_item.getWholePrice1() : pos_item.getWholePrice5();
            } else {
                return pos_item.getWholePrice1();
            }
        } else {
            return RetailPrice;
        }
    }

    public void setCostPrice(double costPrice) {
        CostPrice = costPrice;
    }

    public double getCostPrice() {
        return CostPrice;
    }

    public void setMarkdownAmt(double markdownAmt) {
        MarkdownAmt = markdownAmt;
    }

    public double getMarkdownAmt() {
        return MarkdownAmt;
    }

    public void setFullMarkdownAmt(double fullMarkdownAmt) {
        FullMarkdownAmt = fullMarkdownAmt;
    }

    public double getFullMarkdownAmt() {
        return FullMarkdownAmt;
    }

    public void setDiscountAmt(double discountAmt) {
        DiscountAmt = discountAmt;
    }

    public double getDiscountAmt() {
        return DiscountAmt;
    }

    public void setTTLDiscAmt(double TTLDiscAmt) {
        this.TTLDiscAmt = TTLDiscAmt;
    }

    public double getTTLDiscAmt() {
        return TTLDiscAmt;
    }

    public void setSingleDiscAmt(double singleDiscAmt) {
        SingleDiscAmt = singleDiscAmt;
    }

    public double getSingleDiscAmt() {
        return SingleDiscAmt;
    }

    public void setSingleDiscById(String singleDiscById) {
        SingleDiscById = singleDiscById;
    }

    public String getSingleDiscById() {
        return SingleDiscById;
    }

    public void setSingleDiscByCode(String singleDiscByCode) {
        SingleDiscByCode = singleDiscByCode;
    }

    public String getSingleDiscByCode() {
        return SingleDiscByCode;
    }

    public void setSingleDiscByName(String singleDiscByName) {
        SingleDiscByName = singleDiscByName;
    }

    public String getSingleDiscByName() {
        return SingleDiscByName;
    }


    public void setDiscuntType(String discuntType) {
        DiscuntType = discuntType;
    }

    public String getDiscuntType() {
        return DiscuntType;
    }

    public void setSalespersonId(String salespersonId) {
        SalespersonId = salespersonId;
    }

    public String getSalespersonId() {
        return SalespersonId;
    }

    public void setSalespersonCode(String salespersonCode) {
        SalespersonCode = salespersonCode;
    }

    public String getSalespersonCode() {
        return SalespersonCode;
    }

    public void setSalespersonName(String salespersonName) {
        SalespersonName = salespersonName;
    }

    public String getSalespersonName() {
        return SalespersonName;
    }

//------------------------------------------------

    public void setUnitName(String unitName) {
        UnitName = unitName;
    }

    public String getUnitName() {
        return UnitName;
    }


    public SalesType getSalesType() {
        return SalesType;
    }

    /**
     * The field shares its name with the SalesType enum type. Java resolves the name from context,
     * so a plain SalesType used in an expression in this class refers to the field.
     */
    public void setSalesType(SalesType salesType) {
        SalesType = salesType;
    }

    public void setSpecialOffer(boolean specialOffer) {
        isSpecialOffer = specialOffer;
    }

    public boolean isSpecialOffer() {
        return isSpecialOffer;
    }

    public boolean isSpecialofferfirstproduct() {
        return Specialofferfirstproduct;
    }

    public void setSpecialofferfirstproduct(boolean specialofferfirstproduct) {
        Specialofferfirstproduct = specialofferfirstproduct;
    }

    public double getRoundAmt() {
        return RoundAmt;
    }

    public void setRoundAmt(double roundAmt) {
        RoundAmt = roundAmt;
    }

    public double getSingleTTLDiscAmt() {
        return SingleTTLDiscAmt;
    }

    public void setSingleTTLDiscAmt(double singleTTLDiscAmt) {
        SingleTTLDiscAmt = singleTTLDiscAmt;
    }

    public double getFullOrderTTLDiscAmt() {
        return FullOrderTTLDiscAmt;
    }

    public void setFullOrderTTLDiscAmt(double fullOrderTTLDiscAmt) {
        FullOrderTTLDiscAmt = fullOrderTTLDiscAmt;
    }


    public String getHandoverId() {
        return handoverId;
    }

    public void setHandoverId(String handoverId) {
        this.handoverId = handoverId;
    }

    public double getShopPrice() {
        return ShopPrice;
    }

    /**
     * setPOS_Item makes ShopPrice equal to the sales price it has just set, and this setter can
     * change it independently afterwards.
     */
    public void setShopPrice(double shopPrice) {
        ShopPrice = shopPrice;
    }


    /**
     * Backed by the isFree field declared just below these accessors.
     */
    public boolean isFree() {
        return isFree;
    }

    public void setFree(boolean free) {
        isFree = free;
    }

    private boolean isFree;


    /**
     * Reads the public isFreeGoods field, so code that writes the field directly and code that
     * calls setFreeGoods see the same value.
     */
    public boolean isFreeGoods() {
        return isFreeGoods;
    }

    public void setFreeGoods(boolean freeGoods) {
        isFreeGoods = freeGoods;
    }

    public boolean isIsfreeGoods() {
        return isfreeGoods;
    }

    public void setIsfreeGoods(boolean freeGoods) {
        isfreeGoods = freeGoods;
    }

    public double getShopAmt() {
        return ShopAmt;
    }

    public void setShopAmt(double shopAmt) {
        ShopAmt = shopAmt;
    }

    public boolean isChangeprice() {
        return isChangeprice;
    }

    public void setChangeprice(boolean changeprice) {
        isChangeprice = changeprice;
    }

    public double getLyRate() {
        return lyRate;
    }

    public void setLyRate(double lyRate) {
        this.lyRate = lyRate;
    }

    public String getShoppeId() {
        return shoppeId;
    }

    public String getShoppeNo() {
        return shoppeNo;
    }

    public String getShoppeName() {
        return shoppeName;
    }

    public void setShoppeId(String shoppeId) {
        this.shoppeId = shoppeId;
    }

    public void setShoppeNo(String shoppeNo) {
        this.shoppeNo = shoppeNo;
    }

    public void setShoppeName(String shoppeName) {
        this.shoppeName = shoppeName;
    }

    /**
     * Two lines are equal only when they are the same instance, or when all of these hold: obj is
     * a POS_SalesDetail, BaseItem's equals also accepts it, and the Ids match. Both this method
     * and hashCode require a non-null Id, since they call methods on getId() directly.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof POS_SalesDetail)) {
            return false;
        }
        if (!super.equals(obj)) {
            return false;
        }
        POS_SalesDetail item = (POS_SalesDetail) obj;
        return getId().equals(item.getId());
    }

    @Override
    public int hashCode() {
        // Uses only the Id, so equal lines, which always share an Id, give equal hash codes. A
        // line's Id must not change while the line sits in a hash-based collection.
        return getId().hashCode();
    }

    /**
     * Caches item and copies its identity, category, coding, type, stock, unit, price, cost,
     * label, specification and point-deduction data into this line. item must be non-null, and so
     * must its deduct type, because both are dereferenced. The category name is read through a new
     * POS_CategoryRead using the item's category id, and a missing unit gives an empty unit name.
     */
    public void setPOS_Item(POS_Item item) {
        this.pos_item = item;
        setItemId(item.getId());
        setMeasureFlag(item.getMeasureFlag());
        setBrandId(item.getBrandId());
        setCategoryId(item.getCategoryId());
        setCategoryName(new POS_CategoryRead().cateName(item.getCategoryId()));
        setPYCode(item.getPYCode());
        setItemCode(item.getItemCode());
        setItemName(item.getItemName());
        setSelfNum(item.getSelfNum());
        setItemType(item.getItemType());
        setIsStock(item.isStock());
        setUnitName(item.getPOS_Unit() != null ? item.getPOS_Unit().getUnitName() : "");
        // Both the retail price and the sales price take the item's retail price, overwriting any
        // price set earlier. A changed price must therefore be applied after this call.
        setRetailPrice(item.getRetailPrice());
        setSalesPrice(item.getRetailPrice());
        //设置价格的时候 顺便吧ShopPrice 也给设置了
        setShopPrice(getSalesPrice());
        setIsDelete(item.isDelete());
        setIsPoint(item.getIsPoint());
        // The cost price comes from the item's purchase price.
        setCostPrice(item.getPurchasePrice());
        setIsLabelPrint(item.isLabelPrint());

        setSpecification(item.getSpecification());

        setUnitId(item.getUnitId());
        // Repeats the measure flag set above, writing the same value a second time.
        setMeasureFlag(item.getMeasureFlag());

        // Stores the deduct type's id rather than the enum itself, and getDeductType() must not
        // return null here.
        setDeductType(item.getDeductType().getId());
        setDeductValue(item.getDeductValue());//积分抵扣属性

    }

    /**
     * Delegates to the superclass clone and casts the result. If CloneNotSupportedException is
     * thrown, it is logged and null is returned, so callers must check for null.
     */
    @Override
    public POS_SalesDetail clone() {
        try {
            return (POS_SalesDetail) super.clone();
        } catch (CloneNotSupportedException e) {
            Logger.e(e, "");
            return null;
        }
    }
}
