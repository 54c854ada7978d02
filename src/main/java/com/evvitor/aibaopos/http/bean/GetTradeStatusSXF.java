/*
 * Maps the reply to a trade-status query. An outer envelope carries the result code, a message, a
 * signature with its sign type, and the org and request ids. RespDataBean nests the transaction
 * details: status, times, order number, business code and message, uuid and amount. Every value is
 * a String, so digits keep their exact text as received.
 */
package com.evvitor.aibaopos.http.bean;

/**
 * 查询订单
 */
public class GetTradeStatusSXF {

    /**
     * msg : null
     * code : 1000
     * sign : D09FEF89B16E375028032576B9A34611
     * respData : {"tranSts":"2","tranTime":"20190410092642","ordNo":"20191735496666854400","bizMsg":"支付成功","payTime":"20190410092644","bizCode":"0000","uuid":"T20191735496666781845","oriTranAmt":"0.01"}
     * signType : MD5
     * orgId : 12057
     * reqId : 9y42l
     */

    private String msg;
    /**
     * A String, so the sample value "1000" is compared as text, not as a number.
     */
    private String code;
    /**
     * Signature text for the reply; signType names how it was made, "MD5" in the sample above.
     */
    private String sign;
    /**
     * Holds null until set, so check it before reading any transaction field.
     */
    private RespDataBean respData;
    private String signType;
    private String orgId;
    private String reqId;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public RespDataBean getRespData() {
        return respData;
    }

    public void setRespData(RespDataBean respData) {
        this.respData = respData;
    }

    public String getSignType() {
        return signType;
    }

    public void setSignType(String signType) {
        this.signType = signType;
    }

    public String getOrgId() {
        return orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public String getReqId() {
        return reqId;
    }

    public void setReqId(String reqId) {
        this.reqId = reqId;
    }

    /**
     * Static, so it can be built on its own without an enclosing GetTradeStatusSXF instance.
     */
    public static class RespDataBean {
        /**
         * tranSts : 2
         * tranTime : 20190410092642
         * ordNo : 20191735496666854400
         * bizMsg : 支付成功
         * payTime : 20190410092644
         * bizCode : 0000
         * uuid : T20191735496666781845
         * oriTranAmt : 0.01
         */

        private String tranSts;
        private String tranTime;
        /**
         * Must stay a String: the sample order number has 20 digits, more than the 19 a Java long
         * can hold (its maximum is 9223372036854775807).
         */
        private String ordNo;
        private String bizMsg;
        private String payTime;
        /**
         * Kept as text so leading zeros survive: the sample "0000" would become 0 if parsed as an
         * int.
         */
        private String bizCode;
        private String uuid;
        /**
         * The amount stays a String, such as "0.01", so its decimal text is exact; converting it
         * to double could add rounding.
         */
        private String oriTranAmt;

        public String getTranSts() {
            return tranSts;
        }

        public void setTranSts(String tranSts) {
            this.tranSts = tranSts;
        }

        public String getTranTime() {
            return tranTime;
        }

        public void setTranTime(String tranTime) {
            this.tranTime = tranTime;
        }

        public String getOrdNo() {
            return ordNo;
        }

        public void setOrdNo(String ordNo) {
            this.ordNo = ordNo;
        }

        public String getBizMsg() {
            return bizMsg;
        }

        public void setBizMsg(String bizMsg) {
            this.bizMsg = bizMsg;
        }

        public String getPayTime() {
            return payTime;
        }

        public void setPayTime(String payTime) {
            this.payTime = payTime;
        }

        public String getBizCode() {
            return bizCode;
        }

        public void setBizCode(String bizCode) {
            this.bizCode = bizCode;
        }

        public String getUuid() {
            return uuid;
        }

        public void setUuid(String uuid) {
            this.uuid = uuid;
        }

        public String getOriTranAmt() {
            return oriTranAmt;
        }

        public void setOriTranAmt(String oriTranAmt) {
            this.oriTranAmt = oriTranAmt;
        }
    }
}
