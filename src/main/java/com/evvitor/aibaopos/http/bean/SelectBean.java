/*
 * Holds a list of DataBean entries, each pairing a table name with an untyped list of records.
 */
package com.evvitor.aibaopos.http.bean;

import com.evvitor.aibaopos.http.bean.Base.BaseBean;
import java.util.List;

/**
 * 按表下载的返回：每项为一张表的表名和记录
 */
public class SelectBean extends BaseBean {
    private List<SelectBean.DataBean> data;

    public List<SelectBean.DataBean> getData() {
        return data;
    }

    public void setData(List<SelectBean.DataBean> data) {
        this.data = data;
    }

    public static class DataBean implements java.io.Serializable {
        private String tableName;
        /**
         * Elements are plain Object, so the class gives no element type. A reader must cast or
         * convert each record to the type its tableName calls for.
         */
        private List<Object> list;

        public String getTableName() {
            return tableName;
        }

        public void setTableName(String tableName) {
            this.tableName = tableName;
        }

        public List<Object> getList() {
            return list;
        }

        public void setList(List<Object> list) {
            this.list = list;
        }
    }
}
