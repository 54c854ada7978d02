/*
 * Carries a response with a warning type, a success flag and a DataBean whose single value is a
 * recharge number, on top of whatever BaseBean supplies.
 */
package com.evvitor.aibaopos.http.bean;

import com.evvitor.aibaopos.http.bean.Base.BaseBean;

public class posCustrechargeledgerBean extends BaseBean {

    private DataBean data;
    private int warnMsgType;
    private boolean success;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public int getWarnMsgType() {
        return warnMsgType;
    }

    public void setWarnMsgType(int warnMsgType) {
        this.warnMsgType = warnMsgType;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    /**
     * A static nested class, so unlike an inner class it can be created on its own without a
     * posCustrechargeledgerBean instance.
     */
    public static class DataBean {

        private String rechargeNo;

        public String getRechargeNo() {
            return rechargeNo;
        }

        public void setRechargeNo(String rechargeNo) {
            this.rechargeNo = rechargeNo;
        }
    }
}
