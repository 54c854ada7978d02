/*
 * Presents product brands as a selectable grid in a dialog and hands the chosen brands to one
 * listener on submit. newInstance stores the selection mode and an optional default brand in the
 * arguments. bindViews reads them, builds the grid over the list referenced by C.itemBrandBeans
 * and wires the submit and refresh buttons. getItemBrandList refills that shared list in place and
 * reselects the default by key, and showBrands switches between grid and empty notice. Loading at
 * open happens only when C.isYun is set and C.storeVersionType is one of four listed values.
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
import com.evvitor.aibaopos.http.bean.TransferItemBrand;
import com.evvitor.aibaopos.http.bean.TransferItemBrandBean;
import com.evvitor.aibaopos.mvp.ui.adapter.InfoListAdapter;
import com.evvitor.aibaopos.utils.C;
import com.evvitor.aibaopos.view.widget.GridLayoutSpacesItemDecoration;
import com.evvitor.aibaopos.view.widget.MySwipeMenuRecyclerView;
import com.evvitor.baselibrary.util.T;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName ItemBrandListFragment
 * @Description 商品品牌列表选择
 */
public class ItemBrandListFragment extends MyDialogFragment{

    private MySwipeMenuRecyclerView mRecyclerView;
    private InfoListAdapter mAdapter;

    private boolean isSingleSelect=true;//默认单选

    /**
     * Holds the same list object as C.itemBrandBeans at construction, so the adapter, this
     * fragment and C share one list; size() is called on it at open, so it must not be null.
     */
    private List<TransferItemBrandBean> itemBrandBeans = C.itemBrandBeans;

    private TransferItemBrandBean defaultBean;
    /**
     * Brands reported on submit; it starts with the default brand, if any, so submitting without a
     * tap returns it, and each tap replaces it with the adapter's list.
     */
    private List<TransferItemBrandBean> selectBean = new ArrayList<>();
    private OnItemSelectListener selectListener;



    /**
     * The boolean is boxed and stored with putSerializable; bindViews reads it back with
     * getBoolean and falls back to single select when it is absent.
     */
    public static ItemBrandListFragment newInstance(boolean isSingleSelect,//单选 or 多选
                                                    TransferItemBrandBean defaultBean){
        Bundle args = new Bundle();
        args.putSerializable("isSingleSelect",isSingleSelect);
        args.putSerializable("defaultBean",defaultBean);
        ItemBrandListFragment fragment = new ItemBrandListFragment();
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
        toolbar.setTitle("品牌列表");
        toolbar.setSubtitle("V1.17.13");
        //初始化参数
        isSingleSelect = getArguments().getBoolean("isSingleSelect",true);
        // Arguments are read while views are bound, so the fragment must be created through
        // newInstance or getArguments() returns null here.
        defaultBean = (TransferItemBrandBean) getArguments().getSerializable("defaultBean");
        if (defaultBean!=null){
            selectBean.add(defaultBean);
        }

        mRecyclerView = (MySwipeMenuRecyclerView) findViewById(R.id.recyclerView);
        mRecyclerView.setSwipeItemClickListener(null);
        // Three columns when isPhone() is true, five otherwise; an exception thrown while laying
        // out rows is printed and not rethrown.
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
                // The listener is optional; the dialog closes either way.
                if (selectListener!=null){
                    selectListener.onSelect(selectBean);
                }
                dismiss();
            }
        });
        findViewById(R.id.dialog_update).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getItemBrandList();
            }
        });

        // The adapter wraps the shared list directly, so in-place changes made by getItemBrandList
        // need only notifyDataSetChanged to appear.
        mAdapter = new InfoListAdapter<>(itemBrandBeans,isSingleSelect);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemSelectListener(new InfoListAdapter.OnItemSelectListener<TransferItemBrandBean>() {
            @Override
            public void onSelect(int position, boolean isSelect, List<TransferItemBrandBean> selectBeans) {
                selectBean = selectBeans;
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
            // An empty cache triggers a fetch; otherwise the cached brands are shown at once.
            if (C.itemBrandBeans.size()==0){
                getItemBrandList();
            }else {
                showBrands();
                if (defaultBean==null)return;
                // Highlights the first row whose key equals the default's: default key k2 among
                // rows k1, k2, k3 selects position 1, and no match highlights nothing.
                for (int i = 0; i < itemBrandBeans.size(); i++) {
                    if (defaultBean.getKey().equals(itemBrandBeans.get(i).getKey())){
                        mAdapter.setSelectPosition(i);
                        break;
                    }
                }
            }
        }

    }

    /** Shows the brand list, or the empty notice when it holds no brand. */
    private void showBrands(){
        if (itemBrandBeans.size()>0){
            mRecyclerView.setVisibility(View.VISIBLE);
            findViewById(R.id.no_data_content).setVisibility(View.GONE);
        }else {
            mRecyclerView.setVisibility(View.GONE);
            findViewById(R.id.no_data_content).setVisibility(View.VISIBLE);
        }
    }

    /**
     * 获取商品品牌列表
     */
    private void getItemBrandList(){
        VersionRequest.getTransferItemBrandList(getContext(), new DisposeDataListener<TransferItemBrand>() {
            @Override
            public void onSuccess(TransferItemBrand itemBrand) {
                // An empty response leaves the old list untouched and only shows a toast, so
                // earlier brands stay visible.
                if (itemBrand.getData().size()>0){
                    // Refilled in place rather than replaced, because the adapter holds this same
                    // object.
                    itemBrandBeans.clear();
                    itemBrandBeans.addAll(itemBrand.getData());
                    C.itemBrandBeans = itemBrandBeans;
                    mAdapter.notifyDataSetChanged();
                }else {
                    T.showShort("商品品牌获取失败，请重新获取！");
                }

                // Runs after both branches so the view matches the list, then reselects the
                // default as at open.
                showBrands();
                if (defaultBean==null)return;
                for (int i = 0; i < itemBrandBeans.size(); i++) {
                    if (defaultBean.getKey().equals(itemBrandBeans.get(i).getKey())){
                        mAdapter.setSelectPosition(i);
                        break;
                    }
                }
            }

            @Override
            public void onFailure(OkHttpException e) {
                // The list is left as it was and the view is refreshed to match it.
                T.showShort("商品品牌获取失败，请重新获取！");
                showBrands();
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
        void onSelect(List<TransferItemBrandBean> selectBeans);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.list_fragment_dialog;
    }


}
