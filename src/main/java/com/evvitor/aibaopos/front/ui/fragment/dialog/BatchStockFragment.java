/*
 * Confirms and saves a batch of stock-ledger rows for one transaction type (in, out or count).
 * newInstance packs the type and the rows, and initView shows the staff, a timestamp, a
 * transaction number built from the type and that timestamp, the row count and the total quantity.
 * submit stamps every row with those same values and passes them to FrontProxy together with
 * mHandler. handleMessage then closes the dialog when the reply reports success.
 */
package com.evvitor.aibaopos.front.ui.fragment.dialog;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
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
    private TextView mTv_Staff,mTv_time,mTv_transNo,mTv_itemTotal,mTv_qty;
    private SalesType salesType;
    private EditText mRemark;
    private ArrayList<POS_StockLedger> stockLedgers;
    /**
     * Set once in initView and reused by submit, so the displayed time, the transaction number and
     * every row's timestamps agree.
     */
    private Date date;

    public static BatchStockFragment newInstance(SalesType salesType, ArrayList<POS_StockLedger> stockLedgers){
        Bundle args = new Bundle();

        args.putSerializable("data", salesType);
        args.putSerializable("data2", stockLedgers);

        BatchStockFragment fragment = new BatchStockFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle d = getArguments();
        salesType = (SalesType) d.getSerializable("data") ;
        stockLedgers = (ArrayList<POS_StockLedger>) d.getSerializable("data2") ;
    }

    @Override
    protected void bindViews() {
        super.bindViews();
        // Any type other than these three leaves the toolbar title unchanged.
        switch (salesType){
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
        mTv_Staff=(TextView) findViewById(R.id.tv_Staff);
        mTv_time=(TextView) findViewById(R.id.tv_time);
        mTv_transNo=(TextView) findViewById(R.id.tv_num);
        mTv_itemTotal=(TextView) findViewById(R.id.tv_itemTotal);
        mTv_qty=(TextView) findViewById(R.id.tv_qty);
        mRemark=(EditText) findViewById(R.id.remark);
    }

    @Override
    protected void initView() {
        super.initView();
        mTv_Staff.setText(C.posStaff.getStaffName().concat("(").concat(C.posStaff.getStaffCode()).concat(")"));
        date=new Date();
        mTv_time.setText(DateUtil.parseDateToStr(date,"yyyy-MM-dd HH:mm:ss"));
        mTv_transNo.setText(SqlUtils.salesNo(salesType,date));

        mTv_itemTotal.setText(String.valueOf(stockLedgers.size()));
        // Quantities are summed as absolute values, so rows of 3 and -2 give a total of 5 before
        // formatting.
        double qty=0;
        for (POS_StockLedger item:stockLedgers) {
            qty+=Math.abs(item.getQty());
        }
        mTv_qty.setText(Decimal.getTwoDecimals(qty));

        // The keyboard is opened for the remark field after a 300 ms delay rather than
        // immediately.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                KeyBoardUtils.openKeybord(mRemark);
            }
        },300);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_batch_stock;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        menu.add(33,33,33,"保存").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == 33) {
            submit();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void submit(){
        mActivity.showProgressDialog();

        String remark=mRemark.getText().toString().trim();
        // Reuses the number already on screen instead of generating another, so the stored number
        // is the one the user saw.
        String transNo=mTv_transNo.getText().toString();

        // The ledger objects passed in are modified in place and then copied into an array for the
        // proxy call.
        POS_StockLedger[] ledgers=new POS_StockLedger[this.stockLedgers.size()];
        for (int i=0;i<this.stockLedgers.size();i++) {
            POS_StockLedger item=this.stockLedgers.get(i);
            item.setTransType(salesType);
            item.setCreatedBy(C.posStaff.getStaffCode());
            item.setTransTime(DateUtil.parseDateToStr(date,"yyyy-MM-dd HH:mm:ss"));
            item.setTransDate(DateUtil.parseDateToStr(date,"yyyy-MM-dd"));
            item.setCreatedTime(DateUtil.parseDateToStr(date,"yyyy-MM-dd HH:mm:ss"));
            item.setTransNo(transNo);
            // A remark already set on a row is kept; the common remark only fills rows whose
            // remark is empty.
            if(TextUtils.isEmpty(item.getRemark())){
                item.setRemark(remark);
            }
            ledgers[i]=item;
        }
        // The save result arrives later as a Message on mHandler, and the progress dialog stays up
        // until handleMessage runs.
        FrontProxy.instance().stockLedger(mHandler,ledgers);
    }

    @Override
    protected void handleMessage(Message msg) {
        // A what of 200 is taken as success: the dialog closes and the parent fragment gets
        // onActivityResult with result code 522 and no data. Other messages go to the base class,
        // and the progress dialog is dismissed in both cases.
        if (msg.what==200){
            T.showShort("保存成功");
            dismiss();
            getParentFragment().onActivityResult(0, 522,null);
        }
        else{
            super.handleMessage(msg);
        }
        mActivity.dismissProgressDialog();
    }
}
