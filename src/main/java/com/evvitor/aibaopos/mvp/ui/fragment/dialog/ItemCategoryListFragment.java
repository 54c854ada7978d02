/*
 * Presents product categories as a selectable grid in a dialog and hands the chosen categories to
 * one listener on submit. newInstance stores the selection mode and an optional default category;
 * bindViews reads them, builds the grid over the list referenced by C.itemCategoryBeans and wires
 * the submit and refresh buttons. getItemCategoryList refills that shared list in place from the
 * network, toggles between grid and empty notice, and highlights the default by id. Both the
 * open-time path and the fetch reselect the default, but they compare ids differently.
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
import com.evvitor.aibaopos.http.bean.TransferItemCategory;
import com.evvitor.aibaopos.http.bean.TransferItemCategoryBean;
import com.evvitor.aibaopos.mvp.ui.adapter.InfoListAdapter;
import com.evvitor.aibaopos.utils.C;
import com.evvitor.aibaopos.view.widget.GridLayoutSpacesItemDecoration;
import com.evvitor.aibaopos.view.widget.MySwipeMenuRecyclerView;
import com.evvitor.baselibrary.util.T;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName ItemCategoryListFragment
 * @Description 商品分类列表选择
 */
public class ItemCategoryListFragment extends MyDialogFragment{

    private MySwipeMenuRecyclerView mRecyclerView;
    private InfoListAdapter mAdapter;

    private boolean isSingleSelect=true;//默认单选

    /**
     * Same list object as C.itemCategoryBeans when the fragment is built; the adapter wraps it
     * too, so the fetch must change it in place, and it must not be null at open.
     */
    private List<TransferItemCategoryBean> itemCategoryBeans = C.itemCategoryBeans;

    private TransferItemCategoryBean defaultBean;
    /**
     * Categories reported on submit; it starts with the default category, if any, and each tap
     * replaces it with the adapter's current list.
     */
    private List<TransferItemCategoryBean> selectBean = new ArrayList<>();
    private OnItemSelectListener selectListener;



    /**
     * The flag is boxed into the bundle and read back with getBoolean, which gives single select
     * when the key is absent; a null default leaves the starting selection empty.
     */
    public static ItemCategoryListFragment newInstance(boolean isSingleSelect,//单选 or 多选
                                                       TransferItemCategoryBean defaultBean){
        Bundle args = new Bundle();
        args.putSerializable("isSingleSelect",isSingleSelect);
        args.putSerializable("defaultBean",defaultBean);
        ItemCategoryListFragment fragment = new ItemCategoryListFragment();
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
        toolbar.setTitle("商品分类列表");
        toolbar.setSubtitle("V1.17.13");
        //初始化参数
        isSingleSelect = getArguments().getBoolean("isSingleSelect",true);
        // Arguments are read here, so the fragment must come from newInstance or getArguments()
        // returns null.
        defaultBean = (TransferItemCategoryBean) getArguments().getSerializable("defaultBean");
        if (defaultBean!=null){
            selectBean.add(defaultBean);
        }

        mRecyclerView = (MySwipeMenuRecyclerView) findViewById(R.id.recyclerView);
        mRecyclerView.setSwipeItemClickListener(null);
        // Three columns when isPhone() is true, otherwise five; exceptions thrown during row
        // layout are printed and not rethrown.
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
                // Closes the dialog whether or not a listener was set.
                if (selectListener!=null){
                    selectListener.onSelect(selectBean);
                }
                dismiss();
            }
        });
        findViewById(R.id.dialog_update).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getItemCategoryList();
            }
        });

        // The adapter is built on the shared list itself, so notifyDataSetChanged after an
        // in-place refill shows the new rows.
        mAdapter = new InfoListAdapter<>(itemCategoryBeans,isSingleSelect);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemSelectListener(new InfoListAdapter.OnItemSelectListener<TransferItemCategoryBean>() {
            @Override
            public void onSelect(int position, boolean isSelect, List<TransferItemCategoryBean> selectBeans) {
                // Keeps the adapter's selection for submit and marks the tapped row.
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
            // This only runs with C.isYun set and a listed store version. Categories are requested
            // when the category list is empty; otherwise the cached category rows are shown and the
            // default is highlighted.
            if (itemCategoryBeans.size()==0){
                getItemCategoryList();
            }else {
                if (itemCategoryBeans.size()>0){
                    mRecyclerView.setVisibility(View.VISIBLE);
                    findViewById(R.id.no_data_content).setVisibility(View.GONE);
                }else {
                    mRecyclerView.setVisibility(View.GONE);
                    findViewById(R.id.no_data_content).setVisibility(View.VISIBLE);
                }
                if (defaultBean==null)return;
                for (int i = 0; i < itemCategoryBeans.size(); i++) {
                    // Matches when the two ids are the same reference, including both null, or
                    // when a non-null default id equals the row id; e.g. two separately boxed ids
                    // of 7 fail == but pass equals.
                    if (defaultBean.getId()==itemCategoryBeans.get(i).getId()
                            || (defaultBean.getId()!=null && defaultBean.getId().equals(itemCategoryBeans.get(i).getId()))){
                        mAdapter.setSelectPosition(i);
                        break;
                    }
                }
            }
        }

    }

    /**
     * 获取商品分类列表
     */
    private void getItemCategoryList(){
        VersionRequest.getTransferItemCategoryList(getContext(), new DisposeDataListener<TransferItemCategory>() {
            @Override
            public void onSuccess(TransferItemCategory itemCategory) {
                // An empty response keeps the current rows and only shows a toast.
                if (itemCategory.getData().size()>0){
                    // Cleared and refilled rather than replaced, because the adapter holds this
                    // object.
                    itemCategoryBeans.clear();
                    itemCategoryBeans.addAll(itemCategory.getData());
                    C.itemCategoryBeans = itemCategoryBeans;
                    mAdapter.notifyDataSetChanged();
                }else {
                    T.showShort("门店列表获取失败，请重新获取！");
                }

                // Runs for both responses so the grid or empty notice reflects the list as it now
                // stands.
                if (itemCategoryBeans.size()>0){
                    mRecyclerView.setVisibility(View.VISIBLE);
                    findViewById(R.id.no_data_content).setVisibility(View.GONE);
                }else {
                    mRecyclerView.setVisibility(View.GONE);
                    findViewById(R.id.no_data_content).setVisibility(View.VISIBLE);
                }
                if (defaultBean==null)return;
                for (int i = 0; i < itemCategoryBeans.size(); i++) {
                    // Unlike the open-time check this calls equals on the default id directly, so
                    // it relies on that id being non-null.
                    if (defaultBean.getId().equals(itemCategoryBeans.get(i).getId())){
                        mAdapter.setSelectPosition(i);
                        break;
                    }
                }
            }

            @Override
            public void onFailure(OkHttpException e) {
                // Shows the server's error text; the rows and their visibility stay as they were.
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
        // Only the first listener is kept; later calls have no effect.
        if (this.selectListener==null){
            this.selectListener = selectListener;
        }
    }

    public interface OnItemSelectListener{
        void onSelect(List<TransferItemCategoryBean> selectBeans);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.list_fragment_dialog;
    }


}
