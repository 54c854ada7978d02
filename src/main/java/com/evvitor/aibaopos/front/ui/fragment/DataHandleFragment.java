/*
 * Settings screen that moves POS data between the local database and the cloud, with three
 * buttons: upload, incremental download and full download. Upload runs only for cloud accounts and
 * writes a per-table log into the text view. Full download first runs the same upload and, only if
 * it succeeds, wipes the local tables and fetches everything. A download reads the server clock,
 * then requests batched paged SELECTs for 18 tables inside one local write transaction, maps each
 * returned page into typed rows through insertOrUpdate, and on the last page seeds stock and
 * point-balance rows, records the server time, commits and restarts the app. The fields page,
 * curIndex, hasData, serverTime and isAllDownload carry that progress from one asynchronous
 * callback to the next.
 */
package com.evvitor.aibaopos.front.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.dorbenor.netlibrary.okhttp.exception.OkHttpException;
import com.dorbenor.netlibrary.okhttp.listener.DisposeDataListener;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.base.MyFragment;
import com.evvitor.aibaopos.front.ui.activity.LocalCloudSelecterActivity;
import com.evvitor.aibaopos.http.SelectBean;
import com.evvitor.aibaopos.http.VersionRequest;
import com.evvitor.aibaopos.http.bean.SelectRequestBean;
import com.evvitor.aibaopos.http.bean.TableBean;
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
import com.evvitor.aibaopos.storage.sql.dao.write.POS_UnitWrite;
import com.evvitor.aibaopos.storage.sql.dao.write.POS_VendorWrite;
import com.evvitor.aibaopos.utils.C;
import com.evvitor.aibaopos.utils.ClearAllDbUtils;
import com.evvitor.aibaopos.utils.UploadDataUtils;
import com.evvitor.aibaopos.view.dialog.CommonConfirmDialog;
import com.evvitor.baselibrary.gson.DoubleDefault0Adapter;
import com.evvitor.baselibrary.gson.IntegerDefault0Adapter;
import com.evvitor.baselibrary.gson.LongDefault0Adapter;
import com.evvitor.baselibrary.util.DateUtil;
import com.evvitor.baselibrary.util.T;
import com.evvitor.baselibrary.view.dialog.CustomProgress;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 数据管理Fragment
 */
public class DataHandleFragment extends MyFragment {


    private Button btnUpdate;
    private Button btnDownloadIncrement;
    private Button btnDownloadAll;
    /**
     * Shows the upload log accumulated in sb, newest entries at the top.
     */
    private TextView updateinfoView;

    /**
     * Upload log text: each table result is inserted at index 0, so the latest lines come first;
     * the update button resets it to empty before each upload.
     */
    private StringBuilder sb = new StringBuilder();
    /**
     * Upload progress dialog, created in onPreExecute and dismissed in onPostExecute of the upload
     * listeners.
     */
    private CustomProgress progressDialog;
    /**
     * Selects the download mode: true drops the lower SysUpdateTime bound from every query and
     * clears the local tables first; false fetches only rows changed since the saved server time.
     */
    private boolean isAllDownload = false;

