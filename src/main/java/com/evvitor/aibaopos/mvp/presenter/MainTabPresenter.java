/*
 * Presenter that forwards its model and view to BasePresenter and adds no behaviour of its own.
 */
package com.evvitor.aibaopos.mvp.presenter;

import com.evvitor.aibaopos.mvp.contract.MainContract;
import com.evvitor.baselibrary.mvp.BasePresenter;

/**
 * 主菜单逻辑处理类
 */
public class MainTabPresenter extends BasePresenter<MainContract.Model, MainContract.View> {
    public MainTabPresenter(MainContract.Model model, MainContract.View mainView) {
        super(model, mainView);
    }
}
