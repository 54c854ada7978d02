/*
 * View contract exposing a Context and a Handler, so a presenter can reach Android resources and
 * post work to the view.
 */
package com.evvitor.aibaopos.mvp.contract;

import android.content.Context;
import android.os.Handler;

import com.evvitor.baselibrary.mvp.IView;

public interface WXSalesContract {

    interface View extends IView {
        Context getC();

        Handler getHandler();
    }
}
