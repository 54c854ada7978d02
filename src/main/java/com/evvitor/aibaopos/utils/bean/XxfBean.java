/*
 * Holds a parsed payment response: respcd and respmsg at the top level, and a nested DataBean with
 * pay_status and trade_id. The field names keep the response's key spelling, including the
 * snake_case ones, so renaming a field stops it from being filled by name.
 */
package com.evvitor.aibaopos.utils.bean;

/**
 * 鑫新付接口返回：respcd为"0000"时成功，data.pay_status为支付状态
 */
public class XxfBean {
    private String respcd;
    private String respmsg;
    private DataBean data;

    public String getRespcd() {
        return respcd;
    }

    public void setRespcd(String respcd) {
        this.respcd = respcd;
    }

    public String getRespmsg() {
        return respmsg;
    }

    public void setRespmsg(String respmsg) {
        this.respmsg = respmsg;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * data is null when the response carries no data object, so check it before reading pay_status
     * or trade_id.
     */
    public static class DataBean {
        private String pay_status;
        private String trade_id;

        public String getPay_status() {
            return pay_status;
        }

        public void setPay_status(String pay_status) {
            this.pay_status = pay_status;
        }

        public String getTrade_id() {
            return trade_id;
        }

        public void setTrade_id(String trade_id) {
            this.trade_id = trade_id;
        }
    }
}
