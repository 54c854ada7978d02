/*
 * Holds a response's result as plain getter/setter state: a raw string payload, an int
 * warning-message type and a success flag, plus a nested item-rule record of five string fields.
 * No method here parses or checks anything; each setter stores its argument as given, null
 * included.
 */
package com.evvitor.aibaopos.http.bean.Base;

import java.io.Serializable;

public class CustexruledetailInfoBean extends BaseBean {

    /**
     * Declared without static, so each ItemRule must be created through an enclosing
     * CustexruledetailInfoBean instance and keeps a reference to it.
     */
    public class ItemRule implements Serializable {

        private String itemId;
        private String itemName;
        /**
         * The point value is kept as text, so any arithmetic on it needs the caller to parse it
         * first.
         */
        private String pointValue;
        private String itemCode;
        private String exRuleId;

        public String getItemId() {
            return itemId;
        }

        public void setItemId(String itemId) {
            this.itemId = itemId;
        }

        public String getItemName() {
            return itemName;
        }

        public void setItemName(String itemName) {
            this.itemName = itemName;
        }

        public String getPointValue() {
            return pointValue;
        }

        public void setPointValue(String pointValue) {
            this.pointValue = pointValue;
        }

        public String getItemCode() {
            return itemCode;
        }

        public void setItemCode(String itemCode) {
            this.itemCode = itemCode;
        }

        public String getExRuleId() {
            return exRuleId;
        }

        public void setExRuleId(String exRuleId) {
            this.exRuleId = exRuleId;
        }
    }

    /**
     * The payload stays an unparsed string; nothing in this class turns it into ItemRule objects.
     */
    private String data;
    /**
     * Defaults to 0, and success defaults to false, until a setter is called.
     */
    private int warnMsgType;
    private boolean success;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public int getWarnMsgType() {
        return warnMsgType;
    }

    public void setWarnMsgType(int warnMsgType) {
        this.warnMsgType = warnMsgType;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

}
