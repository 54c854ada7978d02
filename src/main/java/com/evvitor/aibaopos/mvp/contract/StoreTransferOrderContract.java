/*
 * Pairs a model and a view interface for store transfer orders, adding nothing to IModel and
 * IView.
 */
package com.evvitor.aibaopos.mvp.contract;

import com.evvitor.baselibrary.mvp.IModel;
import com.evvitor.baselibrary.mvp.IView;

public interface StoreTransferOrderContract {
    interface Model extends IModel {
    }

    interface View extends IView {
    }
}
