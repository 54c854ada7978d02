/*
 * Declares a view that accepts a Delegate and can vibrate; the Delegate receives a result string
 * through onScanQRCodeSuccess.
 */
package com.evvitor.aibaopos.mvp.contract;

import com.evvitor.baselibrary.mvp.IView;

public interface ScanContract {

    public interface Delegate {
        void onScanQRCodeSuccess(String result);
    }

    interface View extends IView {
        void setDelegate(Delegate delegate);

        void vibrate();
    }
}
