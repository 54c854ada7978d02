/*
 * Registers a store for a cloud account from a dialog and then prepares the local database for it.
 * The user fills in a form, requests an SMS code (which starts a 60-second countdown on the
 * button) and presses register, which rechecks the account name on the server before sending the
 * registration. On success, onSuccess updates global store values and writes the local store,
 * opening stock and point ledgers and the user in one SQLite transaction; its commit callback
 * uploads data and restarts at the splash screen. A failure whose message reports the store id
 * already exists instead runs UpgradeCloudAccount, which performs the same local migration without
 * uploading. State shared across these steps lives in smsBean, storeCheckFlag, currentPosition and
 * the static fields of C.
 */
package com.evvitor.aibaopos.mvp.ui.fragment.dialog;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteTransactionListener;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dorbenor.netlibrary.okhttp.exception.OkHttpException;
import com.dorbenor.netlibrary.okhttp.listener.DisposeDataListener;
import com.dorbenor.netlibrary.okhttp.request.RequestParams;
import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.base.MyDialogFragment;
import com.evvitor.aibaopos.http.VersionRequest;
import com.evvitor.aibaopos.http.bean.RegisterStoreBean;
import com.evvitor.aibaopos.http.bean.SMSBean;
import com.evvitor.aibaopos.http.bean.TableBean;
import com.evvitor.aibaopos.mvp.ui.activity.LoginActivity;
import com.evvitor.aibaopos.mvp.ui.activity.SplashActivity;
import com.evvitor.aibaopos.storage.sql.base.PosHelper;
import com.evvitor.aibaopos.storage.sql.base.SqlUtils;
import com.evvitor.aibaopos.storage.sql.bean.POS_CustPointBalance;
import com.evvitor.aibaopos.storage.sql.bean.POS_CustPointLedger;
import com.evvitor.aibaopos.storage.sql.bean.POS_Customer;
import com.evvitor.aibaopos.storage.sql.bean.POS_Item;
import com.evvitor.aibaopos.storage.sql.bean.POS_POSClient;
import com.evvitor.aibaopos.storage.sql.bean.POS_Stock;
import com.evvitor.aibaopos.storage.sql.bean.POS_StockLedger;
import com.evvitor.aibaopos.storage.sql.bean.POS_Store;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_CategoryRead;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_CustPointBalanceRead;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_CustomerRead;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_ItemRead;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_POSClientRead;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_StockRead;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_StoreRead;
import com.evvitor.aibaopos.storage.sql.dao.write.POS_CustPointBalanceWrite;
import com.evvitor.aibaopos.storage.sql.dao.write.POS_CustPointLedgerWrite;
import com.evvitor.aibaopos.storage.sql.dao.write.POS_POSClientWrite;
import com.evvitor.aibaopos.storage.sql.dao.write.POS_StockLedgerWrite;
import com.evvitor.aibaopos.storage.sql.dao.write.POS_StockWrite;
import com.evvitor.aibaopos.storage.sql.dao.write.POS_StoreWrite;
import com.evvitor.aibaopos.storage.sql.dao.write.POS_UserWrite;
import com.evvitor.aibaopos.storage.sql.enums.SalesType;
import com.evvitor.aibaopos.utils.C;
import com.evvitor.aibaopos.utils.DatabaseUtil;
import com.evvitor.aibaopos.utils.UploadDataUtils;
import com.evvitor.aibaopos.view.dialog.CommonConfirmDialog;
import com.evvitor.aibaopos.view.widget.XCDropDownListView;
import com.evvitor.baselibrary.util.DateUtil;
import com.evvitor.baselibrary.util.L;
import com.evvitor.baselibrary.util.Regex;
import com.evvitor.baselibrary.util.T;
import com.evvitor.baselibrary.view.dialog.CustomProgress;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the listener for the register request, whose result arrives in onSuccess or onFailure,
 * and for the store-type dropdown through onItemClick.
 */
public class RegisterFragment extends MyDialogFragment implements DisposeDataListener<RegisterStoreBean>, XCDropDownListView.OnItemClickListener {

