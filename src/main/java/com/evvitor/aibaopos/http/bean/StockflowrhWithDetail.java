/*
 * Holds one header record with its line records, as plain state with no logic of its own: every
 * field is private and is read and written only through a matching getter and setter. The header
 * fields cover store ids and names, out and in dates and operators, totals, fees, verification
 * data and print data. The line records live in a list of the nested type PosStockflowdetail.
 * Nothing is computed, checked or kept in step between fields, so each value is whatever a caller
 * last set. Both types implement Serializable, so a header and its lines can be written to an
 * object stream together.
 */
package com.evvitor.aibaopos.http.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The class declares no serialVersionUID, so the runtime computes one from the class shape.
 * Adding, removing or retyping any field changes that id, and objects serialized before such a
 * change will fail to read back. Unset fields keep Java defaults: null for String and the list, 0
 * for int and 0.0 for double.
 */
public class StockflowrhWithDetail implements Serializable {
    /**
     * The header's own key. Lines hold a separate stockFlowId, and nothing in this class makes the
     * two match; whoever builds the lines must set it.
     */
    private String id;
    /**
     * The out-side and in-side store ids are independent strings. The class does not check that
     * they differ or that either is present.
     */
    private String outStoreId;
    private String orderNo;
    /**
     * Dates and times on the header are kept as raw strings. No format is parsed or enforced here,
     * so any comparison or sorting on them is text-based unless the caller converts them.
     */
    private String outDate;
    private String outById;
    private String outByCode;
    private String outByTime;
    /**
     * transStatus is a String while orderStatus below is an int, so the two are compared and
     * stored in different ways even though both describe state.
     */
    private String transStatus;
    private String orderType;
    /**
     * Being a primitive int, an orderStatus that was never set reads as 0. A caller cannot tell
     * "unset" from a real 0 value.
     */
    private int orderStatus;
    private String inStoreId;
    private String  inDate;
    private String inById;
    private String inByCode;
    private String inByTime;
    /**
     * Header totals are stored values, not sums of the detail lines. Changing a line's quantity or
     * amount leaves ttlQty and ttlAmt as they were until they are set again.
     */
    private double ttlQty;

    /**
     * realTtlQty and realTtlAmt sit beside ttlQty and ttlAmt as separate doubles. No rule here
     * ties the real figures to the planned ones or to each other.
     */
    private double realTtlQty;
    private double ttlAmt;
    private double realTtlAmt;
    /**
     * A primitive double, so an absent prepayment and a zero prepayment both read as 0.0.
     */
    private double prepayAmt;
    /**
     * expressCompanyId and expressCompany are stored separately. Setting one does not update the
     * other.
     */
    private String expressCompanyId;
    private String expressCompany;
    private String expressNo;
    private String remark;
    private String createdById;
    private String createdByCode;
    private String createdByTime;
    /**
     * A free-form string. No accepted values are defined or checked in this class.
     */
    private String transHPriceType;
    /**
     * The header and each line carry their own shardingDB and sysUpdateTime. Nothing copies the
     * header's values onto its lines.
     */
    private String shardingDB;
    private String sysUpdateTime;
    private String inStoreName;
    private String outStoreName;
    /**
     * storeName and storeId are plain fields next to the in and out store fields. No getter falls
     * back from one to another.
     */
    private String storeName;
    private String nextFlowStoreId;
    private String storeId;
    /**
     * diffInfo is free text and diffStockFlowId is an id string. Both may stay null when unset.
     */
    private String diffInfo;
    private String diffStockFlowId;

    private String purchaseCode;//关联采购单号
    private String purchaseOrderType;//关联采购单类型

    /**
     * The verification group holds status, remark, user, time and store as strings. Setting
     * verifyStatus does not stamp verifyTime or verifyBy.
     */
    private String  verifyStatus;
    private String  verifyRemark;
    private String  verifyBy;
    private String verifyTime;
    /**
     * The name is all lower case, and so are its getter and setter (getVerifystoreid and
     * setVerifystoreid). Anything that maps fields by name must use this exact spelling.
     */
    private String verifystoreid;

