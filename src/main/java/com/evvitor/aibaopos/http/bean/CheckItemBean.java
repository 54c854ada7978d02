/*
 * Pairs a display title with a checked flag; both are public fields, set directly or through the
 * constructors, and isCheck stays false unless the two-argument constructor sets it.
 */
package com.evvitor.aibaopos.http.bean;

import java.io.Serializable;

public class CheckItemBean implements Serializable {
    public boolean isCheck = false;
    public  String title;

    public CheckItemBean() {
    }

    public CheckItemBean(String title) {
        this.title = title;
    }

    public CheckItemBean(String title,boolean isCheck) {
        this.title = title;
        this.isCheck = isCheck;
    }
}
