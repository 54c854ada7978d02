/*
 * Builds a goods transfer order between two stores. The user picks an outgoing store, an incoming
 * store, a courier and a price type, then adds items to a cart shown in a swipeable list. Choosing
 * stores or a price type creates or updates a local LOC_StockFlowH header through
 * createTransferOrder, and each cart change is mirrored into LOC_StockFlowDetail rows keyed by
 * that header's stockFlowId. On start, initView either restores the header from getIsSubmit0 with
 * its detail rows or opens the store pickers. The three buttons post the cart as JSON through
 * VersionRequest.doStockFlowMgr with different sign values, and a host registered through
 * OnTransferCreateListener is told of store, cart and selection events.
 */
package com.evvitor.aibaopos.mvp.ui.fragment;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dorbenor.netlibrary.okhttp.exception.OkHttpException;
import com.dorbenor.netlibrary.okhttp.listener.DisposeDataListener;
import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.base.MyFragment;
import com.evvitor.aibaopos.http.VersionRequest;
import com.evvitor.aibaopos.http.bean.Base.BaseBean;
import com.evvitor.aibaopos.http.bean.ExpressInfoBean;
import com.evvitor.aibaopos.http.bean.StoreInfoBean;
import com.evvitor.aibaopos.http.bean.TransferItemBean;
import com.evvitor.aibaopos.http.bean.TransferItemBrandBean;
import com.evvitor.aibaopos.http.bean.TransferItemCategoryBean;
import com.evvitor.aibaopos.http.bean.TransferItemVendorBean;
import com.evvitor.aibaopos.mvp.ui.adapter.TransferCartListAdapter;
import com.evvitor.aibaopos.mvp.ui.fragment.dialog.ExpressListFragment;
import com.evvitor.aibaopos.mvp.ui.fragment.dialog.PriceTypeSelectListFragment;
import com.evvitor.aibaopos.mvp.ui.fragment.dialog.StoreSelectListFragment;
import com.evvitor.aibaopos.mvp.ui.fragment.dialog.TransferItemEditFragment;
import com.evvitor.aibaopos.storage.sql.bean.LOC_StockFlowDetail;
import com.evvitor.aibaopos.storage.sql.bean.LOC_StockFlowH;
import com.evvitor.aibaopos.storage.sql.dao.read.LOC_StockFlowDetailRead;
import com.evvitor.aibaopos.storage.sql.dao.read.LOC_StockFlowHRead;
import com.evvitor.aibaopos.storage.sql.dao.write.LOC_StockFlowDetailWrite;
import com.evvitor.aibaopos.storage.sql.dao.write.LOC_StockFlowHWrite;
import com.evvitor.aibaopos.storage.sql.enums.PriceTypeInfo;
import com.evvitor.aibaopos.utils.BigDecimalUtil;
import com.evvitor.aibaopos.utils.C;
import com.evvitor.aibaopos.view.dialog.CommonConfirmDialog;
import com.evvitor.aibaopos.view.widget.GridLayoutSpacesItemDecoration;
import com.evvitor.aibaopos.view.widget.MySwipeMenuRecyclerView;
import com.evvitor.baselibrary.util.T;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the cart list, the chosen stores, the courier, the price type and the header row. The host
 * calls setOnTransferCreateListener to receive events, and it may call addTransferItemBeans,
 * clearTransferItemBeans and setIsEdit from outside.
 */
public class StoreGoodsTransferCreateFragment extends MyFragment {

    /**
     * Host callback set by setOnTransferCreateListener; it may be null, so every use checks it
     * first.
     */
    private OnTransferCreateListener selectItemsListener;
    private TextView gotoSelectItems;
    private TextView outStoreName, inStoreName, expressName, priceTypeName;
    private Button transferSaveDraft, transferNotifyYun, transferSubmitStock;
    private MySwipeMenuRecyclerView transferCartList;

    /**
     * Static, so one list is shared by every instance of this fragment and outlives any single
     * one. bindViews clears it, and the adapter is built on this same list, so changes show only
     * after a notify call on the adapter.
     */
    public static List<TransferItemBean> transferItemBeans = new ArrayList<>();
    private TransferCartListAdapter mAdapter;
    /**
     * Starts as the current store taken from C.StoreId and C.StoreName. inStoreInfoBean stays null
     * until a store is picked or a header is restored, and several actions refuse to run while it
     * is null.
     */
    private StoreInfoBean outStoreInfoBean = new StoreInfoBean(C.StoreId, C.StoreName), inStoreInfoBean;
    private ExpressInfoBean.InfoBean expressInfoBean;
    /**
     * Price type used for new headers. addTransferItemBeans and updateTransferItemListPrice read
     * its id to choose each line's transfer price.
     */
    private PriceTypeInfo priceTypeInfo = PriceTypeInfo.purchasePrice;
    private TransferItemBrandBean selectBrand;
    private TransferItemCategoryBean selectCategory;
    private TransferItemVendorBean selectVendor;

