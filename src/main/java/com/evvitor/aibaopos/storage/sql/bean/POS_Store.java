/*
 * Holds one merchant store record: its codes and name, contact person and phone, address with
 * province, city and region codes, status flags, audit stamps, free Define1 to Define4 fields,
 * registration, business form, parent link, and settings for takeaway and membership integrations.
 * Flags come in mixed types: Disabled, IsSys and IsReg are ints, while the binding statuses,
 * isCheckPos and isNewSettle are strings, so callers must compare each in its own form. Apart from
 * LastUpdateBy, each field here is a plain value with a matching getter and setter.
 */
package com.evvitor.aibaopos.storage.sql.bean;

import com.evvitor.aibaopos.storage.sql.base.BaseBean;

public class POS_Store extends BaseBean {
    /**
     * Both store codes are free strings with no format or uniqueness check in this class.
     */
    private String StoreUserCode;//商户编号
    private String StoreSysCode;//商户输入编号
    private String StoreName;//商户名称
    private String Contractman;//联系人
    private String MobileNo;//联系电话
    /**
     * Province, city and region are kept as administrative code strings, not names, so showing
     * them needs a lookup.
     */
    private String ProvinceCode;//所属省（省行政代码）
    private String CityCode;//所属市（市行政代码）
    private String RegionCode;//所属区（区行政代码）
    private String Addres;//联系地址
    private String Remark;//备注
    /**
     * Disabled and IsSys stay raw ints with no enum mapping here, unlike the string flags further
     * down.
     */
    private int Disabled;//禁用标志
    private int IsSys;//是否系统数据
    private String CreatedTime;//创建时间
    private String CreatedBy;//创建人
    private String LastUpdateTime;//修改时间
    /**
     * Define1 to Define4 carry no fixed meaning in this class and are passed through unchanged.
     */
    private String Define1;//自定义属性1
    private String Define2;//自定义属性2
    private String Define3;
    private String Define4;
    private String RegDate;
    private int IsReg; //客户注册 0未注册 1已注册
    private String StoreVersionType;
    private String TradeType;//业务形态
    private String StoreCheckFlag;
    /**
     * ParentId is a plain string; nothing here resolves it to another store.
     */
    private String ParentId;
    private String StoreType;

    /**
     * The integration fields below are strings, so an unset value is null rather than a default
     * such as 0.
     */
    private String openChargeAcc;
    //饿了么绑定标识
    private String eleBindingStatus;

    //美团外卖绑定标识
    private String meituanBindingStatus;

    //美团微生活功能是否启用
    private String microBindingStatus;

    /**是否验收开关0：验收开关关闭 1：验收开关开启**/
    private String isCheckPos;

    private String isNewSettle;//是否新的结账
    /**
     * The sign key and access token are held as plain strings and returned unchanged by their
     * getters.
     */
    private String waimaiSignKey;//外卖key
    private String waimaiAccessToken;//外卖access_token


    public String getTradeType() {
        return TradeType;
    }

    public void setTradeType(String tradeType) {
        TradeType = tradeType;
    }

    public String getStoreType() {
        return StoreType;
    }

    public void setStoreType(String storeType) {
        StoreType = storeType;
    }

    public String getParentId() {
        return ParentId;
    }

    public void setParentId(String parentId) {
        ParentId = parentId;
    }

    public void setStoreUserCode(String storeUserCode) {
        StoreUserCode = storeUserCode;
    }

    public String getStoreUserCode() {
        return StoreUserCode;
    }

    public String getStoreSysCode() {
        return StoreSysCode;
    }

    public void setStoreSysCode(String storeSysCode) {
        StoreSysCode = storeSysCode;
    }

    public void setStoreName(String storeName) {
        StoreName = storeName;
    }

    public String getStoreName() {
        return StoreName;
    }

    public void setContractman(String contractman) {
        Contractman = contractman;
    }

    public String getContractman() {
        return Contractman;
    }

