/*
 * Pulls one store's data from the server into the local SQLite database, either in full or only
 * the rows changed since the last saved server time. doExecuteDownload fetches the server time and
 * opens one write transaction. downloadData then sends batch SELECT requests for a fixed table
 * list, 500 rows per page, and hands each response to insertOrUpdate, which turns the rows into
 * typed beans and writes them. When a page returns no rows for any table, stock and point-balance
 * rows are added and the transaction is committed; the commit listener then downloads a zipped
 * bundle for the tables in tableNames, which downloadHandler unzips and processes before the new
 * server time is saved. A static isStarting flag keeps a second full or incremental run from
 * starting, and doPosClientDownload is a lighter single-request path for the POS client and store
 * tables.
 */
package com.evvitor.aibaopos.utils;

import android.app.Activity;
import android.database.sqlite.SQLiteTransactionListener;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.dorbenor.netlibrary.okhttp.exception.OkHttpException;
import com.dorbenor.netlibrary.okhttp.listener.DisposeDataListener;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.evvitor.aibaopos.http.VersionRequest;
import com.evvitor.aibaopos.http.bean.SelectBean;
import com.evvitor.aibaopos.http.bean.SelectRequestBean;
import com.evvitor.aibaopos.storage.sp.Sp;
import com.evvitor.aibaopos.storage.sql.base.PosHelper;
import com.evvitor.aibaopos.storage.sql.base.SqlUtils;
import com.evvitor.aibaopos.storage.sql.bean.POS_Brand;
import com.evvitor.aibaopos.storage.sql.bean.POS_Category;
import com.evvitor.aibaopos.storage.sql.bean.POS_CustExRule;
import com.evvitor.aibaopos.storage.sql.bean.POS_CustExRuleDetail;
import com.evvitor.aibaopos.storage.sql.bean.POS_CustGrade;
import com.evvitor.aibaopos.storage.sql.bean.POS_CustPointBalance;
import com.evvitor.aibaopos.storage.sql.bean.POS_Customer;
import com.evvitor.aibaopos.storage.sql.bean.POS_Item;
import com.evvitor.aibaopos.storage.sql.bean.POS_ItemBarcode;
import com.evvitor.aibaopos.storage.sql.bean.POS_ItemCommeal;
import com.evvitor.aibaopos.storage.sql.bean.POS_ItemExt;
import com.evvitor.aibaopos.storage.sql.bean.POS_ItemImage;
import com.evvitor.aibaopos.storage.sql.bean.POS_ItemShoppe;
import com.evvitor.aibaopos.storage.sql.bean.POS_POSClient;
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
import com.evvitor.aibaopos.storage.sql.bean.POS_Substore_Permmgr;
import com.evvitor.aibaopos.storage.sql.bean.POS_Unit;
import com.evvitor.aibaopos.storage.sql.bean.POS_Vendor;
import com.evvitor.aibaopos.storage.sql.bean.pos_batchstock;
import com.evvitor.aibaopos.storage.sql.bean.pos_itemmulticode;
import com.evvitor.aibaopos.storage.sql.bean.pos_store_printer_new;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_CustomerRead;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_ItemRead;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_StoreRead;
import com.evvitor.aibaopos.storage.sql.dao.write.POS_BrandWrite;
import com.evvitor.aibaopos.storage.sql.dao.write.POS_CategoryWrite;
import com.evvitor.aibaopos.storage.sql.dao.write.POS_CustExRuleDetailWrite;
import com.evvitor.aibaopos.storage.sql.dao.write.POS_CustExRuleWrite;
import com.evvitor.aibaopos.storage.sql.dao.write.POS_CustGradeWrite;
import com.evvitor.aibaopos.storage.sql.dao.write.POS_CustPointBalanceWrite;
import com.evvitor.aibaopos.storage.sql.dao.write.POS_CustomerWrite;
import com.evvitor.aibaopos.storage.sql.dao.write.POS_ItemBarcodeWrite;
import com.evvitor.aibaopos.storage.sql.dao.write.POS_ItemCommealWrite;
import com.evvitor.aibaopos.storage.sql.dao.write.POS_ItemExtWrite;
import com.evvitor.aibaopos.storage.sql.dao.write.POS_ItemImageWrite;
import com.evvitor.aibaopos.storage.sql.dao.write.POS_ItemShoppeWrite;
import com.evvitor.aibaopos.storage.sql.dao.write.POS_ItemWrite;
import com.evvitor.aibaopos.storage.sql.dao.write.POS_POSClientWrite;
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
import com.evvitor.aibaopos.storage.sql.dao.write.POS_Substore_PermmgrWrite;
import com.evvitor.aibaopos.storage.sql.dao.write.POS_UnitWrite;
import com.evvitor.aibaopos.storage.sql.dao.write.POS_VendorWrite;
import com.evvitor.aibaopos.storage.sql.dao.write.pos_batchstockWrite;
import com.evvitor.aibaopos.storage.sql.dao.write.pos_itemmulticodeWrite;
import com.evvitor.aibaopos.storage.sql.dao.write.pos_store_printer_newWrite;
import com.evvitor.baselibrary.gson.DoubleDefault0Adapter;
import com.evvitor.baselibrary.gson.IntegerDefault0Adapter;
import com.evvitor.baselibrary.gson.LongDefault0Adapter;
import com.evvitor.baselibrary.util.DateUtil;
import com.evvitor.baselibrary.util.T;
import com.evvitor.baselibrary.view.dialog.CustomProgress;
import com.orhanobut.logger.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Per-run state (server time, paging position, table batches, dialog) lives in instance fields,
 * while isStarting is static and so is shared by every instance. Set the listener before starting
 * a download, because each callback checks it for null at the moment it runs.
 */
public class DataDownloadUtil {

    /**
     * Activity passed to the network requests, the progress dialog and the zip download helper.
     */
    private Activity mContext;
    //实现是否下载完成接口
    private OnDownloadListener onDownloadListener;
    /**
     * Server clock taken at the start of a run and formatted as yyyy-MM-dd HH:mm:ss. It is saved
     * through Sp.setServerTime only after the zip data has been processed, so a failed run keeps
     * the previous watermark and the next incremental run covers the same window again.
     */
    private String serverTime;
    /**
     * Created only in executeDownload, and only when Sp.isLoadDataShow() and showDialog are both
     * true. Every path that dismisses it checks for null first, because otherwise it stays unset.
     */
    private CustomProgress downloadProgressDialog;

    /**
     * 是否全量下载
     */
    private boolean isAllDownload = false;

    /**
     * Callbacks for the caller. Success and failure come from the request callbacks, the rollback
     * listener or downloadHandler, depending on which stage finished.
     */
    public interface OnDownloadListener {

        /**
         * 下载成功
         */
        void onDownloadSuccess();

        /**
         * 下载失败
         *
         * @param reason
         */
        void onDownloadFail(String reason);

        /**
         * 下载图片失败
         *
         */
        void onDownloadImageFail();
    }

