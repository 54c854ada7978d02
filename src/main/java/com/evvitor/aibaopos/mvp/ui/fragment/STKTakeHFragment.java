/*
 * Builds a stock-take document. In add mode (isAdd true) it collects items that arrive by local
 * broadcast and seeds each row's counted and book quantity from current stock. The user edits
 * counted quantities in a keypad dialog, and submit sends the header and rows through FrontProxy;
 * a 200 reply clears the form and starts a new number. In view mode refreshH fills the header and
 * loads rows on a background task, with editing and submit disabled. mDetailMap and the adapter
 * list share the same row objects keyed by item id, and ttl recomputes the totals from the list
 * after every change.
 */
package com.evvitor.aibaopos.mvp.ui.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.base.MyFragment;
import com.evvitor.aibaopos.storage.sql.base.SqlUtils;
import com.evvitor.aibaopos.storage.sql.bean.POS_Item;
import com.evvitor.aibaopos.storage.sql.bean.POS_PurchaseH;
import com.evvitor.aibaopos.storage.sql.bean.POS_STKDetail;
import com.evvitor.aibaopos.storage.sql.bean.POS_STKTake;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_STKDetailRead;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_StockRead;
import com.evvitor.aibaopos.storage.sql.dao.write.proxy.FrontProxy;
import com.evvitor.aibaopos.storage.sql.enums.ItemType;
import com.evvitor.aibaopos.storage.sql.enums.SalesType;
import com.evvitor.aibaopos.utils.C;
import com.evvitor.aibaopos.utils.MyDecimal;
import com.evvitor.aibaopos.view.dialog.DialogUtil;
import com.evvitor.aibaopos.view.dialog.EditTextKeyboardDialog;
import com.evvitor.baselibrary.callback.OnMultiClickListener;
import com.evvitor.baselibrary.util.DateUtil;
import com.evvitor.baselibrary.util.Decimal;
import com.evvitor.baselibrary.view.dialog.DialogBaseUtils;
import com.inqbarna.tablefixheaders.TableFixHeaders;
import com.inqbarna.tablefixheaders.adapters.RadioTextSampleTableAdapter;
import com.inqbarna.tablefixheaders.adapters.TextDeleteTableAdapter;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 功能：盘点单 fragment
 */
public class STKTakeHFragment extends MyFragment {

    /**
     * Read from the arguments in onCreate. True means create mode and false means read-only view.
     * It also decides which reader is built, so the add paths need true and refreshH needs false.
     */
    private boolean isAdd;
    private EditText mEt_Remark;
    private TextView mTv_STKNo,mTv_OutInType,mTv_CreatedByName,mTv_CreatedTime,mTv_qty,mTv_qty_yk,mTv_yk_TTLAmt ;
    private Button mBt_submit,mBt_cancel;

    private TableFixHeaders mTfh_detail;
    /**
     * Assigned in initAdapter during initView, so the code that uses it (reset, ttl, onReceive,
     * setData) needs initView to have run.
     */
    private RadioTextSampleTableAdapter<POS_STKDetail> mAdapter;
    private SalesType mType = SalesType.PD;
    private Listener mListener;
    private POS_STKDetailRead detailRead;
    /**
     * Maps item id to its row. addItem checks it to keep one row per item, remove uses it to find
     * the row to drop, and the add flow uses it to fetch the row it just created.
     */
    private HashMap<String, POS_STKDetail> mDetailMap;//保持每个商品的唯一性
    private POS_STKTake outInH;
    /**
     * Built only in add mode, where add reads each item's current stock through it.
     */
    private POS_StockRead stockRead;

    /**
     * The flag is stored under key "data2", which onCreate reads back; a fragment built without
     * these arguments would fail there.
     */
    public static STKTakeHFragment newInstance(boolean isAdd) {
        Bundle args = new Bundle();
        args.putBoolean("data2", isAdd);
        STKTakeHFragment fragment = new STKTakeHFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_stk_take_h;
    }

