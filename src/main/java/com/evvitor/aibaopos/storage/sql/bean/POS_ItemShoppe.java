/*
 * Row bean for one shoppe (counter) that items can belong to, holding its number, name, status,
 * remark and update time. getIsDelete exposes the inherited delete value.
 */
package com.evvitor.aibaopos.storage.sql.bean;

import com.evvitor.aibaopos.storage.sql.base.BaseBean;

/**
 * A shoppe (counter) items can belong to, table POS_ItemShoppe. shoppeStatus 0 is active.
 */
public class POS_ItemShoppe extends BaseBean {

    private String shoppeNo;
    private String shoppeName;
    /**
     * shoppeStatus is an int with no range check, so an unset row reads 0.
     */
    private int shoppeStatus;
    private String remark;
    /**
     * This class spells the field sysUpdateTime in lowercase, whereas POS_ItemExt and
     * pos_batchstock use SysUpdateTime.
     */
    private String sysUpdateTime;

    public String getShoppeNo() {
        return shoppeNo;
    }

    public void setShoppeNo(String shoppeNo) {
        this.shoppeNo = shoppeNo;
    }

    public String getShoppeName() {
        return shoppeName;
    }

    public void setShoppeName(String shoppeName) {
        this.shoppeName = shoppeName;
    }

    public int getShoppeStatus() {
        return shoppeStatus;
    }

    public void setShoppeStatus(int shoppeStatus) {
        this.shoppeStatus = shoppeStatus;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getSysUpdateTime() {
        return sysUpdateTime;
    }

    public void setSysUpdateTime(String sysUpdateTime) {
        this.sysUpdateTime = sysUpdateTime;
    }

    /**
     * Returns the IsDelete field inherited from BaseBean, as an int.
     */
    public int getIsDelete() {
        return IsDelete;
    }

}
