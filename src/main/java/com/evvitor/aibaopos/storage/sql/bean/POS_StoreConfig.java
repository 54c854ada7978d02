/*
 * Holds one store's configuration as plain strings: the communication server address and its
 * backup, the current version, the creation time, four spare fields, and the payment account's
 * credentials and identifiers. Each getter returns its field as stored, and each setter overwrites
 * it without checks, so null or empty values pass through unchanged. Nothing keeps fields
 * consistent with one another, so callers must set related payment values together.
 */
package com.evvitor.aibaopos.storage.sql.bean;

import com.evvitor.aibaopos.storage.sql.base.BaseBean;

/**
 * POS_StoreConfig 
 */
public class POS_StoreConfig extends BaseBean {

	/**
	 * 通讯服务器地址
	 */
	private String CommServerURL;

	/**
	 * 备用地址
	 */
	private String CommServerAccocunt1;

	/**
	 * 当前版本
	 */
	private String CurrentVersion;

	/**
	 * 创建时间
	 */
	private String CreatedTime;

	/**
	 * Define1 through Define4 are bare strings with no comment or validation; each is reached only
	 * through its own getter and setter.
	 */
	private String Define1;

	private String Define2;

	private String Define3;

	private String Define4;

	/**
	 * 支付门店名称
	 */
	private String PayStoreName;

	/**
	 * 超级账户手机号
	 */
	private String PayMobile;

	/**
	 * 超级账户密码
	 */
	private String PayPassword;

	/**
	 * 代理账户Id
	 */
	private String PayServiceProxyID;

	/**
	 * 项目Id
	 */
	private String PaySoftwareServiceID;

	/**
	 * 门店账户编号
	 */
	private String PayServiceNo;

	/**
	 * 服务Token
	 */
	private String PayserviceToken;

	/**
	 * Returns the stored value, which stays null until the setter is called, since Java starts
	 * object fields at null.
	 */
	public String getCommServerURL() {
		return CommServerURL;
	}

	public void setCommServerURL(String commServerURL) {
		CommServerURL = commServerURL;
	}

	public String getCommServerAccocunt1() {
		return CommServerAccocunt1;
	}

	/**
	 * The method name keeps the field's spelling, so callers must use setCommServerAccocunt1
	 * exactly as written.
	 */
	public void setCommServerAccocunt1(String commServerAccocunt1) {
		CommServerAccocunt1 = commServerAccocunt1;
	}

	public String getCurrentVersion() {
		return CurrentVersion;
	}

	public void setCurrentVersion(String currentVersion) {
		CurrentVersion = currentVersion;
	}

	public String getCreatedTime() {
		return CreatedTime;
	}

	public void setCreatedTime(String createdTime) {
		CreatedTime = createdTime;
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

	public String getDefine3() {
		return Define3;
	}

	public void setDefine3(String define3) {
		Define3 = define3;
	}

	public String getDefine4() {
		return Define4;
	}

	public void setDefine4(String define4) {
		Define4 = define4;
	}

	public String getPayStoreName() {
		return PayStoreName;
	}

	public void setPayStoreName(String payStoreName) {
		PayStoreName = payStoreName;
	}

	public String getPayMobile() {
		return PayMobile;
	}

	public void setPayMobile(String payMobile) {
		PayMobile = payMobile;
	}

	public String getPayPassword() {
		return PayPassword;
	}

	/**
	 * Stores the value as given, so later reads through getPayPassword return the same string that
	 * was passed in.
	 */
	public void setPayPassword(String payPassword) {
		PayPassword = payPassword;
	}

	public String getPayServiceProxyID() {
		return PayServiceProxyID;
	}

	public void setPayServiceProxyID(String payServiceProxyID) {
		PayServiceProxyID = payServiceProxyID;
	}

	public String getPaySoftwareServiceID() {
		return PaySoftwareServiceID;
	}

	public void setPaySoftwareServiceID(String paySoftwareServiceID) {
		PaySoftwareServiceID = paySoftwareServiceID;
	}

	public String getPayServiceNo() {
		return PayServiceNo;
	}

	public void setPayServiceNo(String payServiceNo) {
		PayServiceNo = payServiceNo;
	}

	public String getPayserviceToken() {
		return PayserviceToken;
	}

	/**
	 * Like every setter here, replaces only this one field, accepts null, and leaves all other
	 * fields untouched.
	 */
	public void setPayserviceToken(String payserviceToken) {
		PayserviceToken = payserviceToken;
	}
}
