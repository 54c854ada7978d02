/*
 * Wraps a single customer record that is given at construction and can be swapped later through
 * the setter.
 */
package com.evvitor.aibaopos.eventbus;

import com.evvitor.aibaopos.storage.sql.bean.POS_Customer;

public class POS_CustomerEvent {
    private POS_Customer pos_customer;

    public POS_CustomerEvent(POS_Customer pos_customer) {
        this.pos_customer = pos_customer;
    }

    public POS_Customer getPos_customer() {
        return pos_customer;
    }

    public void setPos_customer(POS_Customer pos_customer) {
        this.pos_customer = pos_customer;
    }
}
