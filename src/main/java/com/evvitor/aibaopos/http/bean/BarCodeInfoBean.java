/*
 * Response for a barcode lookup: BaseBean's fields plus a data object that holds the item name,
 * specification and unit name as plain strings.
 */
package com.evvitor.aibaopos.http.bean;

import com.evvitor.aibaopos.http.bean.Base.BaseBean;

/**
 * 条码查询商品信息
 */
public class BarCodeInfoBean extends BaseBean {
    /**
     * Null until set, so check it before reading the item fields.
     */
    private BarCodeInfoBean.DataBean data;

    public BarCodeInfoBean.DataBean getData() {
        return data;
    }

    public void setData(BarCodeInfoBean.DataBean data) {
        this.data = data;
    }

    /**
     * Static, so its instances need no enclosing BarCodeInfoBean.
     */
    public static class DataBean implements java.io.Serializable {
        private String itemName;
        private String specification;
        private String unitName;

        public String getItemName() {
            return itemName;
        }

        public void setItemName(String itemName) {
            this.itemName = itemName;
        }

        public String getSpecification() {
            return specification;
        }

        public void setSpecification(String specification) {
            this.specification = specification;
        }

        public String getUnitName() {
            return unitName;
        }

        public void setUnitName(String unitName) {
            this.unitName = unitName;
        }
    }
}
