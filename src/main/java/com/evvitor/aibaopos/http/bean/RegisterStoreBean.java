/*
 * Holds two identifiers in a single DataBean, storeId and storeSysCode, both plain strings with no
 * format checks.
 */
package com.evvitor.aibaopos.http.bean;

import com.evvitor.aibaopos.http.bean.Base.BaseBean;

/**
 * 注册店铺的返回
 */
public class RegisterStoreBean extends BaseBean {
    /**
     * Null until set, so data must be checked before reading either identifier. The two ids are
     * independent and may be set one without the other.
     */
    private RegisterStoreBean.DataBean data;

    public RegisterStoreBean.DataBean getData() {
        return data;
    }

    public void setData(RegisterStoreBean.DataBean data) {
        this.data = data;
    }

    public static class DataBean implements java.io.Serializable {
        private String storeId;
        private String storeSysCode;

        public String getStoreId() {
            return storeId;
        }

        public void setStoreId(String storeId) {
            this.storeId = storeId;
        }

        public String getStoreSysCode() {
            return storeSysCode;
        }

        public void setStoreSysCode(String storeSysCode) {
            this.storeSysCode = storeSysCode;
        }
    }
}
