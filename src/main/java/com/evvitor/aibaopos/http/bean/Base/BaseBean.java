/*
 * Serializable holder for the outer fields of a cloud reply, exposed through plain getters and
 * setters.
 */
package com.evvitor.aibaopos.http.bean.Base;

import java.io.Serializable;

/**
 * 云端接口返回的外层：code为0时成功，msg为提示，errorCode为错误码
 */
public class BaseBean implements Serializable {
    /**
     * An int field starts at 0, so a code that was never set reads the same as a code set to 0.
     */
    private int code;
    private String msg;
    private int errorCode;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }
}
