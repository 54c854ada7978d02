/*
 * Page of express companies. It extends PageBean with InfoBean as the record type, so getRecords
 * returns InfoBean entries alongside the page counters.
 */
package com.evvitor.aibaopos.http.bean;

import com.evvitor.aibaopos.http.bean.Base.PageBean;

/**
 * 物流公司分页
 */
public class ExpressInfoBean extends PageBean<ExpressInfoBean.InfoBean> {

    /**
     * One page record with an id, an expressId, the express name and a store name. id and
     * expressId are separate fields, and nothing here links them.
     */
    public static class InfoBean implements java.io.Serializable {
        private String id;
        private String expressId;
        private String expressName;
        private String storeName;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getExpressId() {
            return expressId;
        }

        public void setExpressId(String expressId) {
            this.expressId = expressId;
        }

        public String getExpressName() {
            return expressName;
        }

        public void setExpressName(String expressName) {
            this.expressName = expressName;
        }

        public String getStoreName() {
            return storeName;
        }

        public void setStoreName(String storeName) {
            this.storeName = storeName;
        }
    }
}
