/*
 * Carries one response of integer order counts: the nested DataBean holds the counts, and the
 * outer object keeps jstId, warnMsgType and success beside it. Field names match the keys in the
 * sample comment, and each value arrives through its setter. To read a count, call getData() first
 * and then a DataBean getter.
 */
package com.evvitor.aibaopos.http.bean;

import com.evvitor.aibaopos.http.bean.Base.BaseBean;

public class CountOrder extends BaseBean {
    /**
     * data : {"countElm":1,"countMeituan":0,"countMicroShop":1,"countWaitReceive":10,"countWaitDelivery":5,"countDsyIsPaid":0,"countFinish":0,"countCancel":0,"countUserApplyCancel":0}
     * jstId : 0
     * warnMsgType : 1
     * success : true
     */

    private DataBean data;
    /**
     * Held as a String even though the sample shows 0, so a numeric value must be parsed before
     * any arithmetic.
     */
    private String jstId;
    private int warnMsgType;
    /**
     * Defaults to false when the response omits it.
     */
    private boolean success;

    /**
     * Null until setData runs, so getData().getCountFinish() and similar calls throw if the
     * response had no data object.
     */
    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public String getJstId() {
        return jstId;
    }

    public void setJstId(String jstId) {
        this.jstId = jstId;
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
     * Static nested type, so it can be created without an outer CountOrder; every count is a
     * primitive int and reads 0 when its key is missing.
     */
    public static class DataBean {
        /**
         * countElm : 1
         * countMeituan : 0
         * countMicroShop : 1
         * countWaitReceive : 10
         * countWaitDelivery : 5
         * countDsyIsPaid : 0
         * countFinish : 0
         * countCancel : 0
         * countUserApplyCancel : 0
         */

        private int countElm;
        private int countMeituan;
        private int countMicroShop;
        /**
         * countWaitReceive and countWaitDelivery are separate counters; nothing here sums them or
         * checks them against the other fields.
         */
        private int countWaitReceive;
        private int countWaitDelivery;
        private int countDsyIsPaid;
        private int countFinish;
        private int countCancel;
        /**
         * No total is derived in this type; summing counts such as countFinish and countCancel is
         * left to the caller.
         */
        private int countUserApplyCancel;

        public int getCountElm() {
            return countElm;
        }

        public void setCountElm(int countElm) {
            this.countElm = countElm;
        }

        public int getCountMeituan() {
            return countMeituan;
        }

        public void setCountMeituan(int countMeituan) {
            this.countMeituan = countMeituan;
        }

        public int getCountMicroShop() {
            return countMicroShop;
        }

        public void setCountMicroShop(int countMicroShop) {
            this.countMicroShop = countMicroShop;
        }

        public int getCountWaitReceive() {
            return countWaitReceive;
        }

        public void setCountWaitReceive(int countWaitReceive) {
            this.countWaitReceive = countWaitReceive;
        }

        public int getCountWaitDelivery() {
            return countWaitDelivery;
        }

        public void setCountWaitDelivery(int countWaitDelivery) {
            this.countWaitDelivery = countWaitDelivery;
        }

        public int getCountDsyIsPaid() {
            return countDsyIsPaid;
        }

        public void setCountDsyIsPaid(int countDsyIsPaid) {
            this.countDsyIsPaid = countDsyIsPaid;
        }

        public int getCountFinish() {
            return countFinish;
        }

        public void setCountFinish(int countFinish) {
            this.countFinish = countFinish;
        }

        public int getCountCancel() {
            return countCancel;
        }

        public void setCountCancel(int countCancel) {
            this.countCancel = countCancel;
        }

        public int getCountUserApplyCancel() {
            return countUserApplyCancel;
        }

        public void setCountUserApplyCancel(int countUserApplyCancel) {
            this.countUserApplyCancel = countUserApplyCancel;
        }
    }
}
