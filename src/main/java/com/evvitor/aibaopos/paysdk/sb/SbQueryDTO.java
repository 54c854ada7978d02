/*
 * sb query request that adds pay_trace, pay_time and out_trade_no to the SbRequestDTO fields; all
 * are Strings stored exactly as set, with no format checks.
 */
package com.evvitor.aibaopos.paysdk.sb;

/**
 * 支付查询请求
 */
public class SbQueryDTO extends SbRequestDTO {

    private String pay_trace;
    private String pay_time;
    private String out_trade_no;

    public String getPay_trace() {
        return pay_trace;
    }

    public void setPay_trace(String pay_trace) {
        this.pay_trace = pay_trace;
    }

    public String getPay_time() {
        return pay_time;
    }

    public void setPay_time(String pay_time) {
        this.pay_time = pay_time;
    }

    public String getOut_trade_no() {
        return out_trade_no;
    }

    public void setOut_trade_no(String out_trade_no) {
        this.out_trade_no = out_trade_no;
    }
}
