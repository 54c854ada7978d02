/*
 * Plain data holder for a trade status answer: one private field per response key, each with a
 * matching getter and setter, and no logic of its own.
 */
package com.evvitor.aibaopos.paysdk.ralvitec;

public class HmqStatusBean {

    /**
     * Field names keep the snake_case keys, the same names, such as code and trade_state, that
     * CjSdk reads directly from JSON.
     */
    private String code;
    /**
     * Stored as text rather than a number, so any code value is kept as received.
     */
    private String trade_state;
    private String trade_id;
    private String pay_time;
    /**
     * Amounts are ints, so they hold only whole numbers; this class does no unit conversion.
     */
    private int total_amount;
    private int refund_amount;
    /**
     * out_teade_no and out_trade_no are separate fields with separate accessors; setting one never
     * changes the other.
     */
    private String out_teade_no;
    private String out_trade_no;
    private int discountable_amount;
    private String discount_coupon;
    private String body;
    /**
     * pay_type is kept as free text; nothing here checks its value.
     */
    private String pay_type;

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

    public String getPay_time() {
        return pay_time;
    }

    public void setPay_time(String pay_time) {
        this.pay_time = pay_time;
    }

    public int getTotal_amount() {
        return total_amount;
    }

    public void setTotal_amount(int total_amount) {
        this.total_amount = total_amount;
    }

    public int getRefund_amount() {
        return refund_amount;
    }

    public void setRefund_amount(int refund_amount) {
        this.refund_amount = refund_amount;
    }

    public String getOut_teade_no() {
        return out_teade_no;
    }

    public void setOut_teade_no(String out_teade_no) {
        this.out_teade_no = out_teade_no;
    }

    public String getOut_trade_no() {
        return out_trade_no;
    }

    public void setOut_trade_no(String out_trade_no) {
        this.out_trade_no = out_trade_no;
    }

    public int getDiscountable_amount() {
        return discountable_amount;
    }

    public void setDiscountable_amount(int discountable_amount) {
        this.discountable_amount = discountable_amount;
    }

    public String getDiscount_coupon() {
        return discount_coupon;
    }

    public void setDiscount_coupon(String discount_coupon) {
        this.discount_coupon = discount_coupon;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getPay_type() {
        return pay_type;
    }

    public void setPay_type(String pay_type) {
        this.pay_type = pay_type;
    }
}
