/*
 * Holds one data-permission assignment for a store user: the parent store id, the permissions as a
 * raw JSON string and a system update time. Nothing here parses or checks the JSON.
 */
package com.evvitor.aibaopos.storage.sql.bean;

import com.evvitor.aibaopos.storage.sql.base.BaseBean;

/**
 * APP用户数据权限分配
 */
public class POS_Substore_Permmgr extends BaseBean {
    private String parentStoreId;
    /**
     * Stored and returned as text; any reader must parse it into permissions itself.
     */
    private String permissionJson;
    private String sysUpdateTime;

    public String getParentStoreId() {
        return parentStoreId;
    }

    public void setParentStoreId(String parentStoreId) {
        this.parentStoreId = parentStoreId;
    }

    public String getPermissionJson() {
        return permissionJson;
    }

    public void setPermissionJson(String permissionJson) {
        this.permissionJson = permissionJson;
    }

    public String getSysUpdateTime() {
        return sysUpdateTime;
    }

    public void setSysUpdateTime(String sysUpdateTime) {
        this.sysUpdateTime = sysUpdateTime;
    }
}
