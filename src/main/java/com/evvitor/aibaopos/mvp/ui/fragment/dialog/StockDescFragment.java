/*
 * Shows one item's current stock and lets the user enter an inbound, outbound or stocktake (PD)
 * quantity, which becomes a signed stock ledger record. When created without a transaction type,
 * the type radios are editable and default to IN. Saving then writes the record through
 * FrontProxy, and the reply arrives as message 200 on mHandler. When a type is given, the radios
 * are locked and the record is handed back to the parent fragment instead. Stock comes from the
 * arguments or, if absent, is loaded in the background before setStock fills the quantity fields;
 * OUT quantities are stored negated and PD quantities as counted minus current stock.
 */
package com.evvitor.aibaopos.mvp.ui.fragment.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.base.MyDialogFragment;
import com.evvitor.aibaopos.storage.sql.base.SqlUtils;
import com.evvitor.aibaopos.storage.sql.bean.POS_Item;
import com.evvitor.aibaopos.storage.sql.bean.POS_Stock;
import com.evvitor.aibaopos.storage.sql.bean.POS_StockLedger;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_StockRead;
import com.evvitor.aibaopos.storage.sql.dao.write.proxy.FrontProxy;
import com.evvitor.aibaopos.storage.sql.enums.SalesType;
import com.evvitor.aibaopos.utils.C;
import com.evvitor.aibaopos.utils.MyDecimal;
import com.evvitor.baselibrary.util.DateUtil;
import com.evvitor.baselibrary.util.Decimal;
import com.evvitor.baselibrary.util.KeyBoardUtils;
import com.evvitor.baselibrary.util.T;

import java.util.Date;

public class StockDescFragment extends MyDialogFragment {
    /**
     * Set on dismiss and on cancel and never cleared here, so other code can tell whether this
     * dialog has been closed.
     */
    public boolean isDismiss;
    private EditText mQty;
    private EditText mRemark;
    private RadioGroup mRG_TransType;
    private RadioButton mTransType_in, mTransType_out, mTransType_PD;
    private POS_Item mItem;
    private POS_Stock mStock;
    private TextView mItemQty;
    private TextView mItemName;
    private SalesType mTransType;
    /**
     * True only when no transaction type was passed in; it both unlocks the type radios and picks
     * the save path in submit.
     */
    private boolean isEnable;
    private TextView tvDetail;

    /**
     * Editable variant: no type, stock or ledger is passed, so the user picks the type and the
     * record is saved directly.
     */
    public static StockDescFragment newInstance(POS_Item item) {
        return StockDescFragment.newInstance(item, null, null,null);
    }

    /**
     * @param transType    交易类型
     */
    public static StockDescFragment newInstance(POS_Item item, SalesType transType,POS_Stock stock, POS_StockLedger posStockLedger) {
        // Arguments are keyed data to data4 and read back in onAttach and setStock; any of the
        // last three may be null.
        Bundle b = new Bundle();
        b.putSerializable("data", item);
        b.putSerializable("data2", transType);
        b.putSerializable("data3", stock);
        b.putSerializable("data4", posStockLedger);
        StockDescFragment fragment = new StockDescFragment();
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mItem = (POS_Item) getArguments().getSerializable("data");
        mTransType = (SalesType) getArguments().getSerializable("data2");
        mStock = (POS_Stock) getArguments().getSerializable("data3");

        // This must leave mTransType non-null before initView, which switches on it and would
        // throw on null.
        isEnable = mTransType == null;
        if (isEnable){
            mTransType = SalesType.IN;
        }
    }

    @Override
    protected void bindViews() {
        super.bindViews();
        mItemName = findViewById(R.id.itemName);
        mItemQty = findViewById(R.id.itemQty);
        mQty = findViewById(R.id.qty);
        mRemark = findViewById(R.id.remark);
        mRG_TransType = findViewById(R.id.TransType);
        mTransType_in = findViewById(R.id.TransType_in);
        mTransType_out = findViewById(R.id.TransType_out);
        mTransType_PD = findViewById(R.id.TransType_PD);

        tvDetail = findViewById(R.id.tv_detail);
        setViewClick(tvDetail);
    }

