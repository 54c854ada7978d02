/*
 * Extends HttpBean with two plain fields, a sale id and an int sell status, whose accessors store
 * values without any check.
 */
package com.evvitor.aibaopos.http.bean;

import com.evvitor.aibaopos.http.bean.Base.HttpBean;

public class  GetTradeStatus extends HttpBean{

    /**
     * -1 until a status is received
     */
    private int sellStatus=-1;

    public int getSellStatus() {
        return sellStatus;
    }

    public void setSellStatus(int sellStatus) {
        this.sellStatus = sellStatus;
    }

    private String sellId;

    public String getSellId() {
        return sellId;
    }

    public void setSellId(String sellId) {
        this.sellId = sellId;
    }
}
