/*
 * Dialog for choosing logistics companies from a grid, in single or multiple selection mode, with
 * an optional preselected company. The grid shows the list held in C.expressInfoBeans. For cloud
 * stores of the professional, enterprise, business and businesschain types, that list is fetched
 * from the server when empty, and the refresh button refetches it on demand. Adapter selections
 * replace selectBean, and the submit button hands selectBean to the listener before dismissing.
 */
package com.evvitor.aibaopos.mvp.ui.fragment.dialog;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.dorbenor.netlibrary.okhttp.exception.OkHttpException;
import com.dorbenor.netlibrary.okhttp.listener.DisposeDataListener;
import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.base.MyDialogFragment;
import com.evvitor.aibaopos.http.VersionRequest;
import com.evvitor.aibaopos.http.bean.ExpressInfoBean;
import com.evvitor.aibaopos.mvp.ui.adapter.InfoListAdapter;
import com.evvitor.aibaopos.utils.C;
import com.evvitor.aibaopos.view.widget.GridLayoutSpacesItemDecoration;
import com.evvitor.aibaopos.view.widget.MySwipeMenuRecyclerView;
import com.evvitor.baselibrary.util.T;

import java.util.ArrayList;
import java.util.List;

/**
 * 物流公司信息列表选择
 */
public class ExpressListFragment extends MyDialogFragment {
    private MySwipeMenuRecyclerView mRecyclerView;
    private InfoListAdapter mAdapter;

    /**
     * Refers to the same list object as C.expressInfoBeans had at construction, so changes made
     * through one are seen through the other and fetched data stays cached for later dialogs.
     */
    private List<ExpressInfoBean.InfoBean> expressInfoBeans = C.expressInfoBeans;
    /**
     * Starts empty or holding the default company; each adapter selection replaces it with the
     * adapter's list.
     */
    private List<ExpressInfoBean.InfoBean> selectBean = new ArrayList<>();
    private ExpressInfoBean.InfoBean defaultInfoBean;
    private boolean isSingleSelect = true;
    private OnItemSelectListener selectListener;

