/*
 * Plain mutable pair of an action string and a POS_Item. The constructor stores both as given, so
 * item can be null.
 */
package com.evvitor.aibaopos.utils.bean;

import com.evvitor.aibaopos.storage.sql.bean.POS_Item;

/**
 * EventBus消息：动作名和相关商品
 */
public class MessageEvent {
    private String message;
    private POS_Item item;

    public MessageEvent(String message, POS_Item item) {
        this.message = message;
        this.item = item;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public POS_Item getItem() {
        return item;
    }

    public void setItem(POS_Item item) {
        this.item = item;
    }
}
