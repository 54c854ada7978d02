/*
 * Carries the three jl reply fields, filled by name when the reply is parsed.
 */
package com.evvitor.aibaopos.paysdk.jl;

/**
 * JlSdk 支付与查询的应答，Gson 按字段名填充
 */
public class JlBean {

    /**
     * Field names copy the reply's underscore keys; renaming one breaks the name match and leaves
     * it null.
     */
    private String ret_code;
    private String status;
    private String transaction_id;

    public String getRet_code() {
        return ret_code;
    }

    public void setRet_code(String ret_code) {
        this.ret_code = ret_code;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTransaction_id() {
        return transaction_id;
    }

    public void setTransaction_id(String transaction_id) {
        this.transaction_id = transaction_id;
    }
}
