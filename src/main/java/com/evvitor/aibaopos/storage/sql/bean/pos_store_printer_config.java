/*
 * Row bean linking a store printer to one thing it prints. Several rows with the same printerId
 * together make up that printer's configuration. It stores ids, display names and audit fields
 * exactly as given.
 */
package com.evvitor.aibaopos.storage.sql.bean;

import com.evvitor.aibaopos.storage.sql.base.BaseBean;

/**
 * What a store printer prints: one target (category, item ...) per row, table pos_store_printer_config.
 */
public class pos_store_printer_config extends BaseBean {

    /**
     * printerId is what groups rows, and nothing here enforces uniqueness of printerId with
     * targetId, so duplicate rows are accepted.
     */
    private String printerId;
    private String printTarget;
    /**
     * Each id is stored next to its display name (targetTypeId with targetTypeName, targetId with
     * targetName). The names are never looked up from the ids, so they can go stale when the
     * target is renamed.
     */
    private String targetTypeId;
    private String targetTypeName;
    private String targetId;
    private String targetName;
    private String createdBy;
    /**
     * createdTime and lastUpdateTime are strings and are never parsed or set automatically here.
     */
    private String createdTime;
    private String lastUpdateTime;

    public String getPrinterId() {
        return printerId;
    }

    public void setPrinterId(String printerId) {
        this.printerId = printerId;
    }

    public String getPrintTarget() {
        return printTarget;
    }

    public void setPrintTarget(String printTarget) {
        this.printTarget = printTarget;
    }

    public String getTargetTypeId() {
        return targetTypeId;
    }

    public void setTargetTypeId(String targetTypeId) {
        this.targetTypeId = targetTypeId;
    }

    public String getTargetTypeName() {
        return targetTypeName;
    }

    public void setTargetTypeName(String targetTypeName) {
        this.targetTypeName = targetTypeName;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public String getTargetName() {
        return targetName;
    }

    public void setTargetName(String targetName) {
        this.targetName = targetName;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public String getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }

    public String getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(String lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }
}