    @Override
    protected void bindViews() {
        mEt_Remark = (EditText) findViewById(R.id.et_Remark);
        mEt_Remark.requestFocus();

        mTfh_detail = (TableFixHeaders) findViewById(R.id.tfh_detail);

        mTv_CreatedByName = (TextView) findViewById(R.id.tv_CreatedBy);//制单人
        mTv_CreatedTime = (TextView) findViewById(R.id.tv_CreatedTime);//制单时间
        mTv_qty_yk = (TextView) findViewById(R.id.tv_qty_yk);//盈亏数量
        mTv_OutInType = (TextView) findViewById(R.id.tv_OutInType);//单据类型
        mTv_STKNo = (TextView) findViewById(R.id.tv_OutInCode);//盘点单号
        mTv_qty = (TextView) findViewById(R.id.tv_qty);//数量
        mTv_yk_TTLAmt = (TextView) findViewById(R.id.tv_OutInTTLAmt);//盈亏金额
        findViewById(R.id.ll_Amt).setVisibility(C.posStaff.isPERMISSION显示进货价() ? View.VISIBLE: View.INVISIBLE);//是否显示进货总价  权限
        ((TextView)findViewById(R.id.tv_OutInTTLAmt_desc)).setText(C.currency);

        mBt_submit = (Button) findViewById(R.id.bt_submit);
        mBt_cancel = (Button) findViewById(R.id.bt_cancel);

    }
    public interface Listener{
        void success(POS_PurchaseH header);
        void cancel();
    }

