/*
 * Shows one stored sales record: a header with amounts and customer data, a table of its payment
 * rows and a table of its item rows, plus buttons to reprint, cancel, return against it, open the
 * linked record and open salesman bonus details. Call refresh(salesH) after the views exist. It
 * sets the header fields at once, then loads payments, items and the creating staff member on a
 * background task, which fills both tables and decides whether the cancel and return buttons show.
 * The click handlers and handleMessage all read the shared mSalesH. A successful cancel or an OK
 * activity result refreshes the screen with the new record and passes it to the Listener.
 */
package com.evvitor.aibaopos.front.ui.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.base.MyFragment;
import com.evvitor.aibaopos.front.adapter.SalesNoAdapter;
import com.evvitor.aibaopos.front.ui.activity.SalesManBonusActivity;
import com.evvitor.aibaopos.front.ui.fragment.dialog.SalesReturnDialogFragment;
import com.evvitor.aibaopos.storage.sql.bean.POS_CustPointLedger;
import com.evvitor.aibaopos.storage.sql.bean.POS_SalesDetail;
import com.evvitor.aibaopos.storage.sql.bean.POS_SalesH;
import com.evvitor.aibaopos.storage.sql.bean.POS_SalesPay;
import com.evvitor.aibaopos.storage.sql.bean.POS_Staff;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_CustPointLedgerRead;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_SalesDetailRead;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_SalesHRead;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_SalesMan_BonusRead;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_SalesPayRead;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_StaffRead;
import com.evvitor.aibaopos.storage.sql.dao.write.proxy.FrontProxy;
import com.evvitor.aibaopos.storage.sql.enums.SalesType;
import com.evvitor.aibaopos.utils.C;
import com.evvitor.aibaopos.utils.MyDecimal;
import com.evvitor.aibaopos.utils.print.PrintUtils;
import com.evvitor.aibaopos.view.dialog.CommonConfirmDialog;
import com.evvitor.aibaopos.view.widget.XCDropDownListView;
import com.evvitor.baselibrary.base.BaseDialogFragment;
import com.evvitor.baselibrary.util.Decimal;
import com.evvitor.baselibrary.util.T;
import com.inqbarna.tablefixheaders.TableFixHeaders;
import com.inqbarna.tablefixheaders.adapters.TextSampleTableAdapter;

import java.util.ArrayList;
import java.util.List;

public class SalesHFragment extends MyFragment implements XCDropDownListView.OnItemClickListener {
    private TextView mTv_salesNo;
    private TextView mTv_remark;
    private TextView mTv_CreateTime;
    private TextView mTv_CreateBy;
    private TextView mTv_RoundAmt;
    private AsyncTask<Void, Void, Void> task1;
    private RecyclerView lv1;
    private SalesNoAdapter adapter1;
    private Cursor data1;
    private TableFixHeaders lv2;
    private TextSampleTableAdapter<POS_SalesPay> payAdapter;
    private TableFixHeaders lv3;
    private TextSampleTableAdapter<POS_SalesDetail> mSalesDetailAdapter;

    private POS_SalesDetailRead pos_salesDetailRead;
    private POS_SalesPayRead pos_salesPayRead;
    private POS_SalesHRead salesHRead;
    private POS_StaffRead staffRead;

    private TextView mTv_CustCode;
    private TextView mTv_TTLPointValue;
    private POS_SalesMan_BonusRead salesMan_bonusRead;
    private TextView mTv_retailPrice_desc;
    private TextView mTv_retailPrice;
    private LinearLayout mLl_RoundAmt;
    private LinearLayout mLl_TTLDisAmt;
    private LinearLayout mLl_retailPrice;
    private LinearLayout mLl_cust;
    private TextView mTv_TTLDisAmt;

    /**
     * Callbacks to the host, which setListener must supply before any of them can fire, since
     * listener is dereferenced without a null check.
     */
    public interface Listener {
        /**
         * Called only from the dismiss button.
         */
        void onDismiss();

