/*
 * Holds a flat set of store values, mostly Strings plus three ints, each reached through a
 * matching getter and setter. The accessors read or assign their own field directly, with no
 * checks, conversion or side effects, so callers may fill any subset of fields in any order. No
 * field is derived from another, and nothing keeps related fields consistent. Being Serializable,
 * an instance's field values, including null Strings, are written along with it when it goes
 * through Java serialization.
 */
package com.evvitor.aibaopos.http.bean;

import java.io.Serializable;

public class StoreInfoBean implements Serializable {

    /**
     * The status and flag fields below are plain Strings, so any text or null is accepted. The
     * class never compares them against a fixed set of values.
     */
    private String activationStatus;

    private String storeCheckFlag;

    /**
     * regChannal and regChannalSysName are independent fields, so setting one never fills in or
     * clears the other.
     */
    private String regChannal;
    private String regChannalSysName;
    private String upgradeStatus;

    /**
     * These binding and opening flags are kept as Strings rather than booleans, so a flag that was
     * never set reads back as null, not false.
     */
    private String eleBindingStatus;
    private String meituanBindingStatus;
    private String openChargeAcc;
    private String loginVersion;
    private String openProducts;
    private String microBindingStatus;
    private String isTestAccount;
    private String isSendWxMsg;

    /**
     * factAddress is separate from addres further down, and neither setter copies its value into
     * the other.
     */
    private String factAddress;
    /**
     * waimaiSignKey and waimaiAccessToken are stored and returned exactly as given. As ordinary
     * instance fields they are included whenever the object is serialized.
     */
    private String waimaiSignKey;
    private String waimaiAccessToken;
    /**
     * crmExpireTime is a String and is never parsed, so its format is whatever the caller
     * supplied.
     */
    private String crmExpireTime;
    private String th3dChannel;
    private String lastSmgHisMth;

    /**
     * forceUpgrade2Version is held apart from loginVersion and storeVersionType, and no code here
     * compares them or derives one from another.
     */
    private String forceUpgrade2Version;
    /**
     * isCheckPos and relIsCheckPos are two independent fields, so setting isCheckPos leaves
     * relIsCheckPos unchanged.
     */
    private String isCheckPos;
    private String isNewSettle;
    private String relIsCheckPos;
    private String isOpenFsdrVB;
    private String fsdrMchId;
    private String fsdrAccount;

    /**
     * The five isSyn flags that follow are independent Strings, and each setter touches only its
     * own field.
     */
    private String isSynItemPrice;
    private String isSynItemPurPrice;
    private String isSynItemShoppe;
    private String isSynLowestPrice;
    private String isSynOnlineSale;
    private String tagName;
    /**
     * storeArea is a primitive int, so an instance that never had it set reports 0. A caller
     * cannot tell that apart from an explicit 0.
     */
    private int storeArea;
    private String isSalesCount;
    private String isReg;
    private String isSys;
    private String tradeType;
    /**
     * regDate, createdTime and lastUpdateTime are Strings, not date types. Comparing two of them
     * with String methods compares text, not points in time.
     */
    private String regDate;
    private String createdTime;
    private String lastUpdateTime;
    /**
     * disabled and isDelete further down are separate flags, and the class does nothing to keep
     * them in agreement.
     */
    private String disabled;
    private String createdBy;
    private String lastUpdateBy;
    /**
     * id is one of only two fields that the two-argument constructor fills.
     */
    private String id;
    /**
     * expiretionTime and extensionDays are never combined here. Both come back exactly as they
     * were set, so any adjustment of the expiry by the extension is left to the caller.
     */
    private String expiretionTime;
    private String storeClearFlag;
    private String storeType;
    private String storeSysCode;
    /**
     * define1 to define4 are declared out of numeric order, but each has its own accessor pair, so
     * the declaration order has no effect on how they are read or set.
     */
    private String define4;
    /**
     * shardingDB is an int in this class and, like storeArea, reads 0 when unset.
     */
    private int shardingDB;
    private String contractman;
    private String define3;
    private String define1;
    private String storeVersionType;
    /**
     * mobileNo is held as a String, so leading zeros, spaces or a plus sign survive unchanged.
     */
    private String mobileNo;
    /**
     * provinceCode, cityCode and regionCode are independent, and nothing checks that a region lies
     * within the given city or province.
     */
    private String provinceCode;
    private String cityCode;
    private String regionCode;
    private String addres;
    private int extensionDays;
    private String define2;
    private String remark;
    private String storeName;
    private String isDelete;
    /**
     * parentId is only a String value, not a reference to another StoreInfoBean, so a parent must
     * be looked up by this value.
     */
    private String parentId;
    private String storeUserCode;

