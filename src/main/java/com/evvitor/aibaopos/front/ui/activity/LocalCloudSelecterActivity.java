/*
 * Decides how the point-of-sale app starts, either in a local-only mode seeded with default data
 * or in a cloud mode that downloads a store's data into the local database. initView reads the
 * local user and store tables to pick the path. Login goes through getToken with this activity as
 * the listener, so the token result lands in onSuccess or onFailure. On a first cloud login,
 * onSuccess drives a paged download: downloadData requests one batch of tables per call,
 * insertOrUpdate writes the rows and sets hasData, and the callback chooses the next page or batch
 * from the shared fields page, curIndex and tablesList. Every path ends in enterLogin, which
 * replaces this activity with LoginActivity.
 */
package com.evvitor.aibaopos.front.ui.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dorbenor.netlibrary.okhttp.exception.OkHttpException;
import com.dorbenor.netlibrary.okhttp.listener.DisposeDataListener;
import com.dorbenor.netlibrary.okhttp.request.RequestParams;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.base.MyActivity;
import com.evvitor.aibaopos.front.ui.fragment.dialog.RegisterFragment;
import com.evvitor.aibaopos.http.SelectBean;
import com.evvitor.aibaopos.http.VersionRequest;
import com.evvitor.aibaopos.http.bean.SelectRequestBean;
import com.evvitor.aibaopos.http.bean.TokenBean;
import com.evvitor.aibaopos.storage.sp.Sp;
import com.evvitor.aibaopos.storage.sql.base.PosHelper;
import com.evvitor.aibaopos.storage.sql.base.SqlUtils;
import com.evvitor.aibaopos.storage.sql.bean.POS_Category;
import com.evvitor.aibaopos.storage.sql.bean.POS_CustExRule;
import com.evvitor.aibaopos.storage.sql.bean.POS_CustExRuleDetail;
import com.evvitor.aibaopos.storage.sql.bean.POS_CustGrade;
import com.evvitor.aibaopos.storage.sql.bean.POS_CustPointBalance;
import com.evvitor.aibaopos.storage.sql.bean.POS_Customer;
import com.evvitor.aibaopos.storage.sql.bean.POS_Item;
import com.evvitor.aibaopos.storage.sql.bean.POS_ItemBarcode;
import com.evvitor.aibaopos.storage.sql.bean.POS_ItemCommeal;
import com.evvitor.aibaopos.storage.sql.bean.POS_Payment;
import com.evvitor.aibaopos.storage.sql.bean.POS_PromH;
import com.evvitor.aibaopos.storage.sql.bean.POS_PromItem;
import com.evvitor.aibaopos.storage.sql.bean.POS_SalesDetail;
import com.evvitor.aibaopos.storage.sql.bean.POS_SalesH;
import com.evvitor.aibaopos.storage.sql.bean.POS_SalesPay;
import com.evvitor.aibaopos.storage.sql.bean.POS_Staff;
import com.evvitor.aibaopos.storage.sql.bean.POS_Stock;
import com.evvitor.aibaopos.storage.sql.bean.POS_StockLedger;
import com.evvitor.aibaopos.storage.sql.bean.POS_Store;
import com.evvitor.aibaopos.storage.sql.bean.POS_StoreConfig;
import com.evvitor.aibaopos.storage.sql.bean.POS_StoreParam;
import com.evvitor.aibaopos.storage.sql.bean.POS_Unit;
import com.evvitor.aibaopos.storage.sql.bean.POS_User;
import com.evvitor.aibaopos.storage.sql.bean.POS_Vendor;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_CustomerRead;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_ItemRead;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_StoreRead;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_UserRead;
import com.evvitor.aibaopos.storage.sql.dao.write.POS_CategoryWrite;
import com.evvitor.aibaopos.storage.sql.dao.write.POS_CustExRuleDetailWrite;
import com.evvitor.aibaopos.storage.sql.dao.write.POS_CustExRuleWrite;
import com.evvitor.aibaopos.storage.sql.dao.write.POS_CustGradeWrite;
import com.evvitor.aibaopos.storage.sql.dao.write.POS_CustPointBalanceWrite;
import com.evvitor.aibaopos.storage.sql.dao.write.POS_CustomerWrite;
import com.evvitor.aibaopos.storage.sql.dao.write.POS_ItemBarcodeWrite;
import com.evvitor.aibaopos.storage.sql.dao.write.POS_ItemCommealWrite;
import com.evvitor.aibaopos.storage.sql.dao.write.POS_ItemWrite;
import com.evvitor.aibaopos.storage.sql.dao.write.POS_PaymentWrite;
import com.evvitor.aibaopos.storage.sql.dao.write.POS_PromHWrite;
import com.evvitor.aibaopos.storage.sql.dao.write.POS_PromItemWrite;
import com.evvitor.aibaopos.storage.sql.dao.write.POS_SalesDetailWrite;
import com.evvitor.aibaopos.storage.sql.dao.write.POS_SalesHWrite;
import com.evvitor.aibaopos.storage.sql.dao.write.POS_SalesPayWrite;
import com.evvitor.aibaopos.storage.sql.dao.write.POS_StaffWrite;
import com.evvitor.aibaopos.storage.sql.dao.write.POS_StockLedgerWrite;
import com.evvitor.aibaopos.storage.sql.dao.write.POS_StockWrite;
import com.evvitor.aibaopos.storage.sql.dao.write.POS_StoreConfigWrite;
import com.evvitor.aibaopos.storage.sql.dao.write.POS_StoreParamWrite;
import com.evvitor.aibaopos.storage.sql.dao.write.POS_StoreWrite;
import com.evvitor.aibaopos.storage.sql.dao.write.POS_UnitWrite;
import com.evvitor.aibaopos.storage.sql.dao.write.POS_UserWrite;
import com.evvitor.aibaopos.storage.sql.dao.write.POS_VendorWrite;
import com.evvitor.aibaopos.utils.C;
import com.evvitor.aibaopos.utils.ClearAllDbUtils;
import com.evvitor.baselibrary.gson.DoubleDefault0Adapter;
import com.evvitor.baselibrary.gson.IntegerDefault0Adapter;
import com.evvitor.baselibrary.gson.LongDefault0Adapter;
import com.evvitor.baselibrary.util.DateUtil;
import com.evvitor.baselibrary.util.MD5Utils;
import com.evvitor.baselibrary.util.T;
import com.evvitor.baselibrary.view.dialog.CustomProgress;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class LocalCloudSelecterActivity extends MyActivity implements DisposeDataListener<TokenBean> {

    /**
     * Expiry date text from the token response, set only when the expiry is 0 to 30 days after the
     * server's current day; otherwise it stays null. enterLogin passes it to LoginActivity as the
     * "data" extra.
     */
    private String expiretionTime;
    private Button btnRegister;
    private Button btnLocal;
    EditText et_userName;
    EditText et_password;
    Button btnLogin;
    /**
     * Reset before each batch result is written and set by insertOrUpdate when any table in the
     * batch returned at least one row; true means the same batch is requested again for the next
     * page.
     */
    boolean hasData;
    /**
     * Server clock text from the token response. Every download query keeps only rows whose
     * SysUpdateTime is at or before it, and it is saved through Sp.setServerTime once the download
     * completes.
     */
    String serverTime;
    CustomProgress progressDialog;
    /**
     * Zero-based page number inside the current batch; the query offset is page * count, so page 2
     * with count 500 gives LIMIT 1000, 500.
     */
    int page = 0;
    int count = 500;
    /**
     * Batches of table names, where one downloadData call requests one entry and all of its
     * tables. initView builds it only on an empty database; otherwise it stays null.
     */
    List<String[]> tablesList;
    /**
     * Index into tablesList of the batch being downloaded.
     */
    int curIndex;
    /**
     * True only when initView found neither a saved user nor a store, so the local button must
     * seed default rows before opening login.
     */
    private boolean needInitDb;
    /**
     * Set together with needInitDb; a successful token then starts the download instead of going
     * straight to login.
     */
    private boolean needDownload;

    @Override
    protected int getLayoutRes() {
        // Gets the database helper singleton before the layout is inflated, so it exists before
        // initView runs its reads.
        PosHelper.instance();
        return R.layout.activity_localcloud_selecter;
    }

    @Override
    protected void bindViews(Bundle savedInstanceState) {
        btnLocal = (Button) findViewById(R.id.btn_local);
        btnLocal.setOnClickListener(this);
        btnLogin = findViewById(R.id.btn_login);
        btnLogin.setOnClickListener(this);
        btnRegister = (Button) findViewById(R.id.btn_register);
        btnRegister.setOnClickListener(this);
        et_userName = findViewById(R.id.et_userName);
        et_password = findViewById(R.id.et_password);
        // Submits the login form when Enter or the keypad Enter key is released in the password
        // field. Returning true consumes the event, so the field does not also act on it.
        et_password.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP && (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER)) {
                    btnLogin.performClick();
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void onMultiClick(View v) {
        // Local starts the app without the server, register opens a dialog, and login requests a
        // token.
        switch (v.getId()) {
            case R.id.btn_local:
                // With an empty database the default store data must be written first, or
                // LoginActivity would open with no store rows.
                if (needInitDb) {
                    initDbAndLogin();
                } else {
                    enterLogin();
                }
                break;
            case R.id.btn_register:
                RegisterFragment.newInstance().show(getSupportFragmentManager(), null);
                break;
            case R.id.btn_login:
                login();
                break;
        }
    }

    /**
     * Checks that both fields are non-blank, then requests a token with the account name and an
     * MD5 hash of the trimmed password. Passing this as the listener routes the reply to this
     * activity's onSuccess or onFailure.
     */
    private void login() {
        if (TextUtils.isEmpty(et_userName.getText().toString().trim())) {
            T.showShort("请输入账号");
        } else if (TextUtils.isEmpty(et_password.getText().toString().trim())) {
            T.showShort("请输入密码");
        } else {
            VersionRequest.getToken(this, et_userName.getText().toString().trim(), MD5Utils.encode(et_password.getText().toString().trim()), true, this);
        }
    }

    /**
     * Chooses one of three starts from the local tables: a saved cloud user, a store with no user,
     * or an empty database.
     */
    @Override
    protected void initView() {
        POS_User pos_user = new POS_UserRead().getItem();
        // A saved user with both name and password marks cloud mode. Its fields are locked and
        // login opens at once, so no token request is made here.
        if (pos_user != null && !TextUtils.isEmpty(pos_user.getUserName()) && !TextUtils.isEmpty(pos_user.getPassword())) {
            C.isYun = true;
            btnRegister.setEnabled(false);
            btnLocal.setEnabled(false);
            et_userName.setText(pos_user.getUserName());
            et_password.setText(pos_user.getPassword());
            et_userName.setEnabled(false);
            et_password.setEnabled(false);
            enterLogin();
        } else {
            C.isYun = false;
            POS_Store pos_store = new POS_StoreRead().getItem();
            // A store without a saved user means local mode was set up before. The click goes
            // through onMultiClick with needInitDb false, so it only opens login.
            if (pos_store != null) {
                needInitDb = false;
                btnRegister.setEnabled(false);
                btnLogin.setEnabled(false);
                btnLocal.performClick();
            } else {
                // On an empty database the tables are cleared first. If clearing reports failure
                // the method returns with both flags false and tablesList null, so neither button
                // seeds data or downloads.
                if (!ClearAllDbUtils.clear())
                    return;
                needInitDb = true;
                needDownload = true;
                tablesList = new ArrayList<>();
                // First batch of 18 tables, all requested together in each downloadData call and
                // paged together until none of them returns rows.
                tablesList.add(new String[]{POS_StoreConfig.class.getSimpleName(),
                        POS_Staff.class.getSimpleName(),
                        POS_Category.class.getSimpleName(),
                        POS_Unit.class.getSimpleName(),
                        POS_Item.class.getSimpleName(),
                        POS_ItemCommeal.class.getSimpleName(),
                        POS_Stock.class.getSimpleName(),
                        POS_CustGrade.class.getSimpleName(),
                        POS_Customer.class.getSimpleName(),
                        POS_StoreParam.class.getSimpleName(),
                        POS_PromH.class.getSimpleName(),
                        POS_PromItem.class.getSimpleName(),
                        POS_CustPointBalance.class.getSimpleName(),
                        POS_Payment.class.getSimpleName(),
                        POS_CustExRule.class.getSimpleName(),
                        POS_CustExRuleDetail.class.getSimpleName(),
                        POS_ItemBarcode.class.getSimpleName(),
                        POS_Vendor.class.getSimpleName()
                });
                // The store table is requested alone and last. insertOrUpdate passes its first row
                // to initDb, which sets the store system code used by later requests.
                tablesList.add(new String[]{POS_Store.class.getSimpleName()});
            }
        }
    }

    /**
     * The new-task and clear-task flags plus finish() remove this activity from the back stack, so
     * Back from LoginActivity cannot return here.
     */
    final void enterLogin() {
        Intent intent = new Intent(this, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("data", expiretionTime);
        startActivity(intent);
        finish();
    }

    /**
     * Handles a successful token reply. It saves the token as JSON, sets the bearer header used by
     * later requests, works out the expiry notice, and then either starts the download or opens
     * login.
     */
    @Override
    public void onSuccess(TokenBean userResponse) {
        C.GetTokenData = new Gson().toJson(userResponse);
        RequestParams.Access_token = userResponse.getData().getAccess_token();
        RequestParams.Authorization = "Bearer " + RequestParams.Access_token;
        C.CommServerAccocunt1 = userResponse.getData().getUsername();
        String storeCheckFlag = userResponse.getData().getStoreCheckFlag();
        serverTime = userResponse.getData().getServerTime();
        // Takes the text before the first space of the server time as the day, so both dates are
        // compared at midnight.
        String serverDay = serverTime.split(" ")[0];
        Date serverDate = DateUtil.parseStrToDate(userResponse.getData().getExpiretionTime(), "yyyy-MM-dd");
        Date nowDate = DateUtil.parseStrToDate(serverDay, "yyyy-MM-dd");
        // only pass the expiry date on when it falls within the next 30 days
        if (serverDate.getTime() - nowDate.getTime() >= 0 && serverDate.getTime() - nowDate.getTime() <= 1000L * 60 * 60 * 24 * 30) {
            expiretionTime = userResponse.getData().getExpiretionTime();
        }
        POS_Store pos_store = new POS_StoreRead().getItem();
        // The device check runs only when both the local store and the token reply carry a check
        // flag. If they differ, a message is shown and the method returns, so the user stays on
        // this screen without login or download.
        if (pos_store != null && !TextUtils.isEmpty(pos_store.getStoreCheckFlag()) && !TextUtils.isEmpty(storeCheckFlag)) {
            Logger.d("本地数据库：" + pos_store.getStoreCheckFlag());
            Logger.d("后台token返回：" + storeCheckFlag);
            if (!pos_store.getStoreCheckFlag().equals(storeCheckFlag)) {
                T.showShort("不支持多个设备使用");
                return;
            }
        }
        // Both counters are reset before the first request, so a repeated login starts again at
        // page 0 of the first batch. The store id from the token scopes every query.
        if (needDownload) {
            page = 0;
            progressDialog = CustomProgress.show(this, "请求中，请稍等...", false, null);
            curIndex = 0;
            downloadData(tablesList.get(curIndex), userResponse.getData().getStoreId());
        } else {
            enterLogin();
        }
    }

    /**
     * Generates a new check flag from the current time down to milliseconds and sends it to the
     * server with the token. Only after the server accepts it is the flag written into the local
     * store row and login opened. On failure the user sees the server's message or a generic one
     * and stays here.
     */
    private void updateStoreInfo(String accessToken) {
        //生成时间戳字符串
        String storeCheckFlag = DateUtil.parseDateToStr(new Date(), "yyyyMMddHHmmssSSS");
        VersionRequest.updateStoreInfo(this, accessToken, storeCheckFlag, new DisposeDataListener() {
            @Override
            public void onSuccess(Object o) {
                POS_Store pos_store = new POS_StoreRead().getItem();
                pos_store.setStoreCheckFlag(storeCheckFlag);
                new POS_StoreWrite().update(pos_store);
                enterLogin();
            }

            @Override
            public void onFailure(OkHttpException e) {
                if (!TextUtils.isEmpty(e.getEmsg())) {
                    T.showLong(e.getEmsg());
                } else {
                    T.showLong("更新失败");
                }
            }
        });
    }


    @Override
    public void onFailure(OkHttpException e) {
        // The server's message is shown briefly when present; otherwise a generic message is shown
        // for longer. The user stays here and can try again.
        if (!TextUtils.isEmpty(e.getEmsg())) {
            T.showShort("登录失败:" + e.getEmsg());
        } else {
            T.showLong("登录失败");
        }
    }

    /**
     * Builds one request entry per table name, with the table name as key and a SQL SELECT text as
     * value, and sends the whole batch in one call. The reply then decides between the next page,
     * the next batch or the end of the download. Each call is started from the previous network
     * callback, so the chain does not grow the stack.
     */
    final void downloadData(String[] tables, String storeId) {
        List<SelectRequestBean> requestBodyList = new ArrayList<>();
        for (int i = 0; i < tables.length; i++) {
            SelectRequestBean selectRequestBean = new SelectRequestBean();
            selectRequestBean.setKey(tables[i]);
            // The store table is filtered by its own Id; every other table is filtered by StoreId.
            if (POS_Store.class.getSimpleName().equals(tables[i])) {
                selectRequestBean.setValue("SELECT * FROM " + tables[i] + " WHERE Id = '" + storeId + "' AND SysUpdateTime <= '" + serverTime + "' LIMIT " + page * count + ", " + count);
            } else if (POS_Item.class.getSimpleName().equals(tables[i])
                    || POS_Customer.class.getSimpleName().equals(tables[i])
                    ) {
                // Items and customers also skip rows with IsDelete set, so deleted ones are never
                // copied into the local database.
                selectRequestBean.setValue("SELECT * FROM " + tables[i] + " WHERE StoreId = '" + storeId + "' AND SysUpdateTime <= '" + serverTime + "' AND IsDelete=0" + " LIMIT " + page * count + ", " + count);
            } else {
                selectRequestBean.setValue("SELECT * FROM " + tables[i] + " WHERE StoreId = '" + storeId + "' AND SysUpdateTime <= ' " + serverTime + "' LIMIT " + page * count + ", " + count);
            }
            requestBodyList.add(selectRequestBean);
        }

        VersionRequest.batchSelect(this, requestBodyList, new DisposeDataListener<SelectBean>() {
            @Override
            public void onSuccess(SelectBean response) {
                // Cleared before writing, so it reflects only this reply.
                hasData = false;
                try {
                    // A failure while converting or writing any table shows an error, closes the
                    // progress dialog and finishes the activity. Rows already written are kept,
                    // because nothing here rolls them back.
                    insertOrUpdate(response.getData());
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.e(e, e.getMessage());
                    T.showShort("数据异常，请联系我们");
                    progressDialog.dismiss();
                    finish();
                    return;
                }
                // Any table with rows requests the whole batch again at the next offset. For
                // example, if POS_Item returns 500 rows on page 0, page 1 asks every table in the
                // batch for rows 500 to 999, and paging stops at the first page where all tables
                // return no rows.
                if (hasData) {
                    page++;
                    downloadData(tablesList.get(curIndex), storeId);
                } else {
                    // An empty page moves to the next batch from page 0. Only after the last batch
                    // do the finishing steps run.
                    if (curIndex < tablesList.size() - 1) {
                        page = 0;
                        curIndex++;
                        downloadData(tablesList.get(curIndex), storeId);
                    } else {
                        T.showLong("更新成功");
                        progressDialog.dismiss();
                        // These run after all batches are written, so they see every downloaded
                        // item and customer.
                        insertPOS_Stock();
                        insertPOS_CustPointBalance(storeId);
                        // All user rows are removed and one is written with the account name, the
                        // trimmed password as typed, and the store id. initView later reads this
                        // row to enter cloud mode without a token request.
                        new POS_UserWrite().delete("", new String[0]);
                        new POS_UserWrite().initPOS_User(PosHelper.instance().getWrite(), et_userName.getText().toString().trim(), et_password.getText().toString().trim(), storeId);
                        C.isYun = true;
                        Sp.setServerTime(serverTime);
                        enterLogin();
                    }
                }
            }

            @Override
            public void onFailure(OkHttpException e) {
                // On a network failure the dialog closes and the user stays here. Page and
                // curIndex keep their values, but a new login resets both before downloading.
                if (!TextUtils.isEmpty(e.getEmsg())) {
                    T.showShort("下载失败:" + e.getEmsg());
                } else {
                    T.showShort("下载失败");
                }
                progressDialog.dismiss();
            }

        });

    }

    /**
     * Seeds a new local store with fresh UUIDs, a fixed name and code, and the device serial, then
     * writes its configuration, staff, parameters, category, unit, item and payment rows. The
     * generated ids are passed to several writers so the seeded rows refer to one another. It then
     * opens login.
     */
    public void initDbAndLogin() {
        String storeId = SqlUtils.getUUID();
        String stockDep = SqlUtils.getUUID();
        String catId = SqlUtils.getUUID();
        String itemId = SqlUtils.getUUID();
        String unitId = SqlUtils.getUUID();
        new POS_StoreWrite().initStoreInfo(PosHelper.instance().getWrite(), storeId, "旗舰店铺", "8888", "", Build.SERIAL, "", "");
        new POS_StoreConfigWrite().initStoreConfig(PosHelper.instance().getWrite(), storeId);
        new POS_StaffWrite().InitStaff(PosHelper.instance().getWrite(), storeId);
        new POS_StoreParamWrite().InitParamData(PosHelper.instance().getWrite(), storeId, 0);
        new POS_CategoryWrite().InitItemCate(PosHelper.instance().getWrite(), storeId, stockDep);
        new POS_UnitWrite().InitUnitData(PosHelper.instance().getWrite(), storeId, catId);
        new POS_ItemWrite().InitItem(PosHelper.instance().getWrite(), storeId, catId, stockDep, unitId, itemId);
        new POS_PaymentWrite().InitPayment(PosHelper.instance().getWrite(), storeId);
        enterLogin();
    }

    /**
     * Writes one reply's rows per table. Each list arrives as untyped objects, so it is turned
     * back into JSON and parsed into the matching entity list. Table names with no matching branch
     * are ignored.
     */
    public void insertOrUpdate(List<SelectBean.DataBean> dataBeans) {
        for (SelectBean.DataBean dataBean : dataBeans) {
            List<Object> objectList = dataBean.getList();
            // The numeric adapters are registered for both the boxed and the primitive forms of
            // int, double and long, so fields of either form go through them.
            Gson gson = new GsonBuilder()
                    .registerTypeAdapter(Integer.class, new IntegerDefault0Adapter())
                    .registerTypeAdapter(int.class, new IntegerDefault0Adapter())
                    .registerTypeAdapter(Double.class, new DoubleDefault0Adapter())
                    .registerTypeAdapter(double.class, new DoubleDefault0Adapter())
                    .registerTypeAdapter(Long.class, new LongDefault0Adapter())
                    .registerTypeAdapter(long.class, new LongDefault0Adapter())
                    .enableComplexMapKeySerialization()
                    .create();
            if (POS_Store.class.getSimpleName().equals(dataBean.getTableName())) {
                List<POS_Store> entities = gson.fromJson(gson.toJson(objectList),
                        new TypeToken<List<POS_Store>>() {
                        }.getType());
                // hasData is set only for a non-empty list, and this flag is what keeps the paging
                // loop going.
                if (entities != null && entities.size() > 0) {
                    hasData = true;
                    POS_StoreWrite posWrite = new POS_StoreWrite();
                    posWrite.insertIsUpload(entities);
                    // Only the first store row is used to set the global store system code.
                    initDb(entities.get(0));
                }
            } else if (POS_StoreConfig.class.getSimpleName().equals(dataBean.getTableName())) {
                List<POS_StoreConfig> entities = gson.fromJson(gson.toJson(objectList),
                        new TypeToken<List<POS_StoreConfig>>() {
                        }.getType());
                if (entities != null && entities.size() > 0) {
                    hasData = true;
                    POS_StoreConfigWrite posWrite = new POS_StoreConfigWrite();
                    posWrite.insertIsUpload(entities);
                    // The first configuration row's account value replaces the one taken from the
                    // token reply.
                    C.CommServerAccocunt1 = entities.get(0).getCommServerAccocunt1();
                }
            } else if (POS_Staff.class.getSimpleName().equals(dataBean.getTableName())) {
                List<POS_Staff> entities = gson.fromJson(gson.toJson(objectList),
                        new TypeToken<List<POS_Staff>>() {
                        }.getType());
                if (entities != null && entities.size() > 0) {
                    hasData = true;
                    POS_StaffWrite posWrite = new POS_StaffWrite();
                    posWrite.insertIsUpload(entities);
                }
            } else if (POS_Category.class.getSimpleName().equals(dataBean.getTableName())) {
                List<POS_Category> entities = gson.fromJson(gson.toJson(objectList),
                        new TypeToken<List<POS_Category>>() {
                        }.getType());
                if (entities != null && entities.size() > 0) {
                    hasData = true;
                    POS_CategoryWrite posWrite = new POS_CategoryWrite();
                    posWrite.insertIsUpload(entities);
                }
            } else if (POS_Unit.class.getSimpleName().equals(dataBean.getTableName())) {
                List<POS_Unit> entities = gson.fromJson(gson.toJson(objectList),
                        new TypeToken<List<POS_Unit>>() {
                        }.getType());
                if (entities != null && entities.size() > 0) {
                    hasData = true;
                    POS_UnitWrite posWrite = new POS_UnitWrite();
                    posWrite.insertIsUpload(entities);
                }
            } else if (POS_Item.class.getSimpleName().equals(dataBean.getTableName())) {
                List<POS_Item> entities = gson.fromJson(gson.toJson(objectList),
                        new TypeToken<List<POS_Item>>() {
                        }.getType());
                if (entities != null && entities.size() > 0) {
                    hasData = true;
                    POS_ItemWrite posWrite = new POS_ItemWrite();
                    posWrite.insertIsUpload(entities);
                }
            } else if (POS_ItemCommeal.class.getSimpleName().equals(dataBean.getTableName())) {
                List<POS_ItemCommeal> entities = gson.fromJson(gson.toJson(objectList),
                        new TypeToken<List<POS_ItemCommeal>>() {
                        }.getType());
                if (entities != null && entities.size() > 0) {
                    hasData = true;
                    POS_ItemCommealWrite posWrite = new POS_ItemCommealWrite();
                    posWrite.insertIsUpload(entities);
                }
            } else if (POS_Stock.class.getSimpleName().equals(dataBean.getTableName())) {
                List<POS_Stock> entities = gson.fromJson(gson.toJson(objectList),
                        new TypeToken<List<POS_Stock>>() {
                        }.getType());
                if (entities != null && entities.size() > 0) {
                    hasData = true;
                    POS_StockWrite posWrite = new POS_StockWrite();
                    posWrite.insertIsUpload(entities);
                }
            } else if (POS_StockLedger.class.getSimpleName().equals(dataBean.getTableName())) {
                List<POS_StockLedger> entities = gson.fromJson(gson.toJson(objectList),
                        new TypeToken<List<POS_StockLedger>>() {
                        }.getType());
                if (entities != null && entities.size() > 0) {
                    hasData = true;
                    POS_StockLedgerWrite posWrite = new POS_StockLedgerWrite();
                    posWrite.insertIsUpload(entities);
                }
            } else if (POS_SalesH.class.getSimpleName().equals(dataBean.getTableName())) {
                List<POS_SalesH> entities = gson.fromJson(gson.toJson(objectList),
                        new TypeToken<List<POS_SalesH>>() {
                        }.getType());
                if (entities != null && entities.size() > 0) {
                    hasData = true;
                    POS_SalesHWrite posWrite = new POS_SalesHWrite();
                    posWrite.insertIsUpload(entities);
                }
            } else if (POS_SalesDetail.class.getSimpleName().equals(dataBean.getTableName())) {
                List<POS_SalesDetail> entities = gson.fromJson(gson.toJson(objectList),
                        new TypeToken<List<POS_SalesDetail>>() {
                        }.getType());
                if (entities != null && entities.size() > 0) {
                    hasData = true;
                    POS_SalesDetailWrite posWrite = new POS_SalesDetailWrite();
                    posWrite.insertIsUpload(entities);
                }
            } else if (POS_SalesPay.class.getSimpleName().equals(dataBean.getTableName())) {
                List<POS_SalesPay> entities = gson.fromJson(gson.toJson(objectList),
                        new TypeToken<List<POS_SalesPay>>() {
                        }.getType());
                if (entities != null && entities.size() > 0) {
                    hasData = true;
                    POS_SalesPayWrite posWrite = new POS_SalesPayWrite();
                    posWrite.insertIsUpload(entities);
                }
            } else if (POS_CustGrade.class.getSimpleName().equals(dataBean.getTableName())) {
                List<POS_CustGrade> entities = gson.fromJson(gson.toJson(objectList),
                        new TypeToken<List<POS_CustGrade>>() {
                        }.getType());
                // Unlike the other branches, the write for this table runs even when the parsed
                // list is empty or null; only hasData depends on the size check.
                if (entities != null && entities.size() > 0) {
                    hasData = true;
                }
                POS_CustGradeWrite posWrite = new POS_CustGradeWrite();
                posWrite.insertIsUpload(entities);
            } else if (POS_Customer.class.getSimpleName().equals(dataBean.getTableName())) {
                List<POS_Customer> entities = gson.fromJson(gson.toJson(objectList),
                        new TypeToken<List<POS_Customer>>() {
                        }.getType());
                if (entities != null && entities.size() > 0) {
                    hasData = true;
                    POS_CustomerWrite posWrite = new POS_CustomerWrite();
                    posWrite.insertIsUpload(entities);
                }
            } else if (POS_StoreParam.class.getSimpleName().equals(dataBean.getTableName())) {
                List<POS_StoreParam> entities = gson.fromJson(gson.toJson(objectList),
                        new TypeToken<List<POS_StoreParam>>() {
                        }.getType());
                if (entities != null && entities.size() > 0) {
                    hasData = true;
                    POS_StoreParamWrite posWrite = new POS_StoreParamWrite();
                    posWrite.insertIsUpload(entities);
                }
            } else if (POS_PromH.class.getSimpleName().equals(dataBean.getTableName())) {
                List<POS_PromH> entities = gson.fromJson(gson.toJson(objectList),
                        new TypeToken<List<POS_PromH>>() {
                        }.getType());
                if (entities != null && entities.size() > 0) {
                    hasData = true;
                    POS_PromHWrite posWrite = new POS_PromHWrite();
                    posWrite.insertIsUpload(entities);
                }
            } else if (POS_PromItem.class.getSimpleName().equals(dataBean.getTableName())) {
                List<POS_PromItem> entities = gson.fromJson(gson.toJson(objectList),
                        new TypeToken<List<POS_PromItem>>() {
                        }.getType());
                if (entities != null && entities.size() > 0) {
                    hasData = true;
                    POS_PromItemWrite posWrite = new POS_PromItemWrite();
                    posWrite.insertIsUpload(entities);
                }
            } else if (POS_CustPointBalance.class.getSimpleName().equals(dataBean.getTableName())) {
                List<POS_CustPointBalance> entities = gson.fromJson(gson.toJson(objectList),
                        new TypeToken<List<POS_CustPointBalance>>() {
                        }.getType());
                if (entities != null && entities.size() > 0) {
                    hasData = true;
                    POS_CustPointBalanceWrite posWrite = new POS_CustPointBalanceWrite();
                    posWrite.insertIsUpload(entities);
                }
            } else if (POS_Payment.class.getSimpleName().equals(dataBean.getTableName())) {
                List<POS_Payment> entities = gson.fromJson(gson.toJson(objectList),
                        new TypeToken<List<POS_Payment>>() {
                        }.getType());
                if (entities != null && entities.size() > 0) {
                    hasData = true;
                    POS_PaymentWrite posWrite = new POS_PaymentWrite();
                    posWrite.insertIsUpload(entities);
                }
            } else if (POS_CustExRule.class.getSimpleName().equals(dataBean.getTableName())) {
                List<POS_CustExRule> entities = gson.fromJson(gson.toJson(objectList),
                        new TypeToken<List<POS_CustExRule>>() {
                        }.getType());
                if (entities != null && entities.size() > 0) {
                    hasData = true;
                    POS_CustExRuleWrite posWrite = new POS_CustExRuleWrite();
                    posWrite.insertIsUpload(entities);
                }
            } else if (POS_CustExRuleDetail.class.getSimpleName().equals(dataBean.getTableName())) {
                List<POS_CustExRuleDetail> entities = gson.fromJson(gson.toJson(objectList),
                        new TypeToken<List<POS_CustExRuleDetail>>() {
                        }.getType());
                if (entities != null && entities.size() > 0) {
                    hasData = true;
                    POS_CustExRuleDetailWrite posWrite = new POS_CustExRuleDetailWrite();
                    posWrite.insertIsUpload(entities);
                }
            } else if (POS_ItemBarcode.class.getSimpleName().equals(dataBean.getTableName())) {
                List<POS_ItemBarcode> entities = gson.fromJson(gson.toJson(objectList),
                        new TypeToken<List<POS_ItemBarcode>>() {
                        }.getType());
                if (entities != null && entities.size() > 0) {
                    hasData = true;
                    POS_ItemBarcodeWrite posWrite = new POS_ItemBarcodeWrite();
                    posWrite.insertIsUpload(entities);
                }
            } else if (POS_Vendor.class.getSimpleName().equals(dataBean.getTableName())) {
                List<POS_Vendor> entities = gson.fromJson(gson.toJson(objectList),
                        new TypeToken<List<POS_Vendor>>() {
                        }.getType());
                if (entities != null && entities.size() > 0) {
                    hasData = true;
                    POS_VendorWrite posWrite = new POS_VendorWrite();
                    posWrite.insertIsUpload(entities);
                }
            }
        }
    }


    private void initDb(POS_Store pos_store) {
        SqlUtils.getUUID();
        SqlUtils.getUUID();
        SqlUtils.getUUID();
        SqlUtils.getUUID();
        // The store system code is copied into both the app constants and the request parameters,
        // so requests made after the download carry it.
        C.StoreSysCode = pos_store.getStoreSysCode();
        RequestParams.StoreSysCode = C.StoreSysCode;
    }

    /**
     * In one transaction, adds a new stock row for each local item whose stock flag is set, with a
     * fresh id, the item's id and code, and C.StoreId. It runs after the download, so every
     * downloaded item is included.
     */
    final void insertPOS_Stock() {
        POS_StockWrite dao = new POS_StockWrite();
        dao.beginTransaction();
        List<POS_Item> all = new POS_ItemRead().getAll();
        for (POS_Item item : all) {
            if (item.isStock()) {
                POS_Stock stock = new POS_Stock();
                stock.setId(SqlUtils.getUUID());
                stock.setStoreId(C.StoreId);
                stock.setItemCode(item.getItemCode());
                stock.setItemId(item.getId());
                dao.insertNo(stock);
            }
        }
        // The transaction must be marked successful before endTransaction, or the inserts are not
        // kept.
        dao.setTransactionSuccessful();
        dao.endTransaction();
    }

    /**
     * In one transaction, adds one point-balance row with a fresh id for every local customer,
     * tied to the store id from the token reply.
     */
    final void insertPOS_CustPointBalance(String storeId) {
        POS_CustPointBalanceWrite dao = new POS_CustPointBalanceWrite();
        dao.beginTransaction();
        List<POS_Customer> all = new POS_CustomerRead().getAll();
        for (POS_Customer item : all) {
            POS_CustPointBalance custPointBalance = new POS_CustPointBalance();
            custPointBalance.setId(SqlUtils.getUUID());
            custPointBalance.setCustId(item.getId());
            custPointBalance.setStoreId(storeId);
            dao.insertNo(custPointBalance);
        }
        dao.setTransactionSuccessful();
        dao.endTransaction();
    }

}