    private String wholeName;//批发客户
    private String wholeId;//批发客户ID
    private String vendorName;     //进货单位
    /**
     * The three fees are separate doubles. The class never adds them to ttlAmt or to any other
     * total.
     */
    private double deliverFee;//快递费用
    private double boxFee;//包装费用
    private double serviceFee;//服务费用

    /**
     * Stored as given. It is not checked against orderNo or purchaseCode.
     */
    private String orgFlowOrderNo;
    /**
     * printNum is a String rather than a number, so any counting has to parse it first.
     */
    private String printNum;
    private String sentCargoDate;//已出货日期
    private String sentCargoByName;//已出货制单
    /**
     * detailMap is a single String kept apart from posStockflowdetailList. The two are never
     * synchronized, so one can change while the other stays stale.
     */
    private String detailMap;


    /**
     * Both subtotal fields are Strings. Code that needs to do arithmetic with them must parse them
     * and handle null or non-numeric text.
     */
    private String qtyNumber;//数量统计（小计）
    private String priceNumber;//金额统计（小计）


    /**
     * Null until setPosStockflowdetailList is called. Readers must check for null before
     * iterating, and an empty list is a valid state.
     */
    private List<PosStockflowdetail> posStockflowdetailList;



    /**
     * A non-static inner class, so each line holds a hidden reference to the header instance that
     * created it. Outside this class it must be created as header.new PosStockflowdetail().
     * Serializing a line also serializes that enclosing header, which works only because the
     * header is Serializable too.
     */
    public class  PosStockflowdetail implements Serializable {
        /**
         * This id, like remark, vendorName, shardingDB and sysUpdateTime further down, hides the
         * header field with the same name. Inside this class the bare name and the accessors refer
         * to the line's own field.
         */
        private  String id;

        private  String orgId;

        /**
         * Meant to point back to a header id, but it is set on its own and never derived from the
         * enclosing instance.
         */
        private  String stockFlowId;

        /**
         * vendorName on a line is independent of the header's vendorName and of itemVendorName
         * below. There are three separate strings to keep consistent.
         */
        private  String vendorName;

        private  String vendorId;

        private  String itemCode;

        private  String itemName;

        private  String unitName;

        /**
         * salesPrice and transPrice are unit prices stored as given. No line amount is recomputed
         * when they change.
         */
        private  double  salesPrice;

        private  double  transPrice;
        /**
         * These four figures are stored values. For example, setting transQty to 3 and transPrice
         * to 2.5 leaves ttltranAmt unchanged rather than making it 7.5, and profit is not derived
         * from the others.
         */
        private  double  salesPriceAmt;//销售金额
        private  double  ttlcostAmt;//总成本
        private  double  ttltranAmt;//转入价总金额
        private  double profit;//利润

        /**
         * freeQty, returnFreeQty, transQty, realRsvQty, realFreeQty, orgSendQty and returnQty are
         * independent doubles. No bound such as "returned not above sent" is checked here.
         */
        private  double  freeQty;

        private  double  returnFreeQty;

        /**
         * totalAmt is separate from salesPriceAmt and ttltranAmt. Which one a caller should read
         * is not settled by this class.
         */
        private  double  totalAmt;

        private  double  transQty;

        private  String  remark;

        private  String  shardingDB;

        private  String  sysUpdateTime;

        private  double  realRsvQty;

        private  double  realFreeQty;

        private  double  orgSendQty;

        private  double  purchasePrice;

        /**
         * The check and settle status and time fields are all strings. Updating a status does not
         * touch its time.
         */
        private  String  checkStatus;

        private  String  checkTime;

        private String  settleStatus;

        private String  settleTime;

        private String  settleBatchId;

