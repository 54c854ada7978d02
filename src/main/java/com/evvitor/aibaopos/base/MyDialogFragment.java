/*
 * Dialog fragment base that keeps isPhone false, so no full-screen switch.
 */
package com.evvitor.aibaopos.base;

public abstract class MyDialogFragment extends MyBaseDialogFragment {
    /**
     * 返回当前页面是否为phone布局
     * 默认false
     */
    @Override
    protected boolean isPhone() {
        return false;
    }
}
