/*
 * Shows the shift-handover summary for one staff member, fills it from local SQLite queries, and
 * closes the shift. The static show method loads the open handover header off the UI thread and
 * passes it to the fragment as a serialized argument. onAttach unpacks it into mHandoverH, which
 * every later step reads and changes. setView stamps endTime and shows zero placeholders, then
 * onActivityCreated queries sales, return, void and recharge totals, writes them onto mHandoverH
 * and displays them. Pressing handover saves the header and detail rows in one transaction,
 * optionally prints, and then uploads and exits or just closes.
 */
package com.evvitor.aibaopos.front.ui.fragment.dialog;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.dorbenor.netlibrary.okhttp.exception.OkHttpException;
import com.evvitor.aibaopos.MyApp;
import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.base.MyDialogFragment;
import com.evvitor.aibaopos.front.ui.activity.LoginActivity;
import com.evvitor.aibaopos.front.ui.activity.MainActivity;
import com.evvitor.aibaopos.http.bean.TableBean;
import com.evvitor.aibaopos.storage.sql.base.PosHelper;
import com.evvitor.aibaopos.storage.sql.base.SqlUtils;
import com.evvitor.aibaopos.storage.sql.bean.POS_HandoverDetail;
import com.evvitor.aibaopos.storage.sql.bean.POS_HandoverH;
import com.evvitor.aibaopos.storage.sql.bean.POS_Payment;
import com.evvitor.aibaopos.storage.sql.bean.POS_StoreParam;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_CustRechargeLedgerRead;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_HandoverDetailRead;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_HandoverHRead;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_PaymentRead;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_SalesPayRead;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_StoreParamRead;
import com.evvitor.aibaopos.storage.sql.dao.read.Read;
import com.evvitor.aibaopos.storage.sql.dao.write.POS_HandoverDetailWrite;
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
import com.evvitor.baselibrary.util.T;
import com.evvitor.baselibrary.view.dialog.CustomProgress;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 交班退出的时候显示
 */

public class HandoverDialogFragment extends MyDialogFragment {
    private TextView mTTLAmtView;
    private ListView mRecyclerView;
    private TextView mStaffName;
    private TextView mPOSId;
    private TextView mStartTime;
    private TextView PettyCash;
    private TextView mEndTime;
    private TextView TTLSalesAmtView;
    private TextView mTTLRechargeAmtView;
    private TextView mTTLReturnAmtView;
    private TextView TTLVoidAmtView;
    private Toolbar toolbar;
    private CheckBox HOIsNeedPrint;
    private Button mBtn_handover;
    private Button mBtn_exit;
    private Button mBt_cancel;
    private POS_HandoverH mHandoverH;
    /**
     * Captured once in setView; exit reuses the same instant, so the saved end, posting and
     * handover times match the end time the dialog showed.
     */
    private Date endTime;
    /**
     * Store parameter row behind the print checkbox; its value is kept as "Y" or "N" and written
     * back on each toggle.
     */
    private POS_StoreParam hoIsNeedPrint;
    /**
     * Per-payment-method totals loaded on a background thread in onActivityCreated, each map read
     * by the keys PayName, PayCode and PayAmt; the same list is handed to the handover printout.
     */
    private ArrayList<HashMap<String,String>> payInfo;
    private TextView mttLFreeView;
    /**
     * Upload progress dialog, created in the upload listener's onPreExecute and dismissed in its
     * onPostExecute.
     */
    private CustomProgress progressDialog;