        /**
         * A primitive int that defaults to 0. Lines are not reordered by it anywhere in this
         * class; the list keeps whatever order it was given.
         */
        private  int sortNo;
        private  String cateName;//分类名
        private  String brandName;//品牌名
        /**
         * orgSalesPrice and orgVipPrice1 sit next to salesPrice and vipPrice1. Setting a current
         * price leaves the org value untouched.
         */
        private double orgSalesPrice;
        private String selfNum;
        private double costAmt;//成本金额
        private double costPrice;//成本价
        private double changeTotalAmt;//结余成本金额
        private double returnQty;
        private double orgVipPrice1;
        private double vipPrice1;
        /**
         * validityDays is an int while orValidityDays at the end is a String. The two are stored
         * independently and are never converted into each other.
         */
        private int validityDays;//保质期

        /**
         * productionDate and guaranteeDate are strings. No expiry date is calculated from
         * productionDate and validityDays.
         */
        private String productionDate;//生产日期
        private String specification;
        /**
         * Typed as String even though costPrice is a double. Callers must parse it, and null or
         * blank text is possible.
         */
        private String transInCostPrice;//转入成本价
        private String  itemType;//商品库存类型
        /**
         * stockQty and inQty are doubles, so fractional quantities can be stored. They are not
         * updated when transQty changes.
         */
        private double  stockQty;//当前库存-显示商品类虚拟称重使用
        private  double inQty;//现有库存 -显示商品类虚拟称重使用被转入数量
        private  double realTransQty;//转入应付数量

        /**
         * posItem is a separate field from itemCode and itemId. The class does not cross-check
         * them.
         */
        private String  posItem;      //商品条码
        /**
         * Unlike purchasePrice, this keeps its own value. Setting one does not change the other.
         */
        private  double orgPurchasePrice;         //原采购价
        private  double retailPrice;      //零售价
        /**
         * vipPrice2 to vipPrice5 are separate fields, not an array. Adding a sixth level means
         * adding a new field with its own getter and setter.
         */
        private double vipPrice2;          //vip价2
        private double vipPrice3;              //vip价3
        private double vipPrice4;         //vip价4
        private double vipPrice5;          //vip价5
        /**
         * The five wholesale price levels follow the same pattern. The level has to be picked by
         * calling the matching getter, because no method takes a level number.
         */
        private double wholePrice1;         //批发价1
        private double wholePrice2;          //批发价2
        private double wholePrice3;          //批发价3
        private double wholePrice4;           //批发价4
        private double wholePrice5;            //批发价5
        /**
         * A plain double that defaults to 0.0. Its getter and setter sit last in this inner class,
         * out of field order.
         */
        private double initStock;//期初库存
        private String color;//颜色
        private String size;//尺码


        private  String  guaranteeDate;//保质期日期

        private String  itemId;//商品id
        /**
         * isBatchCtl and isMultiPackage are flags kept as Strings, not booleans. Callers compare
         * text values, and an unset flag is null.
         */
        private  String  isBatchCtl;//是否批号管理
        private  String  itemVendorName;//供应商
        private  String  isMultiPackage;//是否多规格商品
        /**
         * Five free-form extra slots with no typing or validation.
         */
        private  String  userDefined1;//自定义1
        private  String  userDefined2;//自定义2
        private  String  userDefined3;//自定义3
        private  String  userDefined4;//自定义4
        private  String  userDefined5;//自定义5

        /**
         * Despite its name, this is a single String, not a collection. getList returns that
         * string.
         */
        private  String  list;//序号
        private String orValidityDays;//保质期天/月/年
        /**
         * The accessors from here down each read or write one field with no side effect and no
         * validation.
         */
        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getOrgId() {
            return orgId;
        }

        public void setOrgId(String orgId) {
            this.orgId = orgId;
        }

        public String getStockFlowId() {
            return stockFlowId;
        }

        public void setStockFlowId(String stockFlowId) {
            this.stockFlowId = stockFlowId;
        }

        public String getVendorName() {
            return vendorName;
        }

        public void setVendorName(String vendorName) {
            this.vendorName = vendorName;
        }

        public String getVendorId() {
            return vendorId;
        }

