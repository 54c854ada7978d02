/*
 * Shows a paged, three-column grid of store transfer orders fetched from the server, filtered by a
 * date range, an order number and a status, and offers per-order actions that depend on the
 * order's transfer status and on whether this store (C.StoreId) is the sending or the receiving
 * store. Pull-to-refresh resets the page counter and clears the shared list before
 * posStockflowrhWithDetail fetches again, while load-more only advances the page. Each successful
 * status-changing action, each onStart and each child screen returning result 6665 calls
 * autoRefresh, which runs that same refresh listener. New orders are created in
 * StoreTransferActivity, after optionally discarding a locally saved unsubmitted order.
 */
package com.evvitor.aibaopos.mvp.ui.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dorbenor.netlibrary.okhttp.exception.OkHttpException;
import com.dorbenor.netlibrary.okhttp.listener.DisposeDataListener;
import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.http.VersionRequest;
import com.evvitor.aibaopos.http.bean.Base.BaseBean;
import com.evvitor.aibaopos.http.bean.ExpressInfoBean;
import com.evvitor.aibaopos.http.bean.QueryOptions;
import com.evvitor.aibaopos.http.bean.StockflowrhWithDetail;
import com.evvitor.aibaopos.http.bean.StockflowrhWithDetailBean;
import com.evvitor.aibaopos.mvp.presenter.StoreTransferOrderPresenter;
import com.evvitor.aibaopos.mvp.ui.activity.base.MyActivity;
import com.evvitor.aibaopos.mvp.ui.adapter.PurchaseOrderListAdapter;
import com.evvitor.aibaopos.mvp.ui.adapter.TransferOrderListAdapter;
import com.evvitor.aibaopos.storage.sql.bean.LOC_StockFlowH;
import com.evvitor.aibaopos.storage.sql.dao.read.LOC_StockFlowHRead;
import com.evvitor.aibaopos.storage.sql.dao.write.LOC_StockFlowHWrite;
import com.evvitor.aibaopos.utils.BigDecimalUtil;
import com.evvitor.aibaopos.utils.C;
import com.evvitor.aibaopos.utils.DateUtils;
import com.evvitor.aibaopos.utils.ResUtils;
import com.evvitor.aibaopos.view.dialog.BottomEditMenusDialog;
import com.evvitor.aibaopos.view.dialog.CommonConfirmDialog;
import com.evvitor.aibaopos.view.dialog.DialogUtil;
import com.evvitor.aibaopos.view.dialog.SelectQueryOptionsDialog;
import com.evvitor.aibaopos.view.widget.GridLayoutSpacesItemDecoration;
import com.evvitor.baselibrary.view.dialog.DialogBaseUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 门店调货单
 */
public class StoreTransferOrderActivity extends MyActivity<StoreTransferOrderPresenter> {

    private SmartRefreshLayout refreshLayout;
    /**
     * Backing list shared by reference with the adapter; it is only mutated in place (cleared on
     * refresh, appended per page), so the adapter always sees the current rows.
     */
    private List<StockflowrhWithDetail> orderListDatas = new ArrayList<>();
    private TransferOrderListAdapter listAdapter;
    private RecyclerView flowOrderListRv;
    private TextView orderOptionsScreen;
    /**
     * Page index sent to the server, starting at 1; set back to 1 on refresh and incremented on
     * load-more.
     */
    private int currPage = 1;
    /**
     * Current filter sent with every list request; bindViews fills in its default dates, and the
     * filter dialog replaces the whole object on submit.
     */
    private QueryOptions queryOptions = new QueryOptions();
    /**
     * Status labels indexed by QueryOptions.statusPosition when the filter dialog submits, so that
     * position must lie inside this array.
     */
    private String[] statusArr = ResUtils.getStringArray(R.array.tags_status_purchase);
    private TextView dateStart, dateEnd, orderNo, orderStatus;

    /**
     * Item positions 0, 1 and 2 of these menus are what onItemClick dispatches on, so reordering a
     * label without changing the matching branch runs the wrong action. Menu 1 is for status -1,
     * menu 2 for status 0 when this store ships, menu 3 for status 1 when this store receives.
     */
    private String[] editMenus1 = {"通知", "确认出货", "删除"};
    private String[] editMenus2 = {"通知", "确认出货", "拒绝出货"};
    private String[] editMenus3 = {"通知", "确认收货", "拒绝收货"};

