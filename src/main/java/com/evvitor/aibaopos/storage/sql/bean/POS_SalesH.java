/*
 * Holds one sales order header as a flat bean on top of BaseBean: order numbers, amounts and
 * discounts, member, cashier, salesmen, void and return references, and free fields. Most members
 * are plain getter and setter pairs, but setSalesTime also derives SalesYear, SalesMonth and
 * SalesDate from the time string it is given. The member record and the payment list are loaded on
 * first request through POS_CustomerRead and POS_SalesPayRead, keyed by CustId and SalesNo. They
 * are then cached on the instance. setPOS_Customer and setPos_Staff copy several fields from
 * another bean in one call, and clone returns a copy made through super.clone().
 */
package com.evvitor.aibaopos.storage.sql.bean;

import com.dorbenor.netlibrary.okhttp.request.Ignore;
import com.evvitor.aibaopos.storage.sql.base.BaseBean;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_CustomerRead;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_SalesPayRead;
import com.evvitor.aibaopos.storage.sql.enums.SalesType;
import com.evvitor.aibaopos.utils.C;

import java.util.HashMap;
import java.util.List;

/**
 * Implements Cloneable so that the clone override can call super.clone() without Object.clone
 * throwing CloneNotSupportedException.
 */
public class POS_SalesH extends BaseBean implements Cloneable {
    /**
     * 单号
     */
    private String SalesNo;
    /**
     * 流水号
     */
    private String SerialNum;
    /**
     * 订单类型
     */
    private SalesType SalesType;
    /**
     * 销售年-2023
     */
    private String SalesYear;
    /**
     * 销售月份-2023-07
     */
    private String SalesMonth;
    /**
     * 销售日期-2023-07-01
     */
    private String SalesDate;
    /**
     * 销售时间
     */
    private String SalesTime;
    /**
     * 零售金额
     */
    private double RetailAmt;
    /**
     * 商品数量
     */
    private double SalesQty;
    /**
     * 实际金额
     */
    private double SalesAmt;
    /**
     * VIP折扣金额
     */
    private double VIPDiscAmt;
    /**
     * 单品折扣金额
     */
    private double DiscountAmt;
    /**
     * 总折扣金额(单品优惠+订单优惠)
     */
    private double TTLDiscAmt;
    /**
     * 满减金额
     */
    private double FullMarkdownAmt;
    /**
     * 满减名称
     */
    private String FullMarkdownName;
    /**
     * 满减编号
     */
    private String FullMarkdownNo;
    /**
     * 整单优惠ById
     */
    private String TTLDiscById;
    /**
     * 整单优惠ByCode
     */
    private String TTLDiscByCode;
    /**
     * 整单优惠ByName
     */
    private String TTLDiscByName;


    /**
     * 单品优惠
     */
    private double SingleTTLDiscAmt;
    /**
     * 整单优惠
     */
    private double FullOrderTTLDiscAmt;
    /**
     * 支付金额
     */
    private double PayAmt;
    /**
     * 找赎金额
     */
    private double ChangeAmt;
    /**
     * 会员Id
     */
    private String CustId;

    /**
     * Member code; setPOS_Customer fills it from the customer's code and clears it to an empty
     * string when given null.
     */
    private String CustCode;
    /**
     * 会员姓名
     */
    private String CustName;
    /**
     * 会员电话
     */
    private String CustPhone;

    /**
     * 会员生日
     */
    private String BirthDay;
    /**
     * 会员等级Id
     */
    private String CustGradeId;
    /**
     * 会员等级Code
     */
    private String CustGradeCode;
    /**
     * 会员等级Name
     */
    private String CustGradeName;
    /**
     * 收银机Id
     */
    private String POSId = C.POSId;
    /**
     * 备注
     */
    private String Remark;
    /**
     * 收银员Id
     */
    private String CashierId;
    /**
     * 收银员编码
     */
    private String CashierCode;
    /**
     * 收银员名称
     */
    private String CashierName;
    /**
     * 导购员Id
     */
    private String SalesmanId1;

    /**
     * Code of the first salesman, kept alongside SalesmanId1 and SalesmanName1; all three are set
     * independently and nothing here keeps them in step.
     */
    private String SalesmanCode1;
    /**
     * 导购员名称
     */
    private String SalesmanName1;
    /**
     * 导购员Id
     */
    private String SalesmanId2;