    private EditText transferRemark, transferExpressNo;

    //  db
    private LOC_StockFlowDetailWrite stockFlowDetailWrite;
    private LOC_StockFlowDetailRead stockFlowDetailRead;
    private LOC_StockFlowHWrite stockFlowHWrite;
    private LOC_StockFlowHRead stockFlowHRead;

    /**
     * Local transfer header. It is null until createTransferOrder inserts one or initView restores
     * one, and its stockFlowId keys every detail row written or deleted here.
     */
    private LOC_StockFlowH stockFlowH;
    /**
     * Passed as the edit flag to doStockFlowMgr; it changes only through setIsEdit.
     */
    private boolean isEdit = false;

    public static StoreGoodsTransferCreateFragment newInstance() {
        StoreGoodsTransferCreateFragment fragment = new StoreGoodsTransferCreateFragment();
        fragment.setArguments(null);
        return fragment;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_store_goods_transfer_create;
    }

    @Override
    protected void bindViews() {
        // Empties the shared static cart before the adapter binds to it, so lines from an earlier
        // instance do not show in this one.
        transferItemBeans.clear();
        stockFlowDetailWrite = new LOC_StockFlowDetailWrite();
        stockFlowDetailRead = new LOC_StockFlowDetailRead();
        stockFlowHWrite = new LOC_StockFlowHWrite();
        stockFlowHRead = new LOC_StockFlowHRead();
        outStoreName = findViewById(R.id.transfer_create_store_name_output);
        // The select-goods row is visible only when isPhone() returns true.
        findViewById(R.id.goto_select_goods_content).setVisibility((isPhone() ? View.VISIBLE : View.GONE));
        inStoreName = findViewById(R.id.transfer_create_store_name_input);
        expressName = findViewById(R.id.transfer_create_express);
        priceTypeName = findViewById(R.id.transfer_create_price);
        // Shows the default price type name; a restored header overwrites it later in initView.
        priceTypeName.setText(priceTypeInfo.getName());
        transferCartList = findViewById(R.id.transfer_add_list);
        transferCartList.setSwipeItemClickListener(null);
        // Single-column grid. Any exception thrown while laying out children is printed and
        // swallowed, so that layout pass does not throw out of the RecyclerView.
        GridLayoutManager manager = new GridLayoutManager(getContext(), 1) {
            @Override
            public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
                try {
                    super.onLayoutChildren(recycler, state);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        transferCartList.setLayoutManager(manager);
        transferCartList.setHasFixedSize(true);
        transferCartList.addItemDecoration(new GridLayoutSpacesItemDecoration(8, 8));
        // Each row gets one right-side delete action, handled by mMenuItemClickListener.
        transferCartList.setSwipeMenuCreator(swipeMenuCreator);
        transferCartList.setSwipeMenuItemClickListener(mMenuItemClickListener);
        // The adapter is given the static list itself, so every add, remove or edit of a line must
        // be followed by a notify call to redraw.
        mAdapter = new TransferCartListAdapter(transferItemBeans);
        transferCartList.setAdapter(mAdapter);

        gotoSelectItems = findViewById(R.id.goto_select_goods);
        transferSaveDraft = findViewById(R.id.transfer_save_draft);
        transferNotifyYun = findViewById(R.id.transfer_notify_yun);
        transferSubmitStock = findViewById(R.id.transfer_submit_stock);
        transferRemark = findViewById(R.id.transfer_remark);
        transferExpressNo = findViewById(R.id.transfer_create_express_no);
    }

    @Override
    protected void initView() {
        outStoreName.setText(C.StoreName);
        outStoreName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A store whose C.StoreType is "1" cannot pick another out store. No store type
                // may change the out store once the cart holds items.
                if (C.StoreType.equals("1")) {
                    T.showShort("分店店铺只能从本店调出，不能选择其他店铺");
                    return;
                }
                if (transferItemBeans.size() > 0) {
                    T.showShort("已选择商品，不能切换出库店铺");
                    return;
                }
                // The picker opens with the current out store preselected; the chosen store
                // arrives later in onSelect.
                StoreSelectListFragment fragment = StoreSelectListFragment.newInstance(true, outStoreInfoBean, "请选择出库店铺");
                fragment.show(getChildFragmentManager(), null);
                fragment.setOnItemSelectListener(new StoreSelectListFragment.OnItemSelectListener() {
                    @Override
                    public void onSelect(List<StoreInfoBean> data) {
                        // Rejects an out store equal to the chosen in store. It shows a message
                        // and reopens the picker via performClick, so the user must choose again.
                        if (data.size() > 0 && inStoreInfoBean != null && inStoreInfoBean.getId().equals(data.get(0).getId())) {
                            T.showShort("入库店铺与出库店铺不能相同！");
                            outStoreName.performClick();
                            return;
                        }
                        // An empty selection falls back to the current store from C, so the out
                        // store is never left unset by this picker.
                        if (data.size() > 0)
                            outStoreInfoBean = data.get(0);
                        else
                            outStoreInfoBean = new StoreInfoBean(C.StoreId, C.StoreName);
                        outStoreName.setText(outStoreInfoBean.getStoreName());
                        // Chains the pickers: with no in store yet, the in-store picker opens
                        // next. Otherwise the host is told of the new pair, and the header is
                        // created or updated.
                        if (inStoreInfoBean == null)
                            inStoreName.performClick();
                        else {
                            if (selectItemsListener != null)
                                selectItemsListener.onCheckInStore(inStoreInfoBean, outStoreInfoBean);
                            createTransferOrder();
                        }
                    }
                });
            }
        });
        inStoreName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (outStoreInfoBean == null) {
                    T.showShort("请先选择出库店铺");
                    return;
                }
                // Same cart rule as the out-store picker: the in store is locked once any line
                // exists.
                if (transferItemBeans.size() > 0) {
                    T.showShort("已选择商品，不能切换入库店铺");
                    return;
                }
                StoreSelectListFragment fragment = StoreSelectListFragment.newInstance(true, inStoreInfoBean, "请选择入库店铺");
                fragment.show(getChildFragmentManager(), null);
                fragment.setOnItemSelectListener(new StoreSelectListFragment.OnItemSelectListener() {
                    @Override
                    public void onSelect(List<StoreInfoBean> data) {
                        // The same-store check runs before the chosen store is stored and shown. On a
                        // match the picker reopens, and neither the listener nor
                        // createTransferOrder runs.
                        if (data.size() > 0) {
                            if (outStoreInfoBean.getId().equals(data.get(0).getId())) {
                                T.showShort("入库店铺与出库店铺不能相同！");
                                inStoreName.performClick();
                                return;
                            }
                            inStoreInfoBean = data.get(0);
                            inStoreName.setText(inStoreInfoBean.getStoreName());
                            if (selectItemsListener != null)
                                selectItemsListener.onCheckInStore(inStoreInfoBean, outStoreInfoBean);
                            //  创建调货单
                            createTransferOrder();
                        } else {
                            // An empty selection clears the in store and reopens the picker at
                            // once with a reminder.
                            inStoreInfoBean = null;
                            inStoreName.setText("");
                            T.showShort("请选择入库店铺");
                            inStoreName.performClick();
                        }
                    }
                });
            }
        });
        expressName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ExpressListFragment fragment = ExpressListFragment.newInstance(true, expressInfoBean);
                fragment.show(getChildFragmentManager(), null);
                fragment.setOnItemSelectListener(new ExpressListFragment.OnItemSelectListener() {
                    @Override
                    public void onSelect(List<ExpressInfoBean.InfoBean> data) {
                        // The courier is optional. An empty selection clears it, and
                        // submitTransferList then passes null as the courier.
                        if (data.size() > 0) {
                            expressInfoBean = data.get(0);
                            expressName.setText(expressInfoBean.getExpressName());
                        } else {
                            expressInfoBean = null;
                            expressName.setText("");
                        }
                    }
                });
            }
        });
        priceTypeName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PriceTypeSelectListFragment fragment = PriceTypeSelectListFragment.newInstance(true, priceTypeInfo);
                fragment.show(getChildFragmentManager(), null);
                fragment.setOnItemSelectListener(new PriceTypeSelectListFragment.OnItemSelectListener() {
                    @Override
                    public void onSelect(List<PriceTypeInfo> data) {
                        // An empty selection falls back to retailPrice, not to the purchasePrice
                        // value the field starts with.
                        if (data.size() > 0)
                            priceTypeInfo = data.get(0);
                        else
                            priceTypeInfo = PriceTypeInfo.retailPrice;
                        priceTypeName.setText(priceTypeInfo.getName());
                        //  更新调货单
                        createTransferOrder();
                        //  更新已添加商品的价格
                        updateTransferItemListPrice();
                    }
                });
            }
        });
        gotoSelectItems.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Item selection is handed to the host and only after an in store is chosen.
                if (inStoreInfoBean == null) {
                    T.showShort("请先选择入库店铺");
                    return;
                }
                if (selectItemsListener != null)
                    selectItemsListener.gotoSelect(v);
            }
        });
        mAdapter.setOnItemClickListener(new TransferCartListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, TransferItemBean bean) {
                // A plain tap only moves the adapter's highlighted row.
                mAdapter.setCheckedPosition(position);
            }

            @Override
            public void onItemEdit(int position, TransferItemBean bean) {
                TransferItemEditFragment fragment = TransferItemEditFragment.newInstance(bean);
                fragment.show(getFragmentManager(), null);
                fragment.setOnDialogSubmitListener(new TransferItemEditFragment.OnDialogSubmitListener() {
                    @Override
                    public void onSubmit(TransferItemBean transferItemBean) {
                        // A quantity of zero or less is refused with a message. Otherwise the list
                        // redraws and the host receives the edited bean. This callback writes no
                        // detail row itself.
                        if (transferItemBean.getTransQty() <= 0) {
                            T.showShort("调货量必须大于0");
                            return;
                        }
                        mAdapter.notifyDataSetChanged();
                        if (selectItemsListener != null)
                            selectItemsListener.onUpdateCartItem(transferItemBean);
                    }
                });
            }
        });
        transferSaveDraft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The three buttons differ only in the sign passed to submitTransferList: "-1" for
                // the draft button, "0" for the notify button and "1" for the stock submit button.
                submitTransferList("-1");
            }
        });

        transferNotifyYun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitTransferList("0");
            }
        });

        transferSubmitStock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitTransferList("1");
            }
        });
        // With no header from getIsSubmit0, a store picker opens at once: the in-store picker for
        // store type "1", whose out store is fixed, and the out-store picker otherwise. When a
        // header is returned, its stores, price type and detail rows are loaded back into the form
        // and cart.
        stockFlowH = stockFlowHRead.getIsSubmit0();
        if (stockFlowH == null) {
            if (C.StoreType.equals("1"))
                inStoreName.performClick();
            else
                outStoreName.performClick();
        } else {

            // The header stores priceTypeInfo.getInfo(), so this restore relies on valueOf turning
            // that stored value back into the same PriceTypeInfo.
            priceTypeInfo = PriceTypeInfo.valueOf(stockFlowH.getTransHPriceType());
            inStoreInfoBean = new StoreInfoBean(stockFlowH.getInStoreId(), stockFlowH.getInStoreName());
            outStoreInfoBean = new StoreInfoBean(stockFlowH.getOutStoreId(), stockFlowH.getOutStoreName());
            inStoreName.setText(inStoreInfoBean.getStoreName());
            outStoreName.setText(outStoreInfoBean.getStoreName());
            priceTypeName.setText(priceTypeInfo.getName());
            // Rebuilds each cart line from its detail row. The saved salesPrice comes back as the
            // retail price, and the amount is recomputed as transPrice × transQty, e.g. 12.5 × 2 =
            // 25.
            List<LOC_StockFlowDetail> list = stockFlowDetailRead.getAllByStockFlowId(stockFlowH.getStockFlowId());

            for (LOC_StockFlowDetail detail : list
            ) {
                Log.e("detail", JSONObject.toJSONString(detail));
                TransferItemBean bean = new TransferItemBean();
                bean.setVendorId(detail.getVendorId());
                bean.setVendorName(detail.getVendorName());
                bean.setItemCode(detail.getItemCode());
                bean.setSelfNum(detail.getSelfNum());
                bean.setUnitName(detail.getUnitName());
                bean.setBrandName(detail.getBrandName());
                bean.setCateName(detail.getCateName());
                bean.setRetailPrice(detail.getSalesPrice());
                bean.setVipPrice1(detail.getVipPrice1());
                bean.setTransPrice(detail.getTransPrice());
                bean.setItemName(detail.getItemName());
                bean.setStockQty(detail.getStockQty());
                bean.setTransQty(detail.getTransQty());
                bean.setItemType(detail.getItemType());
                bean.setInQty(detail.getInQty());
                bean.setInitStock(detail.getInitStock());
                bean.setSortNo(detail.getSortNo());
                bean.setRemark(detail.getRemark());
                bean.setTransQty(detail.getTransQty());
                bean.setTransAmt(BigDecimalUtil.mul(detail.getTransPrice(), detail.getTransQty()));
                bean.setSpecification(detail.getSpecification());
                transferItemBeans.add(bean);
            }
            mAdapter.notifyDataSetChanged();
            // Tells the host of the restored store pair 500 ms later, through a Handler on the
            // current thread, rather than inline.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (selectItemsListener != null)
                        selectItemsListener.onCheckInStore(inStoreInfoBean, outStoreInfoBean);
                }
            }, 500);
        }
    }

    /**
     * 创建调货单
     */
    private void createTransferOrder() {
        // Without an in store nothing is written. The out store field starts at the current store,
        // and empty picks fall back to it.
        if (inStoreInfoBean == null)
            return;
        if (stockFlowH == null) {
            // The first call inserts a header with both stores, the fixed codes "C" and "CTrans"
            // and the price type's info value. Later calls only rewrite those store and price
            // fields on the same header, so its stockFlowId and detail rows are kept.
            stockFlowH = new LOC_StockFlowH(
                    inStoreInfoBean.getId(),
                    inStoreInfoBean.getStoreName(),
                    outStoreInfoBean.getId(),
                    outStoreInfoBean.getStoreName(),
                    "C",
                    "CTrans", priceTypeInfo.getInfo());
            stockFlowHWrite.insert(stockFlowH);
        } else {
            stockFlowH.setInStoreId(inStoreInfoBean.getId());
            stockFlowH.setInStoreName(inStoreInfoBean.getStoreName());
            stockFlowH.setOutStoreId(outStoreInfoBean.getId());
            stockFlowH.setOutStoreName(outStoreInfoBean.getStoreName());
            stockFlowH.setTransHPriceType(priceTypeInfo.getInfo());
            stockFlowHWrite.update(stockFlowH);
        }
    }

    /**
     * 提交调货单
     */
    private void submitTransferList(String sign) {
        // Both checks share one message because a header is only created or restored together with
        // an in store.
        if (inStoreInfoBean == null || stockFlowH == null) {
            T.showShort("请先选择入库店铺");
            return;
        }
        // Each cart line becomes one JSON object with the same fields addTransferItem2Db saves
        // locally. sumAmt and sumQty add up the line amounts and quantities.
        JSONArray array = new JSONArray();
        double sumAmt = 0, sumQty = 0;
        for (int i = 0; i < transferItemBeans.size(); i++) {
            TransferItemBean bean = transferItemBeans.get(i);
            JSONObject obj = new JSONObject();
            obj.put("stockFlowId", stockFlowH.getStockFlowId());
            obj.put("vendorId", bean.getVendorId());
            obj.put("vendorName", bean.getVendorName());
            obj.put("itemCode", bean.getItemCode());
            obj.put("selfNum", bean.getSelfNum());
            obj.put("unitName", bean.getUnitName());
            obj.put("brandName", bean.getBrandName());
            obj.put("cateName", bean.getCateName());
            obj.put("specification", bean.getSpecification());
            // The original and current sales prices are both sent as the retail price, and the vip
            // price is sent twice the same way.
            obj.put("orgSalesPrice", bean.getRetailPrice());
            obj.put("salesPrice", bean.getRetailPrice());
            obj.put("vipPrice1", bean.getVipPrice1());
            obj.put("orgVipPrice1", bean.getVipPrice1());
            obj.put("transPrice", bean.getTransPrice());
            // Unit profit is the retail price minus the transfer price, and line profit multiplies
            // that by the quantity: retail 20, transfer 12.5 and quantity 2 give 7.5 and 15.
            obj.put("aloneGrossProfit", BigDecimalUtil.sub(bean.getRetailPrice(), bean.getTransPrice()));
            obj.put("grossProfit", BigDecimalUtil.mul(bean.getTransQty(), BigDecimalUtil.sub(bean.getRetailPrice(), bean.getTransPrice())));
            obj.put("itemName", bean.getItemName());
            obj.put("stockQty", bean.getStockQty());
            obj.put("freeQty", "0");
            obj.put("transQty", bean.getTransQty());
            obj.put("totalAmt", bean.getTransAmt());
            obj.put("itemType", bean.getItemType());
            obj.put("stockflowVendorName", "");
            obj.put("inQty", bean.getInQty());
            obj.put("initStock", bean.getInitStock());
            obj.put("sortNo", bean.getSortNo());
            obj.put("remark", bean.getRemark());
            obj.put("orgSendQty", bean.getTransQty());
            // Totals go through BigDecimalUtil. For example, lines with amounts 25 and 30 and
            // quantities 2 and 3 end with sumAmt 55 and sumQty 5.
            sumAmt = BigDecimalUtil.add(sumAmt, bean.getTransAmt());
            sumQty = BigDecimalUtil.add(sumQty, bean.getTransQty());
            array.add(obj);
        }

        // Remark and courier number are read from their text fields only at this point; the local
        // header does not hold them. An empty cart is still sent, with an empty array and zero
        // totals.
        VersionRequest.doStockFlowMgr(getContext(),
                isEdit,
                true,
                stockFlowH.getStockFlowId(),
                transferRemark.getText().toString(),
                sign,
                sumAmt,
                sumQty,
                "0",
                array,
                null,
                expressInfoBean,
                transferExpressNo.getText().toString(),
                "CTrans",
                inStoreInfoBean.getId(),
                outStoreInfoBean.getId(), priceTypeInfo.getInfo(), new DisposeDataListener<BaseBean>() {
                    @Override
                    public void onSuccess(BaseBean responseObj) {
                        Log.e("doStockFlowMgr", JSONObject.toJSONString(responseObj));
                        // Only code 0 counts as success. The header id is passed to
                        // submitItemById, the activity result is set to 6665 and the activity
                        // closes. Any other code leaves the screen unchanged and shows no message.
                        if (responseObj.getCode() == 0) {
                            T.showShort("提交成功！");
                            stockFlowHWrite.submitItemById(stockFlowH.getStockFlowId());
                            getActivity().setResult(6665);
                            getActivity().finish();
                        }
                    }

                    @Override
                    public void onFailure(OkHttpException reasonObj) {
                        // A request failure shows the exception message and keeps the cart and
                        // header as they were, so the user can press a button again.
                        Log.e("doStockFlowMgr", JSONObject.toJSONString(reasonObj));
                        T.showShort("提交失败：" + reasonObj.getMessage());
                    }
                });
    }

    /**
     * Reprices every cart line for the current price type. Ids 1 to 12 copy the matching bean
     * price into transPrice, id 0 sets it to zero, and any other id leaves the old price. Each
     * line's amount is recomputed and its detail row rewritten on the calling thread. An empty
     * cart does nothing.
     */
    private void updateTransferItemListPrice() {
        for (int i = 0; i < transferItemBeans.size(); i++) {
            switch (priceTypeInfo.getId()) {
                case 0: {
                    transferItemBeans.get(i).setTransPrice(0d);
                    break;
                }
                case 1: {
                    transferItemBeans.get(i).setTransPrice(transferItemBeans.get(i).getPurchasePrice());
                    break;
                }
                case 2: {
                    transferItemBeans.get(i).setTransPrice(transferItemBeans.get(i).getRetailPrice());
                    break;
                }
                case 3: {
                    transferItemBeans.get(i).setTransPrice(transferItemBeans.get(i).getVipPrice1());
                    break;
                }
                case 4: {
                    transferItemBeans.get(i).setTransPrice(transferItemBeans.get(i).getVipPrice2());
                    break;
                }
                case 5: {
                    transferItemBeans.get(i).setTransPrice(transferItemBeans.get(i).getVipPrice3());
                    break;
                }
                case 6: {
                    transferItemBeans.get(i).setTransPrice(transferItemBeans.get(i).getVipPrice4());
                    break;
                }
                case 7: {
                    transferItemBeans.get(i).setTransPrice(transferItemBeans.get(i).getVipPrice5());
                    break;
                }
                case 8: {
                    transferItemBeans.get(i).setTransPrice(transferItemBeans.get(i).getWholePrice1());
                    break;
                }
                case 9: {
                    transferItemBeans.get(i).setTransPrice(transferItemBeans.get(i).getWholePrice2());
                    break;
                }
                case 10: {
                    transferItemBeans.get(i).setTransPrice(transferItemBeans.get(i).getWholePrice3());
                    break;
                }
                case 11: {
                    transferItemBeans.get(i).setTransPrice(transferItemBeans.get(i).getWholePrice4());
                    break;
                }
                case 12: {
                    transferItemBeans.get(i).setTransPrice(transferItemBeans.get(i).getWholePrice5());
                    break;
                }
            }
            // For example, a line with quantity 3 repriced to 8 gets an amount of 24.
            transferItemBeans.get(i).setTransAmt(BigDecimalUtil.mul(transferItemBeans.get(i).getTransPrice(), transferItemBeans.get(i).getTransQty()));
            addTransferItem2Db(transferItemBeans.get(i));
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 清空所有已添加的商品
     */
    public void clearTransferItemBeans() {
        // An empty cart only shows a message. On confirm, the list is emptied and redrawn, the
        // host is told with null, and every detail row of this header is deleted; the header
        // itself stays.
        if (transferItemBeans.size() == 0) {
            T.showShort("调货单商品列表为空！");
            return;
        }
        new CommonConfirmDialog(getContext(), "是否确认清空所选调货单商品？", "确定", "取消").setClickLisener(new CommonConfirmDialog.ClickConfirmListenerInterface() {
            @Override
            public void doConfirm(DialogInterface dialog) {
                transferItemBeans.clear();
                mAdapter.notifyDataSetChanged();
                if (selectItemsListener != null)
                    selectItemsListener.onUpdateCartItem(null);
                stockFlowDetailWrite.deleteItemByStockFlowId(stockFlowH.getStockFlowId());
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * 是否是编辑模式
     */
    public void setIsEdit(boolean isEdit) {
        this.isEdit = isEdit;
    }

    /**
     * 添加到调货单
     */
    public void addTransferItemBeans(TransferItemBean transferItemBean) {
        // Lines are matched by item code. A match adds 1 to its quantity and recomputes the amount
        // at its current transfer price, so 2 at 10 becomes 3 and 30, and the passed bean is not
        // used further. A new item starts at quantity 1, is priced by the same id rules as
        // updateTransferItemListPrice, and is appended.
        boolean isExist = false;
        int position = 0;
        for (int i = 0; i < transferItemBeans.size(); i++) {
            if (transferItemBeans.get(i).getItemCode().equals(transferItemBean.getItemCode())) {
                isExist = true;
                position = i;
                transferItemBeans.get(i).setTransQty(transferItemBeans.get(i).getTransQty() + 1);
                transferItemBeans.get(i).setTransAmt(BigDecimalUtil.mul(transferItemBeans.get(i).getTransQty(), transferItemBeans.get(i).getTransPrice()));
                break;
            }
        }
        if (!isExist) {
            transferItemBean.setTransQty(1d);
            switch (priceTypeInfo.getId()) {
                case 0: {
                    transferItemBean.setTransPrice(0d);
                    break;
                }
                case 1: {
                    transferItemBean.setTransPrice(transferItemBean.getPurchasePrice());
                    break;
                }
                case 2: {
                    transferItemBean.setTransPrice(transferItemBean.getRetailPrice());
                    break;
                }
                case 3: {
                    transferItemBean.setTransPrice(transferItemBean.getVipPrice1());
                    break;
                }
                case 4: {
                    transferItemBean.setTransPrice(transferItemBean.getVipPrice2());
                    break;
                }
                case 5: {
                    transferItemBean.setTransPrice(transferItemBean.getVipPrice3());
                    break;
                }
                case 6: {
                    transferItemBean.setTransPrice(transferItemBean.getVipPrice4());
                    break;
                }
                case 7: {
                    transferItemBean.setTransPrice(transferItemBean.getVipPrice5());
                    break;
                }
                case 8: {
                    transferItemBean.setTransPrice(transferItemBean.getWholePrice1());
                    break;
                }
                case 9: {
                    transferItemBean.setTransPrice(transferItemBean.getWholePrice2());
                    break;
                }
                case 10: {
                    transferItemBean.setTransPrice(transferItemBean.getWholePrice3());
                    break;
                }
                case 11: {
                    transferItemBean.setTransPrice(transferItemBean.getWholePrice4());
                    break;
                }
                case 12: {
                    transferItemBean.setTransPrice(transferItemBean.getWholePrice5());
                    break;
                }
            }
            transferItemBean.setTransAmt(BigDecimalUtil.mul(transferItemBean.getTransQty(), transferItemBean.getTransPrice()));
            transferItemBeans.add(transferItemBean);
            position = transferItemBeans.size() - 1;
        }
        // position points at the changed or appended line, which is highlighted, scrolled into
        // view and sent to the host.
        mAdapter.setCheckedPosition(position);
        transferCartList.scrollToPosition(position);
        if (selectItemsListener != null)
            selectItemsListener.onUpdateCartItem(transferItemBeans.get(position));
        // The detail row for that line is written on a new thread, not on the calling thread.
        final TransferItemBean finalBean = transferItemBeans.get(position);
        new Thread(new Runnable() {
            @Override
            public void run() {
                addTransferItem2Db(finalBean);
            }
        }).start();

    }

    /**
     * 添加商品到数据库
     */
    private void addTransferItem2Db(TransferItemBean transferItemBean) {
        // Maps one cart line to a detail row under the current header and saves it with
        // insertOrUpdate, so stockFlowH must be set before any call. Price and profit fields
        // follow the same rules as the submit JSON, with freeQty 0 and an empty vendor name.
        LOC_StockFlowDetail detail = new LOC_StockFlowDetail();
        detail.setStockFlowId(stockFlowH.getStockFlowId());
        detail.setVendorId(transferItemBean.getVendorId());
        detail.setVendorName(transferItemBean.getVendorName());
        detail.setItemCode(transferItemBean.getItemCode());
        detail.setSelfNum(transferItemBean.getSelfNum());
        detail.setUnitName(transferItemBean.getUnitName());
        detail.setBrandName(transferItemBean.getBrandName());
        detail.setCateName(transferItemBean.getCateName());
        detail.setOrgSalesPrice(transferItemBean.getRetailPrice());
        detail.setSalesPrice(transferItemBean.getRetailPrice());
        detail.setVipPrice1(transferItemBean.getVipPrice1());
        detail.setTransPrice(transferItemBean.getTransPrice());
        detail.setAloneGrossProfit(BigDecimalUtil.sub(transferItemBean.getRetailPrice(), transferItemBean.getTransPrice()));
        detail.setGrossProfit(BigDecimalUtil.mul(transferItemBean.getTransQty(), BigDecimalUtil.sub(transferItemBean.getRetailPrice(), transferItemBean.getTransPrice())));
        detail.setItemName(transferItemBean.getItemName());
        detail.setStockQty(transferItemBean.getStockQty());
        detail.setFreeQty(0d);
        detail.setTransQty(transferItemBean.getTransQty());
        detail.setTotalAmt(transferItemBean.getTransAmt());
        detail.setItemType(transferItemBean.getItemType());
        detail.setStockflowVendorName("");
        detail.setInQty(transferItemBean.getInQty());
        detail.setInitStock(transferItemBean.getInitStock());
        detail.setSortNo(transferItemBean.getSortNo());
        detail.setRemark(transferItemBean.getRemark());
        detail.setTransQty(transferItemBean.getTransQty());
        detail.setSpecification(transferItemBean.getSpecification());
        stockFlowDetailWrite.insertOrUpdate(detail);
    }

    public void setOnTransferCreateListener(OnTransferCreateListener listener) {
        // Only the first listener is kept; later calls are ignored while one is set.
        if (this.selectItemsListener == null) {
            this.selectItemsListener = listener;
        }
    }

    /**
     * Builds one red delete item on the right of each row, 120 wide and as tall as the row; it is
     * the only item, at menu position 0.
     */
    private SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int viewType) {
            // MATCH_PARENT 自适应高度，保持和Item一样高
            SwipeMenuItem deleteItem = new SwipeMenuItem(getActivity()) // 文字属性设置。
                    .setBackground(R.color.red)
                    .setTextColor(Color.WHITE)
                    .setText("删除")
                    .setWidth(120)
                    .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            rightMenu.addMenuItem(deleteItem);
        }
    };

    /**
     * 菜单item监听.
     */
    private SwipeMenuItemClickListener mMenuItemClickListener = new SwipeMenuItemClickListener() {
        @Override
        public void onItemClick(SwipeMenuBridge menuBridge) {
            menuBridge.closeMenu();
            menuBridge.getDirection(); // 左侧还是右侧菜单。
            int adapterPosition = menuBridge.getAdapterPosition(); // RecyclerView的Item的position。
            // Position 0 is the delete item. The host is told first, while the bean is still in
            // the list. Then the detail row for its item code is removed, and the line leaves the
            // cart.
            if (menuBridge.getPosition() == 0) {
                TransferItemBean bean = transferItemBeans.get(adapterPosition);
                if (selectItemsListener != null)
                    selectItemsListener.onDeleteCartItem(adapterPosition, bean);
                stockFlowDetailWrite.deleteItemByItemCode(stockFlowH.getStockFlowId(), bean.getItemCode());
                transferItemBeans.remove(adapterPosition);
                mAdapter.notifyDataSetChanged();
            }
        }
    };


    /**
     * Callbacks to the host for cart changes, store choices and item selection. Every call site
     * here skips them when no listener is set.
     */
    public interface OnTransferCreateListener {
        /**
         * 更新调货单信息
         */
        void onUpdateCartItem(TransferItemBean transferItemBean);

        /**
         * 删除调货单信息
         */
        void onDeleteCartItem(int position, TransferItemBean transferItemBean);

        /**
         * 选择出入库单位
         */
        void onCheckInStore(StoreInfoBean inStore, StoreInfoBean outStore);

        /**
         * Called from the select-goods button with the clicked view, only once an in store has
         * been chosen.
         */
        void gotoSelect(View v);

    }
}
