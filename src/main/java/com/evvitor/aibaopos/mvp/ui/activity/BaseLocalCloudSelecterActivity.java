/*
 * Lets the operator either start with a fresh local database or sign in to the cloud account and
 * copy the store's data into the local SQLite database, then moves on to LoginActivity. The cloud
 * path runs login, then onSuccess as the token callback, which opens one write transaction and
 * calls downloadData. Each batch response re-enters downloadData through its callback, paging
 * until a page returns no rows. It then seeds stock and point-balance rows, writes the user and
 * ends the transaction. The transaction listener moves the screen on: commit leads to enterLogin,
 * rollback to an error dialog. The fields page, curIndex and hasData carry paging state across
 * these asynchronous callbacks and are shared by all of them.
 */
package com.evvitor.aibaopos.mvp.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteTransactionListener;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dorbenor.netlibrary.okhttp.exception.OkHttpException;
import com.dorbenor.netlibrary.okhttp.listener.DisposeDataListener;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.evvitor.aibaopos.MyApp;
import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.mvp.ui.activity.base.MyActivity;
import com.evvitor.aibaopos.http.bean.SelectBean;
import com.evvitor.aibaopos.http.VersionRequest;
import com.evvitor.aibaopos.http.bean.SelectRequestBean;
import com.evvitor.aibaopos.http.bean.TokenBean;
import com.evvitor.aibaopos.mvp.ui.fragment.dialog.RegisterFragment;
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
import com.evvitor.aibaopos.storage.sql.bean.POS_Vendor;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_CustomerRead;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_ItemRead;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_StoreRead;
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
import com.evvitor.aibaopos.utils.DatabaseInitUtil;
import com.evvitor.aibaopos.view.dialog.CommonConfirmDialog;
import com.evvitor.baselibrary.gson.DoubleDefault0Adapter;
import com.evvitor.baselibrary.gson.IntegerDefault0Adapter;
import com.evvitor.baselibrary.gson.LongDefault0Adapter;
import com.evvitor.baselibrary.util.DateUtil;
import com.evvitor.baselibrary.util.MD5Utils;
import com.evvitor.baselibrary.util.T;
import com.evvitor.baselibrary.view.dialog.CustomProgress;
import com.orhanobut.logger.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Acts as its own token listener: VersionRequest.getToken in login reports back through onSuccess
 * and onFailure below.
 */
public class BaseLocalCloudSelecterActivity extends MyActivity implements DisposeDataListener<TokenBean> {

    private Button btnLocal;
    Button btnLogin;
    private Button btnRegister;

    EditText et_userName;
    EditText et_password;

    /**
     * Zero-based page number shared by every table in the current batch; reset to 0 before each
     * download starts and raised by one after each page that returned any rows.
     */
    int page = 0;
    /**
     * Rows requested per table per page; with page 2 the query ends in LIMIT 1000, 500.
     */
    int count = 500;

    /**
     * Index into tablesList of the batch being downloaded. tablesList holds one array, so this
     * stays 0 and every table is fetched in the same request.
     */
    int curIndex;

    /**
     * Set false before each response is stored and set true by insertOrUpdate when any table in
     * that response had rows; it decides whether downloadData asks for another page.
     */
    boolean hasData;

    /**
     * Batches of table names; each String[] is sent as one batchSelect request, with one query per
     * name.
     */
    List<String[]> tablesList;