    /**
     * Server time for the current download run, formatted as yyyy-MM-dd HH:mm:ss; it is the upper
     * bound of every query in this run and is saved as the next run's lower bound once the run
     * commits.
     */
    private String serverTime;
    private Date startDate;
    private Date endDate;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the layout and wires the three buttons; their clicks are dispatched by id in
        // onMultiClick.
        View view = inflater.inflate(R.layout.fragment_data, container, false);
        bindViews(view);
        setViewClick(btnUpdate, btnDownloadIncrement, btnDownloadAll);
        return view;
    }

    protected void bindViews(View view) {
        btnUpdate = (Button) view.findViewById(R.id.btn_update);
        btnDownloadIncrement = (Button) view.findViewById(R.id.btn_download_increment);
        btnDownloadAll = (Button) view.findViewById(R.id.btn_download_all);
        updateinfoView = (TextView) view.findViewById(R.id.tv_updateinfo);
    }

    /**
     * Dispatches the three buttons: upload, incremental download, and full download (which uploads
     * first and downloads only after a successful upload).
     */
    @Override
    public void onMultiClick(View view) {
        switch (view.getId()) {
            case R.id.btn_update:
                // Upload is only offered when C.isYun is set; otherwise the user is told to
                // register a cloud account first.
                if (C.isYun) {
                    sb.setLength(0);
                    //数据上传工具类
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
                        public void onProgressUpdate(int count, List<TableBean> list, String msg) {
                            // Each TableBean in the reported batch becomes one log line; count
                            // equal to 1 is shown as success and any other value as failure, and
                            // the same msg is appended to every line. For example, a successful
                            // batch with two tables of 3 and 5 rows adds two success lines with
                            // counts 3 and 5.
                            for (TableBean item : list) {
                                sb.insert(0, "状态：" + (count == 1 ? "成功" : "失败") + "; 同步数量：" + item.getDataList()
                                        .size() + "; 表：" + item.getTableName() + "; " + msg + "\n");
                            }
                            updateinfoView.setText(sb.toString());
                        }

                        @Override
                        public void onPostExecute(boolean success) {
                            // Closes the dialog opened in onPreExecute before the result dialog
                            // appears.
                            progressDialog.dismiss();
                            if (success) {
                                new CommonConfirmDialog(getContext(), "数据已全部同步完成", "确定").show();
                            } else {
                                new CommonConfirmDialog(getContext(), "数据同步失败", "确定").show();
                            }
                        }

                        @Override
                        public void onLoginFail(OkHttpException e) {
                            new CommonConfirmDialog(getContext(), "登录失败:" + e.getEmsg(), "确定").show();
                        }
                    }).executeUpdate();
                } else {
                    T.showShort("请先注册云端账户");
                }
                break;
            case R.id.btn_download_increment:
                // An empty stored server time means no download has ever committed, so there is no
                // lower bound for an incremental query and only a full download is allowed.
                if (TextUtils.isEmpty(Sp.getServerTime())) {
                    T.showShort("不支持增量下载，请使用全量下载数据");
                    return;
                }
                // Incremental mode: the queries keep the SysUpdateTime > saved-time condition and
                // local data is not cleared.
                isAllDownload = false;
                executeDownload();
                break;
            case R.id.btn_download_all:
                //数据上传工具类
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
                    public void onProgressUpdate(int count, List<TableBean> list, String msg) {
                        for (TableBean item : list) {
                            sb.insert(0, "状态：" + (count == 1 ? "成功" : "失败") + "; 同步数量：" + item.getDataList()
                                    .size() + "; 表：" + item.getTableName() + "; " + msg + "\n");
                        }
                        updateinfoView.setText(sb.toString());
                    }

                    @Override
                    public void onPostExecute(boolean success) {
                        // The upload dialog is closed before executeDownload opens its own
                        // download dialog.
                        progressDialog.dismiss();
                        if (success) {
                            // The flag is set only after a successful upload, so a failed upload
                            // never reaches the database clear.
                            isAllDownload = true;
                            executeDownload();
                        } else {
                            new CommonConfirmDialog(getContext(), "数据同步失败", "确定").show();
                        }
                    }

                    @Override
                    public void onLoginFail(OkHttpException e) {
                        new CommonConfirmDialog(getContext(), "登录失败:" + e.getEmsg(), "确定").show();
                    }
                }).executeUpdate();
                break;
        }
    }

    //请求表名
    private int curIndex;
    /**
     * Groups of table names to request; each group is sent as one batch request. executeDownload
     * adds exactly one group, so all 18 tables travel together in every request and curIndex stays
     * 0.
     */
    private List<String[]> tablesList;
    private CustomProgress downloadProgressDialog;
    /**
     * Paging state: page is the zero-based page for the current group and count the rows per table
     * per page. With page 2 and count 500 the queries end in LIMIT 1000, 500.
     */
    int page = 0;
    int count = 500;

    /**
     * Resets the paging state, opens the local write transaction, optionally clears the database,
     * and starts the chain by fetching the server time; downloadData then calls itself from its
     * callback until the last page.
     */
    private void executeDownload() {
        curIndex = 0;
        page = 0;
        tablesList = new ArrayList<>();
        // The order here is the order of the SelectRequestBean entries in each request and
        // therefore the order insertOrUpdate writes the tables within a page.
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
                POS_Vendor.class.getSimpleName()});

        // This dialog stays up across all pages and is dismissed on every exit path: success, JSON
        // error, request failure or insert error.
        downloadProgressDialog = CustomProgress.show(getContext(), "请求中，请稍等...", false, null);
        // One transaction spans the clear and every page; only the final page marks it successful,
        // and every failure path ends it without that mark.
        PosHelper.instance().getWrite().beginTransaction();
        //清空所有数据
        if (isAllDownload) {
            // Full download empties the local tables before any page is written.
            ClearAllDbUtils.clearDb();
        }
        VersionRequest.getServerTime(getContext(), new DisposeDataListener() {
            @Override
            public void onSuccess(Object response) {
                try {
                    // The server answers with a JSON object whose data field is in seconds;
                    // multiplying by 1000 gives milliseconds for Date, so a value of 1500 becomes
                    // 1500000 ms.
                    long timestamp = new JSONObject((String) response).getLong("data") * 1000L;
                    serverTime = DateUtil.parseDateToStr(new Date(timestamp), "yyyy-MM-dd HH:mm:ss");
                    // The first group is requested only once serverTime is set, because every
                    // query uses it as its upper bound.
                    downloadData(tablesList.get(curIndex), C.StoreId);
                } catch (JSONException e) {
                    e.printStackTrace();
                    T.showShort("获取服务器时间失败：" + e.getMessage());
                    // A malformed time response stops the run before any request is made and ends
                    // the transaction without marking it successful.
                    downloadProgressDialog.dismiss();
                    PosHelper.instance().getWrite().endTransaction();
                }
            }

            @Override
            public void onFailure(OkHttpException e) {
                T.showShort("获取服务器时间失败：" + e.getEmsg());
                downloadProgressDialog.dismiss();
                PosHelper.instance().getWrite().endTransaction();
            }
        });
    }

    private final String format = "查库时间：%1$d ms; 请求时间：%2$d ms; 更新时间：%3$d ms";

    /**
     * Builds one SELECT per table name for the current page and sends them as a single batch. In
     * incremental mode the condition is StoreId = 'id' AND SysUpdateTime > 'saved' AND
     * SysUpdateTime <= 'server'; in full mode the middle part is dropped. The closing quote after
     * the store id comes from the start of the next string piece, so both modes produce balanced
     * quotes.
     */
    private void downloadData(String[] tables, String StoreId) {
        List<SelectRequestBean> selectBeans = new ArrayList<>();
        for (int i = 0; i < tables.length; i++) {
            SelectRequestBean bean = new SelectRequestBean();
            bean.setKey(tables[i]);
            // Store rows are matched by their own Id column instead of a StoreId column.
            if (POS_Store.class.getSimpleName().equals(tables[i])) {
                bean.setValue("SELECT * FROM " + tables[i] +
                        " WHERE Id = '" + StoreId + (isAllDownload ? "" : ("' AND SysUpdateTime > '" + Sp.getServerTime())) +
                        "' AND SysUpdateTime <= '" + serverTime + "'" +
                        " LIMIT " + (page * count) + ", " + count);
            } else if (POS_Item.class.getSimpleName().equals(tables[i]) || POS_Customer.class.getSimpleName().equals(tables[i])) {
                // Item and Customer queries also filter on IsDelete=0.
                bean.setValue("SELECT * FROM " + tables[i] +
                        " WHERE StoreId = '" + StoreId + (isAllDownload ? "" : ("' AND SysUpdateTime > '" + Sp.getServerTime())) +
                        "' AND SysUpdateTime <= '" + serverTime + "'" +
                        " AND IsDelete=0" +
                        " LIMIT " + (page * count) + ", " + count);
            } else {
                bean.setValue("SELECT * FROM " + tables[i] +
                        " WHERE StoreId = '" + StoreId + (isAllDownload ? "" : ("' AND SysUpdateTime > '" + Sp.getServerTime())) +
                        "' AND SysUpdateTime <= ' " + serverTime + "'" +
                        " LIMIT " + (page * count) + ", " + count);
            }
            selectBeans.add(bean);
        }
        // The response holds one data entry per table; insertOrUpdate writes them all into the
        // open transaction.
        VersionRequest.batchSelect(getContext(), selectBeans, new DisposeDataListener<SelectBean>() {
            @Override
            public void onSuccess(SelectBean selectBean) {
                //处理返回数据
                hasData = false;
                // hasData is cleared before each page so it reflects only this response;
                // insertOrUpdate sets it when any table in the page returned rows.
                try {
                    insertOrUpdate(selectBean.getData());
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.e(e, e.getMessage());
                    T.showShort("数据异常，请联系我们");
                    downloadProgressDialog.dismiss();
                    // Any exception while mapping or writing ends the run: the dialog closes and
                    // the transaction ends unmarked, so rows from earlier pages are not committed
                    // either.
                    PosHelper.instance().getWrite().endTransaction();
                    return;
                }
                //判断是否还有数据
                if (hasData) {
                    // At least one table still returned rows, so the same group is requested again
                    // with the next LIMIT offset. For example, if Item has 1200 matching rows and
                    // every other table fewer than 500, pages 0, 1 and 2 return Item rows (500,
                    // 500, 200) and page 3 returns nothing, which ends the loop.
                    page++;
                    //继续同步此表数据
                    downloadData(tablesList.get(curIndex), StoreId);
                } else {
                    // With no rows in this page, the next group is requested from page 0 if there
                    // is one; otherwise the run is finished and the stock and point-balance rows
                    // are seeded from the downloaded items and customers before commit.
                    if (curIndex < tablesList.size() - 1) {
                        //继续同步数据
                        page = 0;
                        curIndex++;
                        downloadData(tablesList.get(curIndex), StoreId);
                    } else {
                        //数据同步完成
                        insertPOS_Stock();
                        insertPOS_CustPointBalance(StoreId);
                        downloadProgressDialog.dismiss();
                        T.showLong("更新成功");
                        //最后更新数据同步时间
                        Sp.setServerTime(serverTime);
                        // The server time is stored before commit; the commit covers the clear,
                        // all pages and the seeded rows together.
                        PosHelper.instance().getWrite().setTransactionSuccessful();
                        PosHelper.instance().getWrite().endTransaction();
                        // Called last, after the transaction has ended, since it terminates the
                        // process.
                        reStartApp();

                    }
                }
            }

            @Override
            public void onFailure(OkHttpException e) {
                // A failed batch request ends the transaction unmarked and leaves the saved server
                // time unchanged, so the next incremental run uses the same lower bound.
                downloadProgressDialog.dismiss();
                T.showLong("更新失败");
                PosHelper.instance().getWrite().endTransaction();
            }
        });
    }

    /**
     * Restarts the app by launching the selector activity in a new task and then killing the
     * current process, so all in-memory state, including static fields such as those in C, is
     * rebuilt from the freshly downloaded database.
     */
    public void reStartApp() {
        Intent intent = new Intent(getContext(), LocalCloudSelecterActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getContext().startActivity(intent);
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * Set by insertOrUpdate when any table in the current page returned at least one row; read by
     * the downloadData callback to decide whether to request another page.
     */
    private boolean hasData;

    /**
     * Maps each table's untyped row list to its bean type by table name and passes non-empty lists
     * to the matching write DAO's insertIsUpload; table names with no matching branch are ignored.
     */
    public void insertOrUpdate(List<SelectBean.DataBean> beans) {
        for (SelectBean.DataBean item : beans) {
            List<Object> list = item.getList();

            // The Gson instance registers the numeric adapters for int, double and long in both
            // primitive and boxed form, so numeric fields in the server rows go through them when
            // the beans are built.
            Gson gson = new GsonBuilder()
                    .registerTypeAdapter(Integer.class, new IntegerDefault0Adapter())
                    .registerTypeAdapter(int.class, new IntegerDefault0Adapter())
                    .registerTypeAdapter(Double.class, new DoubleDefault0Adapter())
                    .registerTypeAdapter(double.class, new DoubleDefault0Adapter())
                    .registerTypeAdapter(Long.class, new LongDefault0Adapter())
                    .registerTypeAdapter(long.class, new LongDefault0Adapter())
                    .enableComplexMapKeySerialization()
                    .create();

            if (POS_StoreConfig.class.getSimpleName().equals(item.getTableName())) {
                // The rows arrive as plain objects, so they are serialized back to JSON and parsed
                // with a TypeToken to get typed bean lists.
                List<POS_StoreConfig> subList = gson.fromJson(gson.toJson(list), new TypeToken<List<POS_StoreConfig>>() {
                }.getType());
                // Any non-empty table marks the page as having data, which keeps paging going for
                // the whole group.
                if (subList != null && subList.size() > 0) {
                    hasData = true;
                    POS_StoreConfigWrite write = new POS_StoreConfigWrite();
                    write.insertIsUpload(subList);
                    // The first config row's CommServerAccocunt1 is copied into the static field
                    // in C as soon as the page is written.
                    C.CommServerAccocunt1 = subList.get(0).getCommServerAccocunt1();
                }
            } else if (POS_Staff.class.getSimpleName().equals(item.getTableName())) {
                List<POS_Staff> subList = gson.fromJson(gson.toJson(list), new TypeToken<List<POS_Staff>>() {
                }.getType());
                if (subList != null && subList.size() > 0) {
                    hasData = true;
                    POS_StaffWrite write = new POS_StaffWrite();
                    write.insertIsUpload(subList);
                }
            } else if (POS_Category.class.getSimpleName().equals(item.getTableName())) {
                List<POS_Category> subList = gson.fromJson(gson.toJson(list), new TypeToken<List<POS_Category>>() {
                }.getType());
                if (subList != null && subList.size() > 0) {
                    hasData = true;
                    POS_CategoryWrite write = new POS_CategoryWrite();
                    write.insertIsUpload(subList);
                }
            } else if (POS_Unit.class.getSimpleName().equals(item.getTableName())) {
                List<POS_Unit> subList = gson.fromJson(gson.toJson(list), new TypeToken<List<POS_Unit>>() {
                }.getType());
                if (subList != null && subList.size() > 0) {
                    hasData = true;
                    POS_UnitWrite write = new POS_UnitWrite();
                    write.insertIsUpload(subList);
                }
            } else if (POS_Item.class.getSimpleName().equals(item.getTableName())) {
                List<POS_Item> subList = gson.fromJson(gson.toJson(list), new TypeToken<List<POS_Item>>() {
                }.getType());
                if (subList != null && subList.size() > 0) {
                    hasData = true;
                    POS_ItemWrite write = new POS_ItemWrite();
                    write.insertIsUpload(subList);
                }
            } else if (POS_ItemCommeal.class.getSimpleName().equals(item.getTableName())) {
                List<POS_ItemCommeal> subList = gson.fromJson(gson.toJson(list), new TypeToken<List<POS_ItemCommeal>>() {
                }.getType());
                if (subList != null && subList.size() > 0) {
                    hasData = true;
                    POS_ItemCommealWrite write = new POS_ItemCommealWrite();
                    write.insertIsUpload(subList);
                }
            } else if (POS_Stock.class.getSimpleName().equals(item.getTableName())) {
                List<POS_Stock> subList = gson.fromJson(gson.toJson(list), new TypeToken<List<POS_Stock>>() {
                }.getType());
                if (subList != null && subList.size() > 0) {
                    hasData = true;
                    POS_StockWrite write = new POS_StockWrite();
                    write.insertIsUpload(subList);
                }
            } else if (POS_StockLedger.class.getSimpleName().equals(item.getTableName())) {
                List<POS_StockLedger> subList = gson.fromJson(gson.toJson(list), new TypeToken<List<POS_StockLedger>>() {
                }.getType());
                if (subList != null && subList.size() > 0) {
                    hasData = true;
                    POS_StockLedgerWrite write = new POS_StockLedgerWrite();
                    write.insertIsUpload(subList);
                }
            } else if (POS_SalesH.class.getSimpleName().equals(item.getTableName())) {
                List<POS_SalesH> subList = gson.fromJson(gson.toJson(list), new TypeToken<List<POS_SalesH>>() {
                }.getType());
                if (subList != null && subList.size() > 0) {
                    hasData = true;
                    POS_SalesHWrite write = new POS_SalesHWrite();
                    write.insertIsUpload(subList);
                }
            } else if (POS_SalesDetail.class.getSimpleName().equals(item.getTableName())) {
                List<POS_SalesDetail> subList = gson.fromJson(gson.toJson(list), new TypeToken<List<POS_SalesDetail>>() {
                }.getType());
                if (subList != null && subList.size() > 0) {
                    hasData = true;
                    POS_SalesDetailWrite write = new POS_SalesDetailWrite();
                    write.insertIsUpload(subList);
                }
            } else if (POS_SalesPay.class.getSimpleName().equals(item.getTableName())) {
                List<POS_SalesPay> subList = gson.fromJson(gson.toJson(list), new TypeToken<List<POS_SalesPay>>() {
                }.getType());
                if (subList != null && subList.size() > 0) {
                    hasData = true;
                    POS_SalesPayWrite write = new POS_SalesPayWrite();
                    write.insertIsUpload(subList);
                }
            } else if (POS_CustGrade.class.getSimpleName().equals(item.getTableName())) {
                List<POS_CustGrade> subList = gson.fromJson(gson.toJson(list), new TypeToken<List<POS_CustGrade>>() {
                }.getType());
                if (subList != null && subList.size() > 0) {
                    hasData = true;
                }
                POS_CustGradeWrite write = new POS_CustGradeWrite();
                write.insertIsUpload(subList);
            } else if (POS_Customer.class.getSimpleName().equals(item.getTableName())) {
                List<POS_Customer> subList = gson.fromJson(gson.toJson(list), new TypeToken<List<POS_Customer>>() {
                }.getType());
                if (subList != null && subList.size() > 0) {
                    hasData = true;
                    POS_CustomerWrite write = new POS_CustomerWrite();
                    write.insertIsUpload(subList);
                }
            } else if (POS_StoreParam.class.getSimpleName().equals(item.getTableName())) {
                List<POS_StoreParam> subList = gson.fromJson(gson.toJson(list), new TypeToken<List<POS_StoreParam>>() {
                }.getType());
                if (subList != null && subList.size() > 0) {
                    hasData = true;
                    POS_StoreParamWrite write = new POS_StoreParamWrite();
                    write.insertIsUpload(subList);
                }
            } else if (POS_PromH.class.getSimpleName().equals(item.getTableName())) {
                List<POS_PromH> subList = gson.fromJson(gson.toJson(list), new TypeToken<List<POS_PromH>>() {
                }.getType());
                if (subList != null && subList.size() > 0) {
                    hasData = true;
                    POS_PromHWrite write = new POS_PromHWrite();
                    write.insertIsUpload(subList);
                }
            } else if (POS_PromItem.class.getSimpleName().equals(item.getTableName())) {
                List<POS_PromItem> subList = gson.fromJson(gson.toJson(list), new TypeToken<List<POS_PromItem>>() {
                }.getType());
                if (subList != null && subList.size() > 0) {
                    hasData = true;
                    POS_PromItemWrite write = new POS_PromItemWrite();
                    write.insertIsUpload(subList);
                }
            } else if (POS_CustPointBalance.class.getSimpleName().equals(item.getTableName())) {
                List<POS_CustPointBalance> subList = gson.fromJson(gson.toJson(list), new TypeToken<List<POS_CustPointBalance>>() {
                }.getType());
                if (subList != null && subList.size() > 0) {
                    hasData = true;
                    POS_CustPointBalanceWrite write = new POS_CustPointBalanceWrite();
                    write.insertIsUpload(subList);
                }
            } else if (POS_Payment.class.getSimpleName().equals(item.getTableName())) {
                List<POS_Payment> subList = gson.fromJson(gson.toJson(list), new TypeToken<List<POS_Payment>>() {
                }.getType());
                if (subList != null && subList.size() > 0) {
                    hasData = true;
                    POS_PaymentWrite write = new POS_PaymentWrite();
                    write.insertIsUpload(subList);
                }
            } else if (POS_CustExRule.class.getSimpleName().equals(item.getTableName())) {
                List<POS_CustExRule> subList = gson.fromJson(gson.toJson(list), new TypeToken<List<POS_CustExRule>>() {
                }.getType());
                if (subList != null && subList.size() > 0) {
                    hasData = true;
                    POS_CustExRuleWrite write = new POS_CustExRuleWrite();
                    write.insertIsUpload(subList);
                }
            } else if (POS_CustExRuleDetail.class.getSimpleName().equals(item.getTableName())) {
                List<POS_CustExRuleDetail> subList = gson.fromJson(gson.toJson(list), new TypeToken<List<POS_CustExRuleDetail>>() {
                }.getType());
                if (subList != null && subList.size() > 0) {
                    hasData = true;
                    POS_CustExRuleDetailWrite write = new POS_CustExRuleDetailWrite();
                    write.insertIsUpload(subList);
                }
            } else if (POS_ItemBarcode.class.getSimpleName().equals(item.getTableName())) {
                List<POS_ItemBarcode> subList = gson.fromJson(gson.toJson(list), new TypeToken<List<POS_ItemBarcode>>() {
                }.getType());
                if (subList != null && subList.size() > 0) {
                    hasData = true;
                    POS_ItemBarcodeWrite write = new POS_ItemBarcodeWrite();
                    write.insertIsUpload(subList);
                }
            } else if (POS_Vendor.class.getSimpleName().equals(item.getTableName())) {
                List<POS_Vendor> subList = gson.fromJson(gson.toJson(list), new TypeToken<List<POS_Vendor>>() {
                }.getType());
                if (subList != null && subList.size() > 0) {
                    hasData = true;
                    POS_VendorWrite write = new POS_VendorWrite();
                    write.insertIsUpload(subList);
                }
            }
        }
    }

    /**
     * Creates one stock row per downloaded item whose isStock is true, with a new UUID, the
     * current store id and the item's code and id, and writes it with insertNo inside the
     * still-open transaction.
     */
    private void insertPOS_Stock() {
        POS_StockWrite write = new POS_StockWrite();
        POS_ItemRead itemRead = new POS_ItemRead();
        List<POS_Item> list = itemRead.getAll();
        for (POS_Item bean : list) {
            if (bean.isStock()) {
                POS_Stock item = new POS_Stock();
                item.setId(SqlUtils.getUUID());
                item.setStoreId(C.StoreId);
                item.setItemCode(bean.getItemCode());
                item.setItemId(bean.getId());
                write.insertNo(item);
            }
        }
    }

    /**
     * Creates one point-balance row per local customer, with a new UUID, the customer id and the
     * given store id, and writes it with insertNo inside the still-open transaction.
     */
    private void insertPOS_CustPointBalance(String storeId) {
        POS_CustPointBalanceWrite write = new POS_CustPointBalanceWrite();
        POS_CustomerRead itemRead = new POS_CustomerRead();
        List<POS_Customer> list = itemRead.getAll();
        for (POS_Customer bean : list) {
            POS_CustPointBalance item = new POS_CustPointBalance();
            item.setId(SqlUtils.getUUID());
            item.setCustId(bean.getId());
            item.setStoreId(storeId);
            write.insertNo(item);
        }
    }
}
