/*
 * Contract every payment channel meets: set a callback, check configuration, pay, and query a
 * result.
 */
package com.evvitor.aibaopos.paysdk;

public interface Sdk {

    interface PayCallback {
        void onPaySuccess(String outTradeNo, Object[] content);

        void onPayFail(String message);
    }

    void setPayCallback(PayCallback callback);

    boolean hasPayConfig();

    void pay(String amount, String authCode);

    void query();

}
