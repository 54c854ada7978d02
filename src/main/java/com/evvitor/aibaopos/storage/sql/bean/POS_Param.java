/*
 * Holds one parameter record, made of a key, a value and a type, scoped to a seller and a store,
 * with an upload flag and the last update time and user. Seller and store default to C.SellerId
 * and C.StoreCode when the object is built, so a new record carries the current values unless a
 * setter replaces them. Every other field declared here starts as null or zero and is changed only
 * through its plain setter.
 */
package com.evvitor.aibaopos.storage.sql.bean;

import com.evvitor.aibaopos.storage.sql.base.BaseBean;
import com.evvitor.aibaopos.utils.C;

import java.util.Date;

/**
 * 参数对象
 *
 */
public class POS_Param extends BaseBean {
	/**
	 * Copied from C at construction, so a later change in C does not affect objects that already
	 * exist.
	 */
	private String    SellerId    = C.SellerId;
	private String    StoreCode   = C.StoreCode;
	private String    ParamKey;
	private String    ParamValue;
	private String    ParamType;
	private int       IsUpload;
	private Date      LastUpdateTime;
	private String    LastUpdateBy;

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

	public void setParamKey(String ParamKey) {
		this.ParamKey = ParamKey;
	}

	public String getParamKey() {
		return ParamKey;
	}

	public void setParamValue(String ParamValue) {
		this.ParamValue = ParamValue;
	}

	public String getParamValue() {
		return ParamValue;
	}

	public void setParamType(String ParamType) {
		this.ParamType = ParamType;
	}

	public String getParamType() {
		return ParamType;
	}

	public void setIsUpload(int IsUpload) {
		this.IsUpload = IsUpload;
	}

	public int getIsUpload() {
		return IsUpload;
	}

	public void setLastUpdateTime(java.util.Date LastUpdateTime) {
		this.LastUpdateTime = LastUpdateTime;
	}

	public java.util.Date getLastUpdateTime() {
		return LastUpdateTime;
	}

	public void setLastUpdateBy(String LastUpdateBy) {
		this.LastUpdateBy = LastUpdateBy;
	}

	public String getLastUpdateBy() {
		return LastUpdateBy;
	}

}