    /**
     * Leaves every String field null and every int field 0. The setters must then supply each
     * value that is needed.
     */
    public StoreInfoBean() {
    }

    /**
     * Fills only id and storeName and leaves every other field at its default. For example, after
     * new StoreInfoBean("1", "A"), getRemark() returns null and getStoreArea() returns 0.
     */
    public StoreInfoBean(String id, String storeName) {
        this.id = id;
        this.storeName = storeName;
    }

    /**
     * Like every setter in this class, this one assigns its argument directly, so passing null
     * clears the field.
     */
    public void setActivationStatus(String ActivationStatus) {
        this.activationStatus = ActivationStatus;
    }

    /**
     * Returns null until setActivationStatus has been called, because neither constructor sets
     * this field.
     */
    public String getActivationStatus() {
        return activationStatus;
    }

    public void setStoreCheckFlag(String StoreCheckFlag) {
        this.storeCheckFlag = StoreCheckFlag;
    }

    public String getStoreCheckFlag() {
        return storeCheckFlag;
    }

    public void setRegChannal(String RegChannal) {
        this.regChannal = RegChannal;
    }

    public String getRegChannal() {
        return regChannal;
    }

    public void setRegChannalSysName(String RegChannalSysName) {
        this.regChannalSysName = RegChannalSysName;
    }

    public String getRegChannalSysName() {
        return regChannalSysName;
    }

    public void setUpgradeStatus(String UpgradeStatus) {
        this.upgradeStatus = UpgradeStatus;
    }

    public String getUpgradeStatus() {
        return upgradeStatus;
    }

    public void setEleBindingStatus(String EleBindingStatus) {
        this.eleBindingStatus = EleBindingStatus;
    }

    public String getEleBindingStatus() {
        return eleBindingStatus;
    }

    public void setMeituanBindingStatus(String MeituanBindingStatus) {
        this.meituanBindingStatus = MeituanBindingStatus;
    }

    public String getMeituanBindingStatus() {
        return meituanBindingStatus;
    }

    public void setOpenChargeAcc(String OpenChargeAcc) {
        this.openChargeAcc = OpenChargeAcc;
    }

    public String getOpenChargeAcc() {
        return openChargeAcc;
    }

    public void setLoginVersion(String LoginVersion) {
        this.loginVersion = LoginVersion;
    }

    public String getLoginVersion() {
        return loginVersion;
    }

    public void setOpenProducts(String OpenProducts) {
        this.openProducts = OpenProducts;
    }

    public String getOpenProducts() {
        return openProducts;
    }

    public void setMicroBindingStatus(String MicroBindingStatus) {
        this.microBindingStatus = MicroBindingStatus;
    }

    public String getMicroBindingStatus() {
        return microBindingStatus;
    }

    public void setIsTestAccount(String IsTestAccount) {
        this.isTestAccount = IsTestAccount;
    }

    public String getIsTestAccount() {
        return isTestAccount;
    }

    public void setIsSendWxMsg(String IsSendWxMsg) {
        this.isSendWxMsg = IsSendWxMsg;
    }

    public String getIsSendWxMsg() {
        return isSendWxMsg;
    }

    public void setFactAddress(String FactAddress) {
        this.factAddress = FactAddress;
    }

    public String getFactAddress() {
        return factAddress;
    }

    public void setWaimaiSignKey(String WaimaiSignKey) {
        this.waimaiSignKey = WaimaiSignKey;
    }

    public String getWaimaiSignKey() {
        return waimaiSignKey;
    }

    /**
     * Overwrites any earlier token without keeping the old value.
     */
    public void setWaimaiAccessToken(String WaimaiAccessToken) {
        this.waimaiAccessToken = WaimaiAccessToken;
    }

    public String getWaimaiAccessToken() {
        return waimaiAccessToken;
    }

