/*
 * Shows one sales document (sale, return, void or wholesale) with its header, payment table and
 * line-item table, and offers reprint, cancel and return-with-receipt actions, each gated by a
 * staff permission. refresh(salesH) is the entry point: it stores the header in mSalesH and starts
 * an AsyncTask that loads payments, details, the creating staff and cancel/return eligibility,
 * then fills the tables and buttons. Meanwhile the rest of refresh fills the remark, customer,
 * linked-document and amount rows from the header alone. A successful cancel reaches handleMessage
 * with what 200, which refreshes and calls listener.add. The host must call setListener and
 * refresh before the user can click, because both listener and mSalesH are used without null
 * checks.
 */
package com.evvitor.aibaopos.mvp.ui.fragment;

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
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorbenor.netlibrary.okhttp.exception.OkHttpException;
import com.dorbenor.netlibrary.okhttp.listener.DisposeDataListener;
import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.base.MyFragment;
import com.evvitor.aibaopos.http.VersionRequest;
import com.evvitor.aibaopos.http.bean.PosCustchargeledgerBean;
import com.evvitor.aibaopos.mvp.ui.adapter.SalesNoAdapter;
import com.evvitor.aibaopos.mvp.ui.fragment.dialog.SalesReturnDialogFragment;
import com.evvitor.aibaopos.storage.sql.bean.POS_CustPointLedger;
import com.evvitor.aibaopos.storage.sql.bean.POS_SalesDetail;
import com.evvitor.aibaopos.storage.sql.bean.POS_SalesH;
import com.evvitor.aibaopos.storage.sql.bean.POS_SalesPay;
import com.evvitor.aibaopos.storage.sql.bean.POS_Staff;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_CustPointLedgerRead;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_SalesDetailRead;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_SalesHRead;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_SalesPayRead;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_StaffRead;
import com.evvitor.aibaopos.storage.sql.dao.write.proxy.FrontProxy;
import com.evvitor.aibaopos.storage.sql.enums.SalesType;
import com.evvitor.aibaopos.utils.C;
import com.evvitor.aibaopos.utils.MyDecimal;
import com.evvitor.aibaopos.utils.print.PrintUtils;
import com.evvitor.aibaopos.view.dialog.CommonConfirmDialog;
import com.evvitor.aibaopos.view.widget.XCDropDownListView;
import com.evvitor.baselibrary.util.Decimal;
import com.evvitor.baselibrary.util.T;
import com.inqbarna.tablefixheaders.TableFixHeaders;
import com.inqbarna.tablefixheaders.adapters.TextSampleTableAdapter;

import java.util.ArrayList;
import java.util.List;

public class SalesHFragment extends MyFragment implements XCDropDownListView.OnItemClickListener {

    private Cursor data1;
    private SalesNoAdapter adapter1;

    private TextSampleTableAdapter<POS_SalesDetail> mSalesDetailAdapter;
    private AsyncTask<Void, Void, Void> task1;
    /**
     * Holds the loading task started by the latest refresh so onDestroyView can cancel it; each
     * refresh replaces it.
     */
    private AsyncTask<Void, Void, Void> task2;
    private TextView mTv_salesNo;
    private TextView mTv_salesAmt;
    private TextView mTv_salesAmt_desc;
    private TextView mTv_retailPrice_desc;
    private TextView mTv_retailPrice;
    private LinearLayout mLl_retailPrice;
    private TextView mTv_TTLDisAmt;
    private LinearLayout mLl_TTLDisAmt;
    private TextView mTv_RoundAmt;
    private LinearLayout mLl_RoundAmt;
    private TextView mTv_pay;
    private TextView mTv_qty;
    private TextView mTv_remark;
    private TextView mTv_CreateBy;
    private TextView mTv_CreateTime;
    private TableFixHeaders lv2;
    private TextSampleTableAdapter<POS_SalesPay> payAdapter;
    private TableFixHeaders lv3;
    private Button mBt_cancel;
    private Button mBt_return;
    private Button mBt_print;
    private LinearLayout mLl_original;
    private TextView mTv_original_type;
    private TextView mTv_original_salesNo;
    private TextView mTv_original_look;
    private POS_SalesPayRead pos_salesPayRead;
    private POS_SalesDetailRead pos_salesDetailRead;
    private Button mBt_dismiss;
    private TextView mTv_CustCode;
    private TextView mTv_CustName;
    private POS_StaffRead staffRead;
    private POS_SalesHRead salesHRead;
    private TextView mTv_TTLPointValue;
    private LinearLayout mLl_cust;
    private LinearLayout ll_cust2;
    /**
     * Non-null while the return dialog is open; the dismiss callback resets it so only one dialog
     * can be shown at a time.
     */
    private SalesReturnDialogFragment salesReturnDialogFragment;
    /**
     * Header of the document on screen; every click handler, and the reprint and cancel paths,
     * read it, so it must be set by refresh before any button is used.
     */
    private POS_SalesH mSalesH;
    private Listener listener;
    private EditText mSearchEditText;
    private Button mSearchButton;
    private RecyclerView lv1;
    private TextView tv_CustPhone;
    /**
     * Set by refresh from salesHRead.hasPaySz for the current sales number; when true, cancelling
     * first asks the server to cancel the customer charge before cancelling locally.
     */
    private boolean hasPaySz;

