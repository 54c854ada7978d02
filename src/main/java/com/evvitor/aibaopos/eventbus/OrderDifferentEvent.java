/*
 * Bundles a list of sales details with a due-in string. The list is fixed at construction and has
 * no setter, and the due-in string stays null until setDueIn is called.
 */
package com.evvitor.aibaopos.eventbus;

import com.evvitor.aibaopos.storage.sql.bean.POS_SalesDetail;

import java.util.List;

public class OrderDifferentEvent {

    private List<POS_SalesDetail> pos_salesDetails;

    private String mDueIn;

    public OrderDifferentEvent(List<POS_SalesDetail> pos_salesDetails) {
        this.pos_salesDetails = pos_salesDetails;
    }

    public List<POS_SalesDetail> getPos_salesDetails() {
        return pos_salesDetails;
    }

    public void setDueIn(String mDueIn) {
        this.mDueIn = mDueIn;
    }

    public String getDueIn() {
        return mDueIn;
    }
}