    public void setCrmExpireTime(String CrmExpireTime) {
        this.crmExpireTime = CrmExpireTime;
    }

    public String getCrmExpireTime() {
        return crmExpireTime;
    }

    public void setTh3dChannel(String Th3dChannel) {
        this.th3dChannel = Th3dChannel;
    }

    public String getTh3dChannel() {
        return th3dChannel;
    }

    public void setLastSmgHisMth(String LastSmgHisMth) {
        this.lastSmgHisMth = LastSmgHisMth;
    }

    public String getLastSmgHisMth() {
        return lastSmgHisMth;
    }

    public void setForceUpgrade2Version(String ForceUpgrade2Version) {
        this.forceUpgrade2Version = ForceUpgrade2Version;
    }

    public String getForceUpgrade2Version() {
        return forceUpgrade2Version;
    }

    public void setIsCheckPos(String IsCheckPos) {
        this.isCheckPos = IsCheckPos;
    }

    public String getIsCheckPos() {
        return isCheckPos;
    }

    public void setIsNewSettle(String IsNewSettle) {
        this.isNewSettle = IsNewSettle;
    }

    public String getIsNewSettle() {
        return isNewSettle;
    }

    public void setRelIsCheckPos(String RelIsCheckPos) {
        this.relIsCheckPos = RelIsCheckPos;
    }

    public String getRelIsCheckPos() {
        return relIsCheckPos;
    }

    public void setIsOpenFsdrVB(String IsOpenFsdrVB) {
        this.isOpenFsdrVB = IsOpenFsdrVB;
    }

    public String getIsOpenFsdrVB() {
        return isOpenFsdrVB;
    }

    public void setFsdrMchId(String FsdrMchId) {
        this.fsdrMchId = FsdrMchId;
    }

    public String getFsdrMchId() {
        return fsdrMchId;
    }

    public void setFsdrAccount(String FsdrAccount) {
        this.fsdrAccount = FsdrAccount;
    }

    public String getFsdrAccount() {
        return fsdrAccount;
    }

    public void setIsSynItemPrice(String IsSynItemPrice) {
        this.isSynItemPrice = IsSynItemPrice;
    }

    public String getIsSynItemPrice() {
        return isSynItemPrice;
    }

    public void setIsSynItemPurPrice(String IsSynItemPurPrice) {
        this.isSynItemPurPrice = IsSynItemPurPrice;
    }

    public String getIsSynItemPurPrice() {
        return isSynItemPurPrice;
    }

    public void setIsSynItemShoppe(String IsSynItemShoppe) {
        this.isSynItemShoppe = IsSynItemShoppe;
    }

    public String getIsSynItemShoppe() {
        return isSynItemShoppe;
    }

    public void setIsSynLowestPrice(String IsSynLowestPrice) {
        this.isSynLowestPrice = IsSynLowestPrice;
    }

    public String getIsSynLowestPrice() {
        return isSynLowestPrice;
    }

    public void setIsSynOnlineSale(String IsSynOnlineSale) {
        this.isSynOnlineSale = IsSynOnlineSale;
    }

    public String getIsSynOnlineSale() {
        return isSynOnlineSale;
    }

    public void setTagName(String TagName) {
        this.tagName = TagName;
    }

    public String getTagName() {
        return tagName;
    }

    /**
     * Accepts any int, including negative values, because no range is checked.
     */
    public void setStoreArea(int StoreArea) {
        this.storeArea = StoreArea;
    }

    public int getStoreArea() {
        return storeArea;
    }

    public void setIsSalesCount(String IsSalesCount) {
        this.isSalesCount = IsSalesCount;
    }

    public String getIsSalesCount() {
        return isSalesCount;
    }

    public void setIsReg(String IsReg) {
        this.isReg = IsReg;
    }

    public String getIsReg() {
        return isReg;
    }

    public void setIsSys(String IsSys) {
        this.isSys = IsSys;
    }

    public String getIsSys() {
        return isSys;
    }

    public void setTradeType(String TradeType) {
        this.tradeType = TradeType;
    }

    public String getTradeType() {
        return tradeType;
    }

    public void setRegDate(String RegDate) {
        this.regDate = RegDate;
    }

    public String getRegDate() {
        return regDate;
    }

    public void setCreatedTime(String CreatedTime) {
        this.createdTime = CreatedTime;
    }

