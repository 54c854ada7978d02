/*
 * Shows the store list as a grid dialog where the user picks one or more stores, starting from an
 * optional default store given in the arguments. The grid is built over the shared
 * C.storeInfoBeans list itself, so a fetch through getStoreInfoList refills the shared list as
 * well as this view. bindViews reads the arguments and wires the grid, the submit and refresh
 * buttons and the adapter's selection callback. It then either fetches the list or preselects the
 * default store. On submit the current selection goes to the single registered listener and the
 * dialog closes.
 */
package com.evvitor.aibaopos.mvp.ui.fragment.dialog;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.dorbenor.netlibrary.okhttp.exception.OkHttpException;
import com.dorbenor.netlibrary.okhttp.listener.DisposeDataListener;
import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.base.MyDialogFragment;
import com.evvitor.aibaopos.http.VersionRequest;
import com.evvitor.aibaopos.http.bean.StoreInfoBean;
import com.evvitor.aibaopos.http.bean.StoreInfoDataBean;
import com.evvitor.aibaopos.mvp.ui.adapter.InfoListAdapter;
import com.evvitor.aibaopos.utils.C;
import com.evvitor.aibaopos.view.widget.GridLayoutSpacesItemDecoration;
import com.evvitor.aibaopos.view.widget.MySwipeMenuRecyclerView;
import com.evvitor.baselibrary.util.T;

import java.util.ArrayList;
import java.util.List;

public class StoreSelectListFragment extends MyDialogFragment {


    private boolean isSingleSelect = true;
    private StoreInfoBean defaultStoreInfo;
    /**
     * Holds the same list object as C.storeInfoBeans, not a copy, so the clear and addAll in
     * onSuccess change the shared list that other code reads.
     */
    private List<StoreInfoBean> storeInfoBeans = C.storeInfoBeans;
    /**
     * Starts with the default store if one is given, and is replaced by the adapter's list on
     * every selection. Submit hands this list to the listener, and it may be empty.
     */
    private List<StoreInfoBean> selectBean = new ArrayList<>();
    private InfoListAdapter mAdapter;
    private MySwipeMenuRecyclerView mRecyclerView;
    private OnItemSelectListener selectListener;
    /**
     * bindViews replaces this with the argument title. If the argument is missing or null, it uses
     * the different default string passed to getString instead.
     */
    private String dialogTitle = "店铺列表";

