/*
 * Item grid whose column count comes from the "data" argument, with 5 used when that key is
 * absent.
 */
package com.evvitor.aibaopos.mvp.ui.fragment;

import android.content.Context;

/**
 * 分类 点击商品 gridview 页面
 **/
public class ItemGridFragment extends BaseItemGridFragment {

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        SPAN_COUNT = getArguments().getInt("data", 5);
    }
}
