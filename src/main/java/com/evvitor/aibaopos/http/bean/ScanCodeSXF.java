/*
 * Stands alone as Serializable rather than extending a base bean, so its code, msg and sign fields
 * are all declared here. The nested RespData adds bizCode, bizMsg and uuid.
 */
package com.evvitor.aibaopos.http.bean;

/**
 * 随行付接口返回：code为请求结果，respData.bizCode为业务结果
 */
public class ScanCodeSXF implements java.io.Serializable {
    private String code;
    private String msg;
    /**
     * sign is only stored; nothing here computes or verifies it.
     */
    private String sign;
    /**
     * respData starts null and is not created when code is set, so a reader must check it before
     * calling getBizCode.
     */
    private ScanCodeSXF.RespData respData;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public ScanCodeSXF.RespData getRespData() {
        return respData;
    }

    public void setRespData(ScanCodeSXF.RespData respData) {
        this.respData = respData;
    }

    public static class RespData implements java.io.Serializable {
        private String bizCode;
        private String bizMsg;
        /**
         * uuid is held as a plain string with no format check.
         */
        private String uuid;

        public String getBizCode() {
            return bizCode;
        }

        public void setBizCode(String bizCode) {
            this.bizCode = bizCode;
        }

        public String getBizMsg() {
            return bizMsg;
        }

        public void setBizMsg(String bizMsg) {
            this.bizMsg = bizMsg;
        }

        public String getUuid() {
            return uuid;
        }

        public void setUuid(String uuid) {
            this.uuid = uuid;
        }
    }
}
