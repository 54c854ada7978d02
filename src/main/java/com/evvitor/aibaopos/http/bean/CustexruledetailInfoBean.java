/*
 * Holds a server reply for exchange-rule item details: a success flag, a warning type and the item
 * data. The sample above shows data as a JSON array of item objects, but the field keeps it as a
 * single String.
 */
package com.evvitor.aibaopos.http.bean;

import com.evvitor.aibaopos.http.bean.Base.BaseBean;

public class CustexruledetailInfoBean extends BaseBean {

    /**
     * data : [{"id":"59767","isDelete":0,"storeId":"54572","pointRuleId":"86","itemId":"47","exchangeQty":1,"createdTime":"2017-10-18T17:22:30","createdBy":"53516","lastUpdateTime":"2017-10-18T17:22:30","lastUpdateBy":"53516","define1":"","define2":"","itemName":"抗晕车 & 呕吐带(6条装)","itemPic":"http://img.example/item.jpg"}]
     * warnMsgType : 0
     * success : true
     */

    private int warnMsgType;
    /**
     * Stays false until setSuccess is called, so a reply that never sets it reads as not
     * successful.
     */
    private boolean success;
    private String data;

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
