/*
 * Bundles three values for one table, with no check that primaryKey names a field present in the
 * rows.
 */
package com.evvitor.aibaopos.http.bean;

import java.util.List;

/**
 * 上传的一张表：表名、主键和记录
 */
public class TableBean implements java.io.Serializable {
    private String tableName;
    private String primaryKey;
    /**
     * Raw List, so any element type is accepted and nothing is checked at compile time.
     */
    private List dataList;

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public String getPrimaryKey() {
        return primaryKey;
    }

    public void setPrimaryKey(String primaryKey) {
        this.primaryKey = primaryKey;
    }

    public List getDataList() {
        return dataList;
    }

    public void setDataList(List dataList) {
        this.dataList = dataList;
    }
}
