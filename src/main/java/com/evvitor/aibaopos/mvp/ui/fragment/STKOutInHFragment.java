/*
 * Shows and builds a stock-in or stock-out document: a header (creator, time, generated code,
 * type, remark) above an editable table of item lines with running quantity and amount totals. In
 * add mode, broadcast actions add or remove items, and each new item becomes a line with quantity
 * 1 at its purchase price. Quantity and price dialogs then recompute the line amount and the
 * totals. Submit builds the header and hands it with the lines to FrontProxy; a message with what
 * 200 on the handler then resets the form. In view mode, setOutInH fills the header and loads the
 * lines on a background task. mDetailMap, keyed by item id, and the adapter's list are kept in
 * step by add, remove, setData and reset.
 */
package com.evvitor.aibaopos.mvp.ui.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.text.InputType;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.base.MyFragment;
import com.evvitor.aibaopos.storage.sql.base.SqlUtils;
import com.evvitor.aibaopos.storage.sql.bean.POS_Item;
import com.evvitor.aibaopos.storage.sql.bean.POS_PurchaseH;
import com.evvitor.aibaopos.storage.sql.bean.POS_STKOutInDetail;
import com.evvitor.aibaopos.storage.sql.bean.POS_STKOutInH;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_STKOutInDetailRead;
import com.evvitor.aibaopos.storage.sql.dao.write.proxy.FrontProxy;
import com.evvitor.aibaopos.storage.sql.enums.ItemType;
import com.evvitor.aibaopos.storage.sql.enums.MeasureFlag;
import com.evvitor.aibaopos.storage.sql.enums.SalesType;
import com.evvitor.aibaopos.utils.C;
import com.evvitor.aibaopos.utils.MyDecimal;
import com.evvitor.aibaopos.view.dialog.DialogUtil;
import com.evvitor.aibaopos.view.dialog.EditTextKeyboardDialog;
import com.evvitor.baselibrary.callback.OnMultiClickListener;
import com.evvitor.baselibrary.util.DateUtil;
import com.evvitor.baselibrary.util.Decimal;
import com.evvitor.baselibrary.util.T;
import com.evvitor.baselibrary.view.dialog.DialogBaseUtils;
import com.inqbarna.tablefixheaders.TableFixHeaders;
import com.inqbarna.tablefixheaders.adapters.RadioTextSampleTableAdapter;
import com.inqbarna.tablefixheaders.adapters.TextDeleteTableAdapter;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class STKOutInHFragment extends MyFragment {
    private TableFixHeaders mTfh_detail;
    private TextView        mTv_CreatedBy;
    private TextView        mTv_CreatedTime;
    private TextView        mTv_OutInCode;
    private TextView        mTv_OutInType;
    private EditText        mEt_Remark;
    private TextView        mTv_qty;
    private POS_STKOutInH   outInH;
    private TextView        mTv_OutInTTLAmt;

    private RadioTextSampleTableAdapter<POS_STKOutInDetail> mAdapter;
    private Button                                          mBt_submit;
    private Button                                          mBt_cancel;

    /**
     * Defaults to IN but is overwritten in onCreate from the "data" argument.
     */
    private SalesType                               mType    = SalesType.IN;
    private boolean                                 isAdd;//true添加   false查看
    private POS_STKOutInDetailRead                  detailRead;
    private HashMap<String, POS_STKOutInDetail>     mDetailMap;//商品id对应的明细，用来判断商品是否重复添加
    private Listener                                mListener;


    /**
     * The type goes under "data" and the add/view flag under "data2"; onCreate reads them back
     * under the same keys, so this factory is the way to supply them.
     */
    public static STKOutInHFragment newInstance(SalesType type, boolean isAdd) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", type);
        bundle.putBoolean("data2", isAdd);
        STKOutInHFragment fragment = new STKOutInHFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override protected int getLayoutRes() {
        return R.layout.fragment_stock_out_in_h;
    }

    @Override protected void bindViews() {
        (mEt_Remark=(EditText) findViewById(R.id.et_Remark)).requestFocus();//获取焦点
        mTfh_detail = (TableFixHeaders) findViewById(R.id.tfh_detail);
        mTv_CreatedBy = (TextView) findViewById(R.id.tv_CreatedBy);
        mTv_CreatedTime = (TextView) findViewById(R.id.tv_CreatedTime);
        mTv_OutInType = (TextView) findViewById(R.id.tv_OutInType);
        mTv_OutInCode = (TextView) findViewById(R.id.tv_OutInCode);
        mTv_qty = (TextView) findViewById(R.id.tv_qty);

        mTv_OutInTTLAmt = (TextView) findViewById(R.id.tv_OutInTTLAmt);
        // The total-amount row is hidden with INVISIBLE, so it keeps its layout space, unless the
        // staff member may see purchase prices.
        findViewById(R.id.ll_OutInTTLAmt).setVisibility(C.posStaff.isPERMISSION显示进货价() ? View.VISIBLE : View.INVISIBLE);
        ((TextView) findViewById(R.id.tv_OutInTTLAmt_desc)).setText(C.currency);

        mBt_submit = (Button) findViewById(R.id.bt_submit);
        mBt_cancel = (Button) findViewById(R.id.bt_cancel);


        // Only IN gets the inbound labels; any other type gets the outbound ones.
        if (mType.equals(SalesType.IN)) {
            ((TextView) findViewById(R.id.tv_qty_desc)).setText("入库总数量：");
            ((TextView) findViewById(R.id.tv_OutInTTLAmt_description)).setText("入库总价：");
        } else {
            ((TextView) findViewById(R.id.tv_qty_desc)).setText("出库总数量：");
            ((TextView) findViewById(R.id.tv_OutInTTLAmt_description)).setText("出库总价：");
        }
    }

    @Override protected void handleMessage(Message msg) {
        // The progress dialog is dismissed for every message, including those passed on to the
        // base handler.
        mActivity.dismissProgressDialog();
        switch (msg.what) {
            // A save succeeded: the selection broadcast is cleared and the form is reset with a
            // new code and time.
            case 200:
                T.showShort("保存成功");
                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("ACTION_SELECT_ITEM_REMOVE_ALL"));
                reset();
                break;
            default:
                super.handleMessage(msg);
        }
    }

    /**
     * Clears the lines, the duplicate map, the remark and both totals, then init gives a fresh
     * creator, time and document code for the next entry.
     */
    private void reset() {
        mAdapter.clearData();
        mDetailMap.clear();
        mEt_Remark.setText("");
        mTv_qty.setText("0");
        mTv_OutInTTLAmt.setText("0.00");
        init();
    }

    /**
     * Each intent carries the POS_Item under "data"; for REMOVE_ALL it is read but not used.
     */
    @Override protected void onReceive(Context context, Intent intent) {
        POS_Item item = (POS_Item) intent.getSerializableExtra("data");
        switch (intent.getAction()) {
            case "ACTION_ITEM_ADD":
                // addItem returns false for duplicates and for items that are not type N, so the
                // table, totals, scroll and dialog change only for a newly added line.
                if (addItem(mAdapter.getData(), item)) {
                    mAdapter.notifyDataSetChanged();
                    ttl();
                    // Scrolls by row height times row count to bring the new last line into view;
                    // for example, 5 lines at a 40px row height gives 200px.
                    mTfh_detail.scrollTo(0, context.getResources().getDimensionPixelSize(R.dimen.table_height) * mAdapter.getData().size()); //滚动到最下面
                    // The quantity dialog opens for the new line only when this is not a fast
                    // repeat, per isNoFastClick.
                    if (OnMultiClickListener.isNoFastClick()) {
                        dialog(true, mDetailMap.get(item.getId()));
                    }
                }
                break;
            case "ACTION_ITEM_REMOVE_ALL":
                mAdapter.clearData();
                mDetailMap.clear();
                ttl();
                break;
            case "ACTION_ITEM_REMOVE":
                remove(item.getId());
                break;
        }
    }

    /**
     * Sums quantity and line amount over every line in the adapter, so it must run after each
     * change to lines, quantity or price; for example, lines of 2 x 3.50 and 1 x 4.00 give
     * quantity 3 and total 11.00.
     */
    private void ttl() {
        double qty = 0, ttlAmt = 0;
        for (POS_STKOutInDetail detail : mAdapter.getData()) {
            qty += detail.getQty();
            ttlAmt += detail.getTTLAmt();
        }
        // The amount is shown with two decimals; submit later parses this text back as the header
        // total.
        mTv_OutInTTLAmt.setText(Decimal.getTwoDecimals(ttlAmt));
        mTv_qty.setText(MyDecimal.getQty(qty));
    }

    /**
     * Removing through the map first makes an unknown id a no-op, and the totals are recomputed
     * only when a line was actually dropped.
     */
    private void remove(String itemId) {
        POS_STKOutInDetail detail = mDetailMap.remove(itemId);
        if (detail != null) {
            mAdapter.removeData(detail);
            ttl();
        }
    }

    /**
     * Only items of type N may be added. The line goes into the given list, which need not be the
     * adapter's, so setData can build a fresh list. Returns false, leaving data untouched, when
     * the item's existing line is already in that list.
     */
    private boolean addItem(List<POS_STKOutInDetail> data, POS_Item item) {
        if (ItemType.N.compareTo(item.getItemType()) == 0) {
            POS_STKOutInDetail old = mDetailMap.get(item.getId());
            // A map hit alone is not enough: the old line must also be in this list. If it is not,
            // a new line is created and replaces the map entry.
            if (old != null && data.contains(old)) {
                return false;
            }
            return data.add(add(item));
        }
        T.showShort("“".concat(item.getItemName()).concat("”").concat("非普通商品，不可库存操作"));
        return false;
    }

    /**
     * Builds a new line with a fresh UUID and quantity 1; both price and amount are the item's
     * purchase price (1 x price). It also replaces any map entry for the item.
     */
    private POS_STKOutInDetail add(POS_Item item) {
        POS_STKOutInDetail detail = new POS_STKOutInDetail();
        detail.setId(SqlUtils.getUUID());
        detail.setPosItem(item);
        detail.setQty(1D);
        detail.setPrice(item.getPurchasePrice());
        detail.setTTLAmt(detail.getPrice());
        mDetailMap.put(item.getId(), detail);
        return detail;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDetailMap = new HashMap<>();  //判断是不是相同商品
        Bundle bundle = getArguments();
        mType = (SalesType) bundle.getSerializable("data");
        isAdd = bundle.getBoolean("data2");
        // Only view mode needs the detail reader, which setOutInH uses; in add mode detailRead
        // stays null.
        if (!isAdd) {
            detailRead = new POS_STKOutInDetailRead();
        }
        // The receiver is registered here, switched off and on by onHiddenChanged, and released in
        // onDestroy.
        registerReceiver();
    }

    /**
     * In add mode a new header is generated and the submit button shown; in view mode the header
     * waits for setOutInH. The remark is editable only when adding.
     */
    @Override protected void initView() {
        setViewClick(mBt_submit, mBt_cancel);
        mTv_OutInType.setText(mType.getDesc());
        if (isAdd) {
            mBt_submit.setVisibility(View.VISIBLE);
            init();
        } else {
            mBt_submit.setVisibility(View.GONE);
        }
        mEt_Remark.setEnabled(isAdd);
        // mAdapter exists only from this point, so methods that touch it, such as ttl, setData,
        // reset and setOutInH, need initView to have run.
        initAdapter();
    }


    /**
     * One Date drives both the shown time and the document code from SqlUtils.salesNo, so the two
     * match.
     */
    private void init() {
        mTv_CreatedBy.setText(C.posStaff.getStaffName());
        Date date = new Date();
        mTv_CreatedTime.setText(DateUtil.parseDateToStr(date, "yyyy-MM-dd HH:mm:ss"));
        mTv_OutInCode.setText(SqlUtils.salesNo(mType, date));
        mTv_OutInType.setText(mType.getDesc());
    }

    /**
     * Fills the header from a saved record, then loads its lines off the main thread by creation
     * time and id. It needs detailRead, so only view-mode instances can use it.
     */
    public void setOutInH(final POS_STKOutInH outInH) {
        mTv_CreatedTime.setText(outInH.getCreatedTime());
        mTv_OutInCode.setText(outInH.getOutInCode());
        mTv_OutInType.setText(outInH.getOutInType().getDesc());
        // An empty remark is shown as "无" (none).
        mEt_Remark.setText("".equals(outInH.getRemark()) ? "无" : outInH.getRemark());
        mTv_OutInTTLAmt.setText(Decimal.getTwoDecimals(outInH.getOutInTTLAmt()));
        mTv_CreatedBy.setText(outInH.getCreatedByName());
        AsyncTask<Void, Void, List<POS_STKOutInDetail>> execute = new AsyncTask<Void, Void, List<POS_STKOutInDetail>>() {
            @Override protected void onPreExecute() {
                mActivity.showProgressDialog();
            }

            @Override protected List<POS_STKOutInDetail> doInBackground(Void... params) {
                return detailRead.outInId(outInH.getCreatedTime(), outInH.getId());
            }

            @Override protected void onPostExecute(List<POS_STKOutInDetail> items) {
                mAdapter.setData(items);
                // Totals are recomputed from the loaded lines, replacing the amount that was set
                // from the header above.
                ttl();
                mActivity.dismissProgressDialog();
            }
        };
        execute.execute();
    }

    /**
     * Broadcasts are received only while the fragment is not hidden.
     */
    @Override public void onHiddenChanged(boolean hidden) {
        if (hidden) {
            unRegisterReceiver();
        } else {
            registerReceiver();
        }
    }

    @Override public void onDestroy() {
        super.onDestroy();
        unRegisterReceiver();
    }

    private void registerReceiver() {
        registerReceiver("ACTION_ITEM_REMOVE", "ACTION_ITEM_REMOVE_ALL", "ACTION_ITEM_ADD");
    }

    private void initAdapter() {
        mAdapter = new TextDeleteTableAdapter<POS_STKOutInDetail>(getContext(), new ArrayList<POS_STKOutInDetail>(), isAdd) {
            @Override public String getCellString(int row, int column, POS_STKOutInDetail detail) {
                // Price cells show this mask when the staff member lacks the purchase-price
                // permission.
                String none = "****";
                switch (column) {
                    case 0:
                        return detail.getItemCode();
                    case 1:
                        return detail.getPosItem().getItemName();
                    case 2:
                        return detail.getPosItem().getPOS_Unit().getUnitName();
                    case 3:
                        return C.posStaff.isPERMISSION显示进货价() ? MyDecimal.getTwoDecimals(detail.getPosItem().getPurchasePrice()) : none;
                    case 4:
                        return MyDecimal.getQty(detail.getQty());
                    case 5:
                        if (C.posStaff.isPERMISSION显示进货价()) {
                            return MyDecimal.getTwoDecimals(detail.getPrice());
                        }
                        // Without the permission and while adding, a price equal to the item's
                        // purchase price stays masked, but a changed price is shown; for example,
                        // 12.50 against 10.00 shows 12.50.
                        if (isAdd) {
                            String price = MyDecimal.getTwoDecimals(detail.getPrice());
                            return price.equals(MyDecimal.getTwoDecimals(detail.getPosItem().getPurchasePrice())) ? "****" : price;
                        }
                        return none;
                    case 6:
                        return C.posStaff.isPERMISSION显示进货价() ? MyDecimal.getTwoDecimals(detail.getTTLAmt()) : none;
                    default:
                        // Any column index outside 0 to 6 throws.
                        throw new NullPointerException("item没有内容");
                }
            }

            // In view mode every click is consumed with no action. Otherwise the base click runs
            // first; if it did not handle the click, column 4 opens the quantity dialog and column
            // 5 the price dialog. Always returns true.
            @Override public boolean onClick(POS_STKOutInDetail detail, int row, int column) {
                if (!isAdd) {
                    return true;
                }
                boolean aBoolean = super.onClick(detail, row, column);
                if (!aBoolean && (column == 4 || column == 5)) {
                    POS_STKOutInDetail item = getItem(row);
                    if (item != null) {
                        dialog(column == 4, item);
                    }
                }
                return true;
            }

            // Drops the line locally, then broadcasts the removed item under "data" on the
            // MainItemFragment remove action.
            @Override protected boolean deleteClick(POS_STKOutInDetail detail) {
                remove(detail.getItemId());
                Intent intent = new Intent("com.evvitor.aibaopos.mvp.ui.fragment.MainItemFragment.ACTION_ITEM_REMOVE");
                intent.putExtra("data", detail.getPosItem());
                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
                return true;
            }

            // Headers in display order; getCellString supplies each cell by its column index.
            @Override public void initColumnPanel() {
                addColumnPanel(getColumnPanel("商品条码").setWidth(120).setId(0));
                addColumnPanel(getColumnPanel("商品名称").setWidth(180).setId(1));
                addColumnPanel(getColumnPanel("单位").setId(2).setWidth(36));
                addColumnPanel(getColumnPanel("原进货价").setId(3).setWidth(60));
                addColumnPanel(getColumnPanel("数量").setId(4).setWidth(60).setEditable(true));
                addColumnPanel(getColumnPanel("进货价").setId(4).setWidth(60).setEditable(true));
                addColumnPanel(getColumnPanel("金额").setId(4));
            }

            @Override protected int serialWidth() {
                return 30;
            }
        };
        mTfh_detail.setAdapter(mAdapter);
    }

    /**
     * isQty true edits the quantity, false edits the price. Zero, and any unparsable text, is
     * rejected and the dialog stays open.
     */
    private void dialog(boolean isQty, final POS_STKOutInDetail item) {
        // The title is the field name and the item name joined by a dash.
        StringBuilder desc = new StringBuilder(isQty ? "数量" : "进货价");
        desc.append("-").append(item.getPosItem().getItemName());
        final EditTextKeyboardDialog dialog = new EditTextKeyboardDialog(getContext(), desc.toString(), new EditTextKeyboardDialog.OnCallBack() {
            @Override public void onCallBack(DialogInterface dialog, String text) {
                double v = 0D;
                try {
                    v = Double.parseDouble(text.toString());
                } catch (NumberFormatException e) {
                    // 格式错误时按0处理
                }
                if (v == 0) {
                    T.showLong("不允许为0，请重新输入");
                    return;
                }
                if (isQty) {
                    item.setQty(v);
                } else {
                    item.setPrice(v);
                }
                // amt must run before the refresh and ttl so that the table and totals show the
                // new line amount; for example, quantity 3 at price 2.50 gives 7.50.
                amt(item);
                mAdapter.notifyDataSetChanged();
                dialog.dismiss();
                ttl();
            }
        }).setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        dialog.show();
        // Items with measure flag Z also get the device option in the dialog.
        if (item.getPosItem().getMeasureFlag().compareTo(MeasureFlag.Z) == 0) {
            dialog.showUseDeviceCheck();
        }
    }

    /**
     * The line amount is quantity times price with no rounding; rounding happens only on display.
     */
    private void amt(POS_STKOutInDetail detail) {
        detail.setTTLAmt(detail.getQty() * detail.getPrice());
    }

    /**
     * Cancel is delegated to the listener, so setListener must be called before the cancel button
     * is used.
     */
    @Override public void onMultiClick(View v) {
        if (mBt_submit == v) {
            submit();
        } else if (mBt_cancel == v) {
            mListener.cancel();
        } else if (mEt_Remark==v) {
            // The remark is edited through a text dialog, and the dialog's first result object
            // becomes the remark.
            DialogUtil.showEditText1(getContext(), "备注", -1, new DialogBaseUtils.OnClickListener() {
                @Override public void onPositiveClickListener(Dialog dialog, Object... objects) {
                    mEt_Remark.setText(objects[0].toString());
                    dialog.dismiss();
                }
            });
        } else {
            super.onMultiClick(v);
        }
    }

    /**
     * An empty table is refused. The header takes its code, creation time and total from the
     * displayed fields, so the total is the two-decimal text from ttl. The document is marked
     * approved and updated by its creator at the current time.
     */
    private void submit() {
        if (mAdapter.getData().size() == 0) {
            T.showLong("没有商品");
            return;
        }
        POS_STKOutInH stkOutInH = new POS_STKOutInH();
        stkOutInH.setOutInCode(mTv_OutInCode.getText().toString());
        stkOutInH.setCreatedTime(mTv_CreatedTime.getText().toString());
        stkOutInH.setOutInTTLAmt(Double.parseDouble(mTv_OutInTTLAmt.getText().toString()));
        stkOutInH.setRemark(mEt_Remark.getText().toString());
        stkOutInH.setOutInType(mType);
        stkOutInH.setStatus(1);
        stkOutInH.setCreatedBy(C.posStaff.getId());
        stkOutInH.setCreatedByName(C.posStaff.getStaffName());
        String dateTime = DateUtil.parseDateToStr(new Date(), "yyyy-MM-dd HH:mm:ss");
        // The out/in date is the creation-time text before the first space, the yyyy-MM-dd part.
        stkOutInH.setOutInDate(stkOutInH.getCreatedTime().split(" ")[0]);
        stkOutInH.setAprrovedTime(dateTime);
        stkOutInH.setAprrovedBy(stkOutInH.getCreatedBy());
        stkOutInH.setAprrovedByName(stkOutInH.getCreatedByName());
        stkOutInH.setLastUpdateTime(dateTime);
        stkOutInH.setLastUpdateBy(stkOutInH.getCreatedBy());
        stkOutInH.setStatus(1);
        // The progress dialog is dismissed in handleMessage when a message arrives on mHandler.
        mActivity.showProgressDialog();
        FrontProxy.instance().outIn(mHandler, stkOutInH, mAdapter.getData());
    }


    public void setListener(Listener listener) {
        mListener = listener;
    }

    /**
     * Rebuilds the table from a list of items. Items that already have a line keep it, with its
     * edited quantity and price, and the others get a new line. Items missing from the list leave
     * the table but keep their map entries. Items that are not type N are skipped with a toast.
     */
    public void setData(List<POS_Item> posItems) {
        List<POS_STKOutInDetail> data = new ArrayList<>();
        for (POS_Item item : posItems) {
            POS_STKOutInDetail detail = mDetailMap.get(item.getId());
            if (detail == null) {
                addItem(data, item);
            } else {
                data.add(detail);
            }
        }
        mAdapter.setData(data);
        ttl();
    }

    /**
     * Host callbacks; cancel is invoked from the cancel button.
     */
    public interface Listener {
        void cancel();

        void success(POS_PurchaseH purchaseH);
    }
}