    /**
     * Shown in onSuccess before the transaction begins and dismissed only by the transaction
     * listener's commit or rollback callback, so it stays up across every page request.
     */
    private CustomProgress progressDialog;

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_localcloud_selecter;
    }

    @Override
    protected void bindViews(Bundle savedInstanceState) {
        btnLocal = (Button) findViewById(R.id.btn_local);
        btnLocal.setOnClickListener(this);
        btnLogin = (Button) findViewById(R.id.btn_login);
        btnLogin.setOnClickListener(this);
        btnRegister = (Button) findViewById(R.id.btn_register);
        btnRegister.setOnClickListener(this);

        et_userName = (EditText) findViewById(R.id.et_userName);
        et_password = (EditText) findViewById(R.id.et_password);
        // Only ACTION_UP is handled, so one Enter press fires a single login, and returning true
        // consumes the key.
        et_password.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP) {

                    // Enter or numpad Enter triggers login
                    if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER) {

                        // Triggers the same listener as a tap on the login button, so login() runs
                        // with its empty-field checks.
                        btnLogin.performClick();

                        return true;
                    }
                }
                return false;
            }
        });


    }

    @Override
    protected void restoreInstanceState(Bundle savedInstanceState) {

    }

    @Override
    protected void saveInstanceStat(Bundle outState) {

    }

    /**
     * Server clock text from the token response; the part before the first space is taken as the
     * current date, and the whole value is saved through Sp once the download completes.
     */
    String serverTime;
    /**
     * Expiry warning passed to LoginActivity; it is set only when the store expires within 30 days
     * of the server date.
     */
    private String tips;

    @Override
    protected void initView() {

        // All nineteen table names go into one array, so one request per page covers every table.
        // The names are class simple names, which downloadData uses both as the request key and as
        // the SQL table name.
        tablesList = new ArrayList<>();
        tablesList.add(new String[]{POS_Store.class.getSimpleName(), POS_StoreConfig.class.getSimpleName(), POS_Staff.class.getSimpleName(), POS_Category.class.getSimpleName(), POS_Unit.class.getSimpleName(), POS_Item.class.getSimpleName(), POS_ItemCommeal.class.getSimpleName(), POS_Stock.class.getSimpleName(), POS_CustGrade.class.getSimpleName(), POS_Customer.class.getSimpleName(), POS_StoreParam.class.getSimpleName(), POS_PromH.class.getSimpleName(), POS_PromItem.class.getSimpleName(), POS_CustPointBalance.class.getSimpleName(), POS_Payment.class.getSimpleName(), POS_CustExRule.class.getSimpleName(), POS_CustExRuleDetail.class.getSimpleName(), POS_ItemBarcode.class.getSimpleName(), POS_Vendor.class.getSimpleName()});

    }

    /**
     * Left empty without calling super, so the back key does nothing and the user must pick one of
     * the three buttons.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    public void onMultiClick(View v) {
        // Routes the three buttons bound in bindViews: register opens a dialog fragment, local
        // initialises a new local database, and login starts the cloud sign-in.
        switch (v.getId()) {
            case R.id.btn_register:
                RegisterFragment.newInstance().show(getSupportFragmentManager(),null);
                break;
            case R.id.btn_local:
                initDbAndLogin();
                break;
            case R.id.btn_login:
                login();
                break;

        }

    }

    /**
     * Both fields are trimmed before the empty check and again when sent, so whitespace-only input
     * is rejected. The password is sent as an MD5Utils digest, and the result arrives at onSuccess
     * or onFailure.
     */
    private void login() {
        if (TextUtils.isEmpty(et_userName.getText().toString().trim())) {
            T.showShort("请输入账号");
            return;
        }
        if (TextUtils.isEmpty(et_password.getText().toString().trim())) {
            T.showShort("请输入密码");
            return;
        }

        VersionRequest.getToken(this, et_userName.getText().toString().trim(), MD5Utils.encode(et_password.getText().toString().trim()), true, this);
    }

    /**
     * Hands the expiry warning, which may be null, to LoginActivity under the key "data". It then
     * finishes this screen so it is not returned to.
     */
    private void enterLogin() {
        Intent intent = new Intent(BaseLocalCloudSelecterActivity.this, LoginActivity.class);
        intent.putExtra("data", tips);
        startActivity(intent);
        finish();
    }

    @Override
    public void onSuccess(TokenBean bean) {
        // Token callback. The version check returns before anything is stored. The device check
        // further down returns after the C fields and the Sp authorization have been set, but
        // before any transaction is opened.
        String storeVersionType = bean.getData().getStoreVersionType();
        // isPhone returns false in this class, so this check runs only where a subclass overrides
        // it. In that case, accounts other than professional or enterprise get a dialog whose
        // confirm button exits the app.
        if ((isPhone()) && !"professional".equals(storeVersionType) && !"enterprise".equals(storeVersionType)) {
            new CommonConfirmDialog(this, "请核实账号是否为旗舰版！", "确定").setClickLisener(new CommonConfirmDialog.ClickConfirmListenerInterface() {
                @Override
                public void doConfirm(DialogInterface dialog) {
                    MyApp.getContext().exit();
                }
            }).show();
            return;
        }
        // The whole token response is kept as JSON in C, and the bearer token is saved in Sp,
        // before the device check below; these values stay set even if that check stops the
        // download.
        C.GetTokenData = new Gson().toJson(bean);

//        网络请求通过时，保存授权码，用户名和店铺ID
        Sp.setAuthorization("Bearer " + bean.getData().getAccess_token());
        // C.StoreId set here is the store id that insertPOS_Stock later stamps on the stock rows
        // it generates.
        C.StoreId = bean.getData().getStoreId();
        C.CommServerAccocunt1 = bean.getData().getUsername();

        String storeCheckFlag = bean.getData().getStoreCheckFlag();

        serverTime = bean.getData().getServerTime();
        // Takes the text before the first space as the date; a value with no space is used whole.
        String curDate = serverTime.split(" ")[0];
        Date EDate = DateUtil.parseStrToDate(bean.getData().getExpiretionTime(), "yyyy-MM-dd");
        Date CDate = DateUtil.parseStrToDate(curDate, "yyyy-MM-dd");

        // Warns when the expiry date is zero to thirty days after the server date, both ends
        // included. For an expiry ten days after the server date, the difference is 864,000,000
        // ms, under the 2,592,000,000 ms limit, so tips is set. The L on the last factor makes the
        // product a long; as an int it would exceed Integer.MAX_VALUE.
        if (EDate.getTime() - CDate.getTime() >= 0 && EDate.getTime() - CDate.getTime() <= 30 * 24 * 60 * 60 * 1000L) {
            tips = "店铺于：" + bean.getData().getExpiretionTime() + " 到期，届时将无法使用云端功能，请尽快续费！";
        }
        // The device check runs only when both the local store row and the token carry a non-empty
        // flag, so a database with no store row passes. Differing flags stop here with a toast,
        // before the progress dialog or transaction.
        POS_Store store = new POS_StoreRead().getItem();
        if (store != null && !TextUtils.isEmpty(store.getStoreCheckFlag()) && !TextUtils.isEmpty(storeCheckFlag)) {
            Logger.d("本地数据库：" + store.getStoreCheckFlag());
            Logger.d("后台token返回：" + storeCheckFlag);
            if (!store.getStoreCheckFlag().equals(storeCheckFlag)) {
                T.showShort("不支持多个设备使用");
                return;
            }
        }

        progressDialog = CustomProgress.show(this, "请求中，请稍等...", false, null);
        // Paging state is reset so a repeated login starts from the first page of the first batch.
        page = 0;
        curIndex = 0;
        // One transaction spans every page of the download, and its listener is the only way
        // onward. onCommit runs when endTransaction follows setTransactionSuccessful and enters
        // LoginActivity. onRollback runs when endTransaction comes without it and shows the error
        // dialog. Both dismiss the progress dialog.
        PosHelper.instance().getWrite().beginTransactionWithListener(new SQLiteTransactionListener() {
            @Override
            public void onBegin() {

            }

            @Override
            public void onCommit() {
                Logger.d("全量下载成功，提交数据库成功");
                progressDialog.dismiss();
                enterLogin();
            }

            @Override
            public void onRollback() {
                Logger.d("全量下载失败，数据异常");
                progressDialog.dismiss();
                new CommonConfirmDialog(BaseLocalCloudSelecterActivity.this, "数据异常，请联系我们", "确定").show();
            }
        });
//先通过表名和storeId下载全部信息
        downloadData(tablesList.get(curIndex), bean.getData().getStoreId());


    }

    private void updateStoreInfo(String storeCheckFlag) {
        final String sqlKey = DateUtil.parseDateToStr(new Date(), "yyyyMMddHHmmssSSS");
        VersionRequest.updateStoreInfo(BaseLocalCloudSelecterActivity.this, storeCheckFlag, sqlKey, new DisposeDataListener() {
            @Override
            public void onSuccess(Object o) {
                POS_Store item = new POS_StoreRead().getItem();
                item.setStoreCheckFlag(sqlKey);
                new POS_StoreWrite().update(item);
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

    /**
     * Login failure only shows a toast; no transaction has been opened at this point, so nothing
     * needs ending.
     */
    @Override
    public void onFailure(OkHttpException e) {
        if (!TextUtils.isEmpty(e.getEmsg())) {
            T.showShort("登录失败:" + e.getEmsg());
        } else {
            T.showLong("登录失败");
        }
    }

    /**
     * 根据表名和店铺id分页下载数据
     *
     * @param tables  表名
     * @param storeId 店铺id
     */
    final void downloadData(String[] tables, String storeId) {
        // Builds one query per table for the current page. POS_Store is matched by its Id;
        // POS_Item, POS_Customer and POS_Payment by StoreId with IsDelete=0; and the rest by
        // StoreId alone. All share LIMIT page*count, count, so with page 1 each query reads rows
        // 500 to 999.
        List<SelectRequestBean> beanList = new ArrayList<>();
        for (int i = 0; i < tables.length; i++) {
            SelectRequestBean b = new SelectRequestBean();

            b.setKey(tables[i]);
            if (POS_Store.class.getSimpleName().equals(tables[i])) {
                b.setValue("SELECT * FROM " + tables[i] + " WHERE Id = '" + storeId + "' LIMIT " + page * count + ", " + count);
            }
            else if (POS_Item.class.getSimpleName().equals(tables[i])
                    || POS_Customer.class.getSimpleName().equals(tables[i])
                    || POS_Payment.class.getSimpleName().equals(tables[i])) {
                b.setValue("SELECT * FROM " + tables[i] + " WHERE StoreId = '" + storeId + "' AND IsDelete=0 LIMIT " + page * count + ", " + count);
            } else {
                b.setValue("SELECT * FROM " + tables[i] + " WHERE StoreId = '" + storeId + "' LIMIT " + page * count + ", " + count);
            }
            beanList.add(b);
        }
        // The callback drives the loop: it stores the page, then re-calls downloadData for the
        // next page, moves to the next batch, or finishes. Each request starts only after the
        // previous response is stored, so pages are written in order within the open transaction.
        VersionRequest.batchSelect(this, beanList, new DisposeDataListener<SelectBean>() {
            @Override
            public void onSuccess(SelectBean bean) {
                try {
                    // Reset before storing so hasData reflects only this response.
                    hasData = false;
                    insertOrUpdate(bean.getData());
                    // Another page is requested while any one table still returns rows; tables
                    // already exhausted simply return empty lists. For example, with 1200 items
                    // and every other table under 500 rows, pages 0, 1 and 2 return items and page
                    // 3 returns nothing, which ends the loop.
                    if (hasData) {
                        // 当前页有数据，继续请求下一页
                        page++;
                        downloadData(tablesList.get(curIndex), storeId);
                    } else {
                        // With tablesList holding a single batch, this branch is not taken and the
                        // else branch finishes the download.
                        if (curIndex < tablesList.size() - 1) {
                            page = 0;
                            curIndex++;
                            downloadData(tablesList.get(curIndex), storeId);
                        } else {
                            // Runs after the last page so the generated stock and point-balance
                            // rows are built from the items and customers just downloaded. It runs
                            // inside the same transaction so those rows roll back with it.
                            insertPOS_Stock();
                            insertPOS_CustPointBalance(storeId);
                            POS_UserWrite write = new POS_UserWrite();
                            // Passes the trimmed user name, the trimmed password as typed rather
                            // than the MD5 digest sent to the server, and the store id.
                            write.initPOS_User(PosHelper.instance().getWrite(), et_userName.getText().toString().trim(), et_password.getText().toString().trim(), storeId);
                            C.isYun = true;
                            Sp.setServerTime(serverTime);
                            // Marking success and then ending commits everything written since
                            // onSuccess and fires the listener's onCommit, which enters
                            // LoginActivity.
                            PosHelper.instance().getWrite().setTransactionSuccessful();
                            PosHelper.instance().getWrite().endTransaction();

                            Logger.d("全量或增量下载成功");
                        }
                    }
                } catch (Exception e) {
                    // Any exception while storing a page ends the transaction without marking it
                    // successful. Every page is then rolled back, and onRollback shows the error
                    // dialog after this toast.
                    e.printStackTrace();
                    Logger.e(e, e.getMessage());
                    T.showShort("数据异常，请联系我们");
                    PosHelper.instance().getWrite().endTransaction();
                }
            }

            @Override
            public void onFailure(OkHttpException e) {
                if (!TextUtils.isEmpty(e.getEmsg())) {
                    T.showShort("下载失败:" + e.getEmsg());
                } else {
                    T.showShort("下载失败");
                }
                // A network failure partway through likewise ends the transaction unmarked,
                // rolling back every page already written.
                PosHelper.instance().getWrite().endTransaction();
            }
        });
    }

    /**
     * Adds one stock row with a fresh UUID for each downloaded item whose isStock() is true. Each
     * row holds the item id and code under C.StoreId; items that are not stocked get no row.
     */
    final void insertPOS_Stock() {
        POS_StockWrite stockWrite = new POS_StockWrite();
        List<POS_Item> itemList = new POS_ItemRead().getAll();

        for (POS_Item item : itemList) {
            if (item.isStock()) {
                POS_Stock stock = new POS_Stock();
                stock.setId(SqlUtils.getUUID());
                stock.setStoreId(C.StoreId);
                stock.setItemCode(item.getItemCode());
                stock.setItemId(item.getId());
                stockWrite.insertNo(stock);
            }
        }
    }

    public void initDbAndLogin() {
        // Initialises the local database off the main thread, inside its own transaction, with a
        // new UUID as the store id. showProgressDialog and dismissProgressDialog bracket the work,
        // and onPostExecute, back on the main thread, opens LoginActivity.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                showProgressDialog();
            }

            @Override
            protected Void doInBackground(Void... params) {
                PosHelper.instance().getWrite().beginTransaction();
                DatabaseInitUtil.init(SqlUtils.getUUID(), "旗舰店铺", "", "", "");
                // Marked successful before endTransaction so the writes made by DatabaseInitUtil
                // are committed.
                PosHelper.instance().getWrite().setTransactionSuccessful();
                PosHelper.instance().getWrite().endTransaction();
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                dismissProgressDialog();
                enterLogin();
            }
        }.execute();

    }

    /**
     * Gives every downloaded customer a new point-balance row with a fresh UUID and the given
     * store id; with no customers, nothing is inserted.
     */
    final void insertPOS_CustPointBalance(String storeId) {
        POS_CustPointBalanceWrite balanceWrite = new POS_CustPointBalanceWrite();
        List<POS_Customer> customers = new POS_CustomerRead().getAll();
        for (POS_Customer customer : customers) {
            POS_CustPointBalance balance = new POS_CustPointBalance();
            balance.setId(SqlUtils.getUUID());
            balance.setCustId(customer.getId());
            balance.setStoreId(storeId);
            balanceWrite.insertNo(balance);
        }
    }

    /**
     * Each DataBean carries a table name and its rows as untyped objects. The rows are turned back
     * into JSON, parsed into the matching bean list and written through that table's Write class.
     * A table name matching no branch is ignored.
     */
    public void insertOrUpdate(List<SelectBean.DataBean> list) {

        for (SelectBean.DataBean dataBean : list) {
            List<Object> strings = dataBean.getList();

            // Built for each table entry; the registered adapters decide how integer, double and
            // long fields, boxed or primitive, are read from the server JSON.
            Gson gson = new GsonBuilder()
                    .registerTypeAdapter(Integer.class, new IntegerDefault0Adapter())
                    .registerTypeAdapter(int.class, new IntegerDefault0Adapter())
                    .registerTypeAdapter(Double.class, new DoubleDefault0Adapter())
                    .registerTypeAdapter(double.class, new DoubleDefault0Adapter())
                    .registerTypeAdapter(Long.class, new LongDefault0Adapter())
                    .registerTypeAdapter(long.class, new LongDefault0Adapter())
                    .enableComplexMapKeySerialization()
                    .create();
            // Every branch except POS_CustGrade follows one pattern: a non-empty list sets hasData
            // and is written, while a null or empty list writes nothing.
            if (POS_Store.class.getSimpleName().equals(dataBean.getTableName())) {
                List<POS_Store> posStores = gson.fromJson(gson.toJson(strings), new TypeToken<List<POS_Store>>() {
                }.getType());
                if (posStores != null && posStores.size() > 0) {
                    hasData = true;
                    new POS_StoreWrite().insertIsUpload(posStores);
                }
            } else if (POS_StoreConfig.class.getSimpleName().equals(dataBean.getTableName())) {
                List<POS_StoreConfig> posStoreConfigs = gson.fromJson(gson.toJson(strings), new TypeToken<List<POS_StoreConfig>>() {
                }.getType());
                if (posStoreConfigs != null && posStoreConfigs.size() > 0) {
                    hasData = true;
                    new POS_StoreConfigWrite().insertIsUpload(posStoreConfigs);
                    // The first config row's account name replaces the user name that onSuccess
                    // stored in C.CommServerAccocunt1.
                    C.CommServerAccocunt1 = posStoreConfigs.get(0).getCommServerAccocunt1();
                }
            } else if (POS_Staff.class.getSimpleName().equals(dataBean.getTableName())) {
                List<POS_Staff> posStaffs = gson.fromJson(gson.toJson(strings), new TypeToken<List<POS_Staff>>() {
                }.getType());
                if (posStaffs != null && posStaffs.size() > 0) {
                    hasData = true;
                    new POS_StaffWrite().insertIsUpload(posStaffs);
                }
            } else if (POS_Category.class.getSimpleName().equals(dataBean.getTableName())) {
                List<POS_Category> posCategories = gson.fromJson(gson.toJson(strings), new TypeToken<List<POS_Category>>() {
                }.getType());
                if (posCategories != null && posCategories.size() > 0) {
                    hasData = true;
                    new POS_CategoryWrite().insertIsUpload(posCategories);
                }
            } else if (POS_Unit.class.getSimpleName().equals(dataBean.getTableName())) {
                List<POS_Unit> posUnits = gson.fromJson(gson.toJson(strings), new TypeToken<List<POS_Unit>>() {
                }.getType());
                if (posUnits != null && posUnits.size() > 0) {
                    hasData = true;
                    new POS_UnitWrite().insertIsUpload(posUnits);
                }
            } else if (POS_Item.class.getSimpleName().equals(dataBean.getTableName())) {
                List<POS_Item> posItems = gson.fromJson(gson.toJson(strings), new TypeToken<List<POS_Item>>() {
                }.getType());
                if (posItems != null && posItems.size() > 0) {
                    hasData = true;
                    new POS_ItemWrite().insertIsUpload(posItems);
                }
            } else if (POS_ItemCommeal.class.getSimpleName().equals(dataBean.getTableName())) {
                List<POS_ItemCommeal> posItemCommeals = gson.fromJson(gson.toJson(strings), new TypeToken<List<POS_ItemCommeal>>() {
                }.getType());
                if (posItemCommeals != null && posItemCommeals.size() > 0) {
                    hasData = true;
                    new POS_ItemCommealWrite().insertIsUpload(posItemCommeals);
                }
            } else if (POS_Stock.class.getSimpleName().equals(dataBean.getTableName())) {
                List<POS_Stock> posStocks = gson.fromJson(gson.toJson(strings), new TypeToken<List<POS_Stock>>() {
                }.getType());
                if (posStocks != null && posStocks.size() > 0) {
                    hasData = true;
                    new POS_StockWrite().insertIsUpload(posStocks);
                }
            } else if (POS_StockLedger.class.getSimpleName().equals(dataBean.getTableName())) {
                // POS_StockLedger, POS_SalesH, POS_SalesDetail and POS_SalesPay are not in
                // tablesList, so downloadData never requests them; these branches act only if a
                // response names those tables.
                List<POS_StockLedger> stockLedgers = gson.fromJson(gson.toJson(strings), new TypeToken<List<POS_StockLedger>>() {
                }.getType());
                if (stockLedgers != null && stockLedgers.size() > 0) {
                    hasData = true;
                    new POS_StockLedgerWrite().insertIsUpload(stockLedgers);
                }
            } else if (POS_SalesH.class.getSimpleName().equals(dataBean.getTableName())) {
                List<POS_SalesH> posSalesHS = gson.fromJson(gson.toJson(strings), new TypeToken<List<POS_SalesH>>() {
                }.getType());
                if (posSalesHS != null && posSalesHS.size() > 0) {
                    hasData = true;
                    new POS_SalesHWrite().insertIsUpload(posSalesHS);
                }
            } else if (POS_SalesDetail.class.getSimpleName().equals(dataBean.getTableName())) {
                List<POS_SalesDetail> posSalesDetails = gson.fromJson(gson.toJson(strings), new TypeToken<List<POS_SalesDetail>>() {
                }.getType());
                if (posSalesDetails != null && posSalesDetails.size() > 0) {
                    hasData = true;
                    new POS_SalesDetailWrite().insertIsUpload(posSalesDetails);
                }
            } else if (POS_SalesPay.class.getSimpleName().equals(dataBean.getTableName())) {
                List<POS_SalesPay> posSalesPays = gson.fromJson(gson.toJson(strings), new TypeToken<List<POS_SalesPay>>() {
                }.getType());
                if (posSalesPays != null && posSalesPays.size() > 0) {
                    hasData = true;
                    new POS_SalesPayWrite().insertIsUpload(posSalesPays);
                }
            } else if (POS_CustGrade.class.getSimpleName().equals(dataBean.getTableName())) {
                List<POS_CustGrade> custGrades = gson.fromJson(gson.toJson(strings), new TypeToken<List<POS_CustGrade>>() {
                }.getType());
                // Here the write runs even when the list is null or empty; only hasData depends on
                // the size check.
                if (custGrades != null && custGrades.size() > 0) {
                    hasData = true;
                }
                new POS_CustGradeWrite().insertIsUpload(custGrades);
            } else if (POS_Customer.class.getSimpleName().equals(dataBean.getTableName())) {
                List<POS_Customer> customers = gson.fromJson(gson.toJson(strings), new TypeToken<List<POS_Customer>>() {
                }.getType());
                if (customers != null && customers.size() > 0) {
                    hasData = true;
                    new POS_CustomerWrite().insertIsUpload(customers);
                }
            } else if (POS_StoreParam.class.getSimpleName().equals(dataBean.getTableName())) {
                List<POS_StoreParam> storeParams = gson.fromJson(gson.toJson(strings), new TypeToken<List<POS_StoreParam>>() {
                }.getType());
                if (storeParams != null && storeParams.size() > 0) {
                    hasData = true;
                    // Store parameters go through replaceIsUpload rather than insertIsUpload; this
                    // is the only branch that does so.
                    new POS_StoreParamWrite().replaceIsUpload(storeParams);
                }
            } else if (POS_PromH.class.getSimpleName().equals(dataBean.getTableName())) {
                List<POS_PromH> posPromHS = gson.fromJson(gson.toJson(strings), new TypeToken<List<POS_PromH>>() {
                }.getType());
                if (posPromHS != null && posPromHS.size() > 0) {
                    hasData = true;
                    new POS_PromHWrite().insertIsUpload(posPromHS);
                }
            } else if (POS_PromItem.class.getSimpleName().equals(dataBean.getTableName())) {
                List<POS_PromItem> posPromItems = gson.fromJson(gson.toJson(strings), new TypeToken<List<POS_PromItem>>() {
                }.getType());
                if (posPromItems != null && posPromItems.size() > 0) {
                    hasData = true;
                    new POS_PromItemWrite().insertIsUpload(posPromItems);
                }
            } else if (POS_CustPointBalance.class.getSimpleName().equals(dataBean.getTableName())) {
                List<POS_CustPointBalance> custPointBalances = gson.fromJson(gson.toJson(strings), new TypeToken<List<POS_CustPointBalance>>() {
                }.getType());
                if (custPointBalances != null && custPointBalances.size() > 0) {
                    hasData = true;
                    new POS_CustPointBalanceWrite().insertIsUpload(custPointBalances);
                }
            } else if (POS_Payment.class.getSimpleName().equals(dataBean.getTableName())) {
                List<POS_Payment> posPays = gson.fromJson(gson.toJson(strings), new TypeToken<List<POS_Payment>>() {
                }.getType());
                if (posPays != null && posPays.size() > 0) {
                    hasData = true;
                    new POS_PaymentWrite().insertIsUpload(posPays);
                }
            } else if (POS_CustExRule.class.getSimpleName().equals(dataBean.getTableName())) {
                List<POS_CustExRule> posCustExRules = gson.fromJson(gson.toJson(strings), new TypeToken<List<POS_CustExRule>>() {
                }.getType());
                if (posCustExRules != null && posCustExRules.size() > 0) {
                    hasData = true;
                    new POS_CustExRuleWrite().insertIsUpload(posCustExRules);
                }
            } else if (POS_CustExRuleDetail.class.getSimpleName().equals(dataBean.getTableName())) {
                List<POS_CustExRuleDetail> posCustExRuleDetails = gson.fromJson(gson.toJson(strings), new TypeToken<List<POS_CustExRuleDetail>>() {
                }.getType());
                if (posCustExRuleDetails != null && posCustExRuleDetails.size() > 0) {
                    hasData = true;
                    new POS_CustExRuleDetailWrite().insertIsUpload(posCustExRuleDetails);
                }
            } else if (POS_ItemBarcode.class.getSimpleName().equals(dataBean.getTableName())) {
                List<POS_ItemBarcode> posItemBarcodes = gson.fromJson(gson.toJson(strings), new TypeToken<List<POS_ItemBarcode>>() {
                }.getType());
                if (posItemBarcodes != null && posItemBarcodes.size() > 0) {
                    hasData = true;
                    new POS_ItemBarcodeWrite().insertIsUpload(posItemBarcodes);
                }
            } else if (POS_Vendor.class.getSimpleName().equals(dataBean.getTableName())) {
                List<POS_Vendor> posVendors = gson.fromJson(gson.toJson(strings), new TypeToken<List<POS_Vendor>>() {
                }.getType());
                if (posVendors != null && posVendors.size() > 0) {
                    hasData = true;
                    new POS_VendorWrite().insertIsUpload(posVendors);
                }
            }
        }
    }

    private File getRootdatabasesFile() {
        File rootfile = new File(C.ROOT_DRC);
        if (!rootfile.exists()) {
            rootfile.mkdir();
        }
        return new File(rootfile, "databases");
    }

    /**
     * Returns false here; a subclass can override it to turn on the account-version check in
     * onSuccess.
     */
    protected boolean isPhone() {
        return false;
    }
}
