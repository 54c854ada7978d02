/*
 * Shows the shift handover dialog for a POS staff member. It loads the open handover record,
 * totals the shift's sales, returns, voids, recharges and charge repayments in the background, and
 * displays them. The static show method finds the staff member's record and passes it to a
 * HandoverDialogFragment under the "pos_handoverH" argument, which onAttach reads back into
 * mHandoverH. setView captures endTime and fills placeholder zeros. onActivityCreated then waits
 * 300 ms and runs a summary task that writes totals into both mHandoverH and the views, while the
 * cash box is opened. Pressing handover stamps endTime onto the record, sets status 1, saves it in
 * a transaction, optionally prints, and, where isRightActivity allows, uploads data and exits the
 * app.
 */
package com.evvitor.aibaopos.mvp.ui.fragment.dialog;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.dorbenor.netlibrary.okhttp.exception.OkHttpException;
import com.pelronex.printer.printer.PrintTask;
import com.evvitor.aibaopos.MyApp;
import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.base.MyDialogFragment;
import com.evvitor.aibaopos.http.bean.TableBean;
import com.evvitor.aibaopos.mvp.ui.activity.LoginActivity;
import com.evvitor.aibaopos.storage.sql.base.PosHelper;
import com.evvitor.aibaopos.storage.sql.bean.POS_HandoverH;
import com.evvitor.aibaopos.storage.sql.bean.POS_Payment;
import com.evvitor.aibaopos.storage.sql.bean.POS_SalesH;
import com.evvitor.aibaopos.storage.sql.bean.POS_StoreParam;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_CustChargeLedgerRead;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_CustRechargeLedgerRead;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_HandoverHRead;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_PaymentRead;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_SalesHRead;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_SalesPayRead;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_StoreParamRead;
import com.evvitor.aibaopos.storage.sql.dao.read.Read;
import com.evvitor.aibaopos.storage.sql.dao.write.POS_HandoverHWrite;
import com.evvitor.aibaopos.storage.sql.dao.write.POS_StoreParamWrite;
import com.evvitor.aibaopos.storage.sql.enums.SalesType;
import com.evvitor.aibaopos.utils.C;
import com.evvitor.aibaopos.utils.UploadDataUtils;
import com.evvitor.aibaopos.utils.print.PrintUtils;
import com.evvitor.aibaopos.view.Vu;
import com.evvitor.baselibrary.base.BaseActivity;
import com.evvitor.baselibrary.util.DateUtil;
import com.evvitor.baselibrary.util.Decimal;
import com.evvitor.baselibrary.util.L;
import com.evvitor.baselibrary.util.SPUtils;
import com.evvitor.baselibrary.util.T;
import com.evvitor.baselibrary.view.dialog.CustomProgress;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Subclasses can override isRightActivity so that a successful handover goes on to data upload and
 * app exit.
 */
public class BaseHandoverDialogFragment extends MyDialogFragment {

    private Toolbar toolbar;
    private Button mBtn_handover;
    private Button mBtn_exit;
    private TextView mStaffName;
    private TextView mPOSId;
    private TextView mStartTime;
    private TextView mEndTime;
    private TextView TTLSalesAmtView;
    private TextView mTTLRechargeAmtView;
    private TextView mttLFreeView;
    private TextView mTtlHkAmtView;
    private TextView mTTLReturnAmtView;
    private TextView TTLVoidAmtView;
    private TextView mTTLAmtView;
    private TextView PettyCash;
    private ListView mRecyclerView;
    private Button mBt_cancel;
    private CheckBox HOIsNeedPrint;
    private CheckBox printSalesDetails;
    /**
     * Store parameter row read once in bindViews. Its value is set to "Y" or "N" and written back
     * each time the print checkbox changes.
     */
    private POS_StoreParam hoIsNeedPrint;
    /**
     * Handover record taken from the arguments. The summary task stores totals on this same
     * object, and exit() persists it.
     */
    private POS_HandoverH mHandoverH;
    /**
     * Set when setView fills the view, not when handover is pressed. exit() uses this instant for
     * the end, posting, handover and last-update times.
     */
    private Date endTime;
    /**
     * Per-payment-type totals. This stays null until the summary task's background step assigns
     * it; both the list adapter and the handover printout read it.
     */
    private ArrayList<HashMap<String, String>> payInfo;
    private TextView salegiveAmt;
    /**
     * Upload progress, created in the upload listener's onPreExecute and dismissed in its
     * onPostExecute.
     */
    private CustomProgress progressDialog;