    @Override
    protected void initView() {
        super.initView();
        // Keeps mTransType in step with the radios, so submit and setStock see the chosen type.
        mRG_TransType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == mTransType_in.getId()) {
                    mTransType = SalesType.IN;
                } else if (checkedId == mTransType_out.getId()) {
                    mTransType = SalesType.OUT;
                } else if (checkedId == mTransType_PD.getId()) {
                    mTransType = SalesType.PD;
                }
            }
        });
        mRG_TransType.setEnabled(isEnable);
        mTransType_in.setEnabled(isEnable);
        mTransType_out.setEnabled(isEnable);
        mTransType_PD.setEnabled(isEnable);

        // Checking a radio also fires the listener above, which sets the same type again. For PD,
        // mQty is seeded from mItemQty's current text; setStock overwrites it once stock is known.
        switch (mTransType){
            case PD:
                mQty.setText(mItemQty.getText());
                mTransType_PD.setChecked(true);
                break;
            case IN:
                mTransType_in.setChecked(true);
                break;
            case OUT:
                mTransType_out.setChecked(true);
                break;
        }

        mItemName.setText(mItem.getItemName());
        // Without stock in the arguments, it is read by item id after a 300 ms delay. setStock
        // then runs on the UI thread in onPostExecute, and a null result closes the dialog.
        if (mStock==null){
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    new AsyncTask<Void,Void,POS_Stock>(){

                        @Override
                        protected void onPreExecute() {
                            super.onPreExecute();
                        }

                        @Override
                        protected POS_Stock doInBackground(Void... voids) {
                            return new POS_StockRead().getItemId(mItem.getId());
                        }

                        @Override
                        protected void onPostExecute(POS_Stock value) {
                            mStock = value;
                            setStock();
                        }
                    }.execute();
                    // In locked mode the keyboard opens on the quantity field as soon as the load
                    // starts, without waiting for it to finish.
                    if (!isEnable){
                        KeyBoardUtils.openKeybord(mQty);
                    }
                }
            },300);
        }else {
            setStock();
        }
    }

    /**
     * Shows current stock with the item's unit. When a ledger record was passed in, it pre-fills
     * quantity and remark by reversing the sign rules that submit applies.
     */
    private void setStock() {
        if (mStock != null) {
            String qty = MyDecimal.getQty(mStock.getQty());
            mItemQty.setText(qty.concat(mItem.getPOS_Unit().getUnitName()));

            POS_StockLedger value = (POS_StockLedger) getArguments().getSerializable("data4");
            if (value!=null){
                double ledgerQty = value.getQty();
                // Example: stock 10 and a stored PD delta of -3 shows 7, the counted amount; a
                // stored OUT of -4 shows 4.
                if (mTransType.compareTo(SalesType.OUT) == 0) {
                    ledgerQty = -ledgerQty;
                } else if (mTransType.compareTo(SalesType.PD) == 0) {
                    ledgerQty = ledgerQty + mStock.getQty();
                }
                mQty.setText(Decimal.getTwoDecimals(ledgerQty));
                mRemark.setText(value.getRemark());
            }else if (mTransType.compareTo(SalesType.PD)==0){
                mQty.setText(qty);
                mQty.selectAll();
            }

        } else {
            // No stock row for the item: a toast says the item has no stock record and the dialog
            // closes.
            T.showShort("该商品没有库存记录");
            dismiss();
        }
    }

    /**
     * Parses the typed quantity, converts it to the signed delta kept in the ledger, then saves it
     * or passes it back.
     */
    private void submit() {
        double qty;
        try {
            qty = Double.parseDouble(mQty.getText().toString());
            // Zero is rejected except for PD, where counting zero is a valid result; unparsable
            // text, including an empty field, gets an error toast instead.
            if (mTransType.compareTo(SalesType.PD) != 0 && qty == 0) {
                T.showShort("请输入调整数量");
                mQty.setSelectAllOnFocus(true);
                return;
            }

        } catch (NumberFormatException e) {
            T.showShort("请输入数量有误，请重新输入");
            mQty.setSelectAllOnFocus(true);
            return;
        }
        // Example: PD with 7 counted and stock 10 stores 7 - 10 = -3, and OUT of 4 stores -4. A PD
        // save does nothing while stock is not loaded.
        if (mTransType.compareTo(SalesType.OUT) == 0) {
            qty = -qty;
        } else if (mTransType.compareTo(SalesType.PD) == 0) {
            if (mStock == null) return;
            qty -= mStock.getQty();
        }

        Date date = new Date();
        POS_StockLedger data = new POS_StockLedger();
        data.setId(SqlUtils.getUUID());
        data.setPosItem(mItem);
        data.setQty(qty);
        data.setRemark(mRemark.getText().toString().trim());
        // Editable mode fills the transaction type, staff code, times and a number from
        // SqlUtils.salesNo, then writes via FrontProxy; the dialog stays open until handleMessage
        // sees 200.
        if (isEnable){
            data.setTransType(mTransType);
            data.setCreatedBy(C.posStaff.getStaffCode());
            data.setTransTime(DateUtil.parseDateToStr(date, "yyyy-MM-dd HH:mm:ss"));
            data.setTransDate(DateUtil.parseDateToStr(date, "yyyy-MM-dd"));
            data.setCreatedTime(data.getTransTime());
            data.setTransNo(SqlUtils.salesNo(data.getTransType(), date));

            FrontProxy.instance().stockLedger(mHandler, data);
        }else {
            // Locked mode: the record carries only id, item, quantity and remark. It goes with the
            // stock to the parent fragment's onActivityResult with request code 0, then the dialog
            // closes.
            Intent intent = new Intent();
            intent.putExtra("data", data);
            intent.putExtra("data2", mStock);
            getParentFragment().onActivityResult(0,Activity.RESULT_OK, intent);
            dismiss();
        }

    }

    @Override
    protected void handleMessage(Message msg) {
        switch (msg.what) {
            // 200 is the success reply for the write posted in submit; other codes go to the base
            // handler.
            case 200:
                T.showShort("保存成功");
                dismiss();
                break;

            default:
                super.handleMessage(msg);
        }
    }

    @Override
    public void dismiss() {
        // Flags the close before delegating; onCancel does the same when the dialog is cancelled
        // rather than dismissed.
        isDismiss = true;
        super.dismiss();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        isDismiss = true;
        super.onCancel(dialog);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_stock_desc;
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Group, id and order 33 mark the save action; onOptionsItemSelected matches the same id
        // to call submit.
        MenuItem item = menu.add(33, 33, 33, "保存");
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == 33) {
            submit();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onMultiClick(View v) {
        switch (v.getId()) {
            case R.id.tv_detail:

                break;

            default:
                super.onMultiClick(v);
        }
    }
}