    public String getCreatedTime() {
        return createdTime;
    }

    public void setLastUpdateTime(String LastUpdateTime) {
        this.lastUpdateTime = LastUpdateTime;
    }

    public String getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setDisabled(String Disabled) {
        this.disabled = Disabled;
    }

    public String getDisabled() {
        return disabled;
    }

    public void setCreatedBy(String CreatedBy) {
        this.createdBy = CreatedBy;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public void setLastUpdateBy(String LastUpdateBy) {
        this.lastUpdateBy = LastUpdateBy;
    }

    public String getLastUpdateBy() {
        return lastUpdateBy;
    }

    /**
     * Replaces the id given to the two-argument constructor, if there was one.
     */
    public void setId(String Id) {
        this.id = Id;
    }

    public String getId() {
        return id;
    }

    /**
     * Returns the raw String as stored, with no parsing or check of its format.
     */
    public void setExpiretionTime(String ExpiretionTime) {
        this.expiretionTime = ExpiretionTime;
    }

    public String getExpiretionTime() {
        return expiretionTime;
    }

    public void setStoreClearFlag(String StoreClearFlag) {
        this.storeClearFlag = StoreClearFlag;
    }

    public String getStoreClearFlag() {
        return storeClearFlag;
    }

    public void setStoreType(String StoreType) {
        this.storeType = StoreType;
    }

    public String getStoreType() {
        return storeType;
    }

    public void setStoreSysCode(String StoreSysCode) {
        this.storeSysCode = StoreSysCode;
    }

    public String getStoreSysCode() {
        return storeSysCode;
    }

    public void setDefine4(String Define4) {
        this.define4 = Define4;
    }

    public String getDefine4() {
        return define4;
    }

    /**
     * Stores any int unchecked, including 0 and negative values.
     */
    public void setShardingDB(int ShardingDB) {
        this.shardingDB = ShardingDB;
    }

    public int getShardingDB() {
        return shardingDB;
    }

    public void setContractman(String Contractman) {
        this.contractman = Contractman;
    }

    public String getContractman() {
        return contractman;
    }

    public void setDefine3(String Define3) {
        this.define3 = Define3;
    }

    public String getDefine3() {
        return define3;
    }

    public void setDefine1(String Define1) {
        this.define1 = Define1;
    }

    public String getDefine1() {
        return define1;
    }

    public void setStoreVersionType(String StoreVersionType) {
        this.storeVersionType = StoreVersionType;
    }

    public String getStoreVersionType() {
        return storeVersionType;
    }

    public void setMobileNo(String MobileNo) {
        this.mobileNo = MobileNo;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    public void setProvinceCode(String ProvinceCode) {
        this.provinceCode = ProvinceCode;
    }

    public String getProvinceCode() {
        return provinceCode;
    }

    public void setCityCode(String CityCode) {
        this.cityCode = CityCode;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setRegionCode(String RegionCode) {
        this.regionCode = RegionCode;
    }

    public String getRegionCode() {
        return regionCode;
    }

    public void setAddres(String Addres) {
        this.addres = Addres;
    }

    public String getAddres() {
        return addres;
    }

    /**
     * Accepts negative values as well, because no range is enforced.
     */
    public void setExtensionDays(int ExtensionDays) {
        this.extensionDays = ExtensionDays;
    }

    public int getExtensionDays() {
        return extensionDays;
    }

    public void setDefine2(String Define2) {
        this.define2 = Define2;
    }

    public String getDefine2() {
        return define2;
    }

    public void setRemark(String Remark) {
        this.remark = Remark;
    }

    public String getRemark() {
        return remark;
    }

    /**
     * Overrides the storeName passed to the two-argument constructor.
     */
    public void setStoreName(String StoreName) {
        this.storeName = StoreName;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setIsDelete(String IsDelete) {
        this.isDelete = IsDelete;
    }

    public String getIsDelete() {
        return isDelete;
    }

    public void setParentId(String ParentId) {
        this.parentId = ParentId;
    }

    public String getParentId() {
        return parentId;
    }

    public void setStoreUserCode(String StoreUserCode) {
        this.storeUserCode = StoreUserCode;
    }

    public String getStoreUserCode() {
        return storeUserCode;
    }

}
