/*
 * Response to an exchange request: BaseBean's fields plus a data object holding one transCode
 * string.
 */
package com.evvitor.aibaopos.http.bean;

import com.evvitor.aibaopos.http.bean.Base.BaseBean;

/**
 * 会员积分兑换的返回，data.transCode为兑换单号
 */
public class PosCustExItemDetailResult extends BaseBean {
    /**
     * Null until set. Check it before calling getTransCode, or the call throws a
     * NullPointerException.
     */
    private PosCustExItemDetailResult.DataBean data;

    public PosCustExItemDetailResult.DataBean getData() {
        return data;
    }

    public void setData(PosCustExItemDetailResult.DataBean data) {
        this.data = data;
    }

    public static class DataBean implements java.io.Serializable {
        private String transCode;

        public String getTransCode() {
            return transCode;
        }

        public void setTransCode(String transCode) {
            this.transCode = transCode;
        }
    }
}
