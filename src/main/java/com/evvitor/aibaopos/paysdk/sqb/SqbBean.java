/*
 * Models the response to a payment or query call as a three-level tree: a top-level result code
 * and error message, a biz_response with its own code and message, and under that a data block
 * with the order's sn and status. Fields are matched to JSON keys by name, so renaming a field
 * without a serialization annotation leaves it null after parsing.
 */
package com.evvitor.aibaopos.paysdk.sqb;

/**
 * SqbSdk 支付与查询的应答，Gson 按字段名填充
 */
public class SqbBean {

    /**
     * The outer result_code and BizResponse.result_code are separate values, and one can be set
     * while the other is empty. biz_response stays null when the key is absent from the response,
     * so callers must null-check before reading the inner fields.
     */
    private String result_code;
    private String error_message;
    private BizResponse biz_response;

    public String getResult_code() {
        return result_code;
    }

    public void setResult_code(String result_code) {
        this.result_code = result_code;
    }

    public String getError_message() {
        return error_message;
    }

    public void setError_message(String error_message) {
        this.error_message = error_message;
    }

    public BizResponse getBiz_response() {
        return biz_response;
    }

    public void setBiz_response(BizResponse biz_response) {
        this.biz_response = biz_response;
    }

    /**
     * Static, so it can be created on its own without an enclosing SqbBean instance.
     */
    public static class BizResponse {

        private String result_code;
        private String error_message;
        private Data data;

        public String getResult_code() {
            return result_code;
        }

        public void setResult_code(String result_code) {
            this.result_code = result_code;
        }

        public String getError_message() {
            return error_message;
        }

        public void setError_message(String error_message) {
            this.error_message = error_message;
        }

        public Data getData() {
            return data;
        }

        public void setData(Data data) {
            this.data = data;
        }
    }

    /**
     * sn and order_status are kept as the raw strings from the response, and no status values are
     * mapped or checked here.
     */
    public static class Data {

        private String sn;
        private String order_status;

        public String getSn() {
            return sn;
        }

        public void setSn(String sn) {
            this.sn = sn;
        }

        public String getOrder_status() {
            return order_status;
        }

        public void setOrder_status(String order_status) {
            this.order_status = order_status;
        }
    }
}