    /**
     * Stores all three values in the arguments Bundle for bindViews to read back; isSingleSelect
     * goes in as a boxed Boolean, which getBoolean still reads.
     */
    public static StoreSelectListFragment newInstance(boolean isSingleSelect, StoreInfoBean defaultStoreInfo, String dialogTitle) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("isSingleSelect", isSingleSelect);
        bundle.putSerializable("defaultStoreInfo", defaultStoreInfo);
        bundle.putSerializable("dialogTitle", dialogTitle);
        StoreSelectListFragment fragment = new StoreSelectListFragment();
        fragment.setArguments(bundle);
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
        toolbar.setSubtitle("V1.17.13");
        isSingleSelect = getArguments().getBoolean("isSingleSelect", true);
        dialogTitle = getArguments().getString("dialogTitle", "门店列表");
        toolbar.setTitle(dialogTitle);
        defaultStoreInfo = (StoreInfoBean) getArguments().getSerializable("defaultStoreInfo");
        if (defaultStoreInfo != null) {
            selectBean.add(defaultStoreInfo);
        }
        mRecyclerView = findViewById(R.id.recyclerView);
        mRecyclerView.setSwipeItemClickListener(null);
        // Uses three columns on a phone and five otherwise. Exceptions thrown during a layout pass
        // are printed and dropped instead of ending the app.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), isPhone() ? 3 : 5) {
            @Override
            public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
                try {
                    super.onLayoutChildren(recycler, state);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.addItemDecoration(new GridLayoutSpacesItemDecoration(8, 8));
        findViewById(R.id.dialog_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectListener != null) {
                    selectListener.onSelect(selectBean);
                }
                // The dialog closes whether or not a listener is registered.
                dismiss();
            }
        });
        findViewById(R.id.dialog_update).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getStoreInfoList();
            }
        });
        // The adapter is built over the shared list, so notifyDataSetChanged after a fetch is
        // enough to show the new stores.
        mAdapter = new InfoListAdapter(storeInfoBeans, isSingleSelect);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemSelectListener(new InfoListAdapter.OnItemSelectListener<StoreInfoBean>() {
            @Override
            public void onSelect(int position, boolean value, List<StoreInfoBean> beanList) {
                // The selection becomes whatever list the adapter reports; the default store added
                // in bindViews is not merged into it.
                selectBean = beanList;
                mAdapter.setSelectPosition(position);
            }
        });
        // Stores are loaded or preselected here only in cloud mode with one of these four version
        // types. Otherwise the grid shows whatever the shared list already holds, and the
        // empty-view visibility is left as the layout sets it.
        if (C.isYun && ("professional".equals(C.storeVersionType) || "enterprise".equals(C.storeVersionType)
                || "business".equals(C.storeVersionType)
                || "businesschain".equals(C.storeVersionType))) {
            // An empty shared list triggers a fetch, whose callbacks set visibility and the
            // preselection; a non-empty list is used as it is.
            if (C.storeInfoBeans.size() == 0) {
                getStoreInfoList();
            } else {
                if (storeInfoBeans.size() > 0) {
                    mRecyclerView.setVisibility(View.VISIBLE);
                    findViewById(R.id.no_data_content).setVisibility(View.GONE);
                } else {
                    mRecyclerView.setVisibility(View.GONE);
                    findViewById(R.id.no_data_content).setVisibility(View.VISIBLE);
                }
                if (defaultStoreInfo != null) {
                    for (int i = 0; i < storeInfoBeans.size(); i++) {
                        // Preselects the first store whose id matches the default's. The default's
                        // id must not be null, since equals is called on it.
                        if (defaultStoreInfo.getId().equals(storeInfoBeans.get(i).getId())) {
                            mAdapter.setSelectPosition(i);
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Fetches the store list asynchronously. Both callbacks switch between the grid and the empty
     * view by list size, and only a reply whose success flag is true replaces the list contents.
     */
    private void getStoreInfoList() {
        VersionRequest.getStoreInfo(getContext(), new DisposeDataListener<StoreInfoDataBean>() {

            @Override
            public void onSuccess(StoreInfoDataBean storeInfoDataBean) {
                if (storeInfoDataBean.getSuccess()) {
                    // Clears and refills in place rather than assigning a new list, because the
                    // adapter and C.storeInfoBeans hold this same object.
                    storeInfoBeans.clear();
                    storeInfoBeans.addAll(storeInfoDataBean.getData().getStoreInfo());
                    // storeInfoBeans is normally the same list as C.storeInfoBeans
                    if (C.storeInfoBeans != storeInfoBeans) {
                        C.storeInfoBeans.clear();
                        C.storeInfoBeans.addAll(storeInfoDataBean.getData().getStoreInfo());
                    }
                    mAdapter.notifyDataSetChanged();
                } else {
                    // On a false flag the old list stays, and the visibility switch and
                    // preselection below still run over it.
                    T.showShort("门店列表获取失败，请重新获取！");
                }
                if (storeInfoBeans.size() > 0) {
                    mRecyclerView.setVisibility(View.VISIBLE);
                    findViewById(R.id.no_data_content).setVisibility(View.GONE);
                } else {
                    mRecyclerView.setVisibility(View.GONE);
                    findViewById(R.id.no_data_content).setVisibility(View.VISIBLE);
                }
                if (defaultStoreInfo != null) {
                    for (int i = 0; i < storeInfoBeans.size(); i++) {
                        if (defaultStoreInfo.getId().equals(storeInfoBeans.get(i).getId())) {
                            mAdapter.setSelectPosition(i);
                            break;
                        }
                    }
                }
            }

            @Override
            public void onFailure(OkHttpException failure) {
                // Failure ends with a toast and the visibility switch: there is no preselection,
                // and the grid keeps any earlier list.
                T.showShort("门店列表获取失败(" + failure.getEmsg() + "),请重新获取！");
                if (storeInfoBeans.size() > 0) {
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


    /**
     * Only the first listener is kept; later calls are ignored while one is set.
     */
    public void setOnItemSelectListener(OnItemSelectListener selectListener) {
        if (this.selectListener == null) this.selectListener = selectListener;
    }


    @Override
    protected int getLayoutRes() {
        return R.layout.list_fragment_dialog;
    }

    public interface OnItemSelectListener {
        void onSelect(List<StoreInfoBean> beanList);
    }
}
