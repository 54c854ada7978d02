package com.evvitor.aibaopos.mvp.ui.fragment.dialog;

/**
 * 商品计量单位
 */
public class UnitFragment extends BaseUnitFragment {

}
