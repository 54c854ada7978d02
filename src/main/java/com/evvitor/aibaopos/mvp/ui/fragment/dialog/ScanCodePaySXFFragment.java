/*
 * Empty subclass: all of its behavior is inherited unchanged from BaseScanCodePaySXFFragment.
 */
package com.evvitor.aibaopos.mvp.ui.fragment.dialog;

public class ScanCodePaySXFFragment extends BaseScanCodePaySXFFragment {

}