    /**
     * Leaves showDialog at its initial value of true. Passing isAllDownload false asks only for
     * rows whose SysUpdateTime is after the saved server time, unless no server time has been
     * saved yet.
     */
    public DataDownloadUtil(Activity context, boolean isAllDownload) {
        this.mContext = context;
        this.isAllDownload = isAllDownload;
    }
    /**
     * Same as the two-argument form, but lets the caller turn off the progress dialog even when
     * Sp.isLoadDataShow() is on. showDialog is read only in executeDownload, not in the POS client
     * path.
     */
    public DataDownloadUtil(Activity context, boolean isAllDownload,boolean showDialog) {
        this.mContext = context;
        this.isAllDownload = isAllDownload;
        this.showDialog=showDialog;
    }

    /**
     * Returns this, so construction, listener setup and doExecuteDownload can be chained in one
     * expression.
     */
    public DataDownloadUtil setOnDownloadListener(OnDownloadListener onDownloadListener) {
        this.onDownloadListener = onDownloadListener;
        return this;
    }


    /**
     * Entry point for the full or incremental table download. Because the guard is static, a
     * second call from this or any other instance returns at once until the running download
     * clears isStarting, either after committing or on a failure path.
     */
    public void doExecuteDownload() {
        if (isStarting) {
            Logger.e("数据上传下载已经开始");
            // The toast appears only when loading feedback is enabled; the log entry is written in
            // either case.
            if(Sp.isLoadDataShow()) {
                T.showShort("正在处理，请稍后...");
            }
            return;
        }
        // The flag is set before the mode check and before the server time request, so a repeat
        // call made while that request is still in flight is also refused.
        isStarting = true;

        // An incremental run needs a previous server time for its SysUpdateTime filter. When none
        // is saved, this instance switches to a full download, and the field keeps that value for
        // its later runs.
        if (!isAllDownload) {
            //本地保存的服务器时间为空时改为全量下载
            String dbServerTime = Sp.getServerTime();
            if (TextUtils.isEmpty(dbServerTime)) {
                isAllDownload = true;
            }
        }

        // Exceptions thrown while the run is being started are logged here. Failures that happen
        // later arrive through the request callbacks instead.
        try {
            executeDownload();
        } catch (Exception ex) {
            Logger.e(ex, "全量或增量下载执行失败");
        }

    }

    /**
     * Downloads only the POS client and store rows, in one request. Unlike doExecuteDownload it
     * neither checks nor sets isStarting, opens no transaction of its own and does not fetch any
     * zip bundle.
     */
    public void doPosClientDownload() {


        // Same rule as the main path: an empty saved server time turns an incremental request into
        // a full one.
        if (!isAllDownload) {
            //本地保存的服务器时间为空时改为全量下载
            String dbServerTime = Sp.getServerTime();
            if (TextUtils.isEmpty(dbServerTime)) {
                isAllDownload = true;
            }
        }

        try {
            executePosClientDownload();
        } catch (Exception ex) {
            Logger.e(ex, "全量或增量下载执行失败");
        }

    }


    /**
     * Zero-based page of the current batch. Each request asks for the rows from page*count onward;
     * for example page 2 with count 500 gives LIMIT 1000, 500. downloadData moves to the next page
     * while any table still returns rows.
     */
    int page = 0;
    /**
     * Page size used for every table in a batch request.
     */
    int count =500;
    /**
     * Index into tablesList of the batch being paged. Each run sets it back to 0 when it starts.
     */
    private int curIndex = 0;
    /**
     * Each element is one batch of table names sent together in a single batchSelect. Both paths
     * build a list with one batch, so curIndex stays 0 in both.
     */
    private List<String[]> tablesList;

    /**
     * Gets the server time first so that serverTime is filled, then requests the two tables. This
     * path never saves the server time.
     */
    private void executePosClientDownload() {

        curIndex = 0;
        tablesList = new ArrayList<>();
        // Only the POS client and store tables, sent as a single batch.
        String[] tables = new String[]{
                POS_POSClient.class.getSimpleName()
                , POS_Store.class.getSimpleName()
        };
        tablesList.add(tables);
        //1.获取服务器时间
        VersionRequest.getServerTime(mContext, new DisposeDataListener() {
            @Override
            public void onSuccess(Object responseObj) {
                try {
                    // The response body is JSON whose data field holds the server timestamp.
                    JSONObject obj = new JSONObject((String) responseObj);
                    long timeStamp = obj.getLong("data");
                    // The timestamp may come in seconds or in milliseconds. A 10-digit value is
                    // treated as seconds, so 1234567890 becomes 1234567890000; a 13-digit
                    // millisecond value is used unchanged.
                    if (String.valueOf(timeStamp).length() == 10) {
                        timeStamp = timeStamp * 1000;
                    }
                    Date date = new Date(timeStamp);
                    // Uses the same pattern as the stored watermark, so once saved it can go
                    // straight into the SysUpdateTime > '...' filter of later incremental queries.
                    serverTime = DateUtil.parseDateToStr(date, "yyyy-MM-dd HH:mm:ss");
                    // Requests the single batch, using C.StoreId as the store filter.
                    PosClientdownloadData(tablesList.get(curIndex), C.StoreId);
                } catch (JSONException e) {
                    T.showShort("获取服务器时间失败");
                    Logger.e(e, "获取服务器时间失败：");

                    // Failure is reported only when a listener is set; without one, the toast and
                    // the log entry are the only trace.
                    if (onDownloadListener != null) {
                        onDownloadListener.onDownloadFail("获取服务器时间失败");
                        if (downloadProgressDialog != null) {
                            downloadProgressDialog.dismiss();
                        }
                    }
                }
            }

            @Override
            public void onFailure(OkHttpException failure) {
                T.showShort("获取服务器时间失败：" + failure.getEmsg());
                Logger.d("获取服务器时间失败：" + failure.getEmsg());

                if (onDownloadListener != null) {
                    onDownloadListener.onDownloadFail("获取服务器时间失败");
                    if (downloadProgressDialog != null) {
                        downloadProgressDialog.dismiss();
                    }
                }
            }

        });


    }

