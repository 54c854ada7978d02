/*
 * Holds one points ledger entry linking a transaction to a customer with a point value and a type,
 * plus upload and delete flags and creation data. Seller, store and creator default from C when
 * the object is built. setPOS_SalesH fills the transaction, customer, type and creation fields
 * from a sale header. toString lists every field declared here plus the inherited Id.
 */
package com.evvitor.aibaopos.storage.sql.bean;

import com.evvitor.aibaopos.storage.sql.base.BaseBean;
import com.evvitor.aibaopos.utils.C;
import com.evvitor.baselibrary.util.DateUtil;

import java.util.Date;

/**
 * 积分记录对象
 *
 */
public class POS_PointLedger extends BaseBean {
	/**
	 * Seller and store are copied from C when the object is created.
	 */
	private String  SellerId  = C.SellerId;
	private String  StoreCode  = C.StoreCode;
	private String TransId;
	private String    TransCode;
	private Date      TransDate;
	private double    PointValue;
	private String    CustId;
	private String    CustCode;
	private String    CustName;
	private String    PointType;
	private int       IsUpload;
	private int       IsDelete;
	private Date      CreatedTime;
	/**
	 * Starts as the current C.StaffId; setPOS_SalesH overwrites it with the sale's creator.
	 */
	private String  CreatedBy  = C.StaffId;
	private String    Define1;
	private String    Define2;

	@Override
	public String toString() {
		// String fields print in quotes, while dates, numbers and flags print bare. Dates use
		// Date.toString, and null fields show as null.
		return "POS_PointLedger{" +
				"Id='" + Id + '\'' +
				", SellerId='" + SellerId + '\'' +
				", StoreCode='" + StoreCode + '\'' +
				", TransId='" + TransId + '\'' +
				", TransCode='" + TransCode + '\'' +
				", TransDate=" + TransDate +
				", PointValue=" + PointValue +
				", CustId='" + CustId + '\'' +
				", CustCode='" + CustCode + '\'' +
				", CustName='" + CustName + '\'' +
				", PointType='" + PointType + '\'' +
				", IsUpload=" + IsUpload +
				", IsDelete=" + IsDelete +
				", CreatedTime=" + CreatedTime +
				", CreatedBy='" + CreatedBy + '\'' +
				", Define1='" + Define1 + '\'' +
				", Define2='" + Define2 + '\'' +
				'}';
	}

	public void setSellerId(String sellerId) {
		SellerId = sellerId;
	}

	public String getSellerId() {
		return SellerId;
	}

	public void setStoreCode(String StoreCode) {
		this.StoreCode = StoreCode;
	}

	public String getStoreCode() {
		return StoreCode;
	}

	public void setTransId(String TransId) {
		this.TransId = TransId;
	}

	public String getTransId() {
		return TransId;
	}

	public void setTransCode(String TransCode) {
		this.TransCode = TransCode;
	}

	public String getTransCode() {
		return TransCode;
	}

	public void setTransDate(java.util.Date TransDate) {
		this.TransDate = TransDate;
	}

	public java.util.Date getTransDate() {
		return TransDate;
	}

	public void setPointValue(double PointValue) {
		this.PointValue = PointValue;
	}

	public double getPointValue() {
		return PointValue;
	}

	public void setCustId(String CustId) {
		this.CustId = CustId;
	}

	public String getCustId() {
		return CustId;
	}

	public void setCustCode(String CustCode) {
		this.CustCode = CustCode;
	}

	public String getCustCode() {
		return CustCode;
	}

	public void setCustName(String CustName) {
		this.CustName = CustName;
	}

	public String getCustName() {
		return CustName;
	}

	public void setPointType(String PointType) {
		this.PointType = PointType;
	}

	public String getPointType() {
		return PointType;
	}

	public void setIsUpload(int IsUpload) {
		this.IsUpload = IsUpload;
	}

	public int getIsUpload() {
		return IsUpload;
	}

	public void setIsDelete(int IsDelete) {
		this.IsDelete = IsDelete;
	}

	public int getIsDelete() {
		return IsDelete;
	}

	public void setCreatedTime(java.util.Date CreatedTime) {
		this.CreatedTime = CreatedTime;
	}

	public java.util.Date getCreatedTime() {
		return CreatedTime;
	}

	public void setCreatedBy(String CreatedBy) {
		this.CreatedBy = CreatedBy;
	}

	public String getCreatedBy() {
		return CreatedBy;
	}

	public void setDefine1(String Define1) {
		this.Define1 = Define1;
	}

	public String getDefine1() {
		return Define1;
	}

	public void setDefine2(String Define2) {
		this.Define2 = Define2;
	}

	public String getDefine2() {
		return Define2;
	}

	/**
	 * Copies the sale's id, customer fields, sales type name, creation time and creator onto this
	 * record. CreatedBy replaces the StaffId default. TransCode is the sales type followed by the
	 * sales number. PointValue, TransDate, seller and store keep their current values. salesH and
	 * its sales type must not be null, or name() throws.
	 */
	public void setPOS_SalesH(POS_SalesH salesH){
		this.setTransId(salesH.getId());
		// String concatenation uses the sales type's toString. A type printing as X with number
		// 1001 gives X1001, and a null number appends the text null.
		this.setTransCode(salesH.getSalesType() + salesH.getSalesNo());
		this.setTransId(salesH.getId());
		this.setCustId(salesH.getCustId());
		this.setCustName(salesH.getCustName());
		this.setCustCode(salesH.getCustCode());
		// name() returns the enum constant name, so PointType ignores any custom toString that
		// TransCode would pick up.
		this.setPointType(salesH.getSalesType().name());
		// The sale keeps its creation time as text, which is parsed here with the pattern
		// year-month-day hour:minute:second.
		this.setCreatedTime(DateUtil.parseStrToDate(salesH.getCreatedTime(), "yyyy-MM-dd HH:mm:ss"));
		this.setCreatedBy(salesH.getCreatedBy());
	}
}