    /**
     * Code of the second salesman, the counterpart of SalesmanCode1 for the second Id and Name
     * pair.
     */
    private String SalesmanCode2;
    /**
     * 导购员名称
     */
    private String SalesmanName2;
    /**
     * 创建时间
     */
    private String CreatedTime;
    /**
     * 创建人Id
     */
    private String CreatedBy;

    /**
     * Void order Id; like VoidSalesNo, VoidSalesTime and VoidSalesBy it is set only through its
     * own setter and is not printed by toString.
     */
    private String VoidSalesId;

    /**
     * Void order number, paired with VoidSalesId and likewise only written by its setter.
     */
    private String VoidSalesNo;
    /**
     * 作废时间
     */
    private String VoidSalesTime;
    /**
     * 作废人id
     */
    private String VoidSalesBy;
    /**
     * 退货单Id
     */
    private String ReturnSalesId;
    /**
     * 退货单号
     */
    private String ReturnSalesNo;
    /**
     * 成本金额
     */
    private double CostAmt;
    /**
     * 单据状态
     */
    private String Status = "1";

    /**
     * 积分抵扣
     */
    private double BeforeTTLPoint;
    /**
     * POSType
     */
    private String POSType = "M";

    /**
     * 支付信息
     */
    private String PayInfo;

    /**
     * 尾数
     */
    private double RoundAmt;
    /**
     * 交班Id
     */
    private String handoverId;
    /**
     * 积分价值
     */
    private int TTLPointValue;
    /**
     * 订单状态
     */
    private String SaleStatus;

    /**
     * 会员余额
     */
    private double CustBalance;
    /**
     * 会员地址
     */
    private String CustAddr;

    /**
     * 自定义
     */
    private String define1;
    /**
     * Second free-form field, handled the same way as define1 with a plain getter and setter.
     */
    private String define2;

    /**
     * Carries the network library's Ignore annotation, as do the cached customer and payment list
     * below, so any processing that honours that annotation leaves these fields out; the value is
     * a double despite the Is prefix.
     */
    @Ignore
    private double IsEnjoyVIPAmt;
    /**
     * Order channel, a free string with a plain getter and setter; not included in toString.
     */
    private String OrderChannel;

    /**
     * Point value is held as an int, unlike the double amounts, so a caller with a computed double
     * amount has to convert it before calling the setter.
     */
    public int getTTLPointValue() {
        return TTLPointValue;
    }

    public void setTTLPointValue(int TTLPointValue) {
        this.TTLPointValue = TTLPointValue;
    }

    public double getRoundAmt() {
        return RoundAmt;
    }

    public void setRoundAmt(double roundAmt) {
        RoundAmt = roundAmt;
    }

    public double getCustBalance() {
        return CustBalance;
    }

    public void setCustBalance(double custBalance) {
        CustBalance = custBalance;
    }

    /**
     * Returns the stored map itself, so changes made by the caller change this order's coupons
     * directly.
     */
    public HashMap<String, Object> getCustCoupons() {
        return custCoupons;
    }

    /**
     * Replaces the whole map; passing null makes getCustCoupons return null instead of the empty
     * map created at construction.
     */
    public void setCustCoupons(HashMap<String, Object> custCoupons) {
        this.custCoupons = custCoupons;
    }

    /**
     * 默认券
     */
    private HashMap<String, Object> custCoupons = new HashMap<>();

    /**
     * Cached member record, filled by getPos_Customer or setPOS_Customer; it is not refreshed when
     * CustId changes afterwards.
     */
    @Ignore
    private POS_Customer pos_customer;
    /**
     * Cached payment rows for this order, package-private and filled lazily by getPOS_SalesPay or
     * set directly through setPOS_SalesPay.
     */
    @Ignore
    List<POS_SalesPay> mPOS_SalesPays;

    /**
     * Leaves SalesType null; the field initialisers still set POSId from C.POSId, Status to 1,
     * POSType to M and custCoupons to an empty map.
     */
    public POS_SalesH() {

    }