    private EditText et_storeName;
    private EditText et_userName;
    private EditText et_password;
    private Button btnRegister, btnCancel, btnGetcode;
    private EditText et_password_again;
    private EditText et_code;
    /**
     * Set only when getCode succeeds; registering is refused while it is null, and its data id is
     * sent along with the typed code.
     */
    private SMSBean smsBean;
    private EditText et_mobile;
    private XCDropDownListView dropStoreType;
    /**
     * Store-type labels; the index of each entry is what currentPosition holds after a dropdown
     * click.
     */
    private ArrayList<String> list = new ArrayList<>();
    /**
     * Created in the upload's onPreExecute and dismissed in onPostExecute.
     */
    private CustomProgress progressDialog;
    /**
     * Timestamp string built at each register press; the same value goes to the server request
     * and, for a new store, to DatabaseUtil.init.
     */
    private String storeCheckFlag;
    private EditText et_headUserName;
    private EditText et_serviceProxyID;

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_register;
    }

    @Override
    public void bindViews() {
        super.bindViews();
        btnRegister = (Button) findViewById(R.id.btn_register);
        btnCancel = (Button) findViewById(R.id.btn_cancel);
        btnGetcode = (Button) findViewById(R.id.btn_getcode);
        // Registers the three buttons whose ids are handled in onMultiClick's switch.
        setViewClick(new View[]{btnRegister, btnCancel, btnGetcode});

        et_storeName = (EditText) findViewById(R.id.et_storeName);
        et_userName = (EditText) findViewById(R.id.et_userName);
        et_headUserName = (EditText) findViewById(R.id.et_headUserName);
        et_password = (EditText) findViewById(R.id.et_password);
        et_password_again = (EditText) findViewById(R.id.et_password_again);
        et_mobile = (EditText) findViewById(R.id.et_mobile);
        et_code = (EditText) findViewById(R.id.et_code);
        et_serviceProxyID = (EditText) findViewById(R.id.et_serviceProxyID);
        dropStoreType = (XCDropDownListView) findViewById(R.id.drop_down_list_view);

    }

    @Override
    protected void initView() {
        super.initView();
        // When the account field loses focus, asks the server whether the trimmed name is taken; a
        // non-null "data" field means it exists, so a toast is shown and focus returns to the
        // field. Network failures are ignored here.
        et_userName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (!b) {
                    if (!TextUtils.isEmpty(et_userName.getText().toString().trim())) {
                        // Inclusive 5 to 20 characters after trimming: a 4-character name is
                        // skipped without a request, a 5-character one is checked.
                        if (et_userName.getText().toString().trim().length() >= 5 && et_userName.getText().toString().trim().length() <= 20) {
                            VersionRequest.checkUsername(getContext(), et_userName.getText().toString().trim(), false, new DisposeDataListener() {
                                @Override
                                public void onSuccess(Object mRespnseObj) {
                                    try {
                                        // The response is parsed as a JSON string; a parse error
                                        // is only printed, so the user sees nothing.
                                        JSONObject object = new JSONObject((String) mRespnseObj);
                                        if (!object.isNull("data")) {
                                            T.showLong("账号已存在，请修改");
                                            et_userName.requestFocus();
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onFailure(OkHttpException reasonObj) {

                                }
                            });
                        }
                    }

                }
            }
        });
        // Order matters: index 1 is the chain-branch entry that the register check compares
        // currentPosition against.
        list.add("普通单店");
        list.add("连锁分店");
        dropStoreType.setItemsData(list);
        dropStoreType.setOnItemClickListener(this);
    }

    /**
     * Factory with an empty argument bundle; the fragment reads no arguments.
     */
    public static RegisterFragment newInstance() {
        Bundle args = new Bundle();
        RegisterFragment fragment = new RegisterFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Handles the click for each of the three registered buttons by id.
     */
    @Override
    public void onMultiClick(View v) {
        switch (v.getId()) {
            case R.id.btn_getcode:
                // The phone number must be non-empty and pass Regex.checkPhone before a code is
                // requested.
                if (TextUtils.isEmpty(et_mobile.getText().toString().trim())) {
                    T.showShort("请输入手机号");
                    return;
                }
                if (!Regex.checkPhone(et_mobile.getText().toString().trim())) {
                    T.showShort("无法识别该手机号");
                    return;
                }
                VersionRequest.getCode(getContext(), et_mobile.getText().toString().trim(), new DisposeDataListener<SMSBean>() {
                    @Override
                    public void onSuccess(SMSBean mRespnseObj) {
                        // Keeps the response for the register step and starts the countdown; timer
                        // is null only after onDestroy, so a late response then does nothing to
                        // the button.
                        smsBean = mRespnseObj;
                        if (timer != null) {
                            timer.start();
                        }
                    }

                    @Override
                    public void onFailure(OkHttpException reasonObj) {
                        if (!TextUtils.isEmpty(reasonObj.getEmsg()))
                            T.showLong(reasonObj.getEmsg());
                        else
                            T.showLong("获取验证码失败");
                    }
                });
                break;
            case R.id.btn_register:
                // Checks run in order and the first failing one shows its toast and stops. All
                // values are trimmed first, so a password typed as " abc123 " counts as 6
                // characters and passes the 6 to 32 range.
                if (TextUtils.isEmpty(et_storeName.getText().toString().trim())) {
                    T.showShort("请输入店铺名称");
                } else if (TextUtils.isEmpty(et_userName.getText().toString().trim())) {
                    T.showShort("请输入云账号");
                } else if (et_userName.getText().toString().trim().length() < 5 || et_userName.getText().toString().trim().length() > 20) {
                    T.showShort("请输入5-20位云账号");
                } else if (currentPosition == 1 && TextUtils.isEmpty(et_headUserName.getText().toString().trim())) {
                    T.showShort("类型为连锁分店时，连锁总账号必填");
                } else if (TextUtils.isEmpty(et_password.getText().toString().trim())) {
                    T.showShort("请输入密码");
                } else if (TextUtils.isEmpty(et_password_again.getText().toString().trim())) {
                    T.showShort("请输入确认密码");
                } else if (et_password.getText().toString().trim().length() < 6 || et_password.getText().toString().trim().length() > 32) {
                    T.showShort("请输入6-32位密码");
                } else if (et_password_again.getText().toString().trim().length() < 6 || et_password_again.getText().toString().trim().length() > 32) {
                    T.showShort("请输入6-32位确认密码");
                } else if (!et_password_again.getText().toString().trim().equals(et_password.getText().toString().trim())) {
                    T.showShort("两次密码不一致");
                } else if (TextUtils.isEmpty(et_mobile.getText().toString().trim())) {
                    T.showShort("请输入手机号");
                } else if (!Regex.checkPhone(et_mobile.getText().toString().trim())) {
                    T.showShort("无法识别该手机号");
                } else if (smsBean == null) {
                    T.showShort("请获取验证码");
                } else if (TextUtils.isEmpty(et_code.getText().toString().trim())) {
                    T.showShort("请输入验证码");
                } else {
                    String StoreId;
                    // Reuses the id of an existing local store row, otherwise makes a new UUID,
                    // and publishes it in C.StoreId before the request is sent.
                    POS_Store posStore = new POS_StoreRead().getItem();
                    StoreId = posStore == null ? SqlUtils.getUUID() : posStore.getId();
                    C.StoreId = StoreId;
                    // The same value is also passed to VersionRequest.register below.
                    C.StoreUserCode = "8888";
                    // Pattern yyyyMMddHHmmssSSS gives a 17-digit string down to milliseconds, so
                    // each press produces a new flag.
                    storeCheckFlag = DateUtil.parseDateToStr(new Date(), "yyyyMMddHHmmssSSS");
                    // Checks the account name again right before registering, this time with the
                    // flag set to true; only when "data" is null is register sent, with this
                    // fragment as the listener.
                    VersionRequest.checkUsername(getContext(), et_userName.getText().toString().trim(), true, new DisposeDataListener() {
                        @Override
                        public void onSuccess(Object mRespnseObj) {
                            try {
                                JSONObject object = new JSONObject((String) mRespnseObj);
                                if (!object.isNull("data")) {
                                    T.showLong("账号已存在，请修改");
                                    et_userName.requestFocus();
                                } else {
                                    // Both password fields, the SMS record id from smsBean and the
                                    // typed code are sent; smsBean is non-null here because the
                                    // checks above required it.
                                    VersionRequest.register(getContext(), StoreId, et_storeName.getText().toString().trim(), et_userName.getText().toString().trim(),
                                            et_headUserName.getText().toString().trim(), et_password.getText().toString().trim(), et_password_again.getText().toString().trim(), et_mobile.getText().toString().trim(), smsBean.getData().getId(), et_code.getText().toString().trim(),
                                            "8888", et_serviceProxyID.getText().toString().trim(), storeCheckFlag, RegisterFragment.this);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(OkHttpException reasonObj) {
                            if (!TextUtils.isEmpty(reasonObj.getEmsg()))
                                T.showLong(reasonObj.getEmsg());
                            else
                                T.showLong("网络异常，请重试");
                        }
                    });

                }
                break;
            case R.id.btn_cancel:
                dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Runs after the server accepts the registration; the response data supplies the server store
     * id and StoreSysCode.
     */
    @Override
    public void onSuccess(final RegisterStoreBean mRespnseObj) {
        // Read before anything is written, so it tells whether this device already had a local
        // store; that decides between init and migration below.
        POS_Store posStore = new POS_StoreRead().getItem();
        // The server-assigned store id replaces the one set when register was pressed.
        C.StoreId = mRespnseObj.getData().getStoreId();
        C.CommServerAccocunt1 = et_userName.getText().toString().trim();
        C.StoreSysCode = mRespnseObj.getData().getStoreSysCode();
        // Copied into RequestParams so later requests carry the new StoreSysCode.
        RequestParams.StoreSysCode = C.StoreSysCode;
        // The listener's onCommit runs when the transaction ends after setTransactionSuccessful;
        // onRollback runs when it ends without it, for example after an exception below.
        PosHelper.instance().getWrite().beginTransactionWithListener(new SQLiteTransactionListener() {
            @Override
            public void onBegin() {

            }

            @Override
            public void onCommit() {
                // Upload helper with automatic upload and server-time saving switched on;
                // executeUpdate starts it only after the local data has been committed.
                new UploadDataUtils(getContext()) {
                    @Override
                    public boolean isAutoUpload() {
                        return true;
                    }

                    @Override
                    public boolean saveServerTime() {
                        return true;
                    }

                }.setOnUploadListener(new UploadDataUtils.OnUploadListener() {
                    @Override
                    public void onPreExecute() {
                        progressDialog = CustomProgress.show(getContext(), "数据上传中，请稍等...", false, null);
                    }

                    @Override
                    public void onProgressUpdate(int state, List<TableBean> progress, String message) {
                        // Builds one log line per table; insert(0, ...) puts the last table first.
                        // State 1 is logged as success, any other value as failure.
                        StringBuffer sb = new StringBuffer();
                        for (TableBean bean : progress
                        ) {
                            sb.insert(0, "状态：" + (state == 1 ? "成功" : "失败") + "; 同步数量：" + bean.getDataList().size() + "; 表：" + bean.getTableName() + "; " + message + "\n");
                        }
                        L.d(sb.toString());
                    }

                    @Override
                    public void onPostExecute(boolean success) {
                        // Assumes onPreExecute has already created the dialog; after the upload,
                        // success or not, the app restarts through reLogin.
                        progressDialog.dismiss();
                        reLogin();
                    }

                    @Override
                    public void onLoginFail(OkHttpException reasonObj) {
                        // A login failure is reported and still leads to reLogin.
                        T.showShort("登录失败:" + reasonObj.getEmsg());
                        reLogin();
                    }
                }).executeUpdate();
            }

            @Override
            public void onRollback() {
                // The only feedback when the local writes fail; the dialog stays open so the user
                // can try again.
                new CommonConfirmDialog(getContext(), "初始化失败，请重试", "确定").show();
            }
        });
        try {
        // A device with no store row is initialised from the server data; otherwise the existing
        // store is renamed and its ledgers rebuilt.
        if (posStore == null) {
            DatabaseUtil.init(mRespnseObj.getData().getStoreId(), et_storeName.getText().toString().trim(), mRespnseObj.getData().getStoreSysCode(), storeCheckFlag, et_mobile.getText().toString());
        } else {
            posStore.setStoreName(et_storeName.getText().toString().trim());
            posStore.setStoreSysCode(mRespnseObj.getData().getStoreSysCode());
            posStore.setMobileNo(et_mobile.getText().toString().trim());
            new POS_StoreWrite().update(posStore);
            List<POS_Stock> stockList = new POS_StockRead().getAll();
            List<POS_CustPointBalance> pointBalances = new POS_CustPointBalanceRead().getAll();
            POS_StockLedgerWrite stockWrite = new POS_StockLedgerWrite();
            POS_CustPointLedgerWrite pointWrite = new POS_CustPointLedgerWrite();
            // Marks all existing stock and point ledger rows deleted through logically_deleteAll,
            // then writes one fresh entry per current balance below.
            stockWrite.logically_deleteAll();
            pointWrite.logically_deleteAll();
            POS_ItemRead read = new POS_ItemRead();
            POS_CategoryRead cateRead = new POS_CategoryRead();
            Date date = new Date();
            // One timestamp is shared by every ledger row written in this pass.
            String dateTime = DateUtil.parseDateToStr(date, "yyyy-MM-dd HH:mm:ss");

            POS_StockWrite write = new POS_StockWrite();
            // For each stock row whose item still exists, writes an inventory ledger entry (type
            // I) copying Qty and GitQty, then saves the stock row through POS_StockWrite. Rows
            // without an item get no entry.
            for (POS_Stock stock : stockList
            ) {
                POS_StockLedger ledger = new POS_StockLedger();
                POS_Item item = read.id(stock.getItemId());
                if (item == null) {
                    continue;
                }
                ledger.setPosItem(item);
                ledger.setId(SqlUtils.getUUID());
                // Uses an empty unit name when the item has no unit.
                ledger.setUnitName(item.getPOS_Unit() != null ? item.getPOS_Unit().getUnitName() : "");
                ledger.setCateName(cateRead.cateName(item.getCategoryId()));
                ledger.setQty(stock.getQty());
                ledger.setGitQty(stock.getGitQty());
                ledger.setTransType(SalesType.I);
                ledger.setTransTime(dateTime);
                ledger.setTransDate(DateUtil.parseDateToStr(date, "yyyy-MM-dd"));
                ledger.setCreatedTime(dateTime);
                ledger.setTransNo(SqlUtils.salesNo(SalesType.I, date));
                // Requires C.posStaff to be set; its id is recorded as the creator of every entry.
                ledger.setCreatedBy(C.posStaff.getId());
                ledger.setRemark("单机升云");
                stockWrite.insert(ledger);
                write.update(stock);
            }
            POS_CustomerRead customerRead = new POS_CustomerRead();
            POS_CustPointBalanceWrite pointBalanceWrite = new POS_CustPointBalanceWrite();
            // For each point balance whose customer exists, writes a point ledger entry of type S
            // carrying the total points, marked not uploaded (0), with the customer's id, name and
            // code.
            for (POS_CustPointBalance pointBalance : pointBalances
            ) {
                POS_Customer posCustomer = customerRead.getId(pointBalance.getCustId());
                if (posCustomer == null) {
                    continue;
                }
                POS_CustPointLedger ledger = new POS_CustPointLedger();
                ledger.setId(SqlUtils.getUUID());
                ledger.setPointType(SalesType.S.name());
                ledger.setCreatedTime(dateTime);
                ledger.setCreatedBy(C.posStaff.getId());
                ledger.setPointValue(pointBalance.getTTLPoints());
                ledger.setTransDate(DateUtil.parseDateToStr(date, "yyyy-MM-dd"));
                ledger.setIsUpload(0);
                ledger.setDefine1("单机升云");
                ledger.setCustId(posCustomer.getId());
                ledger.setCustName(posCustomer.getCustName());
                ledger.setCustCode(posCustomer.getCustCode());
                pointWrite.insert(ledger);
                pointBalanceWrite.update(pointBalance);
            }
        }
        // Creates the local user from the typed account and password under the server store id, on
        // the same write handle so it shares the transaction.
        new POS_UserWrite().initPOS_User(PosHelper.instance().getWrite(), et_userName.getText().toString().trim(), et_password.getText().toString().trim(), mRespnseObj.getData().getStoreId());
        // Reached only if every write above succeeded; without this call endTransaction rolls back
        // and onRollback shows the error dialog.
        PosHelper.instance().getWrite().setTransactionSuccessful();
        } finally {
        // Always ends the transaction, which fires onCommit or onRollback; an exception from the
        // block still propagates after this runs.
        PosHelper.instance().getWrite().endTransaction();
        }

    }

    /**
     * Closes the dialog and starts the splash screen in a new, cleared task, so the back stack is
     * dropped. The host activity is then finished unless it is already finishing; the instanceof
     * check is false when getActivity() returns null.
     */
    private void reLogin() {
        dismiss();
        Intent intent = new Intent(getContext(), SplashActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        getContext().startActivity(intent);
        if (getActivity() instanceof Activity) {
            if (!getActivity().isFinishing()) {
                getActivity().finish();
            }
        }
    }

    /**
     * Runs the same local migration as onSuccess's existing-store branch, but in a plain
     * transaction with no listener, so no upload or restart follows. It differs by also activating
     * the POS client row, leaving StoreSysCode and the C fields untouched, and taking the store id
     * from the local row. It expects a local store row and a POS client row for C.POSId.
     */
    public void UpgradeCloudAccount() {
        PosHelper.instance().getWrite().beginTransaction();
        try {
        POS_Store posStore = new POS_StoreRead().getItem();
        posStore.setStoreName(et_storeName.getText().toString().trim());
        posStore.setMobileNo(et_mobile.getText().toString().trim());
        new POS_StoreWrite().update(posStore);
        List<POS_Stock> stockList = new POS_StockRead().getAll();
        List<POS_CustPointBalance> pointBalances = new POS_CustPointBalanceRead().getAll();
        POS_StockLedgerWrite stockWrite = new POS_StockLedgerWrite();
        POS_CustPointLedgerWrite pointWrite = new POS_CustPointLedgerWrite();
        stockWrite.logically_deleteAll();
        pointWrite.logically_deleteAll();
        POS_ItemRead read = new POS_ItemRead();
        POS_CategoryRead cateRead = new POS_CategoryRead();
        // The POS client for C.POSId is set active with "1" and saved inside the same transaction.
        POS_POSClient posclient = new POS_POSClientRead().queryPOSClient(C.POSId);
        posclient.setActive("1");
        new POS_POSClientWrite().update(posclient);
        Date date = new Date();
        String dateTime = DateUtil.parseDateToStr(date, "yyyy-MM-dd HH:mm:ss");

        POS_StockWrite write = new POS_StockWrite();
        for (POS_Stock stock : stockList
        ) {
            POS_StockLedger ledger = new POS_StockLedger();
            POS_Item item = read.id(stock.getItemId());
            if (item == null) {
                continue;
            }
            ledger.setPosItem(item);
            ledger.setId(SqlUtils.getUUID());
            ledger.setUnitName(item.getPOS_Unit() != null ? item.getPOS_Unit().getUnitName() : "");
            ledger.setCateName(cateRead.cateName(item.getCategoryId()));
            ledger.setQty(stock.getQty());
            ledger.setGitQty(stock.getGitQty());
            ledger.setTransType(SalesType.I);
            ledger.setTransTime(dateTime);
            ledger.setTransDate(DateUtil.parseDateToStr(date, "yyyy-MM-dd"));
            ledger.setCreatedTime(dateTime);
            ledger.setTransNo(SqlUtils.salesNo(SalesType.I, date));
            ledger.setCreatedBy(C.posStaff.getId());
            ledger.setRemark("单机升云");
            stockWrite.insert(ledger);
            write.update(stock);
        }
        POS_CustomerRead customerRead = new POS_CustomerRead();
        POS_CustPointBalanceWrite pointBalanceWrite = new POS_CustPointBalanceWrite();
        // Same per-customer point ledger rebuild as in onSuccess; balances whose customer is
        // missing are skipped.
        for (POS_CustPointBalance pointBalance : pointBalances
        ) {
            POS_Customer posCustomer = customerRead.getId(pointBalance.getCustId());
            if (posCustomer == null) {
                continue;
            }
            POS_CustPointLedger ledger = new POS_CustPointLedger();
            ledger.setId(SqlUtils.getUUID());
            ledger.setPointType(SalesType.S.name());
            ledger.setCreatedTime(dateTime);
            ledger.setCreatedBy(C.posStaff.getId());
            ledger.setPointValue(pointBalance.getTTLPoints());
            ledger.setTransDate(DateUtil.parseDateToStr(date, "yyyy-MM-dd"));
            ledger.setIsUpload(0);
            ledger.setDefine1("单机升云");
            ledger.setCustId(posCustomer.getId());
            ledger.setCustName(posCustomer.getCustName());
            ledger.setCustCode(posCustomer.getCustCode());
            pointWrite.insert(ledger);
            pointBalanceWrite.update(pointBalance);
        }
        // The user is tied to the store id stored in the local row rather than to a server
        // response.
        new POS_UserWrite().initPOS_User(PosHelper.instance().getWrite(), et_userName.getText().toString().trim(), et_password.getText().toString().trim(), posStore.getStoreId());
        PosHelper.instance().getWrite().setTransactionSuccessful();
        } finally {
        // Always ends the transaction; it is committed only if setTransactionSuccessful was
        // reached.
        PosHelper.instance().getWrite().endTransaction();
        }
    }

    /**
     * Register failures arrive here. A message containing the store-id-exists text triggers the
     * local upgrade, any other message is shown as is, and an empty message gets a generic failure
     * toast.
     */
    @Override
    public void onFailure(OkHttpException reasonObj) {
        if (!TextUtils.isEmpty(reasonObj.getEmsg())) {
            if (reasonObj.getEmsg().contains("storeId已存在")) {
                UpgradeCloudAccount();
            } else {
                T.showLong(reasonObj.getEmsg());
            }
        } else
            T.showLong("注册失败");
    }

    /**
     * Cancels and clears the timer so a later getCode response cannot start it after the view is
     * gone.
     */
    @Override
    public void onDestroy() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        super.onDestroy();
    }

    /**
     * Opens the login screen with only FLAG_ACTIVITY_CLEAR_TASK set, started from the fragment.
     */
    private void enterLogin() {
        Intent intent = new Intent(getContext(), LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    /**
     * Counts down 60200 ms in 1000 ms steps. The first tick shows 60200 / 1000 = 60 with integer
     * division, later ticks show lower numbers, and the button stays disabled until onFinish
     * re-enables it and restores its label.
     */
    private CountDownTimer timer = new CountDownTimer(60200, 1000) {

        @Override
        public void onTick(long millisUntilFinished) {
            btnGetcode.setEnabled(false);
            btnGetcode.setText(millisUntilFinished / 1000 + "秒");
        }

        @Override
        public void onFinish() {
            btnGetcode.setEnabled(true);
            btnGetcode.setText("获取验证码");
        }
    };      //倒计时

    /**
     * Index of the chosen store type; 0 by default, so the head account is optional until the user
     * picks entry 1.
     */
    private int currentPosition;

    /**
     * Records the picked index, which the register checks read through currentPosition.
     */
    @Override
    public void onItemClick(int position) {
        currentPosition = position;
    }
}