    public void setMobileNo(String mobileNo) {
        MobileNo = mobileNo;
    }

    public String getMobileNo() {
        return MobileNo;
    }

    public void setProvinceCode(String provinceCode) {
        ProvinceCode = provinceCode;
    }

    public String getProvinceCode() {
        return ProvinceCode;
    }

    public void setCityCode(String cityCode) {
        CityCode = cityCode;
    }

    public String getCityCode() {
        return CityCode;
    }

    public void setRegionCode(String regionCode) {
        RegionCode = regionCode;
    }

    public String getRegionCode() {
        return RegionCode;
    }

    public void setAddres(String addres) {
        Addres = addres;
    }

    public String getAddres() {
        return Addres;
    }

    public void setRemark(String remark) {
        Remark = remark;
    }

    public String getRemark() {
        return Remark;
    }

    /**
     * Takes and returns the raw int, so callers compare against numeric codes rather than an enum
     * as POS_StockAdjType does.
     */
    public void setDisabled(int disabled) {
        Disabled = disabled;
    }

    public int getDisabled() {
        return Disabled;
    }

    public void setIsSys(int isSys) {
        IsSys = isSys;
    }

    public int getIsSys() {
        return IsSys;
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


    /**
     * This class declares no LastUpdateBy field, so the value read here comes from BaseBean, and
     * this class adds no setter for it.
     */
    @Override
    public String getLastUpdateBy() {
        return LastUpdateBy;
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

    public void setRegDate(String regDate) {
        RegDate = regDate;
    }

    public String getRegDate() {
        return RegDate;
    }

    /**
     * Accepts any int; the 0 or 1 meaning noted on the field is not checked here.
     */
    public void setIsReg(int isReg) {
        IsReg = isReg;
    }

    public int getIsReg() {
        return IsReg;
    }

    public String getStoreCheckFlag() {
        return StoreCheckFlag;
    }

    public void setStoreCheckFlag(String storeCheckFlag) {
        StoreCheckFlag = storeCheckFlag;
    }

    public String getStoreVersionType() {
        return StoreVersionType;
    }

    public void setStoreVersionType(String storeVersionType) {
        StoreVersionType = storeVersionType;
    }

    public String getOpenChargeAcc() {
        return openChargeAcc;
    }

    public void setOpenChargeAcc(String openChargeAcc) {
        this.openChargeAcc = openChargeAcc;
    }

    public String getWaimaiSignKey() {
        return waimaiSignKey;
    }

    public void setWaimaiSignKey(String waimaiSignKey) {
        this.waimaiSignKey = waimaiSignKey;
    }

    public String getWaimaiAccessToken() {
        return waimaiAccessToken;
    }

    public void setWaimaiAccessToken(String waimaiAccessToken) {
        this.waimaiAccessToken = waimaiAccessToken;
    }

    public String getEleBindingStatus() {
        return eleBindingStatus;
    }

    public void setEleBindingStatus(String eleBindingStatus) {
        this.eleBindingStatus = eleBindingStatus;
    }

    public String getMeituanBindingStatus() {
        return meituanBindingStatus;
    }

    public void setMeituanBindingStatus(String meituanBindingStatus) {
        this.meituanBindingStatus = meituanBindingStatus;
    }

    public String getMicroBindingStatus() {
        return microBindingStatus;
    }

    public void setMicroBindingStatus(String microBindingStatus) {
        this.microBindingStatus = microBindingStatus;
    }

    /**
     * Returns the string form, so per the field comment callers test for "0" or "1" as strings,
     * not ints.
     */
    public String getIsCheckPos() {
        return isCheckPos;
    }

    public void setIsCheckPos(String isCheckPos) {
        this.isCheckPos = isCheckPos;
    }

    public String getIsNewSettle() {
        return isNewSettle;
    }

    public void setIsNewSettle(String isNewSettle) {
        this.isNewSettle = isNewSettle;
    }
}