    @Override
    protected void bindViews() {
        mTv_salesNo = (TextView) findViewById(R.id.tv_salesNo);
        mTv_remark = (TextView) findViewById(R.id.tv_remark);

        mTv_CreateTime = (TextView) findViewById(R.id.tv_CreateTime);
        mTv_CreateBy = (TextView) findViewById(R.id.tv_CreateBy);

        lv2 = (TableFixHeaders) findViewById(R.id.lv2);
        lv3 = (TableFixHeaders) findViewById(R.id.lv3);

        mBt_cancel = (Button) findViewById(R.id.bt_cancel);
        mBt_return = (Button) findViewById(R.id.bt_return);
        mBt_print = (Button) findViewById(R.id.bt_print);
        mBt_dismiss = (Button) findViewById(R.id.bt_dismiss);

        mLl_original = (LinearLayout) findViewById(R.id.ll_original);
        mTv_original_type = (TextView) findViewById(R.id.tv_original_type);
        mTv_original_salesNo = (TextView) findViewById(R.id.tv_original_salesNo);
        mTv_original_look = (TextView) findViewById(R.id.tv_original_look);

        mTv_retailPrice_desc = (TextView) findViewById(R.id.tv_retailPrice_desc);
        mTv_retailPrice = (TextView) findViewById(R.id.tv_retailPrice);
        mLl_TTLDisAmt = (LinearLayout) findViewById(R.id.ll_TTLDisAmt);
        mLl_retailPrice = (LinearLayout) findViewById(R.id.ll_retailPrice);
        mTv_TTLDisAmt = (TextView) findViewById(R.id.tv_TTLDisAmt);
        mLl_RoundAmt = (LinearLayout) findViewById(R.id.ll_RoundAmt);
        mTv_RoundAmt = (TextView) findViewById(R.id.tv_RoundAmt);

        mTv_salesAmt_desc = (TextView) findViewById(R.id.tv_salesAmt_desc);
        mTv_salesAmt = (TextView) findViewById(R.id.tv_salesAmt);
        mTv_pay = (TextView) findViewById(R.id.tv_pay);
        mTv_qty = (TextView) findViewById(R.id.tv_qty);

        mLl_cust = (LinearLayout) findViewById(R.id.ll_cust);
        ll_cust2 = (LinearLayout) findViewById(R.id.ll_cust2);
        mTv_CustCode = (TextView) findViewById(R.id.tv_CustCode);
        mTv_CustName = (TextView) findViewById(R.id.tv_CustName);
        tv_CustPhone = (TextView) findViewById(R.id.tv_CustPhone);
        mTv_TTLPointValue = (TextView) findViewById(R.id.tv_TTLPointValue);
    }

    @Override
    protected void initView() {
        // Routes these five views to onMultiClick, then builds the two tables empty; refresh fills
        // them later with setData.
        setViewClick(new View[]{
                mBt_cancel,
                mBt_return,
                mBt_print,
                mTv_original_look,
                mBt_dismiss});

        setAdapter();

    }