    @Override
    protected void bindViews(Bundle savedInstanceState) {
        setSupportActionBar();

        Date todayDate = new Date();
        // Default range ends today, formatted with DateUtils.yyyyMMdd; the start comes from
        // nDaysBeforeToday(6, false).
        queryOptions.timeEnd = DateUtils.date2String(todayDate, DateUtils.yyyyMMdd.get());
        queryOptions.timeStart = DateUtils.nDaysBeforeToday(6, false);
        refreshLayout = findViewById(R.id.refresh_layout);
        flowOrderListRv = findViewById(R.id.flow_order_list);
        // Exceptions thrown while laying out children are caught and printed instead of
        // propagating out of layout.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3) {
            @Override
            public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
                try {
                    super.onLayoutChildren(recycler, state);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        flowOrderListRv.setLayoutManager(layoutManager);
        flowOrderListRv.setHasFixedSize(true);
        flowOrderListRv.addItemDecoration(new GridLayoutSpacesItemDecoration(8, 8));
        // The adapter gets the same list instance that the network callbacks append to, followed
        // by notifyDataSetChanged.
        listAdapter = new TransferOrderListAdapter(orderListDatas);
        flowOrderListRv.setAdapter(listAdapter);

        orderOptionsScreen = findViewById(R.id.purchase_order_options_screen);
        dateStart = findViewById(R.id.query_options_date_start);
        dateEnd = findViewById(R.id.query_options_date_end);
        orderNo = findViewById(R.id.query_options_order_no);
        orderStatus = findViewById(R.id.query_options_status);
        // Shows the default dates in the filter summary before any filtering has been done.
        dateStart.setText(queryOptions.timeStart);
        dateEnd.setText(queryOptions.timeEnd);
    }

    @Override
    protected void initView() {
        orderOptionsScreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showOptionsScreenDialog();
            }
        });

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Clearing before the fetch makes the refreshed page 1 replace the old rows
                // instead of being appended after them.
                currPage = 1;
                orderListDatas.clear();
                posStockflowrhWithDetail();
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Load-more keeps the existing rows and appends the next page's rows to them.
                currPage++;
                posStockflowrhWithDetail();
            }
        });

        listAdapter.setOnItemClickListener(new PurchaseOrderListAdapter.OnItemClickListener() {
            @Override
            public void onClickInfo(StockflowrhWithDetail obj) {
                Intent intent = new Intent(StoreTransferOrderActivity.this, StoreTransferOrderDetailsActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("Detail", obj);
                intent.putExtras(bundle);
                // Request code 6665 is shared with the create screen; onActivityResult refreshes
                // only when the result code is also 6665.
                startActivityForResult(intent, 6665);
            }

            @Override
            public void onClickEdit(final StockflowrhWithDetail bean) {

                // The edit menu opens only for a draft (-1) regardless of store, for status 0 when
                // this store is the out store, or for status 1 when this store is the in store; in
                // every other case a tap on edit does nothing.
                if (bean.getTransStatus().equals("-1") ||
                        (bean.getTransStatus().equals("0") && bean.getOutStoreId().equals(C.StoreId)) ||
                        (bean.getTransStatus().equals("1") && bean.getInStoreId().equals(C.StoreId))) {
                    BottomEditMenusDialog dialog = new BottomEditMenusDialog(StoreTransferOrderActivity.this);
                    dialog.show();
                    dialog.setOnListItemClickListener(new BottomEditMenusDialog.OnListItemClickListener() {
                        @Override
                        public void onItemClick(int position) {
                            // Dispatch checks the status only, not the store, because the menu was
                            // opened only under the store conditions checked above.
                            if (bean.getTransStatus().equals("-1")) {
                                // Draft: position 0 submits status "0" with IsSubmit true,
                                // position 1 submits status "1" with IsSubmit false, position 2
                                // deletes after a confirmation dialog.
                                if (position == 0) {
                                    //通知
                                    submitTransferList("0", bean, true);
                                } else if (position == 1) {
                                    //确认出货
                                    submitTransferList("1", bean, false);
                                } else if (position == 2) {
                                    //删除
                                    DialogUtil.show(StoreTransferOrderActivity.this, "温馨提示", "是否确认删除该调货单？", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            deletePurchaseOrder(bean);
                                        }
                                    });
                                }
                            } else if (bean.getTransStatus().equals("0")) {//通知
                                // Same first two actions as a draft, but position 2 submits status
                                // "2" instead of offering delete.
                                if (position == 0) {
                                    //通知
                                    submitTransferList("0", bean, true);
                                } else if (position == 1) {
                                    //确认出货
                                    submitTransferList("1", bean, false);
                                } else if (position == 2) {
                                    //拒绝出货
                                    submitTransferList("2", bean, false);
                                }
                            } else if (bean.getTransStatus().equals("1")) {//已出货
                                // Position 0 only sends a notification without changing the
                                // status; positions 1 and 2 ask for a remark prefilled with the
                                // order's remark and send status "4" or "5" with the typed text
                                // taken from object[0].
                                if (position == 0) {
                                    //通知
                                    doStockFlowWSNotify(bean);
                                } else if (position == 1) {
                                    //确认收货
                                    DialogUtil.showEditText1(StoreTransferOrderActivity.this, "备注", "输入备注", -1,
                                            bean.getRemark(), new DialogBaseUtils.OnClickListener() {
                                                @Override
                                                public void onPositiveClickListener(Dialog dialog, Object... object) {
                                                    dialog.dismiss();
                                                    doConfirmStockFlow(bean, "4", object[0].toString());
                                                }
                                            }, null);
                                } else if (position == 2) {
                                    //拒绝收货
                                    DialogUtil.showEditText1(StoreTransferOrderActivity.this, "备注", "输入拒绝理由", -1,
                                            bean.getRemark(), new DialogBaseUtils.OnClickListener() {
                                                @Override
                                                public void onPositiveClickListener(Dialog dialog, Object... object) {
                                                    dialog.dismiss();
                                                    doConfirmStockFlow(bean, "5", object[0].toString());
                                                }
                                            }, null);
                                }
                            }
                        }

                        @Override
                        public void onCancel() {

                        }
                    });

                    // Labels are picked with the same conditions as the outer check, so exactly
                    // one of these branches runs whenever the dialog is shown.
                    if (bean.getTransStatus().equals("-1")) {
                        dialog.initDialogUi(editMenus1);
                    } else if (bean.getTransStatus().equals("0") && bean.getOutStoreId().equals(C.StoreId)) {//通知
                        dialog.initDialogUi(editMenus2);
                    } else if (bean.getTransStatus().equals("1") && bean.getInStoreId().equals(C.StoreId)) {//已出货
                        dialog.initDialogUi(editMenus3);
                    }
                }
            }
        });

        findViewById(R.id.purchase_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If a locally saved unsubmitted order exists, "覆盖" deletes it by its stock flow
                // id before opening the create screen, while "继续" opens the screen and leaves the
                // saved order in place.
                final LOC_StockFlowH stockFlow = new LOC_StockFlowHRead().getIsSubmit0();//查询是否有保存的订单
                if (stockFlow != null) {
                    CommonConfirmDialog dialog = new CommonConfirmDialog(StoreTransferOrderActivity.this,
                            "存在正在进行的调货单，是否覆盖？", "覆盖", "继续");
                    dialog.setClickLisener(new CommonConfirmDialog.ClickConfirmListenerInterface() {
                        @Override
                        public void doConfirm(DialogInterface dialog) {
                            dialog.dismiss();
                            new LOC_StockFlowHWrite().delete1(stockFlow.getStockFlowId());
                            Intent intent = new Intent(StoreTransferOrderActivity.this, StoreTransferActivity.class);
                            startActivityForResult(intent, 6665);
                        }

                        @Override
                        public void doCancel(DialogInterface dialog) {
                            super.doCancel(dialog);
                            Intent intent = new Intent(StoreTransferOrderActivity.this, StoreTransferActivity.class);
                            startActivityForResult(intent, 6665);
                        }
                    }).show();
                } else {
                    Intent intent = new Intent(StoreTransferOrderActivity.this, StoreTransferActivity.class);
                    startActivityForResult(intent, 6665);
                }
            }
        });
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_store_transfer_order;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every onStart, so the list reloads from page 1 each time this screen becomes
        // visible again, including after a child screen closes.
        refreshLayout.autoRefresh();
    }

    /**
     * 确认或拒绝收货
     */
    private void doConfirmStockFlow(final StockflowrhWithDetail obj, final String transStatus, final String remark) {
        // Status "4" confirms and "5" rejects receipt; only a response code of 0 shows a toast and
        // reloads the list, and any other code does neither.
        VersionRequest.doConfirmStockFlow(this, obj, remark, transStatus, new DisposeDataListener<BaseBean>() {
            @Override
            public void onSuccess(BaseBean model_json) {
                // A nonzero code in a successful HTTP response is silently ignored here.
                if (model_json.getCode() == 0) {
                    if (transStatus.equals("4")) {
                        com.evvitor.baselibrary.util.T.showShort("确认收货成功");
                    } else if (transStatus.equals("5")) {
                        com.evvitor.baselibrary.util.T.showShort("拒绝收货成功");
                    }
                    refreshLayout.autoRefresh();
                }
            }

            @Override
            public void onFailure(OkHttpException reasonObj) {
                if (transStatus.equals("4")) {
                    com.evvitor.baselibrary.util.T.showShort("确认收货失败(" + reasonObj.getEmsg() + ")");
                } else if (transStatus.equals("5")) {
                    com.evvitor.baselibrary.util.T.showShort("拒绝收货失败(" + reasonObj.getEmsg() + ")");
                }
            }
        });
    }

    /**
     * 显示筛选弹窗
     */
    private void showOptionsScreenDialog() {
        // initOptions is called after show with the current filter and the status labels so the
        // dialog opens on the active values.
        SelectQueryOptionsDialog dialog = new SelectQueryOptionsDialog(this, getSupportFragmentManager());
        dialog.show();
        dialog.initOptions(queryOptions, statusArr);

        dialog.setOnOptionsSelectListener(new SelectQueryOptionsDialog.OnOptionsSelectListener() {
            @Override
            public void onSubmit(QueryOptions options) {
                dateStart.setText(options.timeStart);
                dateEnd.setText(options.timeEnd);
                orderNo.setText(options.orderNo);
                // The status label is looked up by the submitted position, e.g. statusPosition 2
                // shows statusArr[2].
                orderStatus.setText(statusArr[options.statusPosition]);
                // The filter is replaced before autoRefresh so the refresh request already uses
                // the new values.
                queryOptions = options;
                refreshLayout.autoRefresh();
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * 获取调货单列表
     */
    private void posStockflowrhWithDetail() {
        // Both spinners are stopped before the request is sent, not when it completes, so rows
        // appear later when the callback arrives.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        // "CTrans" is the same type string that submitTransferList sends with doStockFlowMgr.
        VersionRequest.posStockflowrhWithDetail(this, "CTrans", queryOptions, currPage, new DisposeDataListener<StockflowrhWithDetailBean>() {
            @Override
            public void onSuccess(StockflowrhWithDetailBean bean) {
                List<StockflowrhWithDetail> beanArrayList = bean.getRecords();
                // Every record except the last is kept: for 11 records, 10 are appended; a single
                // record or an empty list appends nothing.
                for (int i = 0; i < beanArrayList.size(); i++) {
                    // The last record of a page is the server's totals row (合计), not an order.
                    if (i < beanArrayList.size() - 1) {
                        orderListDatas.add(beanArrayList.get(i));
                    }
                }
                // A full notify is used because rows were appended at the end, or the list was
                // cleared before the request.
                listAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(OkHttpException reasonObj) {
                Log.e("posStockflowrh", reasonObj.getMessage());
                // On failure the list is left as it is; after a refresh it was already cleared, so
                // it stays empty until the next successful load.
                com.evvitor.baselibrary.util.T.showShort("查询进货单失败：" + reasonObj.getMessage());
            }
        });
    }

    /**
     * 删除调货单
     */
    private void deletePurchaseOrder(final StockflowrhWithDetail detail) {
        // Deletes by the order id; the list reloads only when the response code is 0.
        VersionRequest.deletePurchaseOrder(this, detail.getId(), new DisposeDataListener<BaseBean>() {
            @Override
            public void onSuccess(BaseBean bean) {
                if (bean.getCode() == 0) {
                    com.evvitor.baselibrary.util.T.showShort("删除成功");
                    refreshLayout.autoRefresh();
                }
            }

            @Override
            public void onFailure(OkHttpException reasonObj) {
                com.evvitor.baselibrary.util.T.showShort("删除失败");
            }
        });
    }


    /**
     * Rebuilds every detail line as a JSON object keyed by the server's field names, then sends
     * the whole order again with the new transStatus through doStockFlowMgr. IsSubmit is true only
     * for the notify actions and false for confirming or refusing shipment.
     */
    private void submitTransferList(String transStatus, StockflowrhWithDetail flowrhWithDetail, boolean IsSubmit) {
        JSONArray products = new JSONArray();
        for (int i = 0; i < flowrhWithDetail.getPosStockflowdetailList().size(); i++) {
            StockflowrhWithDetail.PosStockflowdetail bean = flowrhWithDetail.getPosStockflowdetailList().get(i);
            JSONObject json1 = new JSONObject();
            json1.put("stockFlowId", bean.getStockFlowId());
            json1.put("vendorId", bean.getVendorId());
            json1.put("vendorName", bean.getVendorName());
            json1.put("itemCode", bean.getItemCode());
            json1.put("selfNum", bean.getSelfNum());
            json1.put("unitName", bean.getUnitName());
            json1.put("brandName", bean.getBrandName());
            json1.put("cateName", bean.getCateName());
            // Both the original and the current sales price take the retail price, and both VIP
            // price fields take vipPrice1.
            json1.put("orgSalesPrice", bean.getRetailPrice());
            json1.put("salesPrice", bean.getRetailPrice());
            json1.put("vipPrice1", bean.getVipPrice1());
            json1.put("orgVipPrice1", bean.getVipPrice1());
            json1.put("transPrice", bean.getTransPrice());
            // Unit gross profit is retail minus transfer price and line gross profit is transQty
            // times that: retail 10, transfer 7 and quantity 3 give 3 and 9.
            json1.put("aloneGrossProfit", BigDecimalUtil.sub(bean.getRetailPrice(), bean.getTransPrice()));
            json1.put("grossProfit", BigDecimalUtil.mul(bean.getTransQty(), BigDecimalUtil.sub(bean.getRetailPrice(), bean.getTransPrice())));
            json1.put("itemName", bean.getItemName());
            json1.put("stockQty", bean.getStockQty());
            // Free quantity is always sent as "0", and orgSendQty repeats the transfer quantity.
            json1.put("freeQty", "0");
            json1.put("transQty", bean.getTransQty());
            json1.put("totalAmt", bean.getTotalAmt());
            json1.put("itemType", bean.getItemType());
            json1.put("stockflowVendorName", "");
            json1.put("inQty", bean.getInQty());
            json1.put("initStock", bean.getInitStock());
            json1.put("sortNo", bean.getSortNo());
            json1.put("remark", bean.getRemark());
            json1.put("orgSendQty", bean.getTransQty());
            // Inserting at index i keeps the JSON array in the same order as the detail list.
            products.add(i, json1);
        }
        // A freshly constructed express info object is sent, with no fields set here.
        ExpressInfoBean.InfoBean expressInfo = new ExpressInfoBean.InfoBean();
        // Arguments are positional, so their order must match doStockFlowMgr's parameter list; the
        // prepay amount is turned into a string by concatenation.
        VersionRequest.doStockFlowMgr(
                StoreTransferOrderActivity.this,
                true,
                IsSubmit,
                flowrhWithDetail.getId(),
                flowrhWithDetail.getRemark(),
                transStatus,
                flowrhWithDetail.getTtlAmt(),
                flowrhWithDetail.getTtlQty(),
                flowrhWithDetail.getPrepayAmt() + "",
                products,
                flowrhWithDetail.getVendorName(),
                expressInfo,
                flowrhWithDetail.getExpressNo(),
                "CTrans",
                flowrhWithDetail.getInStoreId(),
                flowrhWithDetail.getOutStoreId(),
                flowrhWithDetail.getTransHPriceType(),
                new DisposeDataListener<BaseBean>() {
                    @Override
                    public void onSuccess(BaseBean model_json) {
                        Log.e("doStockFlowMgr", JSONObject.toJSONString(model_json));
                        // Only response code 0 shows success and reloads the list; other codes do
                        // neither.
                        if (model_json.getCode() == 0) {
                            com.evvitor.baselibrary.util.T.showShort("提交成功！");
                            refreshLayout.autoRefresh();
                        }
                    }

                    @Override
                    public void onFailure(OkHttpException reasonObj) {
                        Log.e("doStockFlowMgr", JSONObject.toJSONString(reasonObj));
                        com.evvitor.baselibrary.util.T.showShort("提交失败：" + reasonObj.getMessage());
                    }
                }
        );
    }

    //通知
    private void doStockFlowWSNotify(StockflowrhWithDetail flowrhWithDetail) {
        // Sends only the order id; the list is not reloaded afterwards because a notification does
        // not change the order's status.
        VersionRequest.doStockFlowWSNotify(
                StoreTransferOrderActivity.this,
                flowrhWithDetail.getId(),
                new DisposeDataListener<BaseBean>() {
                    @Override
                    public void onSuccess(BaseBean model_json) {
                        Log.e("doStockFlowMgr", JSONObject.toJSONString(model_json));
                        if (model_json.getCode() == 0) {
                            com.evvitor.baselibrary.util.T.showShort("提交成功！");
                        }
                    }

                    @Override
                    public void onFailure(OkHttpException reasonObj) {
                        Log.e("doStockFlowMgr", JSONObject.toJSONString(reasonObj));
                        com.evvitor.baselibrary.util.T.showShort("提交失败：" + reasonObj.getMessage());
                    }
                }
        );
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Both codes must be 6665; any other result relies on the onStart refresh alone.
        if (requestCode == 6665 && resultCode == 6665) {
            refreshLayout.autoRefresh();
        }
    }
}