    /**
     * When false, no progress dialog is created even if Sp.isLoadDataShow() is on. The
     * three-argument constructor sets it.
     */
    private boolean showDialog = true;
    private void executeDownload() {

        // POS_Item and POS_ItemExt are not in the batch list below. Their names go into
        // tableNames, which onCommit hands to the zip download and downloadHandler hands to the
        // file processing step.
        tableNames.add(POS_Item.class.getSimpleName());
        tableNames.add(POS_ItemExt.class.getSimpleName());

        // Paging starts from the first batch.
        curIndex = 0;
        tablesList = new ArrayList<>();
        // Twenty-five table names, requested together in every page request. "pos_store_printer"
        // is written as a literal because its rows are read into pos_store_printer_new beans,
        // whose class name differs from the server table name.
        String[] tables = new String[]{
                POS_Store.class.getSimpleName()
                , POS_StoreConfig.class.getSimpleName()
                , POS_Staff.class.getSimpleName()
                , POS_Category.class.getSimpleName()
                , POS_Unit.class.getSimpleName()
                , POS_ItemCommeal.class.getSimpleName()
                , POS_Stock.class.getSimpleName()
                , POS_CustGrade.class.getSimpleName()
                , POS_Customer.class.getSimpleName()
                , POS_StoreParam.class.getSimpleName()
                , POS_PromH.class.getSimpleName()
                , POS_PromItem.class.getSimpleName()
                , POS_CustPointBalance.class.getSimpleName()
                , POS_Payment.class.getSimpleName()
                , POS_CustExRule.class.getSimpleName()
                , POS_CustExRuleDetail.class.getSimpleName()
                , POS_ItemBarcode.class.getSimpleName()
                , POS_Vendor.class.getSimpleName()
                , POS_Brand.class.getSimpleName()
                , POS_POSClient.class.getSimpleName()
                , POS_ItemImage.class.getSimpleName()
                , pos_itemmulticode.class.getSimpleName()
                , POS_ItemShoppe.class.getSimpleName()
                , "pos_store_printer"
                , POS_Substore_Permmgr.class.getSimpleName()

        };
        tablesList.add(tables);

        // Only this log line uses the device clock and the compact yyMMddHHmmss pattern;
        // serverTime below comes from the server.
        Log.e("orgDownload", "开始下载数据时间：" + DateUtil.parseDateToStr(new Date(), "yyMMddHHmmss"));

        //1.获取服务器时间
        VersionRequest.getServerTime(mContext, new DisposeDataListener() {
            @Override
            public void onSuccess(Object responseObj) {
                try {
                    JSONObject obj = new JSONObject((String) responseObj);
                    long timeStamp = obj.getLong("data");
                    if (String.valueOf(timeStamp).length() == 10) {
                        timeStamp = timeStamp * 1000;
                    }
                    Date date = new Date(timeStamp);
                    serverTime = DateUtil.parseDateToStr(date, "yyyy-MM-dd HH:mm:ss");

                    // The dialog is shown only when loading feedback is enabled and the caller has
                    // not turned it off.
                    if (Sp.isLoadDataShow() && showDialog) {
                        //2.下载前需要显示加载框
                        downloadProgressDialog = CustomProgress.show(mContext, "正在下载云端数据，请耐心等待...", false, null);
                    }

                    //1.开始事务
                    PosHelper.instance().getWrite().beginTransactionWithListener(new SQLiteTransactionListener() {
                        // The write transaction begun just above stays open across every paged
                        // request. downloadData commits it after the last empty page, or ends it
                        // without success on any error, and these listener methods react to that
                        // outcome.
                        @Override
                        public void onBegin() {
                        }

                        // Runs only when the whole batch download commits, so the zip stage starts
                        // only after all paged rows and the extra stock and point rows have been
                        // written.
                        @Override
                        public void onCommit() {
                            Logger.d("全量或增量下载成功，提交数据库成功");

                            // downloadHandler handles message 999 with an error text and message
                            // 1000 with the downloaded zip File.
                            new TableZipDownloadUtil(mContext).download(tableNames, isAllDownload, serverTime, downloadHandler);
                        }

                        // Runs when endTransaction is called without setTransactionSuccessful.
                        // downloadData does that when a request fails, when parsing or writing
                        // throws, or when it finds isStarting cleared. The user sees a toast and
                        // the listener gets a generic failure text.
                        @Override
                        public void onRollback() {
                            Logger.d("全量或增量下载失败");
                            try {
                                T.showShort("全量或增量下载失败");
                                if (Sp.isLoadDataShow() && downloadProgressDialog != null) {
                                    downloadProgressDialog.dismiss();
                                }
                                if (onDownloadListener != null) {
                                    if (downloadProgressDialog != null) {
                                        downloadProgressDialog.dismiss();
                                    }
                                    onDownloadListener.onDownloadFail("数据异常，请联系我们");
                                }
                            } catch (Exception ex) {
                                Logger.e(ex, "全量或增量下载失败");
                            }
                        }
                    });

                    // Starts the chained requests with the first batch. Each later request is sent
                    // from the callback of the previous response.
                    downloadData(tablesList.get(curIndex), C.StoreId);
                } catch (JSONException e) {
                    T.showShort("获取服务器时间失败");
                    Logger.e(e, "获取服务器时间失败：");

                    // No transaction was opened before this parse failure, so clearing the flag is
                    // enough to allow a retry.
                    isStarting = false;

                    if (onDownloadListener != null) {
                        if (downloadProgressDialog != null) {
                            downloadProgressDialog.dismiss();
                        }
                        onDownloadListener.onDownloadFail("获取服务器时间失败");
                    }
                }
            }

            @Override
            public void onFailure(OkHttpException failure) {
                T.showShort("获取服务器时间失败：" + failure.getEmsg());
                Logger.d("获取服务器时间失败：" + failure.getEmsg());

                // The server time request failed before any transaction was opened, so only the
                // flag needs resetting.
                isStarting = false;

                if (onDownloadListener != null) {
                    if (downloadProgressDialog != null) {
                        downloadProgressDialog.dismiss();
                    }
                    onDownloadListener.onDownloadFail("获取服务器时间失败");
                }
            }

        });
    }

    /**
     * 删除文件夹及其中的所有文件
     * @param dir
     */
    public static void deleteDirWithFile(File dir) {
        // A null argument, a path that does not exist or a path that is not a directory is
        // ignored, so the method can be called on a path that may already be gone.
        if (dir == null || !dir.exists() || !dir.isDirectory()) {// 不存在或不是文件夹时不处理
            return ;
        }
        // Files are deleted directly, and subdirectories are emptied first by recursion, because
        // File.delete cannot remove a directory that still has entries.
        for (File file : dir.listFiles()) {
            if (file.isFile()) {
                file.delete();// 删除所有文件
            } else if (file.isDirectory()) {
               deleteDirWithFile(file);// 递规的方式删除文件夹
        }
    }
        // Removes the now-empty directory itself. The results of the delete calls are ignored, so
        // no error is reported if something remains.
        dir.delete();// 删除目录本身
    }

    /**
     * Static, so the guard covers all instances. doExecuteDownload refuses to start while any
     * instance's full or incremental run holds it, and downloadData rolls back if it finds the
     * flag cleared.
     */
    private static boolean isStarting = false;

