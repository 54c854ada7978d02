/*
 * Maps an lf reply with an int status, a message and a nested Data object that holds trade_status.
 */
package com.evvitor.aibaopos.paysdk.lf;

/**
 * LfSdk 支付与查询的应答，Gson 按字段名填充
 */
public class LfBean {

    /**
     * An int, so a missing status reads as 0 rather than null.
     */
    private int status;
    private String msg;
    /**
     * Null when the reply has no data object; check it before calling getTrade_status.
     */
    private Data data;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {

        private String trade_status;

        public String getTrade_status() {
            return trade_status;
        }

        public void setTrade_status(String trade_status) {
            this.trade_status = trade_status;
        }
    }
}
