/*
 * Holds a list of recharge offers, each a DataBean with an id, a name and two amounts. The outer
 * bean only stores the list it is given, with no copy, sorting or filtering.
 */
package com.evvitor.aibaopos.http.bean;

import com.evvitor.aibaopos.http.bean.Base.BaseBean;
import java.util.List;

/**
 * 会员充值活动列表
 */
public class PosCustreactBean extends BaseBean {
    /**
     * The list reference is kept as passed, so later changes made through the caller's list also
     * show here. It is null until set.
     */
    private List<PosCustreactBean.DataBean> data;

    public List<PosCustreactBean.DataBean> getData() {
        return data;
    }

    public void setData(List<PosCustreactBean.DataBean> data) {
        this.data = data;
    }

    public static class DataBean implements java.io.Serializable {
        private String id;
        private String rechangeName;
        /**
         * Both amounts default to 0.0, so an unset value cannot be told apart from a real zero.
         */
        private double rechageValue;
        private double freeValue;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getRechangeName() {
            return rechangeName;
        }

        public void setRechangeName(String rechangeName) {
            this.rechangeName = rechangeName;
        }

        public double getRechageValue() {
            return rechageValue;
        }

        public void setRechageValue(double rechageValue) {
            this.rechageValue = rechageValue;
        }

        public double getFreeValue() {
            return freeValue;
        }

        public void setFreeValue(double freeValue) {
            this.freeValue = freeValue;
        }
    }
}
