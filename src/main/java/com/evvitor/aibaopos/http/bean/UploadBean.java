/*
 * Response of a batch upload: the BaseBean fields plus a data payload left untyped as Object.
 */
package com.evvitor.aibaopos.http.bean;

import com.evvitor.aibaopos.http.bean.Base.BaseBean;

/**
 * 批量上传的返回
 */
public class UploadBean extends BaseBean {
    private Object data;

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