    /**
     * Both ids are checked before any background work, so a null staffId or postingStaffId throws
     * at once on the caller's thread. postingStaffName is not checked.
     */
    public static void show(BaseActivity activity, FragmentManager fragmentManager, String staffId, String postingStaffId, String postingStaffName) {
        if (staffId == null) {
            throw new NullPointerException("缺少 StaffId 参数");
        }
        if (postingStaffId == null) {
            throw new NullPointerException("缺少 postingStaffId 参数");
        }

        // The lookup runs on a background thread while the activity's progress dialog is shown.
        // The result is handled back on the UI thread.
        new AsyncTask<Void, Void, POS_HandoverH>() {

            @Override
            protected void onPreExecute() {
                activity.showProgressDialog();
            }

            @Override
            protected POS_HandoverH doInBackground(Void... voids) {
                // Looks up the staff member's handover record through status0. A null result means
                // there is nothing to hand over, and no dialog is shown.
                POS_HandoverH handoverH = new POS_HandoverHRead().status0(staffId);
                if (handoverH == null) {
                    // Toasts must run on the UI thread, so the message is posted back to the
                    // activity from this background thread.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            T.showShort("未查询到需要交班的信息");
                        }
                    });
                    Logger.d("未查询到需要交班的信息，StaffId：" + staffId);
                    return null;
                }

