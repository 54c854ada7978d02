/*
 * Nothing loads until setInAndOutStoreInfoBean provides both stores. That call, a filter change or
 * a pull-down all start autoRefresh, whose listener calls getTransferItemList. Each filter dialog
 * returns a list, of which only the first entry is kept, and null means no filter. The filters go
 * into the request as ids and are also reported through onTransferInfoChange. On success the list
 * is replaced and then re-marked from StoreGoodsTransferCreateFragment.transferItemBeans, and
 * updateTransferItemList and removeTransferItem keep itemBeans in step with the cart by item code.
 */
package com.evvitor.aibaopos.mvp.ui.fragment;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dorbenor.netlibrary.okhttp.exception.OkHttpException;
import com.dorbenor.netlibrary.okhttp.listener.DisposeDataListener;
import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.base.MyFragment;
import com.evvitor.aibaopos.http.VersionRequest;
import com.evvitor.aibaopos.http.bean.StoreInfoBean;
import com.evvitor.aibaopos.http.bean.TransferItem;
import com.evvitor.aibaopos.http.bean.TransferItemBean;
import com.evvitor.aibaopos.http.bean.TransferItemBrandBean;
import com.evvitor.aibaopos.http.bean.TransferItemCategoryBean;
import com.evvitor.aibaopos.http.bean.TransferItemVendorBean;
import com.evvitor.aibaopos.mvp.ui.adapter.TransferItemListAdapter;
import com.evvitor.aibaopos.mvp.ui.fragment.dialog.ItemBrandListFragment;
import com.evvitor.aibaopos.mvp.ui.fragment.dialog.ItemCategoryListFragment;
import com.evvitor.aibaopos.mvp.ui.fragment.dialog.ItemVendorListFragment;
import com.evvitor.baselibrary.util.T;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Goods list of a store transfer: the items of the out store with the stock of both stores,
 * filtered by category, vendor and brand. A tap hands the item to StoreTransferActivity, which
 * adds it to the create fragment's cart; the cart tells back quantities and removals.
 */
public class StoreGoodsTransferSelectFragment extends MyFragment {
    private TextView mTv_category, mTv_vendor, mTv_brand;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView mRecyclerView;
    private TransferItemListAdapter mAdapter;
    /**
     * Backing list of mAdapter; it is cleared and refilled in place, never replaced, because the
     * adapter holds this reference.
     */
    private List<TransferItemBean> itemBeans = new ArrayList<>();
    private StoreInfoBean inStore, outStore;
    /**
     * The current filters; null means no filter and shows the 全部 label.
     */
    private TransferItemCategoryBean report_line;
    private TransferItemVendorBean report_vendor;
    private TransferItemBrandBean report_brand;
    /**
     * Set by the host; every call to it is null-guarded, so the fragment also works without one.
     */
    private OnItemSelectListener selectListener;

    public static StoreGoodsTransferSelectFragment newInstance() {
        return new StoreGoodsTransferSelectFragment();
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_store_goods_transfer_select;
    }