    /**
     * Sets only the order type; every other field keeps its initialiser or default value.
     */
    public POS_SalesH(SalesType salesType) {
        SalesType = salesType;
    }

    /**
     * StoreName is declared below these accessors and is not printed by toString.
     */
    public String getStoreName() {
        return StoreName;
    }

    public void setStoreName(String storeName) {
        StoreName = storeName;
    }

    private String StoreName;

    /**
     * Builds a debug string from a subset of fields, including Id, StoreId, IsUpload and IsDelete
     * inherited from BaseBean. Quantity, cost, rounding, points, markdown, void and return fields
     * are left out. String values are wrapped in single quotes, while type, dates, times, status
     * and amounts are not.
     */
    @Override
    public String toString() {
        return "POS_SalesH{" +
                "Id='" + Id + '\'' +
                ", StoreId='" + StoreId + '\'' +
                ", SalesNo='" + SalesNo + '\'' +
                ", SalesType=" + SalesType +
                ", SalesDate=" + SalesDate +
                ", SaleStatus=" + SaleStatus +
                ", SalesTime=" + SalesTime +
                ", RetailAmt=" + RetailAmt +
                ", SalesAmt=" + SalesAmt +
                ", VIPDiscAmt=" + VIPDiscAmt +
                ", DiscountAmt=" + DiscountAmt +
                ", TTLDiscAmt=" + TTLDiscAmt +
                ", TTLDiscById='" + TTLDiscById + '\'' +
                ", TTLDiscByCode='" + TTLDiscByCode + '\'' +
                ", TTLDiscByName='" + TTLDiscByName + '\'' +
                ", PayAmt=" + PayAmt +
                ", ChangeAmt=" + ChangeAmt +
                ", CustId='" + CustId + '\'' +
                ", CustCode='" + CustCode + '\'' +
                ", CustName='" + CustName + '\'' +
                ", CustPhone='" + CustPhone + '\'' +
                ", BirthDay='" + BirthDay + '\'' +
                ", CustGradeId='" + CustGradeId + '\'' +
                ", CustGradeCode='" + CustGradeCode + '\'' +
                ", CustGradeName='" + CustGradeName + '\'' +
                ", POSId='" + POSId + '\'' +
                ", Remark='" + Remark + '\'' +
                ", CashierId='" + CashierId + '\'' +
                ", CashierCode='" + CashierCode + '\'' +
                ", CashierName='" + CashierName + '\'' +
                ", SalesmanId1='" + SalesmanId1 + '\'' +
                ", SalesmanCode1='" + SalesmanCode1 + '\'' +
                ", SalesmanName1='" + SalesmanName1 + '\'' +
                ", SalesmanId2='" + SalesmanId2 + '\'' +
                ", SalesmanCode2='" + SalesmanCode2 + '\'' +
                ", SalesmanName2='" + SalesmanName2 + '\'' +
                ", IsUpload=" + IsUpload +
                ", IsDelete=" + IsDelete +
                ", CreatedTime=" + CreatedTime +
                ", CreatedBy='" + CreatedBy + '\'' +
                '}';
    }

    public String getVoidSalesId() {
        return VoidSalesId;
    }

    public void setVoidSalesId(String voidSalesId) {
        VoidSalesId = voidSalesId;
    }

    public String getVoidSalesNo() {
        return VoidSalesNo;
    }

    public void setVoidSalesNo(String voidSalesNo) {
        VoidSalesNo = voidSalesNo;
    }

    public String getVoidSalesTime() {
        return VoidSalesTime;
    }

    public void setVoidSalesTime(String voidSalesTime) {
        VoidSalesTime = voidSalesTime;
    }

    public String getVoidSalesBy() {
        return VoidSalesBy;
    }

    public void setVoidSalesBy(String voidSalesBy) {
        VoidSalesBy = voidSalesBy;
    }

    public String getReturnSalesId() {
        return ReturnSalesId;
    }

    public void setReturnSalesId(String returnSalesId) {
        ReturnSalesId = returnSalesId;
    }

    public String getReturnSalesNo() {
        return ReturnSalesNo;
    }

    public void setReturnSalesNo(String returnSalesNo) {
        ReturnSalesNo = returnSalesNo;
    }

    public String getSalesNo() {
        return SalesNo;
    }

