/*
 * Declares Delegate, a callback whose success method receives a single string value.
 */
package com.evvitor.aibaopos.mvp.contract;

public interface ItemDesContract {

    public interface Delegate {
        void success(String num);

    }
}
