/*
 * Response carrying a list of cancellation reasons, each an id with its text, plus a success flag
 * of its own.
 */
package com.evvitor.aibaopos.http.bean;

import com.evvitor.aibaopos.http.bean.Base.BaseBean;
import java.util.List;

/**
 * 外卖拒单理由列表
 */
public class ListCancelReasonBean extends BaseBean {
    /**
     * This boolean defaults to false, so an instance that never has it set reads as unsuccessful.
     */
    private boolean success;
    /**
     * Null until set, so a missing list differs from an empty one.
     */
    private List<ListCancelReasonBean.DataBean> data;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public List<ListCancelReasonBean.DataBean> getData() {
        return data;
    }

    public void setData(List<ListCancelReasonBean.DataBean> data) {
        this.data = data;
    }

    public static class DataBean implements java.io.Serializable {
        private String id;
        private String reason;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getReason() {
            return reason;
        }

        public void setReason(String reason) {
            this.reason = reason;
        }
    }
}
