/*
 * Fragment base, using MyBaseFragment's raw type, with isPhone false.
 */
package com.evvitor.aibaopos.base;

public abstract class MyFragment extends MyBaseFragment {
    /**
     * 返回当前页面是否为phone布局
     * 默认false
     */
    @Override
    protected boolean isPhone() {
        return false;
    }
}
