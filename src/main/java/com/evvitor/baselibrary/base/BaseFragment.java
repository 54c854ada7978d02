package com.evvitor.baselibrary.base;

import com.evvitor.baselibrary.mvp.IPresenter;

/**
 * Fragment基类（MVP）
 */
public abstract class BaseFragment<P extends IPresenter> extends BaseViewFragment {
    //MVP
    protected P mPresenter;
}
