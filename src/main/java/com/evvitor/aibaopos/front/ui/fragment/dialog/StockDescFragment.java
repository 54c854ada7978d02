/*
 * Adjusts one item's stock. The user picks IN, OUT or PD (count), enters a quantity and remark,
 * and saves from the "保存" menu item. When no type is passed, the type radios are editable and
 * saving writes a new ledger row through FrontProxy; the dialog closes when the handler receives
 * what 200. When a type is passed, the radios are locked, a passed ledger prefills the fields, and
 * saving hands the built ledger and the stock back to the parent fragment instead of writing. The
 * ledger always holds a signed change, and setStock reverses that conversion when prefilling.
 */
package com.evvitor.aibaopos.front.ui.fragment.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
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
     * 交易类型
     */
    private SalesType mTransType;
    /**
     * 商品
     */
    private POS_Item mItem;
    /**
     * 库存
     */
    private POS_Stock mStock;

    /**
     * True only when no transaction type was passed. It controls whether the type can be changed
     * and whether submit writes or returns the result.
     */
    private boolean isEnable;

    private TextView mItemName;
    private TextView mItemQty;
    private EditText mQty;
    private EditText mRemark;
    private RadioGroup mRG_TransType;
    private RadioButton mTransType_in;
    private RadioButton mTransType_out;
    private RadioButton mTransType_PD;
    private TextView tvDetail;

    public static StockDescFragment newInstance(POS_Item item) {
        return newInstance(item, null, null, null);
    }

    /**
     * The ledger under "data4" is not read in onAttach; setStock reads it from the arguments once
     * the stock is known.
     */
    public static StockDescFragment newInstance(POS_Item item, SalesType transType, POS_Stock stock, POS_StockLedger stockLedger) {
        Bundle mBundle = new Bundle();
        mBundle.putSerializable("data", item);
        mBundle.putSerializable("data2", transType);
        mBundle.putSerializable("data3", stock);
        mBundle.putSerializable("data4", stockLedger);

        StockDescFragment mFragment = new StockDescFragment();
        mFragment.setArguments(mBundle);

        return mFragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        mItem = (POS_Item) getArguments().getSerializable("data");
        mTransType = (SalesType) getArguments().getSerializable("data2");
        mStock = (POS_Stock) getArguments().getSerializable("data3");

        // A missing type both unlocks the radios and defaults the choice to IN.
        isEnable = mTransType == null;
        if (isEnable) mTransType = SalesType.IN;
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

        // Each button is disabled as well as the group, because disabling a RadioGroup does not
        // disable its children.
        mRG_TransType.setEnabled(isEnable);
        mTransType_in.setEnabled(isEnable);
        mTransType_out.setEnabled(isEnable);
        mTransType_PD.setEnabled(isEnable);

        // The change listener is already attached, so checking the preset button writes the same
        // type back into mTransType.
        switch (mTransType) {
            case IN:
                mTransType_in.setChecked(true);
                break;
            case OUT:
                mTransType_out.setChecked(true);
                break;
            case PD:
                mQty.setText(mItemQty.getText());
                mTransType_PD.setChecked(true);
                break;
        }

        mItemName.setText(mItem.getItemName());

        // With no stock passed, the row is loaded on an AsyncTask after a 300 ms delay, and
        // setStock runs with the result. The keyboard is opened only in the locked mode, and only
        // on this path.
        if (mStock == null) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    new AsyncTask<Void, Void, POS_Stock>() {
                        @Override
                        protected void onPreExecute() {
                            super.onPreExecute();
                        }

                        @Override
                        protected POS_Stock doInBackground(Void... voids) {
                            POS_StockRead read = new POS_StockRead();
                            return read.getItemId(mItem.getId());
                        }

                        @Override
                        protected void onPostExecute(POS_Stock aVoid) {
                            mStock = aVoid;
                            setStock();
                        }
                    }.execute();

                    if (!isEnable) KeyBoardUtils.openKeybord(mQty);
                }
            }, 300);
        } else {
            setStock();
        }
    }

    /**
     * Fills the current quantity and unit, then prefills the quantity field from the given ledger
     * or, for PD, from the stock itself. With no stock row it shows a toast and closes.
     */
    private void setStock() {
        if (mStock != null) {
            String qtyStr = MyDecimal.getQty(mStock.getQty());

            mItemQty.setText(qtyStr.concat(mItem.getPOS_Unit().getUnitName()));

            POS_StockLedger stockLedger = (POS_StockLedger) getArguments().getSerializable("data4");
            if (stockLedger != null) {
                double ledgerQty = stockLedger.getQty();
                // Turns the stored change back into what the user entered: an OUT ledger of -5
                // shows 5, and a PD ledger of -3 against stock 10 shows the counted 7.
                if (mTransType.compareTo(SalesType.OUT) == 0) {
                    ledgerQty = -ledgerQty;
                } else if (mTransType.compareTo(SalesType.PD) == 0) {
                    ledgerQty = ledgerQty + mStock.getQty();
                }
                mQty.setText(Decimal.getTwoDecimals(ledgerQty));
                mRemark.setText(stockLedger.getRemark());
            } else if (mTransType.compareTo(SalesType.PD) == 0) {
                // For a new count, the current quantity is entered and selected so that typing
                // replaces it with the counted amount.
                mQty.setText(qtyStr);
                mQty.selectAll();
            }


        } else {
            T.showShort("该商品没有库存记录");
            dismiss();
        }
    }

    private void submit() {
        double qty;
        try {
            // Empty or non-numeric text throws NumberFormatException and is rejected. Zero is
            // refused except for PD, where a count of 0 is valid.
            qty = Double.parseDouble(mQty.getText().toString());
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

        // Converts to a signed change: OUT 5 becomes -5, and PD counted 7 against stock 10 becomes
        // -3. A PD with no stock row returns without saving.
        if (mTransType.compareTo(SalesType.OUT) == 0) {
            qty = -qty;
        } else if (mTransType.compareTo(SalesType.PD) == 0) {
            if (mStock == null) return;
            qty = qty - mStock.getQty();
        }

        Date mNow = new Date();

        POS_StockLedger stockLedger = new POS_StockLedger();
        stockLedger.setId(SqlUtils.getUUID());
        stockLedger.setBaseItem(mItem);
        stockLedger.setQty(qty);

        stockLedger.setRemark(mRemark.getText().toString().trim());

        // Only here are the type, creator, times and transaction number filled. The trans and
        // created times share one timestamp, and the number comes from SqlUtils.salesNo for the
        // type and that moment. FrontProxy reports back through mHandler.
        if (isEnable) {
            stockLedger.setTransType(mTransType);

            stockLedger.setCreatedBy(C.posStaff.getStaffCode());
            stockLedger.setTransTime(DateUtil.parseDateToStr(mNow, "yyyy-MM-dd HH:mm:ss"));
            stockLedger.setTransDate(DateUtil.parseDateToStr(mNow, "yyyy-MM-dd"));

            stockLedger.setCreatedTime(stockLedger.getTransTime());

            stockLedger.setTransNo(SqlUtils.salesNo(stockLedger.getTransType(), mNow));

            FrontProxy.instance().stockLedger(mHandler, stockLedger);
        } else {
            // Returns the ledger (without type, times or number) and the stock to the parent
            // fragment with request code 0. A parent fragment is required here.
            Intent mIntent = new Intent();
            mIntent.putExtra("data", stockLedger);
            mIntent.putExtra("data2", mStock);
            getParentFragment().onActivityResult(0, Activity.RESULT_OK, mIntent);
            dismiss();
        }
    }

    @Override
    protected void handleMessage(Message msg) {
        switch (msg.what) {
            // what 200 is the save reply handled here; the dialog closes after a toast, and other
            // codes go to the base class.
            case 200:
                T.showShort("保存成功");
                dismiss();
                break;
            default:
                super.handleMessage(msg);
        }
    }

    /**
     * Public flag set by both dismiss and cancel, so outside code can tell the dialog has closed.
     */
    public boolean isDismiss;

    @Override
    public void dismiss() {
        isDismiss = true;

        super.dismiss();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        isDismiss = true;
        super.onCancel(dialog);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Group, id and order are all 33, and onOptionsItemSelected matches that id to call
        // submit.
        menu.add(33, 33, 33, "保存")
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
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
        if (v.getId() == R.id.tv_detail) {
            // Opens the item's ledger history, keyed by item code, as a child dialog.
            StockLedgerFragment.newInstance(mItem.getItemCode()).show(getChildFragmentManager(), null);
        } else {
            super.onMultiClick(v);
        }
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_stock_desc;
    }
}
