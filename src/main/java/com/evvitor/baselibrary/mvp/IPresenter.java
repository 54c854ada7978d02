package com.evvitor.baselibrary.mvp;

/**
 * MVP 的 Presenter
 */
public interface IPresenter {
}
