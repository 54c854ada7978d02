/*
 * Wraps one ChargeAccount returned in a response, alongside the success flag and warnMsgType code
 * shown in the sample comment below.
 */
package com.evvitor.aibaopos.http.bean;

import com.evvitor.aibaopos.http.bean.Base.BaseBean;

public class ChargeAccountDetailBean extends BaseBean {

    /**
     * success : true
     * warnMsgType : 1
     */

    private ChargeAccount data;
    /**
     * Stays false unless the response sets it, so a missing flag reads as failure.
     */
    private boolean success;
    private int warnMsgType;

    public ChargeAccount getData() {
        return data;
    }

    public void setData(ChargeAccount data) {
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
