/*
 * Generic holder posted on EventBus. The int code tells receivers which event this is, and data
 * carries an optional payload that stays null when the code-only constructor is used.
 */
package com.evvitor.aibaopos.utils.bean;

/**
 * EventBus消息：code区分事件，data为附带的数据
 */
public class EventBusMessage<T> {
    private int code;
    private T data;

    public EventBusMessage(int code) {
        this.code = code;
    }

    public EventBusMessage(int code, T data) {
        this.code = code;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
