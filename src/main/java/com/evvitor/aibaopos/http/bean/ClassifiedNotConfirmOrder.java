/*
 * Response listing unconfirmed order numbers per platform, held in data as three string lists
 * named by single letters.
 */
package com.evvitor.aibaopos.http.bean;

import com.evvitor.aibaopos.http.bean.Base.BaseBean;
import java.util.List;

/**
 * 各平台未确认的外卖单号，m美团、e饿了么、w微店
 */
public class ClassifiedNotConfirmOrder extends BaseBean {
    /**
     * Null until set, so check it before reading the lists.
     */
    private ClassifiedNotConfirmOrder.DataBean data;

    public ClassifiedNotConfirmOrder.DataBean getData() {
        return data;
    }

    public void setData(ClassifiedNotConfirmOrder.DataBean data) {
        this.data = data;
    }

    public static class DataBean implements java.io.Serializable {
        /**
         * Each list is null until set, so callers should check for null before iterating.
         */
        private List<String> m;
        private List<String> e;
        private List<String> w;

        public List<String> getM() {
            return m;
        }

        public void setM(List<String> m) {
            this.m = m;
        }

        public List<String> getE() {
            return e;
        }

        public void setE(List<String> e) {
            this.e = e;
        }

        public List<String> getW() {
            return w;
        }

        public void setW(List<String> w) {
            this.w = w;
        }
    }
}
