/*
 * Presents suppliers as a selectable grid in a dialog and hands the chosen suppliers to one
 * listener on submit. newInstance stores the selection mode and an optional default supplier;
 * bindViews reads them, builds the grid over the list referenced by C.itemVendorBeans and wires
 * the submit and refresh buttons. getItemCategoryList requests the supplier list, logs the
 * response as JSON, refills the shared list in place and highlights the default by id. The
 * automatic load at open depends on C.isYun and C.storeVersionType being one of four listed
 * values.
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
import com.evvitor.aibaopos.http.bean.TransferItemVendor;
import com.evvitor.aibaopos.http.bean.TransferItemVendorBean;
import com.evvitor.aibaopos.mvp.ui.adapter.InfoListAdapter;
import com.evvitor.aibaopos.utils.C;
import com.evvitor.aibaopos.view.widget.GridLayoutSpacesItemDecoration;
import com.evvitor.aibaopos.view.widget.MySwipeMenuRecyclerView;
import com.evvitor.baselibrary.util.T;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName ItemVendorListFragment
 * @Description 供应商列表选择
 */
public class ItemVendorListFragment extends MyDialogFragment{

    private MySwipeMenuRecyclerView mRecyclerView;
    private InfoListAdapter mAdapter;

    private boolean isSingleSelect=true;//默认单选

    /**
     * Same list object as C.itemVendorBeans when the fragment is built, shared with the adapter,
     * so fetched suppliers are copied into it rather than swapped in.
     */
    private List<TransferItemVendorBean> itemVendorBeans = C.itemVendorBeans;

    private TransferItemVendorBean defaultBean;
    /**
     * Suppliers reported on submit; it starts with the default supplier, if any, and each tap
     * replaces it with the adapter's current list.
     */
    private List<TransferItemVendorBean> selectBean = new ArrayList<>();
    private OnItemSelectListener selectListener;



    /**
     * The boolean is boxed into the bundle and read back with getBoolean, defaulting to single
     * select when missing.
     */
    public static ItemVendorListFragment newInstance(boolean isSingleSelect,//单选 or 多选
                                                       TransferItemVendorBean defaultBean){
        Bundle args = new Bundle();
        args.putSerializable("isSingleSelect",isSingleSelect);
        args.putSerializable("defaultBean",defaultBean);
        ItemVendorListFragment fragment = new ItemVendorListFragment();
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
        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar) ;
        toolbar.setTitle("供应商列表");
        toolbar.setSubtitle("V1.17.13");
        //初始化参数
        isSingleSelect = getArguments().getBoolean("isSingleSelect",true);
        // Arguments are read here, so the fragment must be created through newInstance or
        // getArguments() returns null.
        defaultBean = (TransferItemVendorBean) getArguments().getSerializable("defaultBean");
        if (defaultBean!=null){
            selectBean.add(defaultBean);
        }

        mRecyclerView = (MySwipeMenuRecyclerView) findViewById(R.id.recyclerView);
        mRecyclerView.setSwipeItemClickListener(null);
        // Three columns on a phone, five otherwise; any exception during row layout is printed and
        // not rethrown.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(),isPhone()?3:5){
            @Override
            public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
                try {
                    super.onLayoutChildren(recycler, state);
                }catch (Exception e){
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
                // The dialog closes whether or not a listener was set.
                if (selectListener!=null){
                    selectListener.onSelect(selectBean);
                }
                dismiss();
            }
        });
        findViewById(R.id.dialog_update).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getItemCategoryList here requests the supplier list through
                // getTransferItemVendorList.
                getItemCategoryList();
            }
        });

        // The adapter wraps the shared list itself, so an in-place refill needs only
        // notifyDataSetChanged.
        mAdapter = new InfoListAdapter<>(itemVendorBeans,isSingleSelect);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemSelectListener(new InfoListAdapter.OnItemSelectListener<TransferItemVendorBean>() {
            @Override
            public void onSelect(int position, boolean isSelect, List<TransferItemVendorBean> selectBeans) {
                selectBean = selectBeans;
                // Keeps the adapter's selection for submit and marks the tapped row.
                mAdapter.setSelectPosition(position);
            }
        });

        //如果数据固定为空，尝试重新请求
        if (C.isYun&&
                ("professional".equals(C.storeVersionType)||
                        "enterprise".equals(C.storeVersionType)||
                        "business".equals(C.storeVersionType)||
                        "businesschain".equals(C.storeVersionType)
                )){
            // Reads C.itemVendorBeans, which at this point is the same list as itemVendorBeans;
            // empty triggers a fetch, otherwise the cached suppliers are shown.
            if (C.itemVendorBeans.size()==0){
                getItemCategoryList();
            }else {
                if (itemVendorBeans.size()>0){
                    mRecyclerView.setVisibility(View.VISIBLE);
                    findViewById(R.id.no_data_content).setVisibility(View.GONE);
                }else {
                    mRecyclerView.setVisibility(View.GONE);
                    findViewById(R.id.no_data_content).setVisibility(View.VISIBLE);
                }
                if (defaultBean==null)return;
                for (int i = 0; i < itemVendorBeans.size(); i++) {
                    // Selects the first row whose id equals the default's, e.g. default id 5 among
                    // rows 3, 5, 9 selects position 1; it calls equals on the default id, so that
                    // id must be non-null.
                    if (defaultBean.getId().equals(itemVendorBeans.get(i).getId())){
                        mAdapter.setSelectPosition(i);
                        break;
                    }
                }
            }
        }

    }

    /**
     * 获取商品供应商列表
     */
    private void getItemCategoryList(){
        VersionRequest.getTransferItemVendorList(getContext(), new DisposeDataListener<TransferItemVendor>() {
            @Override
            public void onSuccess(TransferItemVendor transferItemVendor) {
                // Logs the whole response as a JSON string at error level before it is used.
                Log.e("getItemCategoryList", JSONObject.toJSONString(transferItemVendor));
                // An empty response keeps the current rows and only shows a toast.
                if (transferItemVendor.getData().size()>0){
                    itemVendorBeans.clear();
                    itemVendorBeans.addAll(transferItemVendor.getData());
                    C.itemVendorBeans = itemVendorBeans;
                    mAdapter.notifyDataSetChanged();
                }else {
                    T.showShort("门店列表获取失败，请重新获取！");
                }

                // Runs for both responses so the grid or empty notice matches the list.
                if (itemVendorBeans.size()>0){
                    mRecyclerView.setVisibility(View.VISIBLE);
                    findViewById(R.id.no_data_content).setVisibility(View.GONE);
                }else {
                    mRecyclerView.setVisibility(View.GONE);
                    findViewById(R.id.no_data_content).setVisibility(View.VISIBLE);
                }
                if (defaultBean==null)return;
                for (int i = 0; i < itemVendorBeans.size(); i++) {
                    if (defaultBean.getId().equals(itemVendorBeans.get(i).getId())){
                        mAdapter.setSelectPosition(i);
                        break;
                    }
                }
            }

            @Override
            public void onFailure(OkHttpException e) {
                // Shows the server's error text; rows and visibility are left unchanged.
                T.showShort("获取数据失败："+e.getEmsg());
            }
        });
    }


    @Override
    protected void initView() {
        super.initView();
    }

    /**
     * 设置回调监听
     */
    public void setOnItemSelectListener(OnItemSelectListener selectListener){
        // Only the first listener is kept; later calls are ignored.
        if (this.selectListener==null){
            this.selectListener = selectListener;
        }
    }

    public interface OnItemSelectListener{
        void onSelect(List<TransferItemVendorBean> selectBeans);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.list_fragment_dialog;
    }


}