        public void setVendorId(String vendorId) {
            this.vendorId = vendorId;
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

        public String getUnitName() {
            return unitName;
        }

        public void setUnitName(String unitName) {
            this.unitName = unitName;
        }

        public double getSalesPrice() {
            return salesPrice;
        }

        public void setSalesPrice(double salesPrice) {
            this.salesPrice = salesPrice;
        }

        public double getTransPrice() {
            return transPrice;
        }

        public void setTransPrice(double transPrice) {
            this.transPrice = transPrice;
        }

        public double getFreeQty() {
            return freeQty;
        }

        public void setFreeQty(double freeQty) {
            this.freeQty = freeQty;
        }

        public double getReturnFreeQty() {
            return returnFreeQty;
        }

        public void setReturnFreeQty(double returnFreeQty) {
            this.returnFreeQty = returnFreeQty;
        }

        public double getTotalAmt() {
            return totalAmt;
        }

        public void setTotalAmt(double totalAmt) {
            this.totalAmt = totalAmt;
        }

        public double getTransQty() {
            return transQty;
        }

        public void setTransQty(double transQty) {
            this.transQty = transQty;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public String getShardingDB() {
            return shardingDB;
        }

        public void setShardingDB(String shardingDB) {
            this.shardingDB = shardingDB;
        }

        public String getSysUpdateTime() {
            return sysUpdateTime;
        }

        public void setSysUpdateTime(String sysUpdateTime) {
            this.sysUpdateTime = sysUpdateTime;
        }

        public double getRealRsvQty() {
            return realRsvQty;
        }

        public void setRealRsvQty(double realRsvQty) {
            this.realRsvQty = realRsvQty;
        }

        public double getRealFreeQty() {
            return realFreeQty;
        }

        public void setRealFreeQty(double realFreeQty) {
            this.realFreeQty = realFreeQty;
        }

        public double getOrgSendQty() {
            return orgSendQty;
        }

        public void setOrgSendQty(double orgSendQty) {
            this.orgSendQty = orgSendQty;
        }

        public double getPurchasePrice() {
            return purchasePrice;
        }

        public void setPurchasePrice(double purchasePrice) {
            this.purchasePrice = purchasePrice;
        }

        public String getCheckStatus() {
            return checkStatus;
        }

        public void setCheckStatus(String checkStatus) {
            this.checkStatus = checkStatus;
        }

        public String getCheckTime() {
            return checkTime;
        }

        public void setCheckTime(String checkTime) {
            this.checkTime = checkTime;
        }

        public String getSettleStatus() {
            return settleStatus;
        }

        public void setSettleStatus(String settleStatus) {
            this.settleStatus = settleStatus;
        }

        public String getSettleTime() {
            return settleTime;
        }

        public void setSettleTime(String settleTime) {
            this.settleTime = settleTime;
        }

        public String getSettleBatchId() {
            return settleBatchId;
        }

        public void setSettleBatchId(String settleBatchId) {
            this.settleBatchId = settleBatchId;
        }

        public int getSortNo() {
            return sortNo;
        }

        public void setSortNo(int sortNo) {
            this.sortNo = sortNo;
        }

        public String getCateName() {
            return cateName;
        }

        public void setCateName(String cateName) {
            this.cateName = cateName;
        }

        public String getBrandName() {
            return brandName;
        }

        public void setBrandName(String brandName) {
            this.brandName = brandName;
        }

        public double getOrgSalesPrice() {
            return orgSalesPrice;
        }

        public void setOrgSalesPrice(double orgSalesPrice) {
            this.orgSalesPrice = orgSalesPrice;
        }

        public String getSelfNum() {
            return selfNum;
        }

        public void setSelfNum(String selfNum) {
            this.selfNum = selfNum;
        }

        public double getCostAmt() {
            return costAmt;
        }

        public void setCostAmt(double costAmt) {
            this.costAmt = costAmt;
        }

        public double getCostPrice() {
            return costPrice;
        }

        public void setCostPrice(double costPrice) {
            this.costPrice = costPrice;
        }

        public double getChangeTotalAmt() {
            return changeTotalAmt;
        }

        public void setChangeTotalAmt(double changeTotalAmt) {
            this.changeTotalAmt = changeTotalAmt;
        }

        public double getReturnQty() {
            return returnQty;
        }

        public void setReturnQty(double returnQty) {
            this.returnQty = returnQty;
        }

        public double getOrgVipPrice1() {
            return orgVipPrice1;
        }

        public void setOrgVipPrice1(double orgVipPrice1) {
            this.orgVipPrice1 = orgVipPrice1;
        }

        public double getVipPrice1() {
            return vipPrice1;
        }

        public void setVipPrice1(double vipPrice1) {
            this.vipPrice1 = vipPrice1;
        }

        /**
         * Returns 0 when never set, which cannot be told apart from a real zero.
         */
        public int getValidityDays() {
            return validityDays;
        }

        public void setValidityDays(int validityDays) {
            this.validityDays = validityDays;
        }

        public String getProductionDate() {
            return productionDate;
        }

        public void setProductionDate(String productionDate) {
            this.productionDate = productionDate;
        }

        public String getSpecification() {
            return specification;
        }

        public void setSpecification(String specification) {
            this.specification = specification;
        }

        public String getTransInCostPrice() {
            return transInCostPrice;
        }

        public void setTransInCostPrice(String transInCostPrice) {
            this.transInCostPrice = transInCostPrice;
        }

        public String getItemType() {
            return itemType;
        }

        public void setItemType(String itemType) {
            this.itemType = itemType;
        }

        public double getStockQty() {
            return stockQty;
        }

        public void setStockQty(double stockQty) {
            this.stockQty = stockQty;
        }

        public double getInQty() {
            return inQty;
        }

        public void setInQty(double inQty) {
            this.inQty = inQty;
        }

        public double getRealTransQty() {
            return realTransQty;
        }

        public void setRealTransQty(double realTransQty) {
            this.realTransQty = realTransQty;
        }

        public String getPosItem() {
            return posItem;
        }

        public void setPosItem(String posItem) {
            this.posItem = posItem;
        }

        public double getOrgPurchasePrice() {
            return orgPurchasePrice;
        }

        public void setOrgPurchasePrice(double orgPurchasePrice) {
            this.orgPurchasePrice = orgPurchasePrice;
        }

        public double getRetailPrice() {
            return retailPrice;
        }

        public void setRetailPrice(double retailPrice) {
            this.retailPrice = retailPrice;
        }

        public double getVipPrice2() {
            return vipPrice2;
        }

        public void setVipPrice2(double vipPrice2) {
            this.vipPrice2 = vipPrice2;
        }

        public double getVipPrice3() {
            return vipPrice3;
        }

        public void setVipPrice3(double vipPrice3) {
            this.vipPrice3 = vipPrice3;
        }

        public double getVipPrice4() {
            return vipPrice4;
        }

        public void setVipPrice4(double vipPrice4) {
            this.vipPrice4 = vipPrice4;
        }

        public double getVipPrice5() {
            return vipPrice5;
        }

        public void setVipPrice5(double vipPrice5) {
            this.vipPrice5 = vipPrice5;
        }

        public double getWholePrice1() {
            return wholePrice1;
        }

        public void setWholePrice1(double wholePrice1) {
            this.wholePrice1 = wholePrice1;
        }

        public double getWholePrice2() {
            return wholePrice2;
        }

        public void setWholePrice2(double wholePrice2) {
            this.wholePrice2 = wholePrice2;
        }

        public double getWholePrice3() {
            return wholePrice3;
        }

        public void setWholePrice3(double wholePrice3) {
            this.wholePrice3 = wholePrice3;
        }

        public double getWholePrice4() {
            return wholePrice4;
        }

        public void setWholePrice4(double wholePrice4) {
            this.wholePrice4 = wholePrice4;
        }

        public double getWholePrice5() {
            return wholePrice5;
        }

        public void setWholePrice5(double wholePrice5) {
            this.wholePrice5 = wholePrice5;
        }

        public String getColor() {
            return color;
        }

        public void setColor(String color) {
            this.color = color;
        }

        public String getSize() {
            return size;
        }

        public void setSize(String size) {
            this.size = size;
        }

        public double getSalesPriceAmt() {
            return salesPriceAmt;
        }

        public void setSalesPriceAmt(double salesPriceAmt) {
            this.salesPriceAmt = salesPriceAmt;
        }

        public double getTtlcostAmt() {
            return ttlcostAmt;
        }

        public void setTtlcostAmt(double ttlcostAmt) {
            this.ttlcostAmt = ttlcostAmt;
        }

        public double getTtltranAmt() {
            return ttltranAmt;
        }

        public void setTtltranAmt(double ttltranAmt) {
            this.ttltranAmt = ttltranAmt;
        }

        public double getProfit() {
            return profit;
        }

        public void setProfit(double profit) {
            this.profit = profit;
        }

        public String getGuaranteeDate() {
            return guaranteeDate;
        }

        public void setGuaranteeDate(String guaranteeDate) {
            this.guaranteeDate = guaranteeDate;
        }

        public String getItemId() {
            return itemId;
        }

        public void setItemId(String itemId) {
            this.itemId = itemId;
        }

        public String getIsBatchCtl() {
            return isBatchCtl;
        }

        public void setIsBatchCtl(String isBatchCtl) {
            this.isBatchCtl = isBatchCtl;
        }

        public String getItemVendorName() {
            return itemVendorName;
        }

        public void setItemVendorName(String itemVendorName) {
            this.itemVendorName = itemVendorName;
        }

        public String getIsMultiPackage() {
            return isMultiPackage;
        }

        public void setIsMultiPackage(String isMultiPackage) {
            this.isMultiPackage = isMultiPackage;
        }

        public String getUserDefined1() {
            return userDefined1;
        }

        public void setUserDefined1(String userDefined1) {
            this.userDefined1 = userDefined1;
        }

        public String getUserDefined2() {
            return userDefined2;
        }

        public void setUserDefined2(String userDefined2) {
            this.userDefined2 = userDefined2;
        }

        public String getUserDefined3() {
            return userDefined3;
        }

        public void setUserDefined3(String userDefined3) {
            this.userDefined3 = userDefined3;
        }

        public String getUserDefined4() {
            return userDefined4;
        }

        public void setUserDefined4(String userDefined4) {
            this.userDefined4 = userDefined4;
        }

        public String getUserDefined5() {
            return userDefined5;
        }

        public void setUserDefined5(String userDefined5) {
            this.userDefined5 = userDefined5;
        }

        /**
         * Returns the String field named list, not posStockflowdetailList.
         */
        public String getList() {
            return list;
        }

        public void setList(String list) {
            this.list = list;
        }

        public String getOrValidityDays() {
            return orValidityDays;
        }

        public void setOrValidityDays(String orValidityDays) {
            this.orValidityDays = orValidityDays;
        }

        /**
         * Pairs with setInitStock below and reads the line's own opening-stock double.
         */
        public double getInitStock() {
            return initStock;
        }

        public void setInitStock(double initStock) {
            this.initStock = initStock;
        }
    }

    /**
     * The header accessors from here down each read or write one field directly, with no
     * validation and no effect on the detail lines.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOutStoreId() {
        return outStoreId;
    }

    public void setOutStoreId(String outStoreId) {
        this.outStoreId = outStoreId;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getOutDate() {
        return outDate;
    }

    public void setOutDate(String outDate) {
        this.outDate = outDate;
    }

    public String getOutById() {
        return outById;
    }

    public void setOutById(String outById) {
        this.outById = outById;
    }

    public String getOutByCode() {
        return outByCode;
    }

    public void setOutByCode(String outByCode) {
        this.outByCode = outByCode;
    }

    public String getOutByTime() {
        return outByTime;
    }

    public void setOutByTime(String outByTime) {
        this.outByTime = outByTime;
    }

    public String getTransStatus() {
        return transStatus;
    }

    public void setTransStatus(String transStatus) {
        this.transStatus = transStatus;
    }

    public String getOrderType() {
        return orderType;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    /**
     * Returns the primitive int, which is 0 unless it was set.
     */
    public int getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }

