/*
 * Holds one payment line of a sales document: which payment method was used, how much was paid,
 * and who took the payment at which till. setPOS_Payment copies the method's id, code and name
 * from a POS_Payment. setCreatedTime stores the creation timestamp and also derives PayDate,
 * PayYear and PayMonth from it, so those three fields change only when the creation time is set.
 * The amount goes through Decimal.formatDb both when it is stored and when it is read.
 */
package com.evvitor.aibaopos.storage.sql.bean;

import com.evvitor.aibaopos.storage.sql.base.BaseBean;
import com.evvitor.aibaopos.utils.C;
import com.evvitor.baselibrary.util.Decimal;
import com.orhanobut.logger.Logger;

/**
 * 销售单付款方式表
 */
public class POS_SalesPay extends BaseBean {
    private String SalesId;//销售单ID
    private String SalesNo;//销售单编号
    private int LineNo;//行号
    private int ChangeFlag;//找零标识
    private String PayId;//支付方式Id
    private String PayCode;//支付方式编码
    private String PayName;//支付方式名称
    private double PayAmt;//支付金额
    /**
     * The field initializer reads C.POSId once, when each instance is built, so later changes to
     * C.POSId do not reach beans that already exist; setPOSId overrides the value.
     */
    private String POSId = C.POSId;
    /**
     * PayDate, PayYear and PayMonth have only private setters, and setCreatedTime is the one
     * method in this class that calls them.
     */
    private String PayDate;
    private String PayYear;
    private String PayMonth;
    private String CreatedTime;//创建时间
    private String CreatedBy;//创建人
    private String handoverId;//交接班ID
    private String CashierId;//收银员ID
    private String CashierName;//收银员名称
    private String CashierCode;//收银员编码
    private String PayTransId;//支付交易号
    private String SalesType;//销售类型
    private String Define1;
    private String Define2;
    private String Remark;
    private String LklRemark;
    private String storeName;
    private String SalesTypeName;

    /**
     * 设置支付方式
     */
    public void setPOS_Payment(POS_Payment payment){
        // Copies only the id, code and name of the payment method; the amount, line number and
        // change flag are set separately. A null payment throws NullPointerException on the first
        // call.
        setPayId(payment.getId());
        setPayCode(payment.getPayCode());
        setPayName(payment.getPayName());
    }

    @Override
    public String toString() {
        // Lists only the identity, payment, upload/delete and creation fields; the cashier,
        // handover, sales type, transaction id and remark fields are left out of the text.
        return "POS_SalesPay{" +
                "Id='" + Id + '\'' +
                ", StoreId='" + StoreId + '\'' +
                ", SalesId='" + SalesId + '\'' +
                ", SalesNo='" + SalesNo + '\'' +
                ", LineNo=" + LineNo +
                ", ChangeFlag=" + ChangeFlag +
                ", PayId='" + PayId + '\'' +
                ", PayCode='" + PayCode + '\'' +
                ", PayName='" + PayName + '\'' +
                ", PayAmt=" + PayAmt +
                ", POSId='" + POSId + '\'' +
                ", PayDate=" + PayDate +
                ", IsUpload=" + IsUpload +
                ", IsDelete=" + IsDelete +
                ", CreatedTime=" + CreatedTime +
                ", CreatedBy='" + CreatedBy + '\'' +
                '}';
    }

    @Override
    public POS_SalesPay clone() {
        // If super.clone throws CloneNotSupportedException, the error is logged and the method
        // returns null, so callers must be ready for a null copy.
        try {
            return (POS_SalesPay) super.clone();
        } catch (CloneNotSupportedException e) {
            Logger.e(e,"");
        }
        return null;
    }

    public void setSalesId(String salesId) {
        SalesId = salesId;
    }

    public String getSalesId() {
        return SalesId;
    }
    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public void setSalesNo(String salesNo) {
        SalesNo = salesNo;
    }

    public String getSalesNo() {
        return SalesNo;
    }

    public void setLineNo(int lineNo) {
        LineNo = lineNo;
    }

    public int getLineNo() {
        return LineNo;
    }

    public void setChangeFlag(int changeFlag) {
        ChangeFlag = changeFlag;
    }

    public int getChangeFlag() {
        return ChangeFlag;
    }

    public void setPayId(String payId) {
        PayId = payId;
    }

    public String getPayId() {
        return PayId;
    }

    public void setPayCode(String payCode) {
        PayCode = payCode;
    }

    public String getPayCode() {
        return PayCode;
    }

    public void setPayName(String payName) {
        PayName = payName;
    }

    public String getPayName() {
        return PayName;
    }

    public void setPayAmt(double payAmt) {
        // The amount is passed through Decimal.formatDb before it is stored.
        PayAmt = Decimal.formatDb(payAmt);
    }

    public double getPayAmt() {
        // The amount is passed through Decimal.formatDb again on read, so the result is formatted
        // even if the field was filled without setPayAmt.
        return Decimal.formatDb(PayAmt);

    }

    public void setPOSId(String POSId) {
        this.POSId = POSId;
    }

    public String getPOSId() {
        return POSId;
    }

    public String getPayYear() {
        return PayYear;
    }

    public String getPayMonth() {
        return PayMonth;
    }
    private void setPayMonth(String payMonth) {
        PayMonth = payMonth;
    }

    private void setPayYear(String payYear) {
        PayYear = payYear;
    }

    private void setPayDate(String payDate) {
        PayDate = payDate;
    }

    public String getPayDate() {
        return PayDate;
    }
    public void setCreatedTime(String createTime) {
        CreatedTime = createTime;
        // The text before the first space is taken as the date part. For input shaped "YYYY-MM-DD
        // hh:mm:ss", PayDate becomes "YYYY-MM-DD". A null createTime throws NullPointerException.
        String payDate = createTime.split(" ")[0];
        // The date part must contain at least one '-'. Otherwise split[1] on the next lines throws
        // ArrayIndexOutOfBoundsException, after CreatedTime has already been assigned.
        String[] split = payDate.split("-");
        setPayYear(split[0]);
        // PayMonth keeps the year prefix: "YYYY-MM-DD" gives "YYYY-MM", not just the month number.
        String payMonth = split[0].concat("-").concat(split[1]);
        setPayMonth(payMonth);
        setPayDate(payDate);
    }

    public String getCreatedTime() {
        return CreatedTime;
    }
    public void setCreatedBy(String createBy) {
        CreatedBy = createBy;
    }

    public String getCreatedBy() {
        return CreatedBy;
    }

    public String getSalesType() {
        return SalesType;
    }

    public void setSalesType(String salesType) {
        SalesType = salesType;
    }

    public String getPayTransId() {
        return PayTransId;
    }

    public void setPayTransId(String payTransId) {
        PayTransId = payTransId;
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

    public String getCashierName() {
        return CashierName;
    }

    public void setCashierName(String cashierName) {
        CashierName = cashierName;
    }

    public String getHandoverId() {
        return handoverId;
    }

    public void setHandoverId(String handoverId) {
        this.handoverId = handoverId;
    }

    public String getDefine1() {
        return Define1;
    }

    public void setDefine1(String define1) {
        Define1 = define1;
    }

    public String getDefine2() {
        return Define2;
    }

    public void setDefine2(String define2) {
        Define2 = define2;
    }

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String remark) {
        Remark = remark;
    }

    public String getLklRemark() {
        return LklRemark;
    }

    public void setLklRemark(String lklRemark) {
        LklRemark = lklRemark;
    }

    public String getSalesTypeName() {
        return SalesTypeName;
    }

    public void setSalesTypeName(String salesTypeName) {
        SalesTypeName = salesTypeName;
    }
}