        /**
         * Receives the new record produced by a successful cancel (handleMessage) or by an OK
         * activity result, after this fragment has already refreshed itself with it.
         */
        void add(POS_SalesH salesH);

        /**
         * Receives the linked record number shown in the original row, together with the current
         * record's created time.
         */
        void onQuery(String returnNo, String createdTime);

    }

    private TextView mTv_salesAmt_desc;
    private TextView mTv_salesAmt;
    private TextView mTv_qty;
    private TextView mTv_pay;
    private Button mBt_cancel;
    private Button mBt_return;
    private Button mBt_print;
    private Listener listener;
    /**
     * Record currently on screen; set at the start of refresh and read by every click handler, so
     * clicks before the first refresh would fail.
     */
    private POS_SalesH mSalesH;
    /**
     * Non-null only while a return dialog is attached, which stops a second tap from opening
     * another one.
     */
    private SalesReturnDialogFragment salesReturnDialogFragment;
    /**
     * Latest refresh task, kept so onDestroyView can cancel it.
     */
    private AsyncTask<Void, Void, Void> task2;
    private Button mBt_dismiss;

    private LinearLayout mLl_original;
    private TextView mTv_original_type;
    private TextView mTv_original_salesNo;
    private TextView mTv_original_look;
    private EditText mSearchEditText;
    private Button mSearchButton;
    private TextView mTv_bonus;