    /**
     * 显示对话框
     * @param activity 显示进度框的页面
     * @param manager 管理类
     * @param staffId 查询的店员id
     * @param postingStaffId 登录员工的id
     * @param PostingStaffName 登录员工的姓名
     */
    public static void show(BaseActivity activity, FragmentManager manager, @NonNull String staffId, @NonNull String postingStaffId, @NonNull String PostingStaffName){
        // The @NonNull annotations are not enforced at runtime, so these checks stop before any
        // database work; PostingStaffName is not checked.
        if (staffId == null) {
            throw new NullPointerException("缺少 StaffId 参数");
        } else if (postingStaffId == null) {
            throw new NullPointerException("缺少 postingStaffId 参数");
        }
        new AsyncTask<Void, Void, POS_HandoverH>() {
            @Override
            protected void onPreExecute() {
                activity.showProgressDialog();
            }

            @Override
            protected POS_HandoverH doInBackground(Void... params) {
                // Looks up this staff member's handover header still at status 0, the state that
                // exit moves to status 1 on handover.
                POS_HandoverH pos_handoverH = new POS_HandoverHRead().status0(staffId);

                if(pos_handoverH == null){
                    // doInBackground runs on a worker thread, so the toast is posted to the UI
                    // thread; returning null makes onPostExecute skip creating the dialog.
                    activity.runOnUiThread(() -> T.showShort("未查询到需要交班的信息"));
                    Logger.d("未查询到需要交班的信息，StaffId：" + staffId);
                    return null;
                }else{
                    // Records who performs the handover, which can be a different person from the
                    // staff whose shift is being closed.
                    pos_handoverH.setPostingStaffId(postingStaffId);
                    pos_handoverH.setPostingStaffName(PostingStaffName);
                    return pos_handoverH;
                }
            }

            @Override
            protected void onPostExecute(POS_HandoverH pos_handoverH) {
                activity.dismissProgressDialog();
                if(pos_handoverH != null){
                    HandoverDialogFragment fragment = new HandoverDialogFragment();
                    Bundle bundle = new Bundle();
                    // Stored under "pos_handoverH"; onAttach reads it back with the same key, so
                    // both must change together.
                    bundle.putSerializable("pos_handoverH", pos_handoverH);
                    fragment.setArguments(bundle);
                    fragment.show(manager, null);
                }
            }
        }.execute();
    }

    @Override
    public void onAttach(Context context) {
        Bundle arguments = getArguments();
        // Arguments are only set by show; a fragment created any other way would have no arguments
        // here.
        mHandoverH = (POS_HandoverH) arguments.getSerializable("pos_handoverH");
        super.onAttach(context);
    }

