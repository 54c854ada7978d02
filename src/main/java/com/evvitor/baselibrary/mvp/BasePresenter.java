/*
 * Generic presenter base that keeps the model and view given to its constructor in protected
 * fields for subclasses.
 */
package com.evvitor.baselibrary.mvp;

/**
 * Presenter 基类，持有 Model 与 View
 */
public class BasePresenter<M extends IModel, V extends IView> implements IPresenter {
    protected M mModel;
    protected V mRootView;

    public BasePresenter(M model, V rootView) {
        this.mModel = model;
        this.mRootView = rootView;
    }
}