    public void setSalesNo(String salesNo) {
        SalesNo = salesNo;
    }

    public String getSerialNum() {
        return SerialNum;
    }

    public void setSerialNum(String serialNum) {
        SerialNum = serialNum;
    }

    public SalesType getSalesType() {
        return SalesType;
    }

    public void setSalesType(SalesType salesType) {
        SalesType = salesType;
    }

    public String getSalesYear() {
        return SalesYear;
    }

    /**
     * Private, like the month and date setters, so these three fields are written only by
     * setSalesTime and change only when a sales time is set.
     */
    private void setSalesYear(String salesYear) {
        SalesYear = salesYear;
    }

    public String getSalesMonth() {
        return SalesMonth;
    }

    private void setSalesMonth(String salesMonth) {
        SalesMonth = salesMonth;
    }

    public String getSalesDate() {
        return SalesDate;
    }

    private void setSalesDate(String salesDate) {
        SalesDate = salesDate;
    }

    public String getSalesTime() {
        return SalesTime;
    }

    /**
     * Stores the raw time, splits it on spaces, takes the first piece as the date and splits that
     * on dashes. Example: 2023-07-01 12:30:00 gives year 2023, month 2023-07 and date 2023-07-01.
     * Any exception is swallowed. A null time stores null and leaves the three derived fields at
     * their previous values. A date without a dash, such as 20230701 12:00, sets the year to
     * 20230701 and then fails before month and date are changed.
     */
    public void setSalesTime(String salesTime) {
        try {
            // Assigned before parsing, so the raw value is kept even when the parse below throws.
            SalesTime = salesTime;
            //Date format: YYYY-MM-DD HH:mm:ss;
            String[] split = salesTime.split(" ");
            String dateStr = split[0];
            String[] split1 = dateStr.split("-");
            setSalesYear(split1[0]);
            //2023-07
            setSalesMonth(split1[0] + "-" + split1[1]);
            // The stored date is the whole text before the first space; a value with no space,
            // such as 2023-07-01T12:30, keeps the time part in SalesDate while year and month
            // still parse as 2023 and 2023-07.
            setSalesDate(dateStr);
        } catch (Exception e) {
        }
    }

    public double getRetailAmt() {
        return RetailAmt;
    }

    public void setRetailAmt(double retailAmt) {
        RetailAmt = retailAmt;
    }

    public double getSalesQty() {
        return SalesQty;
    }

    public void setSalesQty(double salesQty) {
        SalesQty = salesQty;
    }

    public double getSalesAmt() {
        return SalesAmt;
    }

    public void setSalesAmt(double salesAmt) {
        SalesAmt = salesAmt;
    }

    public double getVIPDiscAmt() {
        return VIPDiscAmt;
    }

    public void setVIPDiscAmt(double VIPDiscAmt) {
        this.VIPDiscAmt = VIPDiscAmt;
    }

    public double getDiscountAmt() {
        return DiscountAmt;
    }

    public void setDiscountAmt(double discountAmt) {
        DiscountAmt = discountAmt;
    }

    public double getTTLDiscAmt() {
        return TTLDiscAmt;
    }

    public void setTTLDiscAmt(double TTLDiscAmt) {
        this.TTLDiscAmt = TTLDiscAmt;
    }

    public double getFullMarkdownAmt() {
        return FullMarkdownAmt;
    }

    public void setFullMarkdownAmt(double fullMarkdownAmt) {
        FullMarkdownAmt = fullMarkdownAmt;
    }

    public String getFullMarkdownName() {
        return FullMarkdownName;
    }

    public void setFullMarkdownName(String fullMarkdownName) {
        FullMarkdownName = fullMarkdownName;
    }

    public String getFullMarkdownNo() {
        return FullMarkdownNo;
    }

    public void setFullMarkdownNo(String fullMarkdownNo) {
        FullMarkdownNo = fullMarkdownNo;
    }

    public String getTTLDiscById() {
        return TTLDiscById;
    }

    public void setTTLDiscById(String TTLDiscById) {
        this.TTLDiscById = TTLDiscById;
    }

    public String getTTLDiscByCode() {
        return TTLDiscByCode;
    }