    @Override
    protected void handleMessage(Message msg) {
        // The progress dialog shown by submit is dismissed for any reply code before the switch
        // runs.
        mActivity.dismissProgressDialog();
        switch (msg.what) {
            case 200:
                com.evvitor.baselibrary.util.T.showShort("保存成功");
                // Broadcasts ACTION_SELECT_ITEM_REMOVE_ALL so other listeners drop their selection
                // too, then resets this form.
                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("ACTION_SELECT_ITEM_REMOVE_ALL"));
                reset();
                break;
            default:
                super.handleMessage(msg);
                break;
        }
    }

    /**
     * Rows and map are cleared together so they stay in step, and the totals are zeroed. init then
     * stamps a new creator, time and number for the next document.
     */
    private void reset(){
        mAdapter.clearData();
        mDetailMap.clear();
        mEt_Remark.setText("");
        mTv_qty.setText("0");
        mTv_qty_yk.setText("0");
        mTv_yk_TTLAmt.setText("0.00");
        init();
    }

    //////////////////////////////////////////////////BroadcastReceiver///////////////////////
    @SuppressWarnings("unchecked")
    @Override
    protected void onReceive(Context context, Intent data) {
        // The item is read before the switch because both the add and remove cases use the "data"
        // extra; REMOVE_ALL ignores it.
        POS_Item posItem = (POS_Item) data .getSerializableExtra("data");
        switch (data.getAction()) {
            case "ACTION_ITEM_ADD"://添加商品
                // Only a row that was newly added leads to a redraw, new totals, a scroll to the
                // bottom (row height times row count) and the count dialog. The dialog is skipped
                // when clicks come too fast. mDetailMap.get returns the row that add just stored.
                if(addItem(mAdapter.getData(),posItem)){
                    mAdapter.notifyDataSetChanged();
                    ttl();
                    mTfh_detail.scrollTo(0, context.getResources().getDimensionPixelSize(R.dimen.table_height) * mAdapter.getData().size());

                    if (OnMultiClickListener.isNoFastClick()) {
                        dialog(mDetailMap.get(posItem.getId()));
                    }
                }

                break;
            case "ACTION_ITEM_REMOVE"://删除商品
                remove(posItem.getId());
                break;
            case "ACTION_ITEM_REMOVE_ALL"://删除所有商品
                mAdapter.clearData();
                mDetailMap.clear();
                ttl();
                break;
            default:
                break;
        }
    }
    /**
     * Total qty is the sum of counted quantities. Gain/loss qty is the sum of STKQty minus
     * ImageQty, and the amount sums price times that difference. Example: counted 12 against stock
     * 10 at price 3.5 gives qty 12, diff 2 and amount 7.00.
     */
    private void ttl(){
        double qty = 0, qty_yk = 0;double ttlAmt = 0;
        for (POS_STKDetail detail : mAdapter.getData()) {
            qty+=detail.getSTKQty();
            double k = detail.getSTKQty() - detail.getImageQty();
            qty_yk +=k ;
            ttlAmt += (detail.getRetailPrice()*k);
        }

        mTv_qty.setText(MyDecimal.getQty(qty));
        mTv_qty_yk.setText(MyDecimal.getQty(qty_yk));
        mTv_yk_TTLAmt.setText(Decimal.getTwoDecimals(ttlAmt));
    }
    private void remove(String itemId){
        // Removing from the map first also gives the row to drop; an unknown id is a no-op, with
        // no redraw.
        POS_STKDetail detail = mDetailMap.remove(itemId);
        if (detail != null) {
            mAdapter.removeData(detail);
            ttl();
        }
    }
    private boolean addItem(List<POS_STKDetail> list, POS_Item item) {
        // Only items of type N are accepted. Any other type shows a toast with the item name and
        // returns false.
        if(ItemType.N.compareTo(item.getItemType()) == 0){
            POS_STKDetail old = mDetailMap.get(item.getId());
            // An item already in the map and in the list is rejected, so repeated adds of the same
            // item never duplicate a row.
            if (old != null && list.contains(old)) {
                return false;
            }
            return list.add(add(item));
        } else {
            com.evvitor.baselibrary.util.T.showShort("“".concat(item.getItemName()).concat("”").concat("非普通商品，不可库存操作"));
            return false;
        }
    }
    /**
     * The new row gets a fresh UUID. Counted and book quantity both start at current stock, so the
     * difference starts at 0. The purchase price goes into the RetailPrice field used for
     * gain/loss amounts.
     */
    private POS_STKDetail add(POS_Item posItem){
        POS_STKDetail detail = new POS_STKDetail();
        detail.setId(SqlUtils.getUUID());
        detail.setPosItem(posItem);
        double stock = stockRead.getQty(posItem.getId());
        detail.setSTKQty(stock);//盘点数
        detail.setImageQty(stock);//盘点前库存数
        detail.setRetailPrice(posItem.getPurchasePrice());//盘点价
        // The row is registered in the map even when the caller's list is not the adapter's, as in
        // setData.
        mDetailMap.put(posItem.getId(), detail);
        return detail;
    }
    //////////////////////////////////////////////////
    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The map is created before the receiver is registered so broadcast handling finds it.
        mDetailMap = new HashMap<>();
        isAdd = getArguments().getBoolean("data2");
        if(isAdd){
            stockRead = new POS_StockRead();
        } else{
            detailRead = new POS_STKDetailRead();
        }
        registerReceiver();
    }

    @Override
    protected void initView() {
        setViewClick(mBt_submit, mBt_cancel);
        mTv_OutInType.setText(mType.getDesc());//单据类型

        // Only add mode shows submit and stamps a new header. View mode waits for refreshH to fill
        // the header.
        if (isAdd) {
            mBt_submit.setVisibility(View.VISIBLE);
            init();
        } else {
            mBt_submit.setVisibility(View.GONE);
        }

        // The remark is editable only in add mode.
        mEt_Remark.setEnabled(isAdd);
        initAdapter();
    }

    private void init() {
        mTv_CreatedByName.setText(C.posStaff.getStaffName());//制单人

        // One Date feeds both the shown creation time and the generated number, so they describe
        // the same moment.
        Date date = new Date();
        mTv_CreatedTime.setText(DateUtil.parseDateToStr(date, "yyyy-MM-dd HH:mm:ss"));//制单时间

        mTv_STKNo.setText(SqlUtils.salesNo(mType, date));//生成一个盘点单号

        mTv_OutInType.setText(mType.getDesc());
    }
    /**
     * 刷新明细表
     **/
    public void refreshH(POS_STKTake h) {
        mTv_CreatedTime.setText(h.getCreatedTime());
        mTv_STKNo.setText(h.getSTKNo());
        // An empty remark is shown as a placeholder text instead of a blank field.
        mEt_Remark.setText("".equals(h.getSTKRemark()) ? "无" : h.getSTKRemark());
        mTv_CreatedByName.setText(h.getCreatedByName());

        // Rows load off the main thread through detailRead.stkId using the header's creation time
        // and id. detailRead exists only in view mode, so refreshH must only be called there.
        AsyncTask<Void, Void, List<POS_STKDetail>> task = new AsyncTask<Void, Void, List<POS_STKDetail>>() {
            @Override protected void onPreExecute() {
                mActivity.showProgressDialog();
            }

            @Override protected List<POS_STKDetail> doInBackground(Void... params) {
                return detailRead.stkId(h.getCreatedTime(), h.getId());
            }

            @Override protected void onPostExecute(List<POS_STKDetail> result) {
                // The loaded rows replace the adapter data and the totals are recomputed;
                // mDetailMap is not filled from them.
                mAdapter.setData(result);
                ttl();
                mActivity.dismissProgressDialog();
            }
        };

        task.execute();
    }
    @Override public void onHiddenChanged(boolean hidden) {
        // The receiver is active only while the fragment is visible, so a hidden instance ignores
        // item broadcasts.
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
        // These are the three actions handled in onReceive.
        registerReceiver("ACTION_ITEM_REMOVE","ACTION_ITEM_REMOVE_ALL","ACTION_ITEM_ADD");
    }

    private void initAdapter() {
        mAdapter = new TextDeleteTableAdapter<POS_STKDetail>(getContext(), new ArrayList<POS_STKDetail>(), isAdd) {
            @Override protected int serialWidth() {
                return 30;
            }

            // Column indexes 0–7 match the panels from initColumnPanel. Columns 3 and 7 show
            // asterisks without the purchase-price permission, and any other index throws.
            @Override public String getCellString(int row, int column, POS_STKDetail item) {
                switch (column) {
                    case 0: return item.getItemCode();//商品编码
                    case 1: return item.getPosItem().getItemName();//商品名称
                    case 2: return item.getUnitName();//单位名称
                    case 3: return C.posStaff.isPERMISSION显示进货价() ? MyDecimal.getTD(item.getRetailPrice()): "****";
                    case 4: return MyDecimal.getThree(item.getSTKQty());//盘点数量
                    case 5: return MyDecimal.getThree(item.getImageQty());//当前库存
                    case 6: return MyDecimal.getThree(item.getSTKQty() - item.getImageQty());//盈亏数(小数点3位)
                    case 7: return C.posStaff.isPERMISSION显示进货价() ?  MyDecimal.getTD(item.getRetailPrice() *(item.getSTKQty() - item.getImageQty())): "****";//盈亏金额
                    default:throw new NullPointerException("item没有内容");
                }
            }
            @Override
            public boolean onClick(POS_STKDetail detail, int l, final int col) {
                // In view mode every click is consumed without action.
                if (!isAdd) {
                    return true;
                }

                // The base class handles the click first; only if it does not, a tap on column 4
                // (counted quantity) opens the keypad dialog for that row.
                if (!super.onClick(detail, l, col)  ) {
                    if (col == 4) {//盘点数量
                        final POS_STKDetail item = getItem(l);
                        if(item != null){
                            dialog(item);
                        }
                    }
                }
                return true;
            }
            @Override protected boolean deleteClick(POS_STKDetail item) {
                // After the local removal, a broadcast carrying the POS_Item tells the item list
                // fragment which item was deleted.
                remove(item.getItemId());
                Intent data = new Intent("com.evvitor.aibaopos.mvp.ui.fragment.MainItemFragment.ACTION_ITEM_REMOVE");
                data.putExtra("data", item.getPosItem());
                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(data);
                return super.deleteClick(item);
            }
            @Override public void initColumnPanel() {
                addColumnPanel(getColumnPanel("商品条码").setWidth(120).setId(0));
                addColumnPanel(getColumnPanel("商品名称").setWidth(170).setId(1));
                addColumnPanel(getColumnPanel("单位").setId(2).setWidth(36));
                addColumnPanel(getColumnPanel("进货价").setId(3).setWidth(60));
                addColumnPanel(getColumnPanel("盘点数量").setId(4).setWidth(70).setEditable(true));
                addColumnPanel(getColumnPanel("当前库存").setId(4).setWidth(70));
                addColumnPanel(getColumnPanel("盈亏数量").setId(4).setWidth(70));
                addColumnPanel(getColumnPanel("盈亏价").setId(4).setWidth(70));
            }
        };

        mTfh_detail.setAdapter(mAdapter);
    }

    /**
     * The title is "盘点数量-" followed by the item name.
     */
    private void dialog(final POS_STKDetail d) {
        StringBuilder builder = new StringBuilder();
        builder.append("盘点数量");
        builder.append("-");
        builder.append(d.getPosItem().getItemName());

        final EditTextKeyboardDialog mEditTextKeyboardDialog = new EditTextKeyboardDialog(getContext(), builder.toString(), new EditTextKeyboardDialog.OnCallBack() {
            @Override
            public void onCallBack(DialogInterface dialog, String editText) {
                double num = 0.000d;
                try {
                    // Input that does not parse sets the count to 0 instead of keeping the old
                    // value; for example "abc" becomes 0.
                    num = Double.parseDouble(editText.toString());
                } catch (NumberFormatException ignored) {}
                // The row object is shared with the adapter and map, so setting it here updates
                // both before the redraw and totals.
                d.setSTKQty(num);
                mAdapter.notifyDataSetChanged();
                dialog.dismiss();
                ttl();
            }
        });
        // The keypad allows digits and a decimal point; without the signed flag a minus sign
        // cannot be typed.
        mEditTextKeyboardDialog.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        mEditTextKeyboardDialog.show();

    }

    @Override
    public void onMultiClick(final View v) {
        if (mBt_submit == v) {
            submit();
        } else if (mBt_cancel == v) {
            // mListener must be set through setListener before cancel is tapped.
            mListener.cancel();
        } else if(mEt_Remark == v){
            DialogUtil.showEditText1(getContext(), "备注", -1, new DialogBaseUtils.OnClickListener() {
                @Override public void onPositiveClickListener(Dialog d, Object... os) {
                    // The first value returned by the remark dialog is copied into the remark
                    // field.
                    mEt_Remark.setText(os[0].toString());
                    d.dismiss();
                }
            });
        } else {
            super.onMultiClick(v);
        }
    }

    private void submit() {
        // An empty row list shows a toast and sends nothing.
        if (mAdapter.getData().size() == 0) {
            com.evvitor.baselibrary.util.T.showLong("没有商品");
            return;
        }

        POS_STKTake h = new POS_STKTake();

        // Number and creation time come from the header text, which init set.
        h.setSTKNo(mTv_STKNo.getText().toString());//单号
        h.setCreatedTime(mTv_CreatedTime.getText().toString());//制单时间
        h.setSTKRemark(mEt_Remark.getText().toString());
        h.setSTKStatus(1);//订单状态
        h.setCreatedBy(C.posStaff.getId());//制单人（EmpId）
        h.setCreatedByName(C.posStaff.getStaffName());//制单人
        String now = DateUtil.parseDateToStr(new Date(), "yyyy-MM-dd HH:mm:ss");
        // Splitting the "yyyy-MM-dd HH:mm:ss" creation time on the space keeps only the date part.
        h.setSTKDate(h.getCreatedTime().split(" ")[0]);//盘点日期
        // Approver and last updater are set to the creator, with the current time. The document is
        // saved with status 1.
        h.setAprrovedTime(now);//审核时间
        h.setAprrovedBy(h.getCreatedBy());//审核人（EmpId）
        h.setAprrovedByName(h.getCreatedByName());//审核人
        h.setLastUpdateTime(now);//最后更新时间
        h.setLastUpdateBy(h.getCreatedBy());//最后更新人（EmpId）

        mActivity.showProgressDialog();
        // FrontProxy replies through mHandler, handled in handleMessage.
        FrontProxy.instance().stkTake(mHandler, h, mAdapter.getData());
    }

    public void setListener(Listener l){
        mListener = l;
    }

    /**
     * Rebuilds the rows in the order of datas. An item's existing row is reused, keeping its
     * edited count, and other items get new rows through addItem, which skips non-N items with a
     * toast. Rows whose items are not in datas leave the adapter.
     */
    public void setData(List<POS_Item> datas) {
        List<POS_STKDetail> list = new ArrayList<>();
        POS_STKDetail d;
        for (POS_Item item : datas) {
            d = mDetailMap.get(item.getId());
            if(d == null){
                addItem(list, item);
            }else{
                list.add(d);
            }
        }

        mAdapter.setData(list);
        ttl();
    }


}
