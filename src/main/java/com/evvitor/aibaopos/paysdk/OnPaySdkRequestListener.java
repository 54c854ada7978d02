/*
 * Receives a request's outcome: a result string on success, otherwise a failure message.
 */
package com.evvitor.aibaopos.paysdk;

public interface OnPaySdkRequestListener {

    void onSuccess(String result);

    void onFailure(String msg);

}