    @Override
    protected void bindViews() {
        mTv_category = (TextView) findViewById(R.id.transfer_select_category);
        mTv_vendor = (TextView) findViewById(R.id.transfer_select_vendor);
        mTv_brand = (TextView) findViewById(R.id.transfer_select_brand);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.transfer_select_refresh);
        mRecyclerView = (RecyclerView) findViewById(R.id.transfer_select_list);
    }

    @Override
    protected void initView() {
        // One column on phones, two otherwise.
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), isPhone() ? 1 : 2));
        mAdapter = new TransferItemListAdapter(getContext(), itemBeans);
        mAdapter.setOnItemSelectListener(new TransferItemListAdapter.OnItemSelectListener() {
            @Override
            public void onSelect(int position, TransferItemBean itemBean) {
                // The tap is only passed on; this fragment does not change the item's quantity or
                // mark itself.
                if (selectListener != null) {
                    selectListener.onSelect(position, itemBean);
                }
            }
        });
        mRecyclerView.setAdapter(mAdapter);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Every reload, including the autoRefresh started by openRefreshLayout, goes
                // through here.
                getTransferItemList();
            }
        });
        mTv_category.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current category is handed to the dialog.
                ItemCategoryListFragment fragment = ItemCategoryListFragment.newInstance(true, report_line);
                fragment.setOnItemSelectListener(new ItemCategoryListFragment.OnItemSelectListener() {
                    @Override
                    public void onSelect(List<TransferItemCategoryBean> selectBeans) {
                        // Only the first selection is used, and an empty list clears the filter:
                        // choosing one category sets report_line to it, while clearing gives null
                        // and the label 全部分类.
                        report_line = selectBeans.isEmpty() ? null : selectBeans.get(0);
                        mTv_category.setText(report_line == null ? "全部分类" : report_line.getCateName());
                        infoChanged();
                    }
                });
                fragment.show(getChildFragmentManager(), null);
            }
        });
        mTv_vendor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ItemVendorListFragment fragment = ItemVendorListFragment.newInstance(true, report_vendor);
                fragment.setOnItemSelectListener(new ItemVendorListFragment.OnItemSelectListener() {
                    @Override
                    public void onSelect(List<TransferItemVendorBean> selectBeans) {
                        // Same rule as the category filter: the first entry, or null for all
                        // vendors.
                        report_vendor = selectBeans.isEmpty() ? null : selectBeans.get(0);
                        mTv_vendor.setText(report_vendor == null ? "全部供应商" : report_vendor.getVendorName());
                        infoChanged();
                    }
                });
                fragment.show(getChildFragmentManager(), null);
            }
        });
        mTv_brand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ItemBrandListFragment fragment = ItemBrandListFragment.newInstance(true, report_brand);
                fragment.setOnItemSelectListener(new ItemBrandListFragment.OnItemSelectListener() {
                    @Override
                    public void onSelect(List<TransferItemBrandBean> selectBeans) {
                        // Same rule again: the first brand, or null for all brands.
                        report_brand = selectBeans.isEmpty() ? null : selectBeans.get(0);
                        mTv_brand.setText(report_brand == null ? "全部品牌" : report_brand.getTitle());
                        infoChanged();
                    }
                });
                fragment.show(getChildFragmentManager(), null);
            }
        });
    }

    private void infoChanged() {
        if (selectListener != null) {
            // The host hears about the new filters before the reload starts.
            selectListener.onTransferInfoChange(report_line, report_vendor, report_brand);
        }
        openRefreshLayout();
    }

    /**
     * 获取调货商品列表 (the out store's items with both stores' stock)
     */
    private void getTransferItemList() {
        // Checked before any request; finishRefresh is still needed because autoRefresh has
        // already put the header into its refreshing state.
        if (inStore == null || outStore == null) {
            refreshLayout.finishRefresh();
            T.showShort("请先选择出货店和进货店");
            return;
        }
        // The out store's id comes first, then the in store's; a null filter is sent as an empty
        // string.
        VersionRequest.getTransferItemList(getContext(), outStore.getId(), inStore.getId(),
                report_line == null ? "" : report_line.getId(),
                report_vendor == null ? "" : report_vendor.getId(),
                report_brand == null ? "" : report_brand.getId(), new DisposeDataListener<TransferItem>() {
                    @Override
                    public void onSuccess(TransferItem transferItem) {
                        // The header is closed on both the success path and the failure path.
                        refreshLayout.finishRefresh();
                        itemBeans.clear();
                        // A null data payload leaves the list empty instead of failing.
                        if (transferItem.getData() != null) {
                            itemBeans.addAll(transferItem.getData());
                        }
                        // Items already in the cart keep their mark and quantity.
                        for (TransferItemBean cart : StoreGoodsTransferCreateFragment.transferItemBeans) {
                            // Each call also notifies the adapter, so for n cart lines the list is
                            // notified n+1 times, counting the call below.
                            updateTransferItemList(cart);
                        }
                        mAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure(OkHttpException e) {
                        refreshLayout.finishRefresh();
                        // The text from getEmsg follows the prefix in the message.
                        T.showShort("获取数据失败：" + e.getEmsg());
                    }
                });
    }

    /**
     * Reloads the list, showing the refresh header.
     */
    public void openRefreshLayout() {
        if (refreshLayout != null) {
            // autoRefresh fires the refresh listener, so this is the single way to start a reload;
            // the null check covers calls made before bindViews.
            refreshLayout.autoRefresh();
        }
    }

    /**
     * A cart line changed: the matching list item (same item code) shows its quantity.
     */
    public void updateTransferItemList(TransferItemBean transferItemBean) {
        for (TransferItemBean bean : itemBeans) {
            // Items with a null code never match, and several list items with the same code are
            // all updated.
            if (bean.getItemCode() != null && bean.getItemCode().equals(transferItemBean.getItemCode())) {
                bean.setTransQty(transferItemBean.getTransQty());
                // A quantity of 0 clears the mark: a cart line at 3 sets transQty 3 and checked
                // true, while one at 0 sets checked false.
                bean.setChecked(transferItemBean.getTransQty() > 0);
            }
        }
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * A cart line was deleted: the matching list item loses its mark and quantity.
     */
    public void removeTransferItem(TransferItemBean transferItemBean) {
        for (TransferItemBean bean : itemBeans) {
            if (bean.getItemCode() != null && bean.getItemCode().equals(transferItemBean.getItemCode())) {
                // Back to quantity 0 and unchecked, the same state as an item that was never in
                // the cart.
                bean.setTransQty(0d);
                bean.setChecked(false);
            }
        }
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The stores chosen in the create fragment: the list is for the out store, with the in store's
     * stock beside it.
     */
    public void setInAndOutStoreInfoBean(StoreInfoBean inStore, StoreInfoBean outStore) {
        this.inStore = inStore;
        this.outStore = outStore;
        // The reload goes ahead only if both stores are non-null; otherwise getTransferItemList
        // shows the prompt.
        openRefreshLayout();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (selectListener != null) {
            // Hiding and showing are passed on to the host.
            selectListener.onHiddenChanged(hidden);
        }
    }

    public void setOnItemSelectListener(OnItemSelectListener listener) {
        this.selectListener = listener;
    }

    public interface OnItemSelectListener {
        /**
         * postion is the adapter position of the tapped item.
         */
        void onSelect(int postion, TransferItemBean transferItemBean);

        void onTransferInfoChange(TransferItemCategoryBean report_line, TransferItemVendorBean report_vendor, TransferItemBrandBean report_brand);

        void onHiddenChanged(boolean isHidden);
    }
}