    public void setTTLDiscByCode(String TTLDiscByCode) {
        this.TTLDiscByCode = TTLDiscByCode;
    }

    public String getTTLDiscByName() {
        return TTLDiscByName;
    }

    public void setTTLDiscByName(String TTLDiscByName) {
        this.TTLDiscByName = TTLDiscByName;
    }

    public double getPayAmt() {
        return PayAmt;
    }

    public void setPayAmt(double payAmt) {
        PayAmt = payAmt;
    }

    public double getChangeAmt() {
        return ChangeAmt;
    }

    public void setChangeAmt(double changeAmt) {
        ChangeAmt = changeAmt;
    }

    public String getCustId() {
        return CustId;
    }

    public void setCustId(String custId) {
        CustId = custId;
    }

    public String getOrderChannel() {
        return OrderChannel;
    }

    public void setOrderChannel(String orderChannel) {
        OrderChannel = orderChannel;
    }

    /**
     * Loads the member by CustId on first call and caches it. If the lookup gives null, nothing is
     * cached, so each later call queries again. A later setCustId does not replace a record that
     * is already cached.
     */
    public POS_Customer getPos_Customer() {
        if (pos_customer == null) {
            pos_customer = new POS_CustomerRead().getId(getCustId());
        }
        return pos_customer;
    }

    /**
     * Loads the payment rows for the current SalesNo on first call and caches the list. Setting a
     * new SalesNo afterwards does not reload it; passing null to setPOS_SalesPay makes the next
     * call query again.
     */
    public List<POS_SalesPay> getPOS_SalesPay() {
        if (mPOS_SalesPays == null) {
            mPOS_SalesPays = new POS_SalesPayRead().salesNo(getSalesNo());
        }
        return mPOS_SalesPays;
    }

    public void setPOS_SalesPay(List<POS_SalesPay> mPOS_SalesPays) {
        this.mPOS_SalesPays = mPOS_SalesPays;
    }

    /**
     * Caches the customer and copies its Id, name, code, grade Id and grade name, mobile and
     * address into the header fields. A non-null customer needs a grade, because getPOS_CustGrade
     * is dereferenced twice. Passing null clears Id, name, code, phone and address to empty
     * strings, while the grade fields, BirthDay and CustBalance keep their previous values.
     * CustGradeCode is not touched in either branch.
     */
    public void setPOS_Customer(POS_Customer pos_customer) {
        this.pos_customer = pos_customer;
        if (pos_customer != null) {
            setCustId(pos_customer.getId());
            setCustName(pos_customer.getCustName());
            setCustCode(pos_customer.getCustCode());
            setCustGradeId(pos_customer.getPOS_CustGrade().getId());
            setCustGradeName(pos_customer.getPOS_CustGrade().getGradeName());
            setCustPhone(pos_customer.getCustMobile());
            setCustAddr(pos_customer.getAddr());
        } else {
            setCustId("");
            setCustName("");
            setCustCode("");
            setCustPhone("");
            setCustAddr("");
        }
    }

    public String getCustCode() {
        return CustCode;
    }

    public void setCustCode(String custCode) {
        CustCode = custCode;
    }

    public String getCustName() {
        return CustName;
    }

    public void setCustName(String custName) {
        CustName = custName;
    }

    public String getCustPhone() {
        return CustPhone;
    }

    public void setCustPhone(String custPhone) {
        CustPhone = custPhone;
    }

    public String getBirthDay() {
        return BirthDay;
    }

    public void setBirthDay(String birthDay) {
        BirthDay = birthDay;
    }

    public String getCustGradeId() {
        return CustGradeId;
    }

    public void setCustGradeId(String custGradeId) {
        CustGradeId = custGradeId;
    }

    public String getCustGradeCode() {
        return CustGradeCode;
    }

    public void setCustGradeCode(String custGradeCode) {
        CustGradeCode = custGradeCode;
    }

    public String getCustGradeName() {
        return CustGradeName;
    }

    public void setCustGradeName(String custGradeName) {
        CustGradeName = custGradeName;
    }

    public String getPOSId() {
        return POSId;
    }

