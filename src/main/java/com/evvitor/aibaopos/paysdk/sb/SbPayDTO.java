/*
 * sb payment request that adds auth_no, total_fee and order_body to the shared SbRequestDTO
 * fields.
 */
package com.evvitor.aibaopos.paysdk.sb;

/**
 * 被扫支付请求
 */
public class SbPayDTO extends SbRequestDTO {

    private String auth_no;
    /**
     * The amount is a String, so its unit and format are set by the caller.
     */
    private String total_fee;
    private String order_body;

    public String getAuth_no() {
        return auth_no;
    }

    public void setAuth_no(String auth_no) {
        this.auth_no = auth_no;
    }

    public String getTotal_fee() {
        return total_fee;
    }

    public void setTotal_fee(String total_fee) {
        this.total_fee = total_fee;
    }

    public String getOrder_body() {
        return order_body;
    }

    public void setOrder_body(String order_body) {
        this.order_body = order_body;
    }
}
