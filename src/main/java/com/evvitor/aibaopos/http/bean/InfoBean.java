/*
 * BaseBean response whose data is kept as a plain Object, so callers must cast or convert it.
 */
package com.evvitor.aibaopos.http.bean;

import com.evvitor.aibaopos.http.bean.Base.BaseBean;

/**
 * 云端账号信息的返回，data原样保存
 */
public class InfoBean extends BaseBean {
    private Object data;

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