    /**
     * Set by insertOrUpdate when any table in the current response yields at least one row.
     * downloadData clears it before each response and uses it to decide whether to ask for another
     * page.
     */
    private boolean hasData;
    /**
     * Builds one SELECT per table with the same paging and SysUpdateTime rules as downloadData,
     * sends them in a single batchSelect and writes the result. It asks for only one page and
     * never checks hasData, so it does not loop.
     */
    private void PosClientdownloadData(String[] tables, String StoreId) {
        //获取门店
        POS_Store store = new POS_StoreRead().id(StoreId);
        // parentId falls back to StoreId when the store row has none, so the IN (StoreId,
        // parentId) filters then match only this store. If the store row is not found locally,
        // parentId stays empty.
        String parentId = "";
        if(store != null){
            parentId = store.getParentId();
            if (parentId == null || parentId.equals("")) {
                parentId = StoreId;
            }
        }

        List<SelectRequestBean> requestBeans = new ArrayList<>();
        for (int i = 0; i < tables.length; i++) {
            SelectRequestBean requestBean = new SelectRequestBean();
            requestBean.setKey(tables[i]);

            // The store row is matched by its own Id rather than by StoreId.
            if(POS_Store.class.getSimpleName().equals(tables[i])){
                requestBean.setValue("SELECT * FROM " + tables[i]
                        + " WHERE Id = '" + StoreId + "'"
                        + (isAllDownload ? "" : " AND SysUpdateTime > '" + Sp.getServerTime() + "'")
                        + " LIMIT " + (page * count) + ", " + count);
            }else if (POS_Item.class.getSimpleName().equals(tables[i])) {
                // Items must have both a unit and a category. A full download leaves out deleted
                // items; an incremental one keeps them, with IsDelete DESC putting deleted rows
                // first.
                requestBean.setValue("SELECT * FROM " + tables[i]
                        + " WHERE StoreId = '" + StoreId + "'"
                        + (isAllDownload ? "" : " AND SysUpdateTime > '" + Sp.getServerTime() + "'")
                        + (isAllDownload ? " AND IsDelete=0" : "") + " AND UnitId IS NOT NULL AND UnitId <>'' AND CategoryId IS NOT NULL AND CategoryId <>'' ORDER BY IsDelete DESC"
                        + " LIMIT " + (page * count) + ", " + count);
            } else if (POS_Payment.class.getSimpleName().equals(tables[i])
                    || POS_ItemImage.class.getSimpleName().equals(tables[i])
                    || POS_POSClient.class.getSimpleName().equals(tables[i])
            ) {
                // For payments, item images and POS clients, a full download takes only rows with
                // IsDelete=0, while incremental runs also return deleted rows changed since the
                // watermark.
                requestBean.setValue("SELECT * FROM " + tables[i]
                        + " WHERE StoreId = '" + StoreId + "'"
                        + (isAllDownload ? "" : " AND SysUpdateTime > '" + Sp.getServerTime() + "'")
                        + (isAllDownload ? " AND IsDelete=0" : "") + " ORDER BY IsDelete DESC LIMIT " + (page * count) + ", " + count);

            } else if (POS_Customer.class.getSimpleName().equals(tables[i])
                    || POS_CustGrade.class.getSimpleName().equals(tables[i])
            ) {
                requestBean.setValue("SELECT * FROM " + tables[i]
                        + " WHERE StoreId in('" + StoreId + "','" + parentId + "')"
                        + (isAllDownload ? "" : "' AND SysUpdateTime > '" + Sp.getServerTime()) + "'"
                        + (isAllDownload ? " AND IsDelete=0" : "") + " ORDER BY IsDelete DESC LIMIT " + (page * count) + ", " + count);
            } else if(pos_batchstock.class.getSimpleName().equals(tables[i])){
                requestBean.setValue("SELECT * FROM " + tables[i]
                        + " WHERE StoreId = '" + StoreId + "'"
                        + (isAllDownload ? "" : " AND SysUpdateTime > '" + Sp.getServerTime() + "'")
                        + " LIMIT " + (page * count) + ", " + count);
            }else {
                // Any other table is filtered by StoreId and, in incremental mode, also by
                // SysUpdateTime.
                requestBean.setValue("SELECT * FROM " + tables[i] + " WHERE StoreId = '" + StoreId + "'" + (isAllDownload ? "" : " AND SysUpdateTime > '" + Sp.getServerTime() + "'") + " LIMIT " + (page * count) + ", " + count);
            }
            requestBeans.add(requestBean);
        }
        // This path opens no transaction of its own before the response is written.
        VersionRequest.batchSelect(mContext, requestBeans, new DisposeDataListener<SelectBean>(){
            @Override
            public void onSuccess(SelectBean responseObj) {
                try {
                    // Success is reported as soon as this single page has been written, and no
                    // server time is saved.
                    insertOrUpdate(responseObj.getData());
                    if (onDownloadListener != null) {
                        onDownloadListener.onDownloadSuccess();
                    }
                } catch (Exception ex) {
                    // Any parse or write error becomes a generic failure text for the listener.
                    Logger.e(ex, "全量或增量数据解析出错");

                    T.showShort("数据异常，请联系我们");
                    try {
                        //结束事务
                        PosHelper.instance().getWrite().endTransaction();
                    } catch (Exception ex1) {
                        Logger.e(ex1, "全量或增量数据解析出错");
                    }
                    if (onDownloadListener != null) {
                        onDownloadListener.onDownloadFail("数据异常，请联系我们");
                    }
                }
            }

            // A network failure gives only a generic message. isStarting is left alone because
            // this path never sets it.
            @Override
            public void onFailure(OkHttpException failure) {
                if (onDownloadListener != null) {
                    onDownloadListener.onDownloadFail("下载失败");
                }
            }

        });
    }


