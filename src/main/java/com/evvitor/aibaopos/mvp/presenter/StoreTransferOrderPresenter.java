/*
 * Presenter for store transfer orders; its constructor forwards the model and view to
 * BasePresenter and nothing else is added.
 */
package com.evvitor.aibaopos.mvp.presenter;

import com.evvitor.aibaopos.mvp.contract.StoreTransferOrderContract;
import com.evvitor.baselibrary.mvp.BasePresenter;

public class StoreTransferOrderPresenter extends BasePresenter<StoreTransferOrderContract.Model, StoreTransferOrderContract.View> {
    public StoreTransferOrderPresenter(StoreTransferOrderContract.Model model, StoreTransferOrderContract.View view) {
        super(model, view);
    }
}