    /**
     * Overrides the value taken from C.POSId when the object was built.
     */
    public void setPOSId(String POSId) {
        this.POSId = POSId;
    }

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String remark) {
        Remark = remark;
    }

    public String getCashierId() {
        return CashierId;
    }

    public void setCashierId(String cashierId) {
        CashierId = cashierId;
    }

    public String getCashierCode() {
        return CashierCode;
    }

    public void setCashierCode(String cashierCode) {
        CashierCode = cashierCode;
    }

    /**
     * Copies the staff Id as both cashier and creator, plus the staff code and store Id.
     * CashierName is not set here, and a null staff throws NullPointerException.
     */
    public void setPos_Staff(POS_Staff pos_staff) {
        setCashierId(pos_staff.getId());
        setCashierCode(pos_staff.getStaffCode());
        setStoreId(pos_staff.getStoreId());
        setCreatedBy(pos_staff.getId());
    }

    public String getCashierName() {
        return CashierName;
    }

    public void setCashierName(String cashierName) {
        CashierName = cashierName;
    }

    public String getSalesmanId1() {
        return SalesmanId1;
    }

    public void setSalesmanId1(String salesmanId) {
        this.SalesmanId1 = salesmanId;
    }

    public String getSalesmanCode1() {
        return SalesmanCode1;
    }

    public void setSalesmanCode1(String salesmanCode) {
        SalesmanCode1 = salesmanCode;
    }

    public String getSalesmanName1() {
        return SalesmanName1;
    }

    public void setSalesmanName1(String salesmanName) {
        this.SalesmanName1 = salesmanName;
    }

    public String getSalesmanId2() {
        return SalesmanId2;
    }

    public void setSalesmanId2(String salesmanId) {
        this.SalesmanId2 = salesmanId;
    }

    public String getSalesmanCode2() {
        return SalesmanCode2;
    }

    public void setSalesmanCode2(String salesmanCode) {
        SalesmanCode2 = salesmanCode;
    }

    public String getSalesmanName2() {
        return SalesmanName2;
    }

    public void setSalesmanName2(String salesmanName) {
        this.SalesmanName2 = salesmanName;
    }

    public String getCreatedTime() {
        return CreatedTime;
    }

    public void setCreatedTime(String createdTime) {
        CreatedTime = createdTime;
    }

    public String getCreatedBy() {
        return CreatedBy;
    }

    public void setCreatedBy(String createdBy) {
        CreatedBy = createdBy;
    }

    public double getCostAmt() {
        return CostAmt;
    }

    public void setCostAmt(double costAmt) {
        CostAmt = costAmt;
    }

    public String getStatus() {
        return Status;
    }

    /**
     * Replaces the default status of 1 set by the field initialiser.
     */
    public void setStatus(String status) {
        Status = status;
    }

    public String getPOSType() {
        return POSType;
    }

    /**
     * Replaces the default M set by the field initialiser.
     */
    public void setPOSType(String POSType) {
        this.POSType = POSType;
    }

    public String getPayInfo() {
        return PayInfo;
    }

    public void setPayInfo(String payInfo) {
        PayInfo = payInfo;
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

    public double getIsEnjoyVIPAmt() {
        return IsEnjoyVIPAmt;
    }

    public void setIsEnjoyVIPAmt(double isEnjoyVIPAmt) {
        IsEnjoyVIPAmt = isEnjoyVIPAmt;
    }

    public double getBeforeTTLPoint() {
        return BeforeTTLPoint;
    }

    public void setBeforeTTLPoint(double beforeTTLPoint) {
        BeforeTTLPoint = beforeTTLPoint;
    }

    public String getSaleStatus() {
        return SaleStatus;
    }

    public void setSaleStatus(String saleStatus) {
        SaleStatus = saleStatus;
    }

    public String getCustAddr() {
        return CustAddr;
    }

    public void setCustAddr(String custAddr) {
        CustAddr = custAddr;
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

    /**
     * Returns the result of super.clone(), or null after printing the stack trace if
     * CloneNotSupportedException is thrown. With the default field-by-field copy, the coupon map,
     * the cached customer and the payment list are shared with the original, so changing one
     * changes the other.
     */
    @Override
    public POS_SalesH clone() {
        POS_SalesH mPOS_SalesH = null;
        try {
            mPOS_SalesH = (POS_SalesH) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return mPOS_SalesH;
    }
}