    /**
     * Sends one page of every table in the batch. From the response callback it then asks for the
     * next page, moves to the next batch, or finishes and commits. It runs inside the transaction
     * opened in executeDownload, so every error path here ends that transaction.
     */
    private void downloadData(String[] tables, String StoreId) {

        //获取门店
        POS_Store store = new POS_StoreRead().id(StoreId);
        String parentId = "";
        if(store != null){
            parentId = store.getParentId();
            if (parentId == null || parentId.equals("")) {
                parentId = StoreId;
            }
        }
        // nowTime limits the promotion queries: only promotions whose PromEndDate is at or after
        // the current time from DateUtil.getNowString() are downloaded.
        String nowTime = DateUtil.getNowString();

        // If isStarting has been cleared before this page is sent, the transaction is ended
        // without being marked successful. That rolls back every page written so far in this run
        // and fires onRollback.
        if (!isStarting) {
            try {
                //事务回滚
                PosHelper.instance().getWrite().endTransaction();
            } catch (Exception ex) {
                Logger.e(ex, "数据上传下载已经开始");
            }
            return;
        }

        List<SelectRequestBean> requestBeans = new ArrayList<>();
        for (int i = 0; i < tables.length; i++) {
            SelectRequestBean requestBean = new SelectRequestBean();
            requestBean.setKey(tables[i]);
            String hisLimit = isAllDownload ? "" : Sp.getServerTime();
            // The store row is matched by its own Id, in both modes.
            if(POS_Store.class.getSimpleName().equals(tables[i])){
                requestBean.setValue("SELECT * FROM " + tables[i]
                        + " WHERE Id = '" + StoreId + "'"
                        + (isAllDownload ? "" : " AND SysUpdateTime > '" + Sp.getServerTime() + "'")
                        + " LIMIT " + (page * count) + ", " + count);
            }else if (POS_Item.class.getSimpleName().equals(tables[i])) {
                // Same item rules as in PosClientdownloadData: unit and category are required, and
                // deleted items are excluded only in full mode.
                requestBean.setValue("SELECT * FROM " + tables[i]
                        + " WHERE StoreId = '" + StoreId + "'"
                        + (isAllDownload ? "" : " AND SysUpdateTime > '" + Sp.getServerTime() + "'")
                        + (isAllDownload ? " AND IsDelete=0" : "") + " AND UnitId IS NOT NULL AND UnitId <>'' AND CategoryId IS NOT NULL AND CategoryId <>'' ORDER BY IsDelete DESC"
                        + " LIMIT " + (page * count) + ", " + count);
            } else if (POS_Payment.class.getSimpleName().equals(tables[i])
                    || POS_ItemImage.class.getSimpleName().equals(tables[i])
                    || POS_POSClient.class.getSimpleName().equals(tables[i])
            ) {
                // A full download takes only the non-deleted rows of these three tables;
                // incremental runs also return deleted rows changed since the watermark.
                requestBean.setValue("SELECT * FROM " + tables[i]
                        + " WHERE StoreId = '" + StoreId + "'"
                        + (isAllDownload ? "" : " AND SysUpdateTime > '" + Sp.getServerTime() + "'")
                        + (isAllDownload ? " AND IsDelete=0" : "") + " ORDER BY IsDelete DESC LIMIT " + (page * count) + ", " + count);
            } else if (POS_Customer.class.getSimpleName().equals(tables[i])
                    || POS_CustGrade.class.getSimpleName().equals(tables[i])
            ) {
                // Customers and grades are taken from both this store and its parent store, and
                // the SQL is logged for tracing.
                requestBean.setValue("SELECT * FROM " + tables[i]
                        + " WHERE StoreId in( '" + StoreId + "','" + parentId + "') "
                        + (isAllDownload ? "" : " AND SysUpdateTime > '" + Sp.getServerTime() + "'") + ""
                        + (isAllDownload ? " AND IsDelete=0" : "") + " ORDER BY IsDelete DESC LIMIT " + (page * count) + ", " + count);
                Log.e("UpdateData", tables[i] + "SQL：" + requestBean.getValue());
            }else if (POS_PromH.class.getSimpleName().equals(tables[i])) {
                // Promotion headers ignore SysUpdateTime, so every page request in either mode
                // re-reads all headers that have not ended yet and are linked to this store or its
                // parent through POS_PromStore.
                requestBean.setValue("SELECT  A.* FROM POS_PromH A  WHERE   A.PromEndDate>='"+nowTime+"'"+
                        "  AND EXISTS(SELECT 1 FROM POS_PromStore  WHERE StoreId in('" + StoreId + "','" + parentId + "') AND PromId=A.Id )"+
                        "   LIMIT " + (page * count) + ", " + count);
            }else if (POS_PromItem.class.getSimpleName().equals(tables[i])) {
                // Promotion items are joined to their header on PromId and StoreId and kept only
                // while the header has not ended. The header must be linked in POS_PromStore to
                // this store itself, while the item's own StoreId may be this store or the parent.
                requestBean.setValue("SELECT  A.*  FROM POS_PromItem  A  INNER JOIN  POS_PromH B ON A.PromId=B.Id AND A.StoreId=B.StoreId WHERE  A.StoreId in('" + StoreId + "','" + parentId + "')  and  B.PromEndDate>='" + nowTime + "'"+
                        "   AND EXISTS(SELECT 1 FROM POS_PromStore WHERE StoreId='" + StoreId + "' AND PromId=B.Id )" +
                        "  LIMIT " + (page * count) + ", " + count);
            }else if ("pos_store_printer".equals(tables[i])) {
                // Printers ignore SysUpdateTime in both modes; only a full download filters out
                // deleted rows.
                requestBean.setValue("SELECT * FROM " + tables[i]
                        + " WHERE StoreId = '" + StoreId + "'"
                        + (isAllDownload ?  " AND IsDelete=0" : "")
                        + " ORDER BY IsDelete DESC LIMIT " + (page * count) + ", " + count);
            }else if(pos_batchstock.class.getSimpleName().equals(tables[i])){
                // pos_batchstock rows are additionally filtered by C.StoreSysCode and ignore
                // SysUpdateTime.
                requestBean.setValue("SELECT * FROM " + tables[i]
                        + " WHERE StoreId = '" + StoreId + "' and StoreSysCode = '"+C.StoreSysCode+"' "
                        + " LIMIT " + (page * count) + ", " + count);
            } else if (POS_StoreParam.class.getSimpleName().equals(tables[i])) {
                // Store parameters come from both this store and its parent store.
                requestBean.setValue("SELECT * FROM " + tables[i]
                        + " WHERE StoreId in ('" + StoreId + "','" + parentId + "') "
                        + (isAllDownload ? "" : " AND SysUpdateTime > '" + Sp.getServerTime() + "' ")
                        + " LIMIT " + (page * count) + ", "  +  count);
            } else {
                // Default rule: filter by StoreId, and in incremental mode also by SysUpdateTime.
                requestBean.setValue("SELECT * FROM " + tables[i]
                        + " WHERE StoreId = '" + StoreId + "'"
                        + (isAllDownload ? "" : " AND SysUpdateTime > '" + Sp.getServerTime() + "'")
                        + " LIMIT " + (page * count) + ", " + count);
            }
            // Every statement is logged before it is sent.
            Log.e("downloadData", requestBean.getValue());
            requestBeans.add(requestBean);

        }
        VersionRequest.batchSelect(mContext, requestBeans, new DisposeDataListener<SelectBean>(){
            @Override
            public void onSuccess(SelectBean responseObj) {
                try {
                    // Cleared before writing, so the flag reflects only this response.
                    hasData = false;
                    insertOrUpdate(responseObj.getData());
                    // If any table still had rows, the whole batch is requested again with the
                    // next page, including tables that are already used up, which then return
                    // empty. For example, with 1200 rows in the largest table and count 500, pages
                    // 0, 1 and 2 return 500, 500 and 200 rows and page 3 returns none, so four
                    // requests are made.
                    if (hasData) {
                        //有数据再去请求当前表，直到查询出所有数据
                        page++;
                        downloadData(tablesList.get(curIndex), StoreId);
                    } else {
                        //当前表更新完毕去请求下一个表
                        if (curIndex < tablesList.size() - 1) {
                            // Every table of this batch has run out of rows, so paging restarts at
                            // 0 for the next batch.
                            page = 0;
                            curIndex++;
                            downloadData(tablesList.get(curIndex), StoreId);
                        } else {
                            //当所有表的数据请求完毕后，进行其他数据初始化工作
                            //1.商品库存初始化
                            insertPOS_Stock();
                            //2.会员积分初始化
                            insertPOS_CustPointBalance(StoreId);

                            //提交事务
                            PosHelper.instance().getWrite().setTransactionSuccessful();
                            //结束事务
                            PosHelper.instance().getWrite().endTransaction();
                            // Reached after adding one stock row per stocked item and one
                            // point-balance row per customer, marking the transaction successful
                            // and ending it. That commit triggers onCommit, which starts the zip
                            // download.
                            Logger.d("全量或增量下载成功");
                            // The flag is cleared before the zip stage has finished, so a new
                            // doExecuteDownload can start while the bundle is still being fetched
                            // or processed.
                            isStarting = false;
                        }
                    }
                } catch (Exception ex) {
                    // Any parse or write exception ends the transaction without success, rolling
                    // back every page of this run; onRollback then notifies the listener.
                    Logger.e(ex, "全量或增量数据解析出错");
                    Log.e("Download", "数据异常" + ex.getMessage());

                    T.showShort("数据异常，请联系我们");
                    try {
                        //事务回滚
                        PosHelper.instance().getWrite().endTransaction();
                    } catch (Exception ex1) {
                        Logger.e(ex1, "全量或增量数据解析出错");
                    }
                    isStarting = false;

                }
            }

            // A failed page request rolls back everything written in this run and clears the flag.
            // The listener hears about it through onRollback.
            @Override
            public void onFailure(OkHttpException failure) {
                //事务回滚
                PosHelper.instance().getWrite().endTransaction();
                isStarting = false;
            }

        });
    }

