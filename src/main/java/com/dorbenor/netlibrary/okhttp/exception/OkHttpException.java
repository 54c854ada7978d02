/*
 * Carries a network-layer failure to DisposeDataListener.onFailure: ecode is a category such as
 * the negative constants, emsg a message, and errorCode and responseObj are optional extras. The
 * superclass message joins the parts with " -> ", so (-1, "timeout", 500) gives "-1 -> timeout ->
 * 500".
 */
package com.dorbenor.netlibrary.okhttp.exception;

public class OkHttpException extends Exception {
    private static final long serialVersionUID = 1L;
    public final static int OTHER_ERROR = -3;
    public final static int JSON_ERROR = -2;
    public final static int NETWORK_ERROR = -1;//网络错误

    /**
     * Stays 0 when the two-argument or the Throwable constructor is used.
     */
    private int errorCode;

    private int ecode;/*异常状态码*/

    private String emsg = "";/*异常信息*/

    private Object responseObj;

    public OkHttpException(int ecode, String emsg) {
        super(ecode + " -> " + emsg);
        this.ecode = ecode;
        this.emsg = emsg;
    }


    public OkHttpException(int ecode, String emsg ,int errorCode) {
        super(ecode + " -> " + emsg + " -> " + errorCode);
        this.errorCode = errorCode;
        this.ecode = ecode;
        this.emsg = emsg;
    }

    public OkHttpException(int ecode, String emsg ,int errorCode, Object responseObj) {
        super(ecode + " -> " + emsg + " -> " + errorCode);
        this.errorCode = errorCode;
        this.ecode = ecode;
        this.emsg = emsg;
        this.responseObj = responseObj;
    }

    public OkHttpException(int ecode, Throwable eerror) {
        super(eerror);
        this.ecode = ecode;
        // Replaces the "" default with the cause's message, which can be null.
        this.emsg = eerror.getMessage();
    }

    public int getEcode() {
        return ecode;
    }

    public String getEmsg() {
        return emsg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public Object getResponseObj() {
        return responseObj;
    }

    @Override
    public String toString() {
        return "OkHttpException{" +
                "ecode=" + ecode +
                ", emsg='" + emsg + '\'' +
                '}';
    }
}
