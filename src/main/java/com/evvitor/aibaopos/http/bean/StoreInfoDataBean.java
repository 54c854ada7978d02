/*
 * Nests the store list one level down: data holds a DataBean whose only field is a list of
 * StoreInfoBean.
 */
package com.evvitor.aibaopos.http.bean;

import com.evvitor.aibaopos.http.bean.Base.BaseBean;
import java.util.List;

/**
 * 连锁门店（仓库）列表
 */
public class StoreInfoDataBean extends BaseBean {
    /**
     * success is a Boolean wrapper, so it is null when never set, and unboxing it in a condition
     * would then throw NullPointerException.
     */
    private Boolean success;
    private StoreInfoDataBean.DataBean data;

    public Boolean getSuccess() {
        return success;
    }

    public void setSuccess(Boolean success) {
        this.success = success;
    }

    public StoreInfoDataBean.DataBean getData() {
        return data;
    }

    public void setData(StoreInfoDataBean.DataBean data) {
        this.data = data;
    }

    public static class DataBean implements java.io.Serializable {
        private List<StoreInfoBean> storeInfo;

        public List<StoreInfoBean> getStoreInfo() {
            return storeInfo;
        }

        public void setStoreInfo(List<StoreInfoBean> storeInfo) {
            this.storeInfo = storeInfo;
        }
    }
}