    /**
     * 单据关联
     */
    private void relevance() {
        // A return with an original number shows that number; otherwise any void number is shown;
        // with neither, the row is hidden. For example, type R with ReturnSalesNo "A1" shows A1,
        // while type S with VoidSalesNo "B2" shows B2. The look link at the click handler reads
        // this same text view.
        if (!TextUtils.isEmpty(mSalesH.getReturnSalesNo()) && SalesType.R.compareTo(mSalesH.getSalesType()) == 0) {
            mTv_original_salesNo.setText(mSalesH.getReturnSalesNo());
            mLl_original.setVisibility(View.VISIBLE);
        } else if (!TextUtils.isEmpty(mSalesH.getVoidSalesNo())) {
            mTv_original_salesNo.setText(mSalesH.getVoidSalesNo());
            mLl_original.setVisibility(View.VISIBLE);
        } else {
            mLl_original.setVisibility(View.GONE);
        }
    }


    @Override
    public void onMultiClick(View v) {
        if (mBt_print == v) {
            // Reprint needs the reprint permission of the logged-in staff in C.posStaff; without
            // it only a toast is shown.
            if (C.posStaff.isPERMISSION重印小票()) {
                new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected void onPreExecute() {
                        mActivity.showProgressDialog();
                    }

                    @Override
                    protected Void doInBackground(Void... params) {
                        // The points ledger is looked up by the header id only when the sale has a
                        // customer id; otherwise null is passed to the printer.
                        POS_CustPointLedger ledger = null;
                        if (!TextUtils.isEmpty(mSalesH.getCustId())) {
                            ledger = new POS_CustPointLedgerRead().transId(mSalesH.getId());
                        }
                        // Printing runs off the UI thread with the reprint flag set to true, and
                        // uses the rows last loaded into the two tables by refresh, so it prints
                        // what is on screen.
                        PrintUtils.sales(
                                getActivity(),//上下文

                                mSalesH,//销售总单
                                mSalesDetailAdapter.getData(),// 销售明细
                                payAdapter.getData(),// 付款明细
                                ledger,//获取会员积分流水
                                true, // 是否重印
                                C.isReceiptPrinter
                        );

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
            // Cancel needs its own permission, and a confirm dialog quoting the sales number must
            // be accepted first.
            if (C.posStaff.isPERMISSION取消单据()) {
                new CommonConfirmDialog(getContext(), "您确认取消销售单据[".concat(mSalesH.getSalesNo()).concat("]吗？"), "确定", "取消").setClickLisener(new CommonConfirmDialog.ClickConfirmListenerInterface() {
                    @Override
                    public void doConfirm(DialogInterface dialog) {
                        //执行销售取消
                        if (hasPaySz) {
                            VersionRequest.cancelCustCharge(getContext(), mSalesH.getId(), mSalesH.getHandoverId(), new DisposeDataListener<PosCustchargeledgerBean>() {
                                @Override
                                public void onSuccess(PosCustchargeledgerBean s) {
                                    if (s != null) {
                                        // A clone of the header is passed, so mSalesH itself is
                                        // not handed over; the outcome comes back through
                                        // mHandler, and handleMessage acts on what 200.
                                        FrontProxy.instance().salesCancel(
                                                mSalesH.clone(),// 销售总单
                                                payAdapter.getData(),//付款明细
                                                mSalesDetailAdapter.getData(),//销售明细
                                                mHandler
                                        );
                                    }
                                    // Dismissed after any successful response, even a null bean,
                                    // in which case nothing is cancelled locally.
                                    dialog.dismiss();
                                }

                                @Override
                                public void onFailure(OkHttpException e) {
                                    T.showShort("会员赊帐取消失败：" + e.getEmsg());
                                }
                            });
                        } else {
                            // Without an SZ payment no server call is made and the local cancel
                            // starts at once.
                            FrontProxy.instance().salesCancel(
                                    mSalesH.clone(),// 销售总单
                                    payAdapter.getData(),//付款明细
                                    mSalesDetailAdapter.getData(),//销售明细
                                    mHandler
                            );
                            dialog.dismiss();
                        }
                    }
                }).show();
            } else {
                T.showShort(R.string.toast_none_permission);
            }
        } else if (mBt_return == v) {
            // Return-with-receipt needs its own permission.
            if (C.posStaff.isPERMISSION有单退货()) {
                // The null check stops a second dialog from opening while one is showing.
                if (salesReturnDialogFragment == null) {
                    salesReturnDialogFragment = SalesReturnDialogFragment.newInstance(mSalesH);
                    salesReturnDialogFragment.show(getChildFragmentManager(), null);
                    // The callback is set after show; its dismiss clears the field so the next
                    // click can open a new dialog.
                    salesReturnDialogFragment.setDialogInterface(new DialogInterface() {
                        @Override
                        public void dismiss() {
                            salesReturnDialogFragment = null;
                        }

                        @Override
                        public void cancel() {

                        }
                    });
                }
            } else {
                T.showShort(R.string.toast_none_permission);
            }
        } else if (mTv_original_look == v) {
            // Asks the host to open the linked document, using the number shown by relevance
            // together with this document's creation time.
            listener.onQuery(mTv_original_salesNo.getText().toString(), mSalesH.getCreatedTime());
        } else if (mBt_dismiss == v) {
            listener.onDismiss();
        } else {
            super.onMultiClick(v);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // On RESULT_OK the intent extra "data" must hold a serialized POS_SalesH; it is shown here
        // and passed to the listener, the same way a successful cancel is handled.
        if (resultCode == Activity.RESULT_OK) {
            POS_SalesH salesH = (POS_SalesH) data.getSerializableExtra("data");
            refresh(salesH);
            listener.add(salesH);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void setAdapter() {

        // Payment table: column 0 code, 1 name, 2 change flag, 3 amount.
        payAdapter = new TextSampleTableAdapter<POS_SalesPay>(getContext(), new ArrayList<>()) {
            @Override
            public String getCellString(int row, int column, POS_SalesPay item) {
                switch (column) {
                    case 0:
                        return item.getPayCode();
                    case 1:
                        return item.getPayName();
                    case 2:
                        // A change flag of 0 shows 否; any other value shows 是.
                        return item.getChangeFlag() == 0 ? "否" : "是";
                    case 3:
                        return Decimal.getTwoDecimals(item.getPayAmt());
                }
                // Only columns 0 to 3 exist; asking for any other column throws.
                throw new NullPointerException("item没有内容");
            }
        };
        payAdapter.addColumnPanel("付款编号");
        payAdapter.addColumnPanel("付款名称");
        payAdapter.addColumnPanel("找零");
        payAdapter.addColumnPanel("付费金额");
        lv2.setAdapter(payAdapter);


        // Detail table: code, name, retail price, sales price, quantity and line amount, in that
        // column order.
        mSalesDetailAdapter = new TextSampleTableAdapter<POS_SalesDetail>(getContext(), new ArrayList<>()) {
            @Override
            public String getCellString(int row, int column, POS_SalesDetail item) {
                switch (column) {
                    case 0:
                        return item.getItemCode();
                    case 1:
                        // Free items get the [赠] prefix in front of their name.
                        return item.isFree() ? "[赠]" + item.getItemName() : item.getItemName();
                    case 2:
                        return Decimal.getTwoDecimals(item.getRetailPrice());
                    case 3:
                        return Decimal.getTwoDecimals(item.getSalesPrice());
                    case 4:
                        return MyDecimal.getQty(item.getSalesQty());
                    case 5:
                        return Decimal.getTwoDecimals(item.getSalesAmt());
                }
                throw new NullPointerException("item没有内容");
            }
        };
        mSalesDetailAdapter.addColumnPanel("货号", 110);
        mSalesDetailAdapter.addColumnPanel("商品名称", 150);
        mSalesDetailAdapter.addColumnPanel("原价", 80, 5);
        mSalesDetailAdapter.addColumnPanel("售价", 80, 5);
        mSalesDetailAdapter.addColumnPanel("数量", 60, 5);
        mSalesDetailAdapter.addColumnPanel("小计", 80, 5);
        lv3.setAdapter(mSalesDetailAdapter);

    }

    @Override
    public void onItemClick(int position) {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The read objects made here are used by refresh and its task, so refresh may only run
        // after onCreate.
        pos_salesPayRead = new POS_SalesPayRead();
        pos_salesDetailRead = new POS_SalesDetailRead();

        pos_salesDetailRead = new POS_SalesDetailRead();

        staffRead = new POS_StaffRead();
        salesHRead = new POS_SalesHRead();
    }



    /**
     * Shows salesH. Data held by the header is set on the calling thread at once; payments,
     * details, staff and button states arrive later from the background task.
     */
    public void refresh(POS_SalesH salesH) {
        this.mSalesH = salesH;
        // Computed on the calling thread before the task starts, so the cancel click sees the
        // value for the new document.
        hasPaySz = salesHRead.hasPaySz(salesH.getSalesNo());
        task2 = new AsyncTask<Void, Void, Void>() {
            private List<POS_SalesPay> pays;
            private List<POS_SalesDetail> details;
            private POS_Staff staff;
            private boolean isCancelable;
            private boolean isReturn;

            @Override
            protected void onPreExecute() {
                mActivity.showProgressDialog();
            }

            @Override
            protected Void doInBackground(Void... params) {
                pays = pos_salesPayRead.salesNo(mSalesH.getSalesNo());
                details = pos_salesDetailRead.salesNo(mSalesH.getSalesNo());
                staff = staffRead.id(mSalesH.getCreatedBy());

                // Void documents get neither button. Cancel is checked only when the logged-in
                // staff created the document; return eligibility is checked for every type except
                // returns. For example, a sale made by another staff member gets isCancelable
                // false, but isReturn is still queried.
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
                String title = null;
                // Picks the number label from the sales type; the same type decides the amount
                // rows further down.
                switch (salesH.getSalesType()) {
                    case S:
                        title = "销售单号";
                        break;
                    case R:
                        title = "退货单号";
                        break;
                    case V:
                        title = "取消单号";
                        break;
                    case W:
                        title = "批发单号";
                        break;
                }
                mTv_salesNo.setText(title.concat("：").concat(salesH.getSalesNo()));
                mTv_CreateTime.setText(salesH.getCreatedTime());
                mTv_CreateBy.setText(staff.getStaffCode());

                // Sums all line quantities; Math.abs keeps the count positive when quantities are
                // negative, so lines of -2 and -1 show 共3件.
                int totalQty = 0;
                for (POS_SalesDetail detail : details) {
                    totalQty += detail.getSalesQty();
                }
                mTv_qty.setText("共" + Math.abs(totalQty) + "件");

                // Replacing the table data here is what the print and cancel actions later read.
                mSalesDetailAdapter.setData(details);
                payAdapter.setData(pays);

                if (isCancelable) {
                    mBt_cancel.setVisibility(View.VISIBLE);
                    // cancelling is only offered when every payment is RB (or a single SZ payment)
                    boolean isVisible = true;
                    // Worked cases: [RB, RB] keeps the button; [RB, SZ] hides it, because two or
                    // more payments must all be RB; a single SZ or RB keeps it; any other single
                    // code hides it; an empty list keeps it visible.
                    if (pays.size() >= 2) {
                        for (POS_SalesPay pay : pays) {
                            if (!"RB".equals(pay.getPayCode())) {
                                isVisible = false;
                                break;
                            }
                        }
                    } else if (pays.size() == 1 && !"RB".equals(pays.get(0).getPayCode()) && !"SZ".equals(pays.get(0).getPayCode())) {
                        isVisible = false;
                    }
                    if (!isVisible) {
                        mBt_cancel.setVisibility(View.GONE);
                    }
                } else {
                    mBt_cancel.setVisibility(View.GONE);
                }

                // The return button follows the isReturn flag set in the background; it stays
                // false for return and void documents.
                if (isReturn) {
                    mBt_return.setVisibility(View.VISIBLE);
                } else {
                    mBt_return.setVisibility(View.GONE);
                }

                mActivity.dismissProgressDialog();
            }

            @Override
            protected void onCancelled() {
                mActivity.dismissProgressDialog();
            }
        }.execute();

        // From here on refresh runs on the calling thread without waiting for the task, using only
        // fields of the header.
        if (TextUtils.isEmpty(mSalesH.getRemark())) {
            mTv_remark.setVisibility(View.GONE);
        } else {
            mTv_remark.setText(mSalesH.getRemark());
            mTv_remark.setVisibility(View.VISIBLE);
        }


        // The code row (code and points total) is shown only when a customer code exists; the name
        // row only when a customer name exists.
        if (TextUtils.isEmpty(mSalesH.getCustCode())) {
            mLl_cust.setVisibility(View.GONE);
        } else {
            mTv_CustCode.setText(mSalesH.getCustCode());
            mTv_TTLPointValue.setText(String.valueOf(mSalesH.getTTLPointValue()));
            mLl_cust.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(mSalesH.getCustName())) {
            ll_cust2.setVisibility(View.GONE);
        } else {
            mTv_CustName.setText(mSalesH.getCustName());
            tv_CustPhone.setText(mSalesH.getCustPhone());
            ll_cust2.setVisibility(View.VISIBLE);
        }
        // Overrides the raw phone set just above: empty numbers and numbers not exactly 11
        // characters long are blanked.
        if (TextUtils.isEmpty(mSalesH.getCustPhone())) {
            tv_CustPhone.setText("");
        } else {
            String custPhone = mSalesH.getCustPhone();
            if (custPhone.length() == 11) {
                // Masks the middle four digits, e.g. 12345678901 becomes 123****8901, shown after
                // the 会员电话 label.
                tv_CustPhone.setText("会员电话：" + mSalesH.getCustPhone().replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2"));
            } else {
                tv_CustPhone.setText("");
            }
        }
        relevance();


        // Sales and wholesale show retail total, combined discount and rounding; return and void
        // hide those rows and show the amount as a positive number.
        switch (salesH.getSalesType()) {
            case S:
            case W:
                mTv_pay.setText("结算明细");

                mTv_retailPrice.setText(Decimal.getTwoDecimals(mSalesH.getRetailAmt()));
                mLl_retailPrice.setVisibility(View.VISIBLE);
                // The discount shown is the sum of four header fields; for example, 5 + 2 + 10 + 3
                // gives 20 in two-decimal form.
                mTv_TTLDisAmt.setText(Decimal.getTwoDecimals(mSalesH.getDiscountAmt() + mSalesH.getTTLDiscAmt() + mSalesH.getFullMarkdownAmt() + mSalesH.getVIPDiscAmt()));
                mLl_TTLDisAmt.setVisibility(View.VISIBLE);
                mTv_RoundAmt.setText(Decimal.getTwoDecimals(mSalesH.getRoundAmt()));
                mLl_RoundAmt.setVisibility(View.VISIBLE);

                mTv_salesAmt_desc.setText("应收金额");
                mTv_salesAmt.setText(Decimal.getTwoDecimals(mSalesH.getSalesAmt()));

                break;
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
                // Math.abs turns a negative amount positive, so -35.5 is shown as 35.5 in
                // two-decimal form, under the refund label.
                mTv_salesAmt.setText(Decimal.getTwoDecimals(Math.abs(mSalesH.getSalesAmt())));
                break;
        }
    }
    @Override
    protected void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what){
            case 200:
                T.showShort("取消成功");
                POS_SalesH salesH = (POS_SalesH) msg.obj;
                refresh(salesH);
                listener.add(salesH);
                break;
        }
    }
    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_detail_sales;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling the task makes AsyncTask call onCancelled instead of onPostExecute, so the
        // loaded data is not written into views that are being torn down.
        if (task2 != null)
            task2.cancel(true);
    }

    /**
     * Must be called before the look, dismiss, cancel-result or activity-result paths run, since
     * each calls listener directly.
     */
    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Callbacks to the host: onQuery opens a linked document by number and time, add receives an
     * updated header after a cancel or an activity result, and onDismiss handles the dismiss
     * button.
     */
    public interface Listener {
        void onQuery(String salesNo, String time);

        void add(POS_SalesH salesH);

        void onDismiss();
    }
}
