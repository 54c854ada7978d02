/*
 * Base response holding an int status code, a message and an error code, with no logic of its own.
 * GetToken extends it.
 */
package com.evvitor.aibaopos.http.bean.Base;

import java.io.Serializable;

/**
 * 支付后台接口返回的外层：retcode为0时成功，retmsg为提示
 */
public class HttpBean implements Serializable {
    /**
     * A new instance starts at 0, the value the class comment treats as success, until a value is
     * set.
     */
    private int retcode;
    private String retmsg;
    private int errorCode;

    public int getRetcode() {
        return retcode;
    }

    public void setRetcode(int retcode) {
        this.retcode = retcode;
    }

    public String getRetmsg() {
        return retmsg;
    }

    public void setRetmsg(String retmsg) {
        this.retmsg = retmsg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }
}
