/*
 * Holds the ralvitec reply fields code, trade_state, trade_id and err_msg; the field names copy
 * the reply's underscore keys because filling matches by field name.
 */
package com.evvitor.aibaopos.paysdk.ralvitec;

/**
 * HmqSdk 支付与查询的应答，Gson 按字段名填充
 */
public class HmqBean {

    /**
     * All are Strings left null when absent.
     */
    private String code;
    private String trade_state;
    private String trade_id;
    private String err_msg;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getTrade_state() {
        return trade_state;
    }

    public void setTrade_state(String trade_state) {
        this.trade_state = trade_state;
    }

    public String getTrade_id() {
        return trade_id;
    }

    public void setTrade_id(String trade_id) {
        this.trade_id = trade_id;
    }

    public String getErr_msg() {
        return err_msg;
    }

    public void setErr_msg(String err_msg) {
        this.err_msg = err_msg;
    }
}