    /**
     * Each DataBean carries a table name and its rows as a List<Object>. The rows are turned into
     * the matching bean list and written with that table's Write class, and table names that match
     * no branch are skipped without error. hasData is set whenever a branch receives at least one
     * row.
     */
    public void insertOrUpdate(List<SelectBean.DataBean> data) {

        for (SelectBean.DataBean dataBean : data) {
            List<Object> list = dataBean.getList();
            // Adapters are registered for Integer, Double and Long, boxed and primitive, so
            // numeric fields are read through IntegerDefault0Adapter, DoubleDefault0Adapter and
            // LongDefault0Adapter rather than Gson's own number handling.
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
                // The generic rows are serialised with toJson and parsed back with a TypeToken to
                // get typed POS_Store objects. Every table below uses the same round trip.
                List<POS_Store> _list = gson.fromJson(gson.toJson(list), new TypeToken<List<POS_Store>>() {
                }.getType());
                // A null or empty result neither writes anything nor sets hasData, and a page
                // where this holds for every table ends the paging loop in downloadData.
                if (_list != null && _list.size() > 0) {
                    this.hasData = true;
                    new POS_StoreWrite().replaceIsUpload(_list);
                }
            }
            else if (POS_StoreConfig.class.getSimpleName().equals(dataBean.getTableName())) {
                List<POS_StoreConfig> _list = gson.fromJson(gson.toJson(list), new TypeToken<List<POS_StoreConfig>>() {
                }.getType());
                // Each non-empty page copies its first row's CommServerAccocunt1 into C, replacing
                // any earlier value.
                if (_list != null && _list.size() > 0) {
                    this.hasData = true;
                    new POS_StoreConfigWrite().replaceIsUpload(_list);
                    //获得暂存单中心服务器账套
                    C.CommServerAccocunt1=_list.get(0).getCommServerAccocunt1();
                }
            }
            else if (POS_Staff.class.getSimpleName().equals(dataBean.getTableName())) {
                List<POS_Staff> _list = gson.fromJson(gson.toJson(list), new TypeToken<List<POS_Staff>>() {
                }.getType());
                if (_list != null && _list.size() > 0) {
                    this.hasData = true;
                    new POS_StaffWrite().replaceIsUpload(_list);
                }
            } else if (POS_Category.class.getSimpleName().equals(dataBean.getTableName())) {
                List<POS_Category> _list = gson.fromJson(gson.toJson(list), new TypeToken<List<POS_Category>>() {
                }.getType());
                if (_list != null && _list.size() > 0) {
                    this.hasData = true;
                    new POS_CategoryWrite().replaceIsUpload(_list);
                }
            } else if (POS_Unit.class.getSimpleName().equals(dataBean.getTableName())) {
                List<POS_Unit> _list = gson.fromJson(gson.toJson(list), new TypeToken<List<POS_Unit>>() {
                }.getType());
                if (_list != null && _list.size() > 0) {
                    this.hasData = true;
                    new POS_UnitWrite().replaceIsUpload(_list);
                }
            } else if (POS_Item.class.getSimpleName().equals(dataBean.getTableName())) {
                List<POS_Item> _list = gson.fromJson(gson.toJson(list), new TypeToken<List<POS_Item>>() {
                }.getType());
                if (_list != null && _list.size() > 0) {
                    this.hasData = true;
                    new POS_ItemWrite().replaceIsUpload(_list);
                }
            } else if (POS_ItemCommeal.class.getSimpleName().equals(dataBean.getTableName())) {
                List<POS_ItemCommeal> _list = gson.fromJson(gson.toJson(list), new TypeToken<List<POS_ItemCommeal>>() {
                }.getType());
                if (_list != null && _list.size() > 0) {
                    this.hasData = true;
                    new POS_ItemCommealWrite().replaceIsUpload(_list);
                }
            } else if (POS_Stock.class.getSimpleName().equals(dataBean.getTableName())) {
                List<POS_Stock> _list = gson.fromJson(gson.toJson(list), new TypeToken<List<POS_Stock>>() {
                }.getType());
                if (_list != null && _list.size() > 0) {
                    this.hasData = true;
                    new POS_StockWrite().replaceIsUpload(_list);
                }
            }
            else if (POS_StockLedger.class.getSimpleName().equals(dataBean.getTableName())) {
                List<POS_StockLedger> _list = gson.fromJson(gson.toJson(list), new TypeToken<List<POS_StockLedger>>() {
                }.getType());
                if (_list != null && _list.size() > 0) {
                    this.hasData = true;
                    new POS_StockLedgerWrite().replaceIsUpload(_list);
                }
            }
            else if (POS_SalesH.class.getSimpleName().equals(dataBean.getTableName())) {
                List<POS_SalesH> _list = gson.fromJson(gson.toJson(list), new TypeToken<List<POS_SalesH>>() {
                }.getType());
                if (_list != null && _list.size() > 0) {
                    this.hasData = true;
                    new POS_SalesHWrite().replaceIsUpload(_list);
                }
            }
            else if (POS_SalesDetail.class.getSimpleName().equals(dataBean.getTableName())) {
                List<POS_SalesDetail> _list = gson.fromJson(gson.toJson(list), new TypeToken<List<POS_SalesDetail>>() {
                }.getType());
                if (_list != null && _list.size() > 0) {
                    this.hasData = true;
                    new POS_SalesDetailWrite().replaceIsUpload(_list);
                }
            }
            else if (POS_SalesPay.class.getSimpleName().equals(dataBean.getTableName())) {
                List<POS_SalesPay> _list = gson.fromJson(gson.toJson(list), new TypeToken<List<POS_SalesPay>>() {
                }.getType());
                if (_list != null && _list.size() > 0) {
                    this.hasData = true;
                    new POS_SalesPayWrite().replaceIsUpload(_list);
                }
            }
            else if (POS_CustGrade.class.getSimpleName().equals(dataBean.getTableName())) {
                List<POS_CustGrade> _list = gson.fromJson(gson.toJson(list), new TypeToken<List<POS_CustGrade>>() {
                }.getType());
                if (_list != null && _list.size() > 0) {
                    this.hasData = true;
                }
                new POS_CustGradeWrite().replaceIsUpload(_list);
            } else if (POS_Customer.class.getSimpleName().equals(dataBean.getTableName())) {
                List<POS_Customer> _list = gson.fromJson(gson.toJson(list), new TypeToken<List<POS_Customer>>() {
                }.getType());
                if (_list != null && _list.size() > 0) {
                    this.hasData = true;
                    new POS_CustomerWrite().replaceIsUpload(_list);
                }
            }
            else if (POS_StoreParam.class.getSimpleName().equals(dataBean.getTableName())) {
                List<POS_StoreParam> _list = gson.fromJson(gson.toJson(list), new TypeToken<List<POS_StoreParam>>() {
                }.getType());
                if (_list != null && _list.size() > 0) {
                    this.hasData = true;
                    new POS_StoreParamWrite().replaceIsUpload(_list);
                }
            }
            else if (POS_PromH.class.getSimpleName().equals(dataBean.getTableName())) {
                List<POS_PromH> _list = gson.fromJson(gson.toJson(list), new TypeToken<List<POS_PromH>>() {
                }.getType());
                if (_list != null && _list.size() > 0) {
                    this.hasData = true;
                    new POS_PromHWrite().replaceIsUpload(_list);
                }
            }
            else if (POS_PromItem.class.getSimpleName().equals(dataBean.getTableName())) {
                List<POS_PromItem> _list = gson.fromJson(gson.toJson(list), new TypeToken<List<POS_PromItem>>() {
                }.getType());
                if (_list != null && _list.size() > 0) {
                    this.hasData = true;
                    new POS_PromItemWrite().replaceIsUpload(_list);
                }
            }
            else if (POS_CustPointBalance.class.getSimpleName().equals(dataBean.getTableName())) {
                List<POS_CustPointBalance> _list = gson.fromJson(gson.toJson(list), new TypeToken<List<POS_CustPointBalance>>() {
                }.getType());
                if (_list != null && _list.size() > 0) {
                    this.hasData = true;
                    new POS_CustPointBalanceWrite().replaceIsUpload(_list);
                }
            } else if (POS_Payment.class.getSimpleName().equals(dataBean.getTableName())) {
                List<POS_Payment> _list = gson.fromJson(gson.toJson(list), new TypeToken<List<POS_Payment>>() {
                }.getType());
                if (_list != null && _list.size() > 0) {
                    this.hasData = true;
                    new POS_PaymentWrite().replaceIsUpload(_list);
                }
            }
            else if (POS_CustExRule.class.getSimpleName().equals(dataBean.getTableName())) {
                List<POS_CustExRule> _list = gson.fromJson(gson.toJson(list), new TypeToken<List<POS_CustExRule>>() {
                }.getType());
                if (_list != null && _list.size() > 0) {
                    this.hasData = true;
                    new POS_CustExRuleWrite().replaceIsUpload(_list);
                }
            }
            else if (POS_CustExRuleDetail.class.getSimpleName().equals(dataBean.getTableName())) {
                List<POS_CustExRuleDetail> _list = gson.fromJson(gson.toJson(list), new TypeToken<List<POS_CustExRuleDetail>>() {
                }.getType());
                if (_list != null && _list.size() > 0) {
                    this.hasData = true;
                    new POS_CustExRuleDetailWrite().replaceIsUpload(_list);
                }
            }
            else if (POS_ItemBarcode.class.getSimpleName().equals(dataBean.getTableName())) {
                List<POS_ItemBarcode> _list = gson.fromJson(gson.toJson(list), new TypeToken<List<POS_ItemBarcode>>() {
                }.getType());
                if (_list != null && _list.size() > 0) {
                    this.hasData = true;
                    new POS_ItemBarcodeWrite().replaceIsUpload(_list);
                }
            }
            else if (POS_Vendor.class.getSimpleName().equals(dataBean.getTableName())) {
                List<POS_Vendor> _list = gson.fromJson(gson.toJson(list), new TypeToken<List<POS_Vendor>>() {
                }.getType());
                if (_list != null && _list.size() > 0) {
                    this.hasData = true;
                    new POS_VendorWrite().replaceIsUpload(_list);
                }
            }
            else if (POS_Brand.class.getSimpleName().equals(dataBean.getTableName())) {
                List<POS_Brand> _list = gson.fromJson(gson.toJson(list), new TypeToken<List<POS_Brand>>() {
                }.getType());
                if (_list != null && _list.size() > 0) {
                    this.hasData = true;
                    new POS_BrandWrite().replaceIsUpload(_list);
                }
            } else if (POS_POSClient.class.getSimpleName().equals(dataBean.getTableName())) {
                List<POS_POSClient> _list = gson.fromJson(gson.toJson(list), new TypeToken<List<POS_POSClient>>() {
                }.getType());
                if (_list != null && _list.size() > 0) {
                    this.hasData = true;
                    new POS_POSClientWrite().replaceIsUpload(_list);
                }
            }
            else if (POS_ItemImage.class.getSimpleName().equals(dataBean.getTableName())) {
                List<POS_ItemImage> _list = gson.fromJson(gson.toJson(list), new TypeToken<List<POS_ItemImage>>() {
                }.getType());
                // Besides being written, image rows are added to downloadImages and kept there
                // across pages.
                if (_list != null && _list.size() > 0) {
                    this.hasData = true;
                    new POS_ItemImageWrite().replaceIsUpload(_list);
                    downloadImages.addAll(_list);
                }
            } else if (pos_itemmulticode.class.getSimpleName().equals(dataBean.getTableName())) {
                List<pos_itemmulticode> _list = gson.fromJson(gson.toJson(list), new TypeToken<List<pos_itemmulticode>>() {}.getType());
                if (_list != null && _list.size() > 0) {
                    this.hasData = true;
                    new pos_itemmulticodeWrite().replaceIsUpload(_list);
                }
            }
            else if (POS_ItemExt.class.getSimpleName().equals(dataBean.getTableName())) {
                List<POS_ItemExt> _list = gson.fromJson(gson.toJson(list), new TypeToken<List<POS_ItemExt>>() {
                }.getType());
                if (_list != null && _list.size() > 0) {
                    this.hasData = true;
                    new POS_ItemExtWrite().replaceIsUpload(_list);
                }
            }
            else if (POS_ItemShoppe.class.getSimpleName().equals(dataBean.getTableName())) {
                List<POS_ItemShoppe> _list = gson.fromJson(gson.toJson(list), new TypeToken<List<POS_ItemShoppe>>() {
                }.getType());
                if (_list != null && _list.size() > 0) {
                    this.hasData = true;
                    new POS_ItemShoppeWrite().replaceIsUpload(_list);
                }
            }
            else if ("pos_store_printer".equals(dataBean.getTableName())) {
                // The server table is named pos_store_printer, but its rows are read into
                // pos_store_printer_new and written by that class's Write helper.
                List<pos_store_printer_new> _list = gson.fromJson(gson.toJson(list), new TypeToken<List<pos_store_printer_new>>() {}.getType());
                if (_list != null && _list.size() > 0) {
                    this.hasData = true;
                    new pos_store_printer_newWrite().replaceIsUpload(_list);
                }
            }else if(pos_batchstock.class.getSimpleName().equals(dataBean.getTableName())){
                // pos_batchstock rows are handled whenever a response names that table; the batch
                // lists built in this class do not include it.
                List<pos_batchstock> _list = gson.fromJson(gson.toJson(list), new TypeToken<List<pos_batchstock>>() {}.getType());
                if (_list != null && _list.size() > 0) {
                    this.hasData = true;
                    new pos_batchstockWrite().replaceIsUpload(_list);
                }
            }
            else if(POS_Substore_Permmgr.class.getSimpleName().equals(dataBean.getTableName())){
                List<POS_Substore_Permmgr> _list = gson.fromJson(gson.toJson(list), new TypeToken<List<POS_Substore_Permmgr>>() {}.getType());
                if (_list != null && _list.size() > 0) {
                    this.hasData = true;
                    new POS_Substore_PermmgrWrite().replaceIsUpload(_list);
                }
            }


        }


    }

    /**
     * 初始化商品库存数据
     */
    private void insertPOS_Stock() {
        // Runs after all pages are written but inside the same transaction, so these inserts are
        // committed or rolled back together with the downloaded rows. It reads every POS_Item
        // stored locally at that point and adds a POS_Stock row with a fresh UUID, StoreId,
        // ItemCode and ItemId for each stocked item; no other field is set here.
        POS_StockWrite stockWrite = new POS_StockWrite();
        List<POS_Item> items = new POS_ItemRead().getAll();
        for (POS_Item item : items) {
            // Items not flagged for stock get no stock row.
            if (!item.isStock()) {
                continue;
            }
            POS_Stock stock = new POS_Stock();
            stock.setId(SqlUtils.getUUID());
            stock.setStoreId(C.StoreId);
            stock.setItemCode(item.getItemCode());
            stock.setItemId(item.getId());
            stockWrite.insertNo(stock);
        }
    }

    /**
     * 初始化会员积分数据
     */
    private void insertPOS_CustPointBalance(String storeId) {
        // Adds one POS_CustPointBalance row with a fresh UUID for each customer stored locally,
        // tied to the given store. Like insertPOS_Stock, it runs inside the download transaction
        // before the commit.
        POS_CustPointBalanceWrite custPointBalanceWrite = new POS_CustPointBalanceWrite();
        List<POS_Customer> custs = new POS_CustomerRead().getAll();
        for (POS_Customer cust : custs) {
            POS_CustPointBalance pointBalance = new POS_CustPointBalance();
            pointBalance.setId(SqlUtils.getUUID());
            pointBalance.setCustId(cust.getId());
            pointBalance.setStoreId(storeId);
            custPointBalanceWrite.insertNo(pointBalance);
        }
    }

    /**
     * Collects the POS_ItemImage rows written by insertOrUpdate on this instance.
     */
    private List<POS_ItemImage> downloadImages = new ArrayList<>();

    /**
     * Tables fetched through the zip bundle instead of paged SELECTs. executeDownload appends to
     * this list, and both the zip download and the file processing step read it.
     */
    List<String> tableNames = new ArrayList<>();
    /**
     * Built with the no-argument Handler constructor, so it is bound to the Looper of the thread
     * that creates this object and handleMessage runs on that thread. It is the handler passed to
     * TableZipDownloadUtil in onCommit.
     */
    private Handler downloadHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                // Message 999 carries the error text of a failed zip download in msg.obj. The
                // failure is passed on and serverTime is not saved.
                case 999:
                    if (onDownloadListener != null) {
                        if (downloadProgressDialog != null) {
                            downloadProgressDialog.dismiss();
                        }
                        onDownloadListener.onDownloadFail((String)msg.obj);
                    }
                    break;
                // Message 1000 carries the downloaded zip File in msg.obj.
                case 1000:
                    //解压并处理数据
                    File zipFile = (File)msg.obj;
                    Log.e("FileDownload", "数据表压缩文件下载成功："+zipFile.getAbsolutePath());
                    // Extracts the archive into the zip file's own parent directory.
                    ZipUtils.UnZipFolder(zipFile.getAbsolutePath(), zipFile.getParentFile().getAbsolutePath(),
                            new ZipUtils.OnUnZipCallback() {
                              @Override
                              public void onUnZipSuccess(String zipFilePath, String unzipDir) {
                                  Log.e("FileDownload", "数据解压成功："+unzipDir);
                                  // The data folder is read from the unzip directory under the
                                  // zip's name without .zip; for example tables.zip unzipped into
                                  // /dir is read from /dir/tables.
                                  Log.e("FileDownload","数据文件夹："+zipFile.getName().replace(".zip",""));
                                  //解压成功后，处理文件夹下的数据表文件
                                  DataDownloadUtil2.handleTableDataFileForData3(tableNames,
                                          unzipDir+"/"+zipFile.getName().replace(".zip",""), new DataDownloadUtil2.OnHandleTableDataListener() {
                                              @Override
                                              public void onHandleSuccess() {
                                                  //处理数据文件成功，删掉zip文件所在的文件夹
                                                  try {
                                                      // Deletes the zip's whole parent directory,
                                                      // including the zip and the extracted files. An
                                                      // error here is only logged and does not turn the
                                                      // run into a failure.
                                                      deleteDirWithFile(zipFile.getParentFile());
                                                  }catch (Exception e){
                                                      Logger.d("删除文件【"+zipFile.getName()+"】失败："+e.getMessage());
                                                  }

                                                 // Success is reported first, and the new server time
                                                 // is stored right after the listener call.
                                                 if(onDownloadListener != null ) {
                                                     if(downloadProgressDialog != null){
                                                         downloadProgressDialog.dismiss();
                                                     }
                                                     onDownloadListener.onDownloadSuccess();
                                                 }

                                                  //最后才更新时间！！
                                                  Sp.setServerTime(serverTime);
                                              }

                                              // On a processing failure serverTime is not stored,
                                              // so the next incremental run filters from the
                                              // previous watermark again.
                                              @Override
                                              public void onHandleFail(String result) {
                                                  //处理数据文件的失败
                                                  if(onDownloadListener != null ) {
                                                      if(downloadProgressDialog != null){
                                                          downloadProgressDialog.dismiss();
                                                      }
                                                      onDownloadListener.onDownloadFail(result);
                                                  }
                                              }
                                          });
                              }

                              // An extraction failure is reported the same way and also leaves the
                              // saved server time unchanged.
                              @Override
                              public void onUnZipFail(String result) {
                                  //解压失败了，还是算失败
                                  Log.e("FileDownload", "数据解压失败："+result);
                                  if(onDownloadListener != null ){
                                      if(downloadProgressDialog != null){
                                          downloadProgressDialog.dismiss();
                                      }
                                      onDownloadListener.onDownloadFail(result);
                                  }
                              }
                          });
                    break;
            }
        }
    };



}
