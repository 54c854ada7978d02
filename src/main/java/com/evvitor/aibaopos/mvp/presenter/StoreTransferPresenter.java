/*
 * Presenter for store transfer; its constructor forwards the model and view to BasePresenter and
 * nothing else is added.
 */
package com.evvitor.aibaopos.mvp.presenter;

import com.evvitor.aibaopos.mvp.contract.StoreTransferContract;
import com.evvitor.baselibrary.mvp.BasePresenter;

/**
 * MVP的Presenter
 */
public class StoreTransferPresenter extends BasePresenter<StoreTransferContract.Model,StoreTransferContract.View> {

    public StoreTransferPresenter(StoreTransferContract.Model model, StoreTransferContract.View view) {
        super(model, view);
    }
}