    @Override
    protected void bindViews() {
        super.bindViews();
        // With the dialog not cancelable, back press cannot close it and only the three buttons
        // leave it.
        getDialog().setCancelable(false);
        mTTLAmtView = (TextView) findViewById(R.id.TTLAmt);
        mRecyclerView = (ListView) findViewById(R.id.recyclerView);
        mStaffName = (TextView) findViewById(R.id.StaffName);
        mPOSId = (TextView) findViewById(R.id.POSId);
        mStartTime = (TextView) findViewById(R.id.StartTime);
        PettyCash = (TextView) findViewById(R.id.PettyCash);
        mEndTime = (TextView) findViewById(R.id.endTime);
        TTLSalesAmtView = (TextView) findViewById(R.id.TTLSalesAmt);
        mTTLRechargeAmtView = (TextView) findViewById(R.id.TTLRechargeAmt);
        mttLFreeView = (TextView) findViewById(R.id.TTLFree);
        mTTLReturnAmtView = (TextView) findViewById(R.id.TTLReturnAmt);
        TTLVoidAmtView = (TextView) findViewById(R.id.TTLVoidAmt);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        HOIsNeedPrint = (CheckBox) findViewById(R.id.HOIsNeedPrint);
        mBtn_handover = (Button) findViewById(R.id.btn_handover);
        mBtn_exit = (Button) findViewById(R.id.btn_exit);
        mBt_cancel = (Button) findViewById(R.id.bt_cancel);
        Vu.setBackgroundTintList(mBtn_handover, mBtn_exit, mBt_cancel);
        hoIsNeedPrint = new POS_StoreParamRead().HOIsNeedPrint();
        // Any stored value other than "Y" leaves the box unchecked.
        HOIsNeedPrint.setChecked("Y".equals(hoIsNeedPrint.getParamValue()));
        HOIsNeedPrint.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // Each toggle is saved at once, so the preference carries over to the next handover
            // even if this one is cancelled.
            hoIsNeedPrint.setParamValue(HOIsNeedPrint.isChecked() ? "Y" : "N");
            new POS_StoreParamWrite().update(hoIsNeedPrint);
        });

    }

    @Override
    protected void initView() {
        super.initView();
        setCancelable(false);
        setViewClick(mBt_cancel, mBtn_exit, mBtn_handover);
        setView();
    }


    @Override
    public void onMultiClick(View v) {
        // Cancel only closes the dialog and leaves the shift open; exit quits the app without
        // recording a handover; handover closes the shift.
        if(v == mBt_cancel){
            dismiss();
        }else if(v == mBtn_exit){
            MyApp.getContext().exit();
        }else if(v == mBtn_handover){
            exit();
        }else {
            super.onMultiClick(v);
        }

    }

    /**
     * 交班处理
     */
    private synchronized void exit() {

        // Saves the closed shift on a worker thread and reports success as a Boolean to
        // onPostExecute.
        new AsyncTask<Void, Void, Boolean>() {
            private boolean isNeedPrintChecked;

            @Override
            protected void onPreExecute() {
                mActivity.showProgressDialog();
                // The checkbox is read here on the UI thread because doInBackground must not touch
                // views.
                isNeedPrintChecked=HOIsNeedPrint.isChecked();
            }

            @Override
            protected Boolean doInBackground(Void... params) {
                // The header update and every detail insert share one transaction, so a failed
                // insert leaves neither saved.
                SQLiteDatabase database = PosHelper.instance().getWrite();
                try {
                    database.beginTransaction();
                    // Uses the endTime captured when the dialog was set up, not the moment the
                    // button is pressed.
                    String endTimeStr = DateUtil.parseDateToStr(endTime, "yyyy-MM-dd HH:mm:ss");
                    mHandoverH.setEndTime(endTimeStr);
                    mHandoverH.setPostingTime(endTimeStr);//交班时间与结班时间相同
                    mHandoverH.setHandoverDate(endTimeStr);//班结的日期与结束时间一致
                    mHandoverH.setLastUpdateTime(endTimeStr);
                    mHandoverH.setStatus(1);//交班
                    long update = new POS_HandoverHWrite().update(mHandoverH);
                    // A result of -1 marks a failed update; the code then falls through to return
                    // false and finally ends the transaction without committing.
                    if (update != -1) {
                        POS_HandoverDetailRead reader = new POS_HandoverDetailRead();
                        POS_HandoverDetailWrite writer = new POS_HandoverDetailWrite();
                        // One detail row per record since the shift start; each gets a fresh id
                        // and is linked to this header through both HandoverId and DocId.
                        List<POS_HandoverDetail> exit = reader.handoverExit(mHandoverH.getStartTime());
                        for(POS_HandoverDetail dd: exit){
                            dd.setId(SqlUtils.getUUID());
                            dd.setHandoverId(mHandoverH.getId());
                            dd.setDocId(mHandoverH.getId());
                            dd.setStoreId(C.StoreId);
                            long insert = writer.insert(dd);
                            // Returning here skips setTransactionSuccessful, so endTransaction in
                            // finally rolls back the header update as well.
                            if(insert == -1)return false;
                        }
                        database.setTransactionSuccessful();
                        // The data is committed before printing starts, so the handover is already
                        // saved when the printout runs.
                        database.endTransaction();
                        if(isNeedPrintChecked){
                            // Prints with the totals that onActivityCreated stored on mHandoverH
                            // and in payInfo.
                            PrintUtils.handover(mActivity, mHandoverH, payInfo, false);
                        }
                        return true;
                    }
                } catch (NumberFormatException e) {
                    Logger.e(e,"交班并退出");
                    database.endTransaction();
                } finally {
                    // Covers the early-return path and exceptions not caught above, ending the
                    // transaction without marking it successful.
                    if (database.inTransaction()) {
                        database.endTransaction();
                    }
                }
                return false;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                mActivity.dismissProgressDialog();
                // The dialog closes whether or not the save succeeded; on failure only the toast
                // remains.
                dismiss();      // 关闭当前页面
                if (result) {
                    // Only from MainActivity does a successful handover go on to upload and exit;
                    // from other activities the dialog just closes.
                    if (getActivity() instanceof MainActivity) {
                        uploadAndExit();
                    }
                } else {
                    T.showShort("交班失败");
                }
            }
        }.execute();
    }

    /**
     * 云端版本自动上传数据后退出
     */
    private void uploadAndExit() {
        // In cloud mode pending data is uploaded before quitting; otherwise the app exits straight
        // away.
        if(C.isYun){
            new UploadDataUtils(getContext()) {
                @Override
                public boolean isAutoUpload() {
                    return true;
                }
            }.setOnUploadListener(new UploadDataUtils.OnUploadListener() {
                @Override
                public void onPreExecute() {
                    progressDialog = CustomProgress.show(getContext(), "数据上传中，请稍等...", false, null);
                }

                @Override
                public void onProgressUpdate(int resultSatus, List<TableBean> tableBeans, String massage) {
                    StringBuffer buffer = new StringBuffer();
                    for (TableBean tableBean : tableBeans) {
                        // insert(0, ...) places each table's line before the earlier ones, so the
                        // log lists tables in reverse order.
                        buffer.insert(0, "状态：" + (resultSatus == 1? "成功": "失败") + "; 同步数量：" + tableBean.getDataList().size() + "; 表：" + tableBean.getTableName() + "; " + massage + "\n");
                    }
                    L.d(buffer.toString());
                }

                @Override
                public void onPostExecute(boolean resultSatus) {
                    progressDialog.dismiss();
                    // The app exits whether the upload reported success or failure.
                    MyApp.getContext().exit();
                }

                @Override
                public void onLoginFail(OkHttpException e) {
                    // A login failure during the upload also ends in exit.
                    MyApp.getContext().exit();
                }
            }).executeUpdate();
        }else{
            MyApp.getContext().exit();
        }
    }




    /**
     * 设置textView
     */
    private void setView() {
        // The label tells the operator whether the app will also quit; this matches onPostExecute,
        // which uploads and exits only from MainActivity.
        mBtn_handover.setText(mActivity instanceof LoginActivity? "交班": "交班并退出");
        // The end time is fixed here, when the view is set up, and exit reuses it.
        endTime = new Date();
        mEndTime.setText(DateUtil.parseDateToStr(endTime, "yyyy-MM-dd HH:mm:ss"));
        mStartTime.setText(mHandoverH.getStartTime());
        mStaffName.setText(mHandoverH.getStaffName() + "（" + mHandoverH.getStaffCode() + "）");
        mPOSId.setText(mHandoverH.getPOSId());
        PettyCash.setText(Decimal.money￥(C.currency,mHandoverH.getPettyCash()));
        // Zero placeholders stay until the background totals arrive; petty cash is already known
        // from the header.
        TTLSalesAmtView.setText(C.currency + "0.00");
        mTTLRechargeAmtView.setText(C.currency + "0.00");
        mttLFreeView.setText(C.currency + "0.00");
        mTTLReturnAmtView.setText(C.currency + "0.00");
        TTLVoidAmtView.setText(C.currency + "0.00");
        mTTLAmtView.setText(C.currency + "0.00");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The adapter reads payInfo directly rather than holding its own list, so it is attached
        // only after payInfo is loaded.
        ArrayAdapter<HashMap<String, String>> adapter = new ArrayAdapter<HashMap<String, String>>(getContext(), android.R.layout.simple_list_item_1) {


            @Override
            public int getCount() {
                return payInfo.size();
            }

            @Nullable
            @Override
            public HashMap<String, String> getItem(int position) {
                return payInfo.get(position);
            }

            @NonNull
            @Override
            public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                HashMap<String, String> item = getItem(position);
                view.setTextColor(getResources().getColor(R.color.text_red));
                // Each row shows the payment name, its code in parentheses, then the currency and
                // the amount passed through Decimal.getTwoDecimals.
                view.setText(item.get("PayName")+"(" + item.get("PayCode") + ")" + C.currency+Decimal.getTwoDecimals(item.get("PayAmt")));
                return view;
            }
        };


        // The totals are loaded 300 ms after activity creation, posted through mHandler.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                new AsyncTask<Void, Void, Void>() {
                    private HashMap<String,String> mapRecharge;
                    private Cursor summarize;

                    @Override
                    protected void onPreExecute() {
                        mActivity.showProgressDialog();
                    }

                    @Override
                    protected Void doInBackground(Void... voids) {
                        //获取所有的金额情况 退  转
                        Read reader = new Read();
                        // All queries here cover records from the shift's start time onward.
                        payInfo = reader.payInfo(mHandoverH.getStartTime());

                        summarize = reader.handoverSummarize(mHandoverH.getStartTime());
                        // getCount makes the cursor run its query now on this worker thread, so
                        // the iteration later in onPostExecute does not execute the SQL on the UI
                        // thread.
                        summarize.getCount();

                        //获取充值情况信息
                        mapRecharge =  new POS_CustRechargeLedgerRead().getHandoverRechargeSum(mHandoverH.getStartTime());
                        POS_Payment pos_payment = new POS_PaymentRead().rb();
                        // Sums amounts for the payment method returned by rb() across both sales
                        // payments and recharge ledger entries; for example 120.00 from sales plus
                        // 30.00 from recharges gives TTLCash 150.00.
                        double rbCash = new POS_SalesPayRead().sumPayAmt(pos_payment.getId(), mHandoverH.getStartTime())+
                                new POS_CustRechargeLedgerRead().sumPayAmt(pos_payment.getId(), mHandoverH.getStartTime());
                        mHandoverH.setTTLCash(rbCash);

                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void result) {
                        if(summarize == null){
                            return;
                        }
                        //业务情况
                        String salesType;
                        double TTLSalesAmt=0;
                        int TTLSalesTicket=0;
                        String TTLReturntAmt;
                        String TTLVoidAmt;
                        int TTLReturntTicket;
                        int TTLVoidTicket;
                        while(summarize.moveToNext()) {
                            salesType = summarize.getString(0);
                            // Each summary row holds sales type, amount and ticket count in
                            // columns 0 to 2.
                            String TTLSAmt = Decimal.getTwoDecimals(summarize.getFloat(1));
                            int TTLSTicket = summarize.getInt(2);
                            // S and W rows are added together into the sales totals, while R and V
                            // rows each overwrite their totals, so one row per type is expected.
                            if (SalesType.S.name().equals(salesType)  //如果是销售
                                    || SalesType.W.name().equals(salesType)) {
                                // For example an S row of 100.00 with 3 tickets and a W row of
                                // 20.50 with 1 ticket give 120.50 and 4 tickets.
                                TTLSalesAmt+= Double.parseDouble(TTLSAmt);
                                TTLSalesTicket+=TTLSTicket;
                            } else if (SalesType.R.name().equals(salesType)) {   //如果退单
                                TTLReturntAmt = TTLSAmt;
                                mHandoverH.setTTLReturntAmt(Double.parseDouble(TTLReturntAmt));
                                mTTLReturnAmtView.setText(C.currency + TTLReturntAmt);
                                TTLReturntTicket = TTLSTicket;
                                mHandoverH.setTTLReturntTicket(TTLReturntTicket);
                            } else if (SalesType.V.name().equals(salesType)) {   //如果是作废
                                TTLVoidAmt = TTLSAmt;
                                mHandoverH.setTTLVoidAmt(Double.parseDouble(TTLVoidAmt));
                                TTLVoidAmtView.setText(C.currency + TTLVoidAmt);
                                TTLVoidTicket = TTLSTicket;
                                mHandoverH.setTTLVoidTicket(TTLVoidTicket);
                            }
                        }
                        summarize.close();
                        mHandoverH.setTTLSalesTicket(TTLSalesTicket);
                        String TTLSAmt = Decimal.getTwoDecimals(TTLSalesAmt);
                        mHandoverH.setTTLSalesAmt(Double.parseDouble(TTLSAmt));
                        TTLSalesAmtView.setText(C.currency + TTLSAmt);
                        //充值情况
                        String RechargeAmt = mapRecharge.get("RechargeAmt");
                        // Recharge values come back from the ledger query as strings and are
                        // parsed to numbers before being stored on the header.
                        mHandoverH.setTTLRechargeAmt(Double.parseDouble(RechargeAmt));
                        mTTLRechargeAmtView.setText(C.currency + RechargeAmt);
                        //充值赠送情况
                        String FreeAmt = mapRecharge.get("FreeAmt");
                        mHandoverH.setTTLFreeAmt(Double.parseDouble(FreeAmt));
                        mttLFreeView.setText(C.currency + FreeAmt);

                        mHandoverH.setTTLRechargeTicket(Integer.parseInt(mapRecharge.get("TicketCount")));
                        //总的情况
                        double v = Double.parseDouble(TTLSAmt) + //销售
                                mHandoverH.getTTLRechargeAmt() + //充值
                                mHandoverH.getTTLVoidAmt() + //作废
                                mHandoverH.getPettyCash(); //备用金
                        // The grand total adds sales, recharge, void and petty cash, but not
                        // returns; for example 120.50 + 50.00 + 10.00 + 200.00 gives 380.50.
                        String V = Decimal.getTwoDecimals(v);
                        mHandoverH.setTTLAmt(Double.parseDouble(V));
                        mTTLAmtView.setText(C.currency + V);

                        // The adapter is attached only now, after payInfo was filled in
                        // doInBackground.
                        mRecyclerView.setAdapter(adapter);
                        mActivity.dismissProgressDialog();

                    }
                }.execute();
                // Opens the cash drawer on the shared thread pool while the totals load,
                // independent of the task's result.
                C.threadPool.execute(new Runnable() {
                    @Override
                    public void run() {
                        PrintUtils.openCashbox(getContext());
                    }
                });
            }
        },300);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_handover_dialog;
    }

}
