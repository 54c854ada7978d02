/*
 * Wraps a single string id inside a DataBean and does nothing else.
 */
package com.evvitor.aibaopos.http.bean;

import com.evvitor.aibaopos.http.bean.Base.BaseBean;

/**
 * 获取短信验证码的返回，data.id与用户输入的验证码一起提交
 */
public class SMSBean extends BaseBean {
    private SMSBean.DataBean data;

    public SMSBean.DataBean getData() {
        return data;
    }

    public void setData(SMSBean.DataBean data) {
        this.data = data;
    }

    /**
     * The id is the only field, and it stays null until setId is called.
     */
    public static class DataBean implements java.io.Serializable {
        private String id;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }
    }
}