    public String getInStoreId() {
        return inStoreId;
    }

    public void setInStoreId(String inStoreId) {
        this.inStoreId = inStoreId;
    }

    public String getInDate() {
        return inDate;
    }

    public void setInDate(String inDate) {
        this.inDate = inDate;
    }

    public String getInById() {
        return inById;
    }

    public void setInById(String inById) {
        this.inById = inById;
    }

    public String getInByCode() {
        return inByCode;
    }

    public void setInByCode(String inByCode) {
        this.inByCode = inByCode;
    }

    public String getInByTime() {
        return inByTime;
    }

    public void setInByTime(String inByTime) {
        this.inByTime = inByTime;
    }

    /**
     * Returns the stored total as it was last set, not a live sum of the lines' quantities.
     */
    public double getTtlQty() {
        return ttlQty;
    }

    public void setTtlQty(double ttlQty) {
        this.ttlQty = ttlQty;
    }

    public double getRealTtlQty() {
        return realTtlQty;
    }

    public void setRealTtlQty(double realTtlQty) {
        this.realTtlQty = realTtlQty;
    }

    public double getTtlAmt() {
        return ttlAmt;
    }

    public void setTtlAmt(double ttlAmt) {
        this.ttlAmt = ttlAmt;
    }

    public double getRealTtlAmt() {
        return realTtlAmt;
    }