                // The posting staff is set only on the object handed to the dialog; nothing is
                // saved to the database here.
                handoverH.setPostingStaffId(postingStaffId);
                handoverH.setPostingStaffName(postingStaffName);
                return handoverH;
            }

            @Override
            protected void onPostExecute(POS_HandoverH handoverH) {
                activity.dismissProgressDialog();
                if (handoverH != null) {
                    // The dialog shown is HandoverDialogFragment, which receives the record under
                    // the key that onAttach reads. When no record was found, the progress dialog
                    // is dismissed and nothing else happens.
                    HandoverDialogFragment dialogFragment = new HandoverDialogFragment();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("pos_handoverH", handoverH);
                    dialogFragment.setArguments(bundle);
                    dialogFragment.show(fragmentManager, null);
                }

            }
        }.execute();

    }


    @Override
    public void onAttach(Context context) {
        // Requires the arguments built by show(). Without them getArguments() returns null and
        // this line throws.
        mHandoverH = (POS_HandoverH) getArguments().getSerializable("pos_handoverH");
        super.onAttach(context);
    }

    @Override
    protected void bindViews() {
        super.bindViews();
        mTTLAmtView = (TextView) findViewById(R.id.TTLAmt);
        mRecyclerView = (ListView) findViewById(R.id.recyclerView);
        mStaffName = (TextView) findViewById(R.id.StaffName);
        mPOSId = (TextView) findViewById(R.id.POSId);
        mStartTime = (TextView) findViewById(R.id.StartTime);
        PettyCash = (TextView) findViewById(R.id.PettyCash);
        mEndTime = (TextView) findViewById(R.id.endTime);
        TTLSalesAmtView = (TextView) findViewById(R.id.TTLSalesAmt);
        mTTLRechargeAmtView = (TextView) findViewById(R.id.TTLRechargeAmt);
        mTtlHkAmtView = (TextView) findViewById(R.id.ttlHkAmt);
        mttLFreeView = (TextView) findViewById(R.id.TTLFree);
        mTTLReturnAmtView = (TextView) findViewById(R.id.TTLReturnAmt);
        TTLVoidAmtView = (TextView) findViewById(R.id.TTLVoidAmt);
        salegiveAmt = (TextView) findViewById(R.id.salegiveAmt);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        HOIsNeedPrint = (CheckBox) findViewById(R.id.HOIsNeedPrint);
        printSalesDetails = (CheckBox) findViewById(R.id.printSalesDetails);
        mBtn_handover = (Button) findViewById(R.id.btn_handover);
        mBtn_exit = (Button) findViewById(R.id.btn_exit);
        mBt_cancel = (Button) findViewById(R.id.bt_cancel);

        Vu.setBackgroundTintList(mBtn_handover, mBtn_exit, mBt_cancel);

        // The checkbox starts from the stored parameter and is checked only when its value is
        // exactly "Y".
        hoIsNeedPrint = new POS_StoreParamRead().HOIsNeedPrint();
        HOIsNeedPrint.setChecked("Y".equals(hoIsNeedPrint.getParamValue()));
        // Toggling shows or hides the sales-detail checkbox and writes the new Y/N value straight
        // to the store parameter table, so the choice persists across handovers. The detail
        // checkbox's visibility is changed only here, on a toggle.
        HOIsNeedPrint.setOnCheckedChangeListener((compoundButton, b) -> {
            printSalesDetails.setVisibility(b ? View.VISIBLE : View.GONE);
            hoIsNeedPrint.setParamValue(HOIsNeedPrint.isChecked() ? "Y" : "N");
            new POS_StoreParamWrite().update(hoIsNeedPrint);
        });


        // The sales-detail choice is kept through SPUtils under the key "PrintSalesDetails" and
        // defaults to unchecked.
        printSalesDetails.setChecked(SPUtils.getBooleanTag("PrintSalesDetails", false));
        printSalesDetails.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                SPUtils.setBooleanTag("PrintSalesDetails", b);
            }
        });
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_handover_dialog;
    }

    @Override
    protected void initView() {
        super.initView();
        setViewClick(mBt_cancel, mBtn_exit, mBtn_handover);
        setView();
    }

    @Override
    public void onMultiClick(View view) {
        // Cancel only closes the dialog, and the exit button quits the app without closing the
        // shift. Only the handover button saves the handover.
        if (view == mBt_cancel) {
            dismiss();
        } else if (view == mBtn_exit) {
            MyApp.getContext().exit();
        } else if (view == mBtn_handover) {
            exit();
        } else {
            super.onMultiClick(view);
        }
    }

    /**
     * 交班
     */
    private synchronized void exit() {
        // The synchronized modifier covers only starting the task. The database work runs later on
        // the AsyncTask's thread.
        new AsyncTask<Void, Void, Boolean>() {
            private boolean isNeedPrintChecked;

            @Override
            protected void onPreExecute() {
                mActivity.showProgressDialog();
                // The checkbox is read here on the UI thread so that the background step does not
                // touch views.
                isNeedPrintChecked = HOIsNeedPrint.isChecked();
            }

            @Override
            protected Boolean doInBackground(Void... voids) {
                // The record update and its commit happen in one transaction on the shared
                // writable database.
                SQLiteDatabase database = PosHelper.instance().getWrite();
                try {
                    database.beginTransaction();
                    // All four timestamps get the same string, formatted from the endTime captured
                    // in setView, so they always match the end time the dialog displayed.
                    String endTimeText = DateUtil.parseDateToStr(endTime, "yyyy-MM-dd HH:mm:ss");
                    mHandoverH.setEndTime(endTimeText);
                    mHandoverH.setPostingTime(endTimeText);
                    mHandoverH.setHandoverDate(endTimeText);
                    mHandoverH.setLastUpdateTime(endTimeText);
                    // Status 1 replaces the open status. The totals the summary task already
                    // placed on mHandoverH are saved in the same update.
                    mHandoverH.setStatus(1);
                    // A result of -1 ends the transaction without marking it successful, so SQLite
                    // rolls it back and the task reports failure.
                    if (new POS_HandoverHWrite().update(mHandoverH) == -1L) {
                        database.endTransaction();
                        return false;
                    }
                    database.setTransactionSuccessful();
                    database.endTransaction();

                    // Printing runs only after the commit. It uses the saved record and the
                    // payInfo list from the summary task.
                    if (isNeedPrintChecked) {
                        //打印交班单
                        PrintUtils.handover(mActivity, mHandoverH, payInfo,false);
                    }

                    return true;
                } catch (NumberFormatException e) {
                    Logger.e(e, "交班并退出");
                    database.endTransaction();
                }
                return false;
            }

            @Override
            protected void onPostExecute(Boolean aBoolean) {
                // The dialog closes whether or not the save worked. On failure only a toast
                // follows.
                mActivity.dismissProgressDialog();
                dismiss();
                if (aBoolean) {
                    // With the default isRightActivity, the flow stops after the dialog closes and
                    // the app keeps running.
                    if (isRightActivity()) {
                        uploadAndExit();
                    }
                } else {
                    T.showShort("交班失败");
                }
            }
        }.execute();
    }

    /**
     * 交班成功后是否上传数据并退出
     */
    protected  boolean isRightActivity(){
        // Returns false here, so upload and exit are skipped unless a subclass overrides this
        // method.
        return false;
    }

    /**
     * 数据上传，并退出
     */
    private void uploadAndExit() {
            // Without C.isYun the app exits at once, with no upload.
            if(C.isYun){
                //上传
                new UploadDataUtils(getContext()){
                    @Override
                    public boolean isAutoUpload() {
                        return true;
                    }

                }
                        .setOnUploadListener(new UploadDataUtils.OnUploadListener() {
                            @Override
                            public void onPreExecute() {
                                progressDialog = CustomProgress.show(getContext(), "数据上传中，请稍等...", false, null);
                            }
                            @Override
                            public void onProgressUpdate(int status, List<TableBean> list, String msg) {
                                // Each table's line is inserted at the start of the buffer, so the
                                // logged text lists the tables in reverse order of the list.
                                StringBuffer sb = new StringBuffer();
                                for (TableBean tableBean : list) {
                                    sb.insert(0,"状态："+(status==1?"成功":"失败")+"; 同步数量："+tableBean.getDataList().size()+"; 表："+tableBean.getTableName()+"; "+msg+"\n");
                                }
                                L.d(sb.toString());
                            }

                            @Override
                            public void onPostExecute(boolean b) {
                                // The app exits after the upload whatever the outcome b is. A
                                // login failure also leads to exit.
                                progressDialog.dismiss();
                                MyApp.getContext().exit();
                            }

                            @Override
                            public void onLoginFail(OkHttpException e) {
                                MyApp.getContext().exit();
                            }
                        })
                        .executeUpdate();
            }else {
                MyApp.getContext().exit();
            }
    }

    /**
     * 主线程要做的
     */
    private void setView() {
        // The label reads "交班" when hosted by LoginActivity and "交班并退出" otherwise. The click path
        // is the same for both.
        mBtn_handover.setText(mActivity instanceof LoginActivity ? "交班" : "交班并退出");
        // This instant becomes the shift end time saved by exit(), so the time shown is the time
        // stored.
        endTime = new Date();
        mEndTime.setText(DateUtil.parseDateToStr(endTime, "yyyy-MM-dd HH:mm:ss"));
        mStartTime.setText(mHandoverH.getStartTime());
        mStaffName.setText(mHandoverH.getStaffName() +"（"+mHandoverH.getStaffCode()+"）");
        mPOSId.setText(mHandoverH.getPOSId());
        PettyCash.setText(Decimal.money￥(C.currency,mHandoverH.getPettyCash()));

        // Placeholder zeros, shown until the delayed summary task replaces them.
        TTLSalesAmtView.setText(C.currency + "0.00");
        mTTLRechargeAmtView.setText(C.currency + "0.00");
        mTtlHkAmtView.setText("赊账还款金额：" +  C.currency + "0（0笔）");
        mttLFreeView.setText(C.currency + "0.00");
        mTTLReturnAmtView.setText(C.currency + "0.00");
        TTLVoidAmtView.setText(C.currency + "0.00");
        mTTLAmtView.setText(C.currency + "0.00");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The adapter reads payInfo directly, and getCount would throw while payInfo is null. For
        // that reason it is attached only in onPostExecute, after the background step has assigned
        // payInfo.
        final ArrayAdapter<HashMap<String, String>> adapter = new ArrayAdapter<HashMap<String, String>>(getContext(), android.R.layout.simple_list_item_1) {
            @Override
            public int getCount() {
                return payInfo.size();
            }

            @Override
            public HashMap<String, String> getItem(int position) {
                return payInfo.get(position);
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                HashMap<String, String> item = getItem(position);
                view.setTextColor(getResources().getColor(R.color.text_red));
                view.setText(item.get("PayName") + "(" + item.get("PayCode") + ")" + C.currency + Decimal.getTwoDecimals(item.get("PayAmt")));
                return view;
            }
        };
        //延迟后在后台汇总交班数据
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The summary starts 300 ms after the activity is created. The progress dialog
                // stays up until the totals are on screen.
                new AsyncTask<Void, Void, Void>() {

                    private Cursor summarize;                              //订单汇总
                    private HashMap<String, String> mapRecharge;           //充值汇总信息
                    private HashMap<String, String> mapCharge;
                    private List<POS_SalesH> posSalesHList;             //销售记录

                    @Override
                    protected void onPreExecute() {
                        mActivity.showProgressDialog();
                    }

                    @Override
                    protected Void doInBackground(Void... voids) {

                        Read read = new Read();
                        // Every query here is keyed by the handover record's id, so only this
                        // shift's transactions are summed.
                        payInfo = read.payInfo(mHandoverH.getId());      // 每种支付类型的汇总
                        // Orders returned by getGiveAwayMoney. Their FullOrderTTLDiscAmt values
                        // are summed later as the giveaway amount.
                        posSalesHList = new POS_SalesHRead().getGiveAwayMoney(mHandoverH.getId());

                        summarize = read.handoverSummarize(mHandoverH.getId());    //销售汇总
                        // 在后台线程加载游标数据
                        summarize.getCount();

                        //充值信息
                        mapRecharge = new POS_CustRechargeLedgerRead().getHandoverRechargeSum(mHandoverH.getId());
                        //赊账还款信息
                        mapCharge = new POS_CustChargeLedgerRead().getHandoverChargeSum(mHandoverH.getId());
                        // rb() supplies the payment id that selects which sales payments and
                        // recharge amounts go into TTLCash. For example, 300 from sales plus 50
                        // from recharges plus 100 petty cash sets TTLCash to 450.
                        POS_Payment rb = new POS_PaymentRead().rb();
                        // 交班单的现金总计
                        mHandoverH.setTTLCash(
                                new POS_SalesPayRead().sumPayAmt(rb.getId(),mHandoverH.getId())//所有销售单的现金收款
                                +new POS_CustRechargeLedgerRead().sumPayAmt(rb.getId(),mHandoverH.getId()) //所有充值的现金收款
                                +mHandoverH.getPettyCash()); //零用金


                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void aVoid) {
                        // Returns before any total is shown if no cursor was produced.
                        if (summarize == null) {
                            return;
                        }

                        double saleGiveAwayAmt = 0.00;
                        double Amt = 0.00;
                        String TTLSalesAmt;
                        int TTLSalesTicket = 0;
                        String TTLReturnAmt;
                        String TTLVoidAmt;
                        // Each summary row has the sales type in column 0, the amount in column 1
                        // and the ticket count in column 2. Types S and W are accumulated
                        // together, while R and V are assigned, so a second R or V row would
                        // replace the first.
                        while (summarize.moveToNext()) {

                            //01 销售单汇总
                            String salesType = summarize.getString(0);
                            // Each row's amount is rounded to two decimals as text and parsed
                            // back, so the totals add rounded values.
                            String orderAmt = Decimal.getTwoDecimals(summarize.getFloat(1));
                            int ticketCount = summarize.getInt(2);
                            // Example: an S row of 100.50 for 3 tickets and a W row of 20.00 for 1
                            // ticket give Amt 120.50 and 4 sales tickets.
                            if (SalesType.S.name().equals(salesType)||SalesType.W.name().equals(salesType)) {
                                Amt += Double.parseDouble(orderAmt);
                                TTLSalesTicket += ticketCount;
                            } else if (SalesType.R.name().equals(salesType)) {
                                TTLReturnAmt = orderAmt;
                                mHandoverH.setTTLReturntAmt(Double.parseDouble(TTLReturnAmt));
                                mTTLReturnAmtView.setText(C.currency + TTLReturnAmt);

                                mHandoverH.setTTLReturntTicket(ticketCount);
                            } else if (SalesType.V.name().equals(salesType)) {
                                TTLVoidAmt = orderAmt;
                                mHandoverH.setTTLVoidAmt(Double.parseDouble(TTLVoidAmt));
                                TTLVoidAmtView.setText(C.currency + TTLVoidAmt);

                                mHandoverH.setTTLVoidTicket(ticketCount);
                            }

                        }

                        // The giveaway amount is shown using Java's default double text rather
                        // than two-decimal formatting, next to the number of such orders.
                        for (POS_SalesH salesH : posSalesHList) {
                            saleGiveAwayAmt += salesH.getFullOrderTTLDiscAmt();

                        }

                        // The cursor is closed only after every row has been read.
                        summarize.close();


                        mHandoverH.setTTLSalesTicket(TTLSalesTicket);
                        TTLSalesAmt = Decimal.getTwoDecimals(Amt);
                        mHandoverH.setTTLSalesAmt(Double.parseDouble(TTLSalesAmt));
                        TTLSalesAmtView.setText(C.currency +TTLSalesAmt);

                        //充值金额汇总
                        String rechargeAmt = mapRecharge.get("RechargeAmt");
                        // The recharge map must hold numeric strings under RechargeAmt, FreeAmt
                        // and TicketCount, and the charge map under TransAmt and TicketCount. A
                        // missing key makes the parse throw on the UI thread.
                        mHandoverH.setTTLRechargeAmt(Double.parseDouble(rechargeAmt));
                        mTTLRechargeAmtView.setText(C.currency + rechargeAmt);

                        String freeAmt = mapRecharge.get("FreeAmt");
                        mHandoverH.setTTLFreeAmt(Double.parseDouble(freeAmt));
                        mttLFreeView.setText(C.currency + freeAmt);

                        mHandoverH.setTTLRechargeTicket(Integer.parseInt(mapRecharge.get("TicketCount")));
                        String HkTransAmt = mapCharge.get("TransAmt");
                        mHandoverH.setTtlHkAmt(Double.parseDouble(HkTransAmt));
                        mHandoverH.setTtlHkTicket(Integer.parseInt(mapCharge.get("TicketCount")));
                        mTtlHkAmtView.setText("赊账还款金额：" +  C.currency + HkTransAmt+"（"+mapCharge.get("TicketCount")+"笔）");
                        salegiveAmt.setText("销售赠送金额："+C.currency+saleGiveAwayAmt+"（"+posSalesHList.size()+"笔）");

                        // TTLAmt adds the sales, recharge, void, petty cash and return amounts as
                        // stored, so the signs of void and return come from the summary query.
                        // Example: 120.50 + 50 + 0 + 100 + 10 = 280.50.
                        String TTLAmt = Decimal.getTwoDecimals(Double.parseDouble(TTLSalesAmt)
                                + mHandoverH.getTTLRechargeAmt()
                                + mHandoverH.getTTLVoidAmt()
                                + mHandoverH.getPettyCash()
                                + mHandoverH.getTTLReturntAmt());
                        mHandoverH.setTTLAmt(Double.parseDouble(TTLAmt));
                        mTTLAmtView.setText(C.currency + TTLAmt);

                        // Attached only now that payInfo is set. Each row shows PayName(PayCode)
                        // followed by the currency and the two-decimal amount, in red.
                        mRecyclerView.setAdapter(adapter);

                        mActivity.dismissProgressDialog();
                    }
                }.execute();

                // The cash box opens on the thread pool right away, in parallel with the summary
                // task rather than after it.
                C.threadPool.execute(new Runnable() {
                    @Override
                    public void run() {
                        //打开钱箱
                        PrintTask printTask = new PrintTask(MyApp.getContext());
                        printTask.openCashbox(0, 128, 128);
                    }
                });
            }
        }, 300);
    }

    @Override
    public void onDestroyView() {

        // Only defers to the base class; no extra cleanup is done here.
        super.onDestroyView();
    }
}
