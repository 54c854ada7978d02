/*
 * Confirms and saves a batch of stock ledger lines as one transaction of a given type: in, out or
 * count. newInstance packs the type and the list into arguments, and onCreate reads them back.
 * bindViews then sets the title and finds the views, and initView fills the header with the staff,
 * time, transaction number, line count and total quantity. The save menu item stamps every line
 * with the same type, staff, time and number, then passes the array to FrontProxy together with
 * mHandler. handleMessage closes the dialog on code 200 and tells the parent fragment.
 */
package com.evvitor.aibaopos.mvp.ui.fragment.dialog;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.TextView;

import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.base.MyDialogFragment;
import com.evvitor.aibaopos.storage.sql.base.SqlUtils;
import com.evvitor.aibaopos.storage.sql.bean.POS_StockLedger;
import com.evvitor.aibaopos.storage.sql.dao.write.proxy.FrontProxy;
import com.evvitor.aibaopos.storage.sql.enums.SalesType;
import com.evvitor.aibaopos.utils.C;
import com.evvitor.baselibrary.util.DateUtil;
import com.evvitor.baselibrary.util.Decimal;
import com.evvitor.baselibrary.util.KeyBoardUtils;
import com.evvitor.baselibrary.util.T;

import java.util.ArrayList;
import java.util.Date;

public class BatchStockFragment extends MyDialogFragment {
    /**
     * Drives the title, the transaction number and each line's transaction type.
     */
    private SalesType salesType;
    private ArrayList<POS_StockLedger> stockLedgers;

    private TextView mTv_transNo, mTv_Staff, mTv_time, mTv_itemTotal, mTv_qty;
    private EditText mRemark;

    /**
     * Set once in initView and reused for the displayed time, the transaction number and every
     * timestamp in submit, so they all match.
     */
    private Date date;

    public static BatchStockFragment newInstance(SalesType salesType, ArrayList<POS_StockLedger> stockLedgers) {
        Bundle args = new Bundle();
        // The keys "data" and "data2" must match the ones onCreate reads.
        args.putSerializable("data", salesType);
        args.putSerializable("data2", stockLedgers);
        BatchStockFragment fragment = new BatchStockFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        salesType = (SalesType) getArguments().getSerializable("data");
        stockLedgers = (ArrayList<POS_StockLedger>) getArguments().getSerializable("data2");
    }

    @Override
    protected void bindViews() {
        super.bindViews();
        // Any type other than IN, OUT or PD leaves the title unchanged.
        switch (salesType) {
            case IN:
                mToolbar.setTitle("批量入库");
                break;
            case OUT:
                mToolbar.setTitle("批量出库");
                break;
            case PD:
                mToolbar.setTitle("批量盘点");
                break;
        }
        mTv_Staff = findViewById(R.id.tv_Staff);
        mTv_time = findViewById(R.id.tv_time);
        mTv_transNo = findViewById(R.id.tv_num);
        mTv_itemTotal = findViewById(R.id.tv_itemTotal);
        mTv_qty = findViewById(R.id.tv_qty);
        mRemark = findViewById(R.id.remark);
    }

    @Override
    protected void initView() {
        super.initView();
        mTv_Staff.setText(C.posStaff.getStaffName().concat("(").concat(C.posStaff.getStaffCode()).concat(")"));
        date = new Date();
        mTv_time.setText(DateUtil.parseDateToStr(date, "yyyy-MM-dd HH:mm:ss"));
        // The number is derived from the type and the same date that is shown above it.
        mTv_transNo.setText(SqlUtils.salesNo(salesType, date));
        mTv_itemTotal.setText(String.valueOf(stockLedgers.size()));
        double qty = 0;
        for (POS_StockLedger s : stockLedgers) {
            // Absolute values are summed, so quantities of -2 and 3 give a total of 5.
            qty += Math.abs(s.getQty());
        }
        mTv_qty.setText(Decimal.getTwoDecimals(qty));
        // Opens the keyboard on the remark field after a 300 ms delay, posted through mHandler.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                KeyBoardUtils.openKeybord(mRemark);
            }
        }, 300);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The group, id and order are all 33; onOptionsItemSelected matches on id 33 to call
        // submit.
        MenuItem item = menu.add(33, 33, 33, "保存");
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == 33) {
            submit();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void submit() {
        // The progress dialog opened here is closed in handleMessage, whatever message arrives.
        mActivity.showProgressDialog();
        String remark = mRemark.getText().toString().trim();
        // Read back from the screen, so it equals the number computed in initView.
        String transNo = mTv_transNo.getText().toString();
        POS_StockLedger[] stockLedger = new POS_StockLedger[stockLedgers.size()];
        for (int i = 0; i < stockLedgers.size(); i++) {
            POS_StockLedger sl = stockLedgers.get(i);
            // The list's own objects are changed in place before being copied into the array.
            sl.setTransType(salesType);
            sl.setCreatedBy(C.posStaff.getStaffCode());
            sl.setTransTime(DateUtil.parseDateToStr(date, "yyyy-MM-dd HH:mm:ss"));
            sl.setTransDate(DateUtil.parseDateToStr(date, "yyyy-MM-dd"));
            sl.setCreatedTime(DateUtil.parseDateToStr(date, "yyyy-MM-dd HH:mm:ss"));
            sl.setTransNo(transNo);
            // A line's own remark is kept; the shared remark only fills lines whose remark is
            // empty.
            if (TextUtils.isEmpty(sl.getRemark()))
                sl.setRemark(remark);
            stockLedger[i] = sl;
        }
        FrontProxy.instance().stockLedger(mHandler, stockLedger);
    }

    @Override
    protected void handleMessage(Message msg) {
        // 200 marks a successful save; any other message goes to the base class.
        if (msg.what == 200) {
            T.showShort("保存成功");
            dismiss();
            // Calls the parent fragment's onActivityResult directly, with request code 0, result
            // code 522 and no data.
            getParentFragment().onActivityResult(0, 522, null);
        }else{
            super.handleMessage(msg);
        }
        mActivity.dismissProgressDialog();
    }


    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_batch_stock;
    }
}
