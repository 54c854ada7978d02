/*
 * Holds one sellable item as the POS sees it: the pricing and flags inherited from BaseItem, plus
 * five wholesale prices, stock limits, a sort order, a weighing-scale PLU and unit price, shoppe
 * details, and colour and size. It also carries per-sale working state: the selected quantity, the
 * gift quantity, and the selection and barcode flags. Three related records are annotated @Ignore.
 * The IsEnjoyVIPPrice and IsFree columns are kept as "0"/"1" strings and exposed as booleans.
 * setPos_item overwrites this item's product data from another instance and leaves the shoppe,
 * stock-limit, scale and working-state fields untouched.
 */
package com.evvitor.aibaopos.storage.sql.bean;

import com.dorbenor.netlibrary.okhttp.request.Ignore;
import com.evvitor.aibaopos.annotation.Describe;
import com.evvitor.aibaopos.storage.sql.bean.base.BaseItem;

public class POS_Item extends BaseItem {

    /**
     * Each of these three related records stays null until its setPOS_... setter is called,
     * because nothing in this class loads them.
     */
    @Ignore
    private POS_CustExRuleDetail exRuleDetail;
    @Ignore
    private POS_PromItem promItem;
    @Ignore
    private ItemBarcode itemBarcode; // 条码信息

    private POS_Vendor pos_vendor; // 关联的供应商信息

    // 店铺字段
    private String shoppeId; // 店铺ID
    private String shoppeNo; // 店铺编号
    private String shoppeName; // 店铺名称
    /**
     * shoppeStatus is a plain int, so it reads as 0 until setShoppeStatus assigns it.
     */
    private int shoppeStatus; // 店铺状态

    public boolean isBarCode() {
        return isBarCode;
    }

    public void setBarCode(boolean barCode) {
        isBarCode = barCode;
    }

    /**
     * This field is declared after its accessors but is still initialised to false on
     * construction, and setPos_item does not copy it.
     */
    private boolean isBarCode = false;

    public POS_Vendor getPos_vendor() {
        return pos_vendor;
    }

    public void setPos_vendor(POS_Vendor pos_vendor) {
        this.pos_vendor = pos_vendor;
    }

    @Describe(describe = "批发价",getMethod = "getWholePrice1",fieldName = "WholePrice1")
    private double WholePrice1; // 批发价
    private double WholePrice2; // 批发价
    private double WholePrice3; // 批发价
    private double WholePrice4; // 批发价
    private double WholePrice5; // 批发价
    // 设置批发价
    public void setWholePrice1(double wholePrice1) {
        this.WholePrice1 = wholePrice1;
    }
    // 获取批发价
    public double getWholePrice1() {
        return WholePrice1;
    }
    // 设置批发价
    public void setWholePrice2(double wholePrice2) {
        this.WholePrice2 = wholePrice2;
    }
    // 获取批发价
    public double getWholePrice2() {
        return WholePrice2;
    }
    // 设置批发价
    public void setWholePrice3(double wholePrice3) {
        this.WholePrice3 = wholePrice3;
    }
    // 获取批发价
    public double getWholePrice3() {
        return WholePrice3;
    }
    // 设置批发价
    public void setWholePrice4(double wholePrice4) {
        this.WholePrice4 = wholePrice4;
    }
    // 获取批发价
    public double getWholePrice4() {
        return WholePrice4;
    }
    // 设置批发价
    public void setWholePrice5(double wholePrice5) {
        this.WholePrice5 = wholePrice5;
    }
    // 获取批发价
    public double getWholePrice5() {
        return WholePrice5;
    }
    /**
     * SortNo starts at 99999 until setSortNo or setPos_item replaces it.
     */
    private int SortNo = 99999; // 排序号
    private double InitStock; // 初始库存
    private int MinStock; // 最小库存
    private int MaxStock; // 最大库存
    private String IsEnjoyVIPPrice; // 是否享受会员价
    private String IsFree;
    @Describe(describe = "进货价",getMethod = "getPurchasePrice",fieldName = "PurchasePrice")
    private double PurchasePrice; // 采购价

    private String ElecPLU; // 称重PLU
    /**
     * ElecPrice is a boxed Double, so getElecPrice returns null until it is set, and unboxing that
     * result into a double throws NullPointerException.
     */
    private Double ElecPrice; // 电子秤的单价


    private double lyRate;
    // 设置排序号
    public void setSortNo(int sortNo) {
        this.SortNo = sortNo;
    }
    // 获取排序号
    public int getSortNo() {
        return SortNo;
    }
    // 设置初始库存
    public void setInitStock(double initStock) {
        this.InitStock = initStock;
    }
    // 获取初始库存
    public double getInitStock() {
        return InitStock;
    }
    // 设置最小库存
    public void setMinStock(int minStock) {
        this.MinStock = minStock;
    }
    // 获取最小库存
    public int getMinStock() {
        return MinStock;
    }
    // 设置最大库存
    public void setMaxStock(int maxStock) {
        this.MaxStock = maxStock;
    }
    // 获取最大库存
    public int getMaxStock() {
        return MaxStock;
    }
    // 设置采购价
    public void setPurchasePrice(double purchasePrice) {
        this.PurchasePrice = purchasePrice;
    }
    // 获取采购价
    public double getPurchasePrice() {
        return PurchasePrice;
    }

