/*
 * Empty subclass: all of its behavior is inherited unchanged from BaseScanCodePayFragment.
 */
package com.evvitor.aibaopos.mvp.ui.fragment.dialog;

public class ScanCodePayFragment extends com.evvitor.aibaopos.mvp.ui.fragment.dialog.BaseScanCodePayFragment {

}
