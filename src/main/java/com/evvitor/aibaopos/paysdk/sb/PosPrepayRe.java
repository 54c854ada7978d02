/*
 * Maps an sb reply with return_code, return_msg, result_code and out_trade_no; field names match
 * the reply keys exactly, so renaming one leaves it null after parsing.
 */
package com.evvitor.aibaopos.paysdk.sb;

/**
 * 支付与查询的应答，Gson 按字段名填充
 */
public class PosPrepayRe {

    /**
     * Every field is a String; none is converted or validated here.
     */
    private String return_code;
    private String return_msg;
    private String result_code;
    private String out_trade_no;

    public String getReturn_code() {
        return return_code;
    }

    public void setReturn_code(String return_code) {
        this.return_code = return_code;
    }

    public String getReturn_msg() {
        return return_msg;
    }

    public void setReturn_msg(String return_msg) {
        this.return_msg = return_msg;
    }

    public String getResult_code() {
        return result_code;
    }

    public void setResult_code(String result_code) {
        this.result_code = result_code;
    }

    public String getOut_trade_no() {
        return out_trade_no;
    }

    public void setOut_trade_no(String out_trade_no) {
        this.out_trade_no = out_trade_no;
    }
}