    /**
     * Arguments carry the selection mode and default company; bindViews reads them back, falling
     * back to single selection.
     */
    public static ExpressListFragment newInstance(boolean isSingleSelect, ExpressInfoBean.InfoBean defaultInfoBean) {
        Bundle args = new Bundle();
        args.putSerializable("isSingleSelect", isSingleSelect);
        args.putSerializable("defaultInfoBean", defaultInfoBean);
        ExpressListFragment fragment = new ExpressListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void bindViews() {
        super.bindViews();
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("物流公司列表");
        toolbar.setSubtitle("V1.17.13");

        isSingleSelect = getArguments().getBoolean("isSingleSelect", true);
        defaultInfoBean = (ExpressInfoBean.InfoBean) getArguments().getSerializable("defaultInfoBean");
        // The default company counts as selected even before the grid is touched, so submitting at
        // once returns it.
        if (defaultInfoBean != null){
            selectBean.add(defaultInfoBean);
        }
        mRecyclerView = findViewById(R.id.recyclerView);
        mRecyclerView.setSwipeItemClickListener(null);
        // Phones get three columns and other devices five.
        GridLayoutManager layout = new GridLayoutManager(getContext(), isPhone() ? 3 : 5) {
            @Override //重写此方法
            public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
                try {
                    super.onLayoutChildren(recycler, state);//ignore try catch,监测并捕捉异常，防止崩溃
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        mRecyclerView.setLayoutManager(layout);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.addItemDecoration(new GridLayoutSpacesItemDecoration(8, 8));


        findViewById(R.id.dialog_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submitting with no listener set still closes the dialog.
                if (selectListener != null){
                    selectListener.onSelect(selectBean);
                }
                dismiss();
            }
        });

        findViewById(R.id.dialog_update).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getStoreInfoList();
            }
        });


        mAdapter = new InfoListAdapter<>(expressInfoBeans, isSingleSelect);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemSelectListener(new InfoListAdapter.OnItemSelectListener<ExpressInfoBean.InfoBean>() {
            @Override
            public void onSelect(int position, boolean isSelect, List<ExpressInfoBean.InfoBean> items) {
                // The adapter's item list becomes the selection, and the tapped position is passed
                // back so the adapter marks it.
                selectBean = items;
                ExpressListFragment.this.mAdapter.setSelectPosition(position);
            }
        });

        // Outside these conditions nothing is fetched, no default is highlighted and the grid
        // keeps its layout visibility.
        if (C.isYun && ("professional".equals(C.storeVersionType) || "enterprise".equals(C.storeVersionType)
                       || "business".equals(C.storeVersionType) || "businesschain".equals(C.storeVersionType))) {
            // An empty C.expressInfoBeans triggers a network fetch. Otherwise the cached list is
            // shown.
            if (C.expressInfoBeans.size() == 0) {
                getStoreInfoList();
            } else {
                if (expressInfoBeans.size() > 0) {
                    mRecyclerView.setVisibility(View.VISIBLE);
                    findViewById(R.id.no_data_content).setVisibility(View.GONE);
                } else {
                    mRecyclerView.setVisibility(View.GONE);
                    findViewById(R.id.no_data_content).setVisibility(View.VISIBLE);
                }
                // Highlights the first company whose expressId equals the default's; the return
                // ends bindViews after that match.
                if (defaultInfoBean != null){
                    for (int i = 0; i < expressInfoBeans.size(); i++) {
                        if (defaultInfoBean.getExpressId().equals(expressInfoBeans.get(i).getExpressId())) {
                            mAdapter.setSelectPosition(i);
                            return;
                        }
                    }
                }
            }
        }
    }


    /**
     * The shared list is replaced only when the server reports a positive total, so an empty
     * response keeps the cached companies.
     */
    private void getStoreInfoList() {
        VersionRequest.getExpressInfo(getContext(), new DisposeDataListener<ExpressInfoBean>() {
            @Override
            public void onSuccess(ExpressInfoBean expressInfoBean) {
                Log.e("getStoreInfo", JSONObject.toJSONString(expressInfoBean));
                if (expressInfoBean.getTotal() > 0) {
                    expressInfoBeans.clear();
                    expressInfoBeans.addAll(expressInfoBean.getRecords());
                    C.expressInfoBeans.clear();
                    C.expressInfoBeans.addAll(expressInfoBean.getRecords());
                    mAdapter.notifyDataSetChanged();

                } else {
                    T.showShort("门店列表获取失败，请重新获取！");
                }
                if (expressInfoBeans.size() > 0) {
                    mRecyclerView.setVisibility(View.VISIBLE);
                    findViewById(R.id.no_data_content).setVisibility(View.GONE);
                } else {
                    mRecyclerView.setVisibility(View.GONE);
                    findViewById(R.id.no_data_content).setVisibility(View.VISIBLE);
                }
                // The default highlight is reapplied because refilling the list can move the
                // company to another position.
                if (defaultInfoBean != null){
                    for (int i = 0; i < expressInfoBeans.size(); i++) {
                        if (defaultInfoBean.getExpressId().equals(expressInfoBeans.get(i).getExpressId())) {
                            mAdapter.setSelectPosition(i);
                            return;
                        }
                    }
                }
            }

            @Override
            public void onFailure(OkHttpException e) {
                T.showShort("门店列表获取失败(" + e.getEmsg() + "),请重新获取！");
                // On failure the current list is kept and only the grid or empty-state visibility
                // is updated.
                if (expressInfoBeans.size() > 0) {
                    mRecyclerView.setVisibility(View.VISIBLE);
                    findViewById(R.id.no_data_content).setVisibility(View.GONE);
                } else {
                    mRecyclerView.setVisibility(View.GONE);
                    findViewById(R.id.no_data_content).setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    protected void initView() {
        super.initView();
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.list_fragment_dialog;
    }


    /**
     * Called with the current selection when the submit button is pressed.
     */
    public interface OnItemSelectListener{
        void onSelect(List<ExpressInfoBean.InfoBean> infoBeans);
    }

    /**
     * Only the first listener set is kept; later calls leave it unchanged.
     */
    public void setOnItemSelectListener(OnItemSelectListener selectListener) {
        if (this.selectListener == null){
            this.selectListener = selectListener;
        }
    }
}