    /**
     * Any stored value other than "0", including null, counts as true, so a new item enjoys the
     * VIP price until setIsEnjoyVIPPrice(false) stores "0".
     */
    public boolean getIsEnjoyVIPPrice() {
        return !"0".equals(IsEnjoyVIPPrice);
    }


    public void setIsEnjoyVIPPrice(boolean isEnjoyVIPPrice) {
        IsEnjoyVIPPrice = (isEnjoyVIPPrice) ? "1" : "0";
    }

    /**
     * The same rule as getIsEnjoyVIPPrice applies here: null or "1" gives true, and only "0" gives
     * false.
     */
    public boolean getIsFree() {
        return !"0".equals(IsFree);
    }


    public void setIsFree(boolean isFree) {
        IsFree = (isFree) ? "1" : "0";
    }

    public String getElecPLU() {
        return ElecPLU;
    }
    public void setElecPLU(String elecPLU) {
        ElecPLU = elecPLU;
    }
    public Double getElecPrice() {
        return ElecPrice;
    }
    public void setElecPrice(Double elecPrice) {
        ElecPrice = elecPrice;
    }

    /**
     * This copies the listed fields one by one from item, whose getters are called directly, so
     * item must not be null. Of the fields declared in this class, it does not copy the vendor,
     * the shoppe fields, InitStock, MinStock, MaxStock, ElecPLU, ElecPrice, IsEnjoyVIPPrice,
     * IsFree, lyRate, colour, size, the related records, number, giveQty or the selection and
     * barcode flags.
     */
    public void setPos_item(POS_Item item) {
        setItemName(item.getItemName());
        setPYCode(item.getPYCode());
        setSpecification(item.getSpecification());
        setCategoryId(item.getCategoryId());
        setUnitId(item.getUnitId());
        setIsPoint(item.getIsPoint());
        setPointValue(item.getPointValue());
        setPurchasePrice(item.getPurchasePrice());
        setRetailPrice(item.getRetailPrice());
        setVipPrice1(item.getVipPrice1());
        setVipPrice2(item.getVipPrice2());
        setVipPrice3(item.getVipPrice3());
        setVipPrice4(item.getVipPrice4());
        setVipPrice5(item.getVipPrice5());
        setStatus(item.getStatus());
        setItemType(item.getItemType());
        setMeasureFlag(item.getMeasureFlag());
        setSortNo(item.getSortNo());
        setIsDelete(item.isDelete());

        setWholePrice1(item.getWholePrice1());
        setWholePrice2(item.getWholePrice2());
        setWholePrice3(item.getWholePrice3());
        setWholePrice4(item.getWholePrice4());
        setWholePrice5(item.getWholePrice5());
    }

    public void setPOS_ItemBarcode(ItemBarcode itemBarcode) {
        this.itemBarcode = itemBarcode;
    }

    public ItemBarcode getPOS_ItemBarcode() {
        return itemBarcode;
    }


    public void setPOS_PromItem(POS_PromItem promItem) {
        this.promItem = promItem;
    }

    public POS_PromItem getPOS_PromItem() {
        return promItem;
    }

    public void setPOS_CustExRuleDetail(POS_CustExRuleDetail exRuleDetail) {
        this.exRuleDetail = exRuleDetail;
    }

    public POS_CustExRuleDetail getPOS_CustExRuleDetail() {
        return exRuleDetail;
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

    public int getShoppeStatus() {
        return shoppeStatus;
    }

    public void setShoppeId(String id) {
        shoppeId = id;
    }

    public void setShoppeNo(String no) {
        shoppeNo = no;
    }

    public void setShoppeName(String name) {
        shoppeName = name;
    }

    public void setShoppeStatus(int status) {
        shoppeStatus = status;
    }

    @Describe(describe = "颜色",getMethod = "getColor",fieldName = "Color")
    private String Color;
    @Describe(describe = "尺码",getMethod = "getSize",fieldName = "Size")
    private String Size;

    public String getColor() {
        return Color;
    }

    public void setColor(String color) {
        Color = color;
    }

    public String getSize() {
        return Size;
    }

    public void setSize(String size) {
        Size = size;
    }

    /**
     * 商品数量
     */
    private double number = 0;//选中总数量

    /**
     * giveQty starts at 0 and is kept apart from number; neither setter checks the sign or range
     * of its value.
     */
    private double giveQty = 0;

    public double getNumber() {
        return number;
    }

    public void setNumber(double number) {
        this.number = number;
    }

    public double getGiveQty() {
        return giveQty;
    }

    public void setGiveQty(double giveQty) {
        this.giveQty = giveQty;
    }

    /**
     * This is a per-instance selection flag that is false on construction and is not copied by
     * setPos_item.
     */
    private boolean isSelected = false;

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

}