    /**
     * Layout inflated by the base fragment; the ids looked up in bindViews must exist in it.
     */
    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_detail_sales;
    }

    /**
     * Looks up every view this fragment updates; it must run before initView and refresh, which
     * use these references.
     */
    @Override
    protected void bindViews() {
        super.bindViews();
        mTv_salesNo = findViewById(R.id.tv_salesNo);
        mTv_remark = findViewById(R.id.tv_remark);
        mTv_CreateTime = findViewById(R.id.tv_CreateTime);
        mTv_CreateBy = findViewById(R.id.tv_CreateBy);
        lv2 = findViewById(R.id.lv2);
        lv3 = findViewById(R.id.lv3);
        mBt_cancel = findViewById(R.id.bt_cancel);
        mBt_return = findViewById(R.id.bt_return);
        mBt_print = findViewById(R.id.bt_print);
        mBt_dismiss = findViewById(R.id.bt_dismiss);


        mLl_original = findViewById(R.id.ll_original);
        mTv_original_type = findViewById(R.id.tv_original_type);
        mTv_original_salesNo = findViewById(R.id.tv_original_salesNo);
        mTv_original_look = findViewById(R.id.tv_original_look);

        mTv_retailPrice_desc = findViewById(R.id.tv_retailPrice_desc);
        mTv_retailPrice = findViewById(R.id.tv_retailPrice);

        mLl_TTLDisAmt = findViewById(R.id.ll_TTLDisAmt);
        mLl_retailPrice = findViewById(R.id.ll_retailPrice);
        mTv_TTLDisAmt = findViewById(R.id.tv_TTLDisAmt);
        mLl_RoundAmt = findViewById(R.id.ll_RoundAmt);
        mTv_RoundAmt = findViewById(R.id.tv_RoundAmt);
        mTv_salesAmt_desc = findViewById(R.id.tv_salesAmt_desc);
        mTv_salesAmt = findViewById(R.id.tv_salesAmt);
        mTv_pay = findViewById(R.id.tv_pay);
        mTv_qty = findViewById(R.id.tv_qty);


        mLl_cust = findViewById(R.id.ll_cust);
        mTv_CustCode = findViewById(R.id.tv_CustCode);
        mTv_TTLPointValue = findViewById(R.id.tv_TTLPointValue);
        mTv_bonus = findViewById(R.id.tv_bonus);
    }

    /**
     * Routes clicks from the six views to onMultiClick and attaches empty table adapters, so
     * refresh only has to swap in data.
     */
    @Override
    protected void initView() {
        super.initView();
        setViewClick(mBt_cancel, mBt_return, mBt_print,
                mTv_original_look, mBt_dismiss, mTv_bonus);

        setAdapter();
    }


    /**
     * Required by XCDropDownListView.OnItemClickListener; item clicks are ignored.
     */
    @Override
    public void onItemClick(int pos) {
    }

    /**
     * Fills the original row from the record's links. A non-empty return number is used only when
     * the type is R; otherwise a non-empty void number is used. If neither applies, the row is
     * hidden. Example: type S with a return number but no void number leaves the row GONE.
     */
    private void relevance() {
        if (!TextUtils.isEmpty(mSalesH.getReturnSalesNo())
                && SalesType.R.compareTo(mSalesH.getSalesType()) == 0) {
            mTv_original_salesNo.setText(mSalesH.getReturnSalesNo());
            mLl_original.setVisibility(View.VISIBLE);
        } else if (!TextUtils.isEmpty(mSalesH.getVoidSalesNo())) {
            mTv_original_salesNo.setText(mSalesH.getVoidSalesNo());
            mLl_original.setVisibility(View.VISIBLE);
        } else {
            mLl_original.setVisibility(View.GONE);
        }
    }

    /**
     * Dispatches on the identity of the clicked view and falls through to the base class for any
     * other view. Print, cancel and return are each gated by a permission flag on C.posStaff;
     * without it, R.string.toast_none_permission is passed to T.showShort.
     */
    @Override
    public void onMultiClick(View v) {
        if (mBt_print == v) {
            if (C.posStaff.isPERMISSION重印小票()) {
                new AsyncTask<Void, Void, Void>() {

                    @Override
                    protected void onPreExecute() {
                        mActivity.showProgressDialog();
                    }

                    @Override
                    protected Void doInBackground(Void... voids) {
                        // The point ledger is looked up by record id only when the record has a
                        // customer id; otherwise null is passed to the printer call.
                        POS_CustPointLedger custPointLedger = null;
                        if (!TextUtils.isEmpty(mSalesH.getCustId())) {
                            custPointLedger = new POS_CustPointLedgerRead()
                                    .transId(mSalesH.getId());
                        }
                        // Prints from the rows the adapters currently hold, so the slip matches
                        // the last completed refresh rather than a fresh database read.
                        PrintUtils.sales(getActivity(), mSalesH, mSalesDetailAdapter.getData(), payAdapter.getData(), custPointLedger, true, C.isReceiptPrinter);
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void aVoid) {
                        mActivity.dismissProgressDialog();
                    }
                }.execute();
            } else {
                T.showShort(R.string.toast_none_permission);
            }
        } else if (mBt_cancel == v) {
            if (C.posStaff.isPERMISSION取消单据()) {
                // Asks for confirmation, with the record number inserted into the prompt, before
                // anything is written.
                new CommonConfirmDialog(getContext(), "您确认取消销售单据["
                        .concat(mSalesH.getSalesNo()).concat("]吗？"),
                        "确定", "取消")
                        .setClickLisener(new CommonConfirmDialog.ClickConfirmListenerInterface() {
                            @Override
                            public void doConfirm(DialogInterface dialog) {
                                // Hands the proxy a clone of the header plus the displayed payment
                                // and item rows; mHandler is passed so the outcome comes back
                                // through handleMessage.
                                FrontProxy.instance()
                                        .salesCancel(mSalesH.clone(),
                                                payAdapter.getData(),
                                                mSalesDetailAdapter.getData(),
                                                mHandler);

                                dialog.dismiss();
                            }
                        }).show();
            } else {
                T.showShort(R.string.toast_none_permission);
            }
        } else if (mBt_return == v) {
            if (C.posStaff.isPERMISSION有单退货()) {
                // Opens the return dialog only when none is showing; the detach listener clears
                // the field so the next tap can open a new one.
                if (salesReturnDialogFragment == null) {
                    salesReturnDialogFragment = SalesReturnDialogFragment.newInstance(mSalesH);
                    salesReturnDialogFragment.show(getChildFragmentManager(), null);
                    salesReturnDialogFragment.setOnDetachListener(new BaseDialogFragment.OnDetachListener() {
                        @Override
                        public void onDetach() {
                            salesReturnDialogFragment = null;
                        }
                    });
                }
            } else {
                T.showShort(R.string.toast_none_permission);
            }
        } else if (mTv_original_look == v) {
            // Uses the text relevance wrote into the original row; that row is visible only when a
            // link exists.
            listener.onQuery(mTv_original_salesNo.getText().toString(), mSalesH.getCreatedTime());
        } else if (mBt_dismiss == v) {
            listener.onDismiss();
        } else if (v == mTv_bonus) {
            // Opens the bonus screen with the record id and sales date; mTv_bonus is visible only
            // when the record has a first salesman name.
            SalesManBonusActivity.start(getContext(), mSalesH.getId(), mSalesH.getSalesDate());
        } else {
            super.onMultiClick(v);
        }
    }

    /**
     * On RESULT_OK the Intent must carry a POS_SalesH under "data". The screen is refreshed with
     * that record and it is passed to the listener. Any other result code goes to the base class.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            POS_SalesH returnSalesH = (POS_SalesH) data.getSerializableExtra("data");
            refresh(returnSalesH);
            listener.add(returnSalesH);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Builds both table adapters with empty lists. In each one, the column index in getCellString
     * must match the order of the addColumnPanel calls that follow it. Any column index without a
     * case throws NullPointerException.
     */
    private void setAdapter() {
        payAdapter = new TextSampleTableAdapter<POS_SalesPay>(getContext(), new ArrayList<POS_SalesPay>()) {

            @Override
            public String getCellString(int row, int column, POS_SalesPay data) {
                switch (column) {
                    case 0:
                        return data.getPayCode();
                    case 1:
                        return data.getPayName();
                    case 2:
                        // A change flag of 0 shows 否; any other value shows 是.
                        return data.getChangeFlag() == 0 ? "否" : "是";
                    case 3:
                        return Decimal.getTwoDecimals(data.getPayAmt());
                    default:
                        throw new NullPointerException("item没有内容");
                }
            }
        };
        payAdapter.addColumnPanel("付款编号");
        payAdapter.addColumnPanel("付款名称");
        payAdapter.addColumnPanel("找零");
        payAdapter.addColumnPanel("付费金额");
        lv2.setAdapter(payAdapter);

        mSalesDetailAdapter = new TextSampleTableAdapter<POS_SalesDetail>(getContext(), new ArrayList<POS_SalesDetail>()) {

            @Override
            public String getCellString(int row, int column, POS_SalesDetail data) {
                switch (column) {
                    case 0:
                        return data.getItemCode();
                    case 1:
                        return data.getItemName();
                    case 2:
                        return Decimal.getTwoDecimals(data.getSalesPrice());
                    case 3:
                        return MyDecimal.getQty(data.getSalesQty());
                    case 4:
                        return Decimal.getTwoDecimals(data.getSalesAmt());
                    default:
                        throw new NullPointerException("item没有内容");
                }
            }
        };
        // Item columns get explicit widths; the three numeric columns are right-aligned.
        mSalesDetailAdapter.addColumnPanel("货号", 110);
        mSalesDetailAdapter.addColumnPanel("商品名称", 150);
        mSalesDetailAdapter.addColumnPanel("售价", 80, Gravity.RIGHT);
        mSalesDetailAdapter.addColumnPanel("数量", 80, Gravity.RIGHT);
        mSalesDetailAdapter.addColumnPanel("小计", 80, Gravity.RIGHT);

        lv3.setAdapter(mSalesDetailAdapter);

    }

    /**
     * Creates the DAO readers once per fragment; refresh's background task depends on them, so
     * refresh must not run before onCreate.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pos_salesPayRead = new POS_SalesPayRead();
        pos_salesDetailRead = new POS_SalesDetailRead();
        pos_salesDetailRead = new POS_SalesDetailRead();
        salesMan_bonusRead = new POS_SalesMan_BonusRead();
        staffRead = new POS_StaffRead();
        salesHRead = new POS_SalesHRead();
    }


    /**
     * Stores the record, starts the background load, and then sets the header fields
     * synchronously. Remark, customer, link row and amounts therefore appear before the tables and
     * buttons are filled.
     */
    public void refresh(POS_SalesH salesH) {
        mSalesH = salesH;

        task2 = new AsyncTask<Void, Void, Void>() {
            // Results produced in doInBackground and consumed only in onPostExecute on the UI
            // thread.
            private List<POS_SalesDetail> details;
            private List<POS_SalesPay> pays;
            private boolean isCancelable;
            private boolean isReturn;
            private POS_Staff staff;
            private boolean isBonus;


            @Override
            protected void onPreExecute() {
                mActivity.showProgressDialog();
            }

            // Database reads happen off the UI thread. isCancelable is queried only when the type
            // is not V and the record's creator id equals C.posStaff's id. isReturn is queried
            // only when the type is neither V nor R. When a query is skipped, its flag stays false
            // and the matching button is hidden.
            @Override
            protected Void doInBackground(Void... voids) {
                pays = pos_salesPayRead.salesNo(mSalesH.getSalesNo());
                details = pos_salesDetailRead.salesNo(mSalesH.getSalesNo());
                staff = staffRead.id(mSalesH.getCreatedBy());
                if (SalesType.V.compareTo(mSalesH.getSalesType()) != 0) {
                    if (C.posStaff.getId().equals(staff.getId())) {
                        isCancelable = salesHRead.isCancelable(mSalesH.getSalesNo());
                    }
                    if (SalesType.R.compareTo(mSalesH.getSalesType()) != 0) {
                        isReturn = new POS_SalesHRead().isReturn(mSalesH.getSalesNo());
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                // The bonus link appears only when the record has a first salesman name.
                if (!TextUtils.isEmpty(mSalesH.getSalesmanName1())) {
                    mTv_bonus.setText("导购员:"
                            .concat(mSalesH.getSalesmanName1())
                            .concat(" 查看详情"));
                    mTv_bonus.setVisibility(View.VISIBLE);
                } else {
                    mTv_bonus.setVisibility(View.GONE);
                }
                String salesNo = null;
                // The label in front of the record number depends on the sales type, one label for
                // each of S, R, V and W.
                switch (salesH.getSalesType()) {
                    case S:
                        salesNo = "销售单号";
                        break;
                    case R:
                        salesNo = "退货单号";
                        break;
                    case V:
                        salesNo = "取消单号";
                        break;
                    case W:
                        salesNo = "批发单号";
                        break;
                }
                mTv_salesNo.setText(salesNo.concat("：").concat(salesH.getSalesNo()));
                mTv_CreateTime.setText(salesH.getCreatedTime());
                mTv_CreateBy.setText(staff.getStaffCode());
                // Item quantities are summed and shown as an absolute value. For example, item
                // rows of -2 and -1 sum to -3 and display as 共3件.
                int qty = 0;
                for (POS_SalesDetail c : details) {
                    qty += c.getSalesQty();
                }
                mTv_qty.setText("共" + Math.abs(qty) + "件");
                mSalesDetailAdapter.setData(details);
                payAdapter.setData(pays);

                if (isCancelable) {
                    mBt_cancel.setVisibility(View.VISIBLE);
                } else {
                    mBt_cancel.setVisibility(View.GONE);
                }
                if (isReturn) {
                    mBt_return.setVisibility(View.VISIBLE);
                } else {
                    mBt_return.setVisibility(View.GONE);
                }
                mActivity.dismissProgressDialog();
            }

            // After cancel, onPostExecute does not run, so the progress dialog is closed here
            // instead.
            @Override
            protected void onCancelled() {
                mActivity.dismissProgressDialog();
            }
        }.execute();


        // The remark view is hidden when the remark is empty, so an empty line takes no space.
        if (TextUtils.isEmpty(mSalesH.getRemark())) {
            mTv_remark.setVisibility(View.GONE);
        } else {
            mTv_remark.setText(mSalesH.getRemark());
            mTv_remark.setVisibility(View.VISIBLE);
        }
        // The customer row shows only when the record has a customer code, and then includes its
        // total point value.
        if (TextUtils.isEmpty(mSalesH.getCustCode())) {
            mLl_cust.setVisibility(View.GONE);
        } else {
            mTv_CustCode.setText(mSalesH.getCustCode());
            mTv_TTLPointValue.setText(String.valueOf(mSalesH.getTTLPointValue()));
            mLl_cust.setVisibility(View.VISIBLE);
        }
        relevance();
        // Types R and V share one layout. It has its own payment heading, hides retail, discount
        // and rounding rows, and shows the amount as an absolute value, so a stored -35.5 is
        // formatted from 35.5. Types S and W show all three rows.
        switch (salesH.getSalesType()) {
            case R:
            case V:
                if (salesH.getSalesType().compareTo(SalesType.R) == 0) {
                    mTv_pay.setText("退款明细");
                } else {
                    mTv_pay.setText("取消明细");
                }

                mLl_retailPrice.setVisibility(View.GONE);
                mLl_TTLDisAmt.setVisibility(View.GONE);
                mLl_RoundAmt.setVisibility(View.GONE);

                mTv_salesAmt_desc.setText("应退金额");
                mTv_salesAmt.setText(Decimal.getTwoDecimals(Math.abs(mSalesH.getSalesAmt())));
                break;
            case S:
            case W:
                mTv_pay.setText("结算明细");
                mTv_retailPrice.setText(Decimal.getTwoDecimals(mSalesH.getRetailAmt()));
                mLl_retailPrice.setVisibility(View.VISIBLE);
                // The discount shown is the sum of four discount fields. For example, 5 + 10 + 20
                // + 3 displays as a total of 38.
                mTv_TTLDisAmt.setText(Decimal.getTwoDecimals(mSalesH.getDiscountAmt()
                        + mSalesH.getTTLDiscAmt()
                        + mSalesH.getFullMarkdownAmt()
                        + mSalesH.getVIPDiscAmt()));
                mLl_TTLDisAmt.setVisibility(View.VISIBLE);
                mTv_RoundAmt.setText(Decimal.getTwoDecimals(mSalesH.getRoundAmt()));
                mLl_RoundAmt.setVisibility(View.VISIBLE);
                mTv_salesAmt_desc.setText("应收金额");
                mTv_salesAmt.setText(Decimal.getTwoDecimals(mSalesH.getSalesAmt()));
                break;
        }
    }


    /**
     * Only what == 200 is acted on, and then msg.obj must be the resulting POS_SalesH. The screen
     * is refreshed with that record before the listener receives it, the same order as
     * onActivityResult.
     */
    @Override
    protected void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (msg.what == 200) {
            T.showShort("取消成功");
            POS_SalesH returnSalesH = (POS_SalesH) msg.obj;
            refresh(returnSalesH);
            listener.add(returnSalesH);
        }
    }


    /**
     * Cancels the pending refresh so its onPostExecute cannot touch views that no longer exist;
     * onCancelled still closes the progress dialog. Only the task in task2 is cancelled.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (task2 != null) {
            task2.cancel(true);
        }
    }

    /**
     * Must be called before the user can click, because the click, message and result paths call
     * the listener unconditionally.
     */
    public void setListener(Listener listener) {
        this.listener = listener;
    }
}
