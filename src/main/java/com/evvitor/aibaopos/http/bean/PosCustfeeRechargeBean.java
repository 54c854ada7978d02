/*
 * Carries the result of one stored-value change. The outer bean holds a single DataBean, which
 * pairs a recharge number with a nested PosCustrechargeledger that holds only an id. Nothing is
 * computed, and every accessor reads or writes one field. A reader must walk data, then
 * posCustrechargeledger, then id, and check each step for null, since none of them is set by
 * default.
 */
package com.evvitor.aibaopos.http.bean;

import com.evvitor.aibaopos.http.bean.Base.BaseBean;

/**
 * 会员储值扣减/充值的返回
 */
public class PosCustfeeRechargeBean extends BaseBean {
    /**
     * Stays null until setData is called.
     */
    private PosCustfeeRechargeBean.DataBean data;

    public PosCustfeeRechargeBean.DataBean getData() {
        return data;
    }

    public void setData(PosCustfeeRechargeBean.DataBean data) {
        this.data = data;
    }

    public static class DataBean implements java.io.Serializable {
        private String rechargeNo;
        private PosCustfeeRechargeBean.PosCustrechargeledger posCustrechargeledger;

        public String getRechargeNo() {
            return rechargeNo;
        }

        public void setRechargeNo(String rechargeNo) {
            this.rechargeNo = rechargeNo;
        }

        public PosCustfeeRechargeBean.PosCustrechargeledger getPosCustrechargeledger() {
            return posCustrechargeledger;
        }

        public void setPosCustrechargeledger(PosCustfeeRechargeBean.PosCustrechargeledger posCustrechargeledger) {
            this.posCustrechargeledger = posCustrechargeledger;
        }
    }

    public static class PosCustrechargeledger implements java.io.Serializable {
        private String id;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }
    }
}