    public void setRealTtlAmt(double realTtlAmt) {
        this.realTtlAmt = realTtlAmt;
    }

    public double getPrepayAmt() {
        return prepayAmt;
    }

    public void setPrepayAmt(double prepayAmt) {
        this.prepayAmt = prepayAmt;
    }

    public String getExpressCompanyId() {
        return expressCompanyId;
    }

    public void setExpressCompanyId(String expressCompanyId) {
        this.expressCompanyId = expressCompanyId;
    }

    public String getExpressCompany() {
        return expressCompany;
    }

    public void setExpressCompany(String expressCompany) {
        this.expressCompany = expressCompany;
    }

    public String getExpressNo() {
        return expressNo;
    }

    public void setExpressNo(String expressNo) {
        this.expressNo = expressNo;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getCreatedById() {
        return createdById;
    }

    public void setCreatedById(String createdById) {
        this.createdById = createdById;
    }

    public String getCreatedByCode() {
        return createdByCode;
    }

    public void setCreatedByCode(String createdByCode) {
        this.createdByCode = createdByCode;
    }

    public String getCreatedByTime() {
        return createdByTime;
    }

    public void setCreatedByTime(String createdByTime) {
        this.createdByTime = createdByTime;
    }

    public String getTransHPriceType() {
        return transHPriceType;
    }

    public void setTransHPriceType(String transHPriceType) {
        this.transHPriceType = transHPriceType;
    }

    public String getShardingDB() {
        return shardingDB;
    }

    public void setShardingDB(String shardingDB) {
        this.shardingDB = shardingDB;
    }

    public String getSysUpdateTime() {
        return sysUpdateTime;
    }

    public void setSysUpdateTime(String sysUpdateTime) {
        this.sysUpdateTime = sysUpdateTime;
    }

    public String getInStoreName() {
        return inStoreName;
    }

    public void setInStoreName(String inStoreName) {
        this.inStoreName = inStoreName;
    }

    public String getOutStoreName() {
        return outStoreName;
    }

    public void setOutStoreName(String outStoreName) {
        this.outStoreName = outStoreName;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public String getNextFlowStoreId() {
        return nextFlowStoreId;
    }

    public void setNextFlowStoreId(String nextFlowStoreId) {
        this.nextFlowStoreId = nextFlowStoreId;
    }

    public String getStoreId() {
        return storeId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public String getDiffInfo() {
        return diffInfo;
    }

    public void setDiffInfo(String diffInfo) {
        this.diffInfo = diffInfo;
    }

    public String getDiffStockFlowId() {
        return diffStockFlowId;
    }

    public void setDiffStockFlowId(String diffStockFlowId) {
        this.diffStockFlowId = diffStockFlowId;
    }

    public String getPurchaseCode() {
        return purchaseCode;
    }

    public void setPurchaseCode(String purchaseCode) {
        this.purchaseCode = purchaseCode;
    }

    public String getPurchaseOrderType() {
        return purchaseOrderType;
    }

    public void setPurchaseOrderType(String purchaseOrderType) {
        this.purchaseOrderType = purchaseOrderType;
    }

    public String getVerifyStatus() {
        return verifyStatus;
    }

    public void setVerifyStatus(String verifyStatus) {
        this.verifyStatus = verifyStatus;
    }

    public String getVerifyRemark() {
        return verifyRemark;
    }

    public void setVerifyRemark(String verifyRemark) {
        this.verifyRemark = verifyRemark;
    }

    public String getVerifyBy() {
        return verifyBy;
    }

    public void setVerifyBy(String verifyBy) {
        this.verifyBy = verifyBy;
    }

    public String getVerifyTime() {
        return verifyTime;
    }

    public void setVerifyTime(String verifyTime) {
        this.verifyTime = verifyTime;
    }

    public String getVerifystoreid() {
        return verifystoreid;
    }

    public void setVerifystoreid(String verifystoreid) {
        this.verifystoreid = verifystoreid;
    }

    public String getWholeName() {
        return wholeName;
    }

    public void setWholeName(String wholeName) {
        this.wholeName = wholeName;
    }

    public String getWholeId() {
        return wholeId;
    }

    public void setWholeId(String wholeId) {
        this.wholeId = wholeId;
    }

    /**
     * Returns the header's vendorName, which is separate from each line's vendorName and
     * itemVendorName.
     */
    public String getVendorName() {
        return vendorName;
    }

    public void setVendorName(String vendorName) {
        this.vendorName = vendorName;
    }

    public double getDeliverFee() {
        return deliverFee;
    }

    public void setDeliverFee(double deliverFee) {
        this.deliverFee = deliverFee;
    }

    public double getBoxFee() {
        return boxFee;
    }

    public void setBoxFee(double boxFee) {
        this.boxFee = boxFee;
    }

    public double getServiceFee() {
        return serviceFee;
    }

    public void setServiceFee(double serviceFee) {
        this.serviceFee = serviceFee;
    }

    public String getOrgFlowOrderNo() {
        return orgFlowOrderNo;
    }

    public void setOrgFlowOrderNo(String orgFlowOrderNo) {
        this.orgFlowOrderNo = orgFlowOrderNo;
    }

    public String getPrintNum() {
        return printNum;
    }

    public void setPrintNum(String printNum) {
        this.printNum = printNum;
    }

    public String getSentCargoDate() {
        return sentCargoDate;
    }

    public void setSentCargoDate(String sentCargoDate) {
        this.sentCargoDate = sentCargoDate;
    }

    public String getSentCargoByName() {
        return sentCargoByName;
    }

    public void setSentCargoByName(String sentCargoByName) {
        this.sentCargoByName = sentCargoByName;
    }

    /**
     * Returns the raw String, which is not parsed and not kept in step with the line list.
     */
    public String getDetailMap() {
        return detailMap;
    }

    public void setDetailMap(String detailMap) {
        this.detailMap = detailMap;
    }

    /**
     * Returns text. A null or non-numeric value passes through unchanged.
     */
    public String getQtyNumber() {
        return qtyNumber;
    }

    public void setQtyNumber(String qtyNumber) {
        this.qtyNumber = qtyNumber;
    }

    public String getPriceNumber() {
        return priceNumber;
    }

    public void setPriceNumber(String priceNumber) {
        this.priceNumber = priceNumber;
    }

    /**
     * Returns the stored list reference itself, not a copy, so changes a caller makes to the
     * returned list change this header's lines. It is null if the setter was never called.
     */
    public List<PosStockflowdetail> getPosStockflowdetailList() {
        return posStockflowdetailList;
    }

    /**
     * Stores the caller's list reference as is, so later changes to that list show through this
     * getter. Passing null clears the lines back to the unset state.
     */
    public void setPosStockflowdetailList(List<PosStockflowdetail> posStockflowdetailList) {
        this.posStockflowdetailList = posStockflowdetailList;
    }

}
