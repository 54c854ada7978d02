/*
 * Holds the request fields that the payment and payment-query requests share, as an abstract base
 * that each concrete request extends. It only stores values: the setters do no checking, trimming
 * or formatting, and no field is given a default, so every value stays null until a caller sets
 * it.
 */
package com.evvitor.aibaopos.paysdk.sb;

/**
 * 支付请求的公共字段（被扫支付、支付查询）
 */
public abstract class SbRequestDTO {

    /**
     * The field names are kept in snake_case, and each getter and setter follows that spelling, so
     * getPay_ver() reads pay_ver.
     */
    private String pay_ver;
    private String pay_type;
    private String service_id;
    private String merchant_no;
    private String terminal_id;
    /**
     * terminal_trace and terminal_time are plain strings, and no format is enforced here; whatever
     * text the caller passes is what the request carries.
     */
    private String terminal_trace;
    private String terminal_time;

    public String getPay_ver() {
        return pay_ver;
    }

    public void setPay_ver(String pay_ver) {
        this.pay_ver = pay_ver;
    }

    public String getPay_type() {
        return pay_type;
    }

    public void setPay_type(String pay_type) {
        this.pay_type = pay_type;
    }

    public String getService_id() {
        return service_id;
    }

    public void setService_id(String service_id) {
        this.service_id = service_id;
    }

    public String getMerchant_no() {
        return merchant_no;
    }

    public void setMerchant_no(String merchant_no) {
        this.merchant_no = merchant_no;
    }

    public String getTerminal_id() {
        return terminal_id;
    }

    public void setTerminal_id(String terminal_id) {
        this.terminal_id = terminal_id;
    }

    public String getTerminal_trace() {
        return terminal_trace;
    }

    public void setTerminal_trace(String terminal_trace) {
        this.terminal_trace = terminal_trace;
    }

    public String getTerminal_time() {
        return terminal_time;
    }

    public void setTerminal_time(String terminal_time) {
        this.terminal_time = terminal_time;
    }
}
