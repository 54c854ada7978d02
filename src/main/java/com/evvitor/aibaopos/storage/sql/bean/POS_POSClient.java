/*
 * Describes one POS terminal: its id, IP, name, type, MAC address, self-service flag, running
 * version, last login, remark and active flag. Five fields carry Gson @SerializedName, so they
 * read and write the JSON keys posId, posIp, posName, posType and posMac. The other fields use
 * Gson's default key, taken from the field name. The active flag is a raw string that isActive()
 * reads as true only when it equals "1".
 */
package com.evvitor.aibaopos.storage.sql.bean;

import com.google.gson.annotations.SerializedName;
import com.evvitor.aibaopos.storage.sql.base.BaseBean;

public class POS_POSClient extends BaseBean {
    @SerializedName("posId")
    private String POSId;
    @SerializedName("posIp")
    private String POSIP;
    @SerializedName("posName")
    private String POSName;
    /**
     * POSType is "AT" on a new instance until setPOSType replaces it.
     */
    @SerializedName("posType")
    private String POSType = "AT";
    private String CreatedTime;
    private String CreatedBy;
    @SerializedName("posMac")
    private String POSMAC;
    /**
     * AutoMachine is kept as a raw string with no interpretation in this class.
     */
    private String AutoMachine;// 是否自助机
    private String CurrentVersion;
    private String LastLoginTime;

    /**
     * Remark is public, so it can be changed without going through setRemark.
     */
    public String Remark;
    private String isActive;

    public POS_POSClient() {
        super();
    }

    public void setPOSId(String posId) {
        POSId = posId;
    }

    public String getPOSId() {
        return POSId;
    }

    public void setPOSIP(String posIp) {
        POSIP = posIp;
    }

    public String getPOSIP() {
        return POSIP;
    }

    public void setPOSName(String posName) {
        POSName = posName;
    }

    public String getPOSName() {
        return POSName;
    }

    public void setPOSType(String posType) {
        POSType = posType;
    }

    public String getPOSType() {
        return POSType;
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

    public void setPOSMAC(String posMac) {
        POSMAC = posMac;
    }

    public String getPOSMAC() {
        return POSMAC;
    }

    public void setAutoMachine(String autoMachine) {
        AutoMachine = autoMachine;
    }

    public String getAutoMachine() {
        return AutoMachine;
    }

    public void setCurrentVersion(String currentVersion) {
        CurrentVersion = currentVersion;
    }

    public String getCurrentVersion() {
        return CurrentVersion;
    }

    public void setLastLoginTime(String lastLoginTime) {
        LastLoginTime = lastLoginTime;
    }

    public String getLastLoginTime() {
        return LastLoginTime;
    }

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String remark) {
        Remark = remark;
    }

    /**
     * isActive must be set before this is called, because equals is invoked on the field itself
     * and a null value throws NullPointerException. Any value other than "1" yields false.
     */
    public boolean isActive() {
        return isActive.equals("1");
    }

    public String getIsActive() {
        return isActive;
    }

    public void setIsActive(String isActive) {
        this.isActive = isActive;
    }

    /**
     * setActive assigns the same field as setIsActive, and both take the raw string, so only
     * passing "1" makes isActive() return true.
     */
    public void setActive(String active) {
        isActive = active;
    }
}
