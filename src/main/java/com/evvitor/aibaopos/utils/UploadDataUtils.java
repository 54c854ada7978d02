/*
 * Uploads locally stored POS records to a server in one batch request, then marks the uploaded
 * rows locally. executeUpdate first makes sure an authorization value exists: when the stored
 * value is empty or starts with "Basic", it logs in with the stored user and saves a bearer token
 * before calling update. update gathers rows from each table reader into TableBean entries and, if
 * any entry has rows, passes them to the private executeUpdate. On success, each entry's rows go
 * to the writer that matches the type of its first element, and a repeat run can be scheduled on a
 * main-looper Handler through overridable hooks. Results reach the caller through
 * OnUploadListener, and the timing Date fields are shared between update and the upload callbacks.
 */
package com.evvitor.aibaopos.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.dorbenor.netlibrary.okhttp.exception.OkHttpException;
import com.dorbenor.netlibrary.okhttp.listener.DisposeDataListener;
import com.google.gson.Gson;
import com.evvitor.aibaopos.http.VersionRequest;
import com.evvitor.aibaopos.http.bean.TableBean;
import com.evvitor.aibaopos.http.bean.TokenBean;
import com.evvitor.aibaopos.http.bean.UploadBean;
import com.evvitor.aibaopos.storage.sp.Sp;
import com.evvitor.aibaopos.storage.sql.bean.POS_Brand;
import com.evvitor.aibaopos.storage.sql.bean.POS_Category;
import com.evvitor.aibaopos.storage.sql.bean.POS_CustExRule;
import com.evvitor.aibaopos.storage.sql.bean.POS_CustExRuleDetail;
import com.evvitor.aibaopos.storage.sql.bean.POS_CustGrade;
import com.evvitor.aibaopos.storage.sql.bean.POS_CustPointLedger;
import com.evvitor.aibaopos.storage.sql.bean.POS_Customer;
import com.evvitor.aibaopos.storage.sql.bean.POS_HandoverDetail;
import com.evvitor.aibaopos.storage.sql.bean.POS_HandoverH;
import com.evvitor.aibaopos.storage.sql.bean.POS_Item;
import com.evvitor.aibaopos.storage.sql.bean.POS_ItemBarcode;
import com.evvitor.aibaopos.storage.sql.bean.POS_ItemCommeal;
import com.evvitor.aibaopos.storage.sql.bean.POS_POSClient;
import com.evvitor.aibaopos.storage.sql.bean.POS_Payment;
import com.evvitor.aibaopos.storage.sql.bean.POS_PromH;
import com.evvitor.aibaopos.storage.sql.bean.POS_PromItem;
import com.evvitor.aibaopos.storage.sql.bean.POS_PurchaseDetail;
import com.evvitor.aibaopos.storage.sql.bean.POS_PurchaseH;
import com.evvitor.aibaopos.storage.sql.bean.POS_STKDetail;
import com.evvitor.aibaopos.storage.sql.bean.POS_STKOutInDetail;
import com.evvitor.aibaopos.storage.sql.bean.POS_STKOutInH;
import com.evvitor.aibaopos.storage.sql.bean.POS_STKTake;
import com.evvitor.aibaopos.storage.sql.bean.POS_SalesDetail;
import com.evvitor.aibaopos.storage.sql.bean.POS_SalesH;
import com.evvitor.aibaopos.storage.sql.bean.POS_SalesMan_Bonus;
import com.evvitor.aibaopos.storage.sql.bean.POS_SalesPay;
import com.evvitor.aibaopos.storage.sql.bean.POS_Staff;
import com.evvitor.aibaopos.storage.sql.bean.POS_StockLedger;
import com.evvitor.aibaopos.storage.sql.bean.POS_StoreConfig;
import com.evvitor.aibaopos.storage.sql.bean.POS_StoreParam;
import com.evvitor.aibaopos.storage.sql.bean.POS_Unit;
import com.evvitor.aibaopos.storage.sql.bean.POS_User;
import com.evvitor.aibaopos.storage.sql.bean.POS_Vendor;
import com.evvitor.aibaopos.storage.sql.bean.pos_store_printer_new;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_BrandRead;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_CategoryRead;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_CustExRuleDetailRead;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_CustExRuleRead;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_CustGradeRead;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_CustPointLedgerRead;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_CustomerRead;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_HandoverDetailRead;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_HandoverHRead;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_ItemBarcodeRead;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_ItemCommealRead;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_ItemRead;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_POSClientRead;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_PaymentRead;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_PromHRead;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_PromItemRead;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_PurchaseDetailRead;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_PurchaseHRead;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_STKDetailRead;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_STKOutInDetailRead;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_STKOutInHRead;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_STKTakeRead;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_SalesDetailRead;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_SalesHRead;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_SalesMan_BonusRead;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_SalesPayRead;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_StaffRead;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_StockLedgerRead;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_StoreConfigRead;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_StoreParamRead;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_UnitRead;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_UserRead;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_VendorRead;
import com.evvitor.aibaopos.storage.sql.dao.read.pos_store_printer_newRead;
import com.evvitor.aibaopos.storage.sql.dao.write.POS_BrandWrite;
import com.evvitor.aibaopos.storage.sql.dao.write.POS_CategoryWrite;
import com.evvitor.aibaopos.storage.sql.dao.write.POS_CustExRuleDetailWrite;
import com.evvitor.aibaopos.storage.sql.dao.write.POS_CustExRuleWrite;
import com.evvitor.aibaopos.storage.sql.dao.write.POS_CustGradeWrite;
import com.evvitor.aibaopos.storage.sql.dao.write.POS_CustPointLedgerWrite;
import com.evvitor.aibaopos.storage.sql.dao.write.POS_CustomerWrite;
import com.evvitor.aibaopos.storage.sql.dao.write.POS_HandoverDetailWrite;
import com.evvitor.aibaopos.storage.sql.dao.write.POS_HandoverHWrite;
import com.evvitor.aibaopos.storage.sql.dao.write.POS_ItemBarcodeWrite;
import com.evvitor.aibaopos.storage.sql.dao.write.POS_ItemCommealWrite;
import com.evvitor.aibaopos.storage.sql.dao.write.POS_ItemWrite;
import com.evvitor.aibaopos.storage.sql.dao.write.POS_POSClientWrite;
import com.evvitor.aibaopos.storage.sql.dao.write.POS_PaymentWrite;
import com.evvitor.aibaopos.storage.sql.dao.write.POS_PromHWrite;
import com.evvitor.aibaopos.storage.sql.dao.write.POS_PromItemWrite;
import com.evvitor.aibaopos.storage.sql.dao.write.POS_PurchaseDetailWrite;
import com.evvitor.aibaopos.storage.sql.dao.write.POS_PurchaseHWrite;
import com.evvitor.aibaopos.storage.sql.dao.write.POS_STKDetailWrite;
import com.evvitor.aibaopos.storage.sql.dao.write.POS_STKOutInDetailWrite;
import com.evvitor.aibaopos.storage.sql.dao.write.POS_STKOutInHWrite;
import com.evvitor.aibaopos.storage.sql.dao.write.POS_STKTakeWrite;
import com.evvitor.aibaopos.storage.sql.dao.write.POS_SalesDetailWrite;
import com.evvitor.aibaopos.storage.sql.dao.write.POS_SalesHWrite;
import com.evvitor.aibaopos.storage.sql.dao.write.POS_SalesMan_BonusWrite;
import com.evvitor.aibaopos.storage.sql.dao.write.POS_SalesPayWrite;
import com.evvitor.aibaopos.storage.sql.dao.write.POS_StaffWrite;
import com.evvitor.aibaopos.storage.sql.dao.write.POS_StockLedgerWrite;
import com.evvitor.aibaopos.storage.sql.dao.write.POS_StoreConfigWrite;
import com.evvitor.aibaopos.storage.sql.dao.write.POS_StoreParamWrite;
import com.evvitor.aibaopos.storage.sql.dao.write.POS_UnitWrite;
import com.evvitor.aibaopos.storage.sql.dao.write.POS_VendorWrite;
import com.evvitor.aibaopos.storage.sql.dao.write.pos_store_printer_newWrite;
import com.evvitor.baselibrary.util.MD5Utils;
import com.evvitor.baselibrary.util.T;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Each instance holds one listener and one set of timing fields. Running two uploads at once on
 * the same instance lets the second overwrite the first's timestamps. The public hook methods at
 * the end can be overridden to turn on repeated uploads and the server-time save.
 */
public class UploadDataUtils {

    /**
     * Passed to every VersionRequest call as the request context. It is never read for anything
     * else here.
     */
    private Context mContext;
    /**
     * Optional receiver of the upload lifecycle. Every callback site checks it for null, so an
     * upload can run with no listener attached.
     */
    private OnUploadListener onUploadListener;

    /**
     * Only stores the context. No request is made until executeUpdate or executeUpdateByTableBeans
     * is called.
     */
    public UploadDataUtils(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Returns this so a caller can chain construction, listener setup and executeUpdate in one
     * expression. Setting it again replaces the previous listener, including for callbacks of an
     * upload already in flight.
     */
    public UploadDataUtils setOnUploadListener(OnUploadListener onUploadListener) {
        this.onUploadListener = onUploadListener;
        return this;
    }

    /**
     * Entry point for a full upload. onPreExecute fires first, before any check. The method then
     * either logs in and uploads from the token callback, or uploads at once when a usable
     * authorization is already stored.
     */
    public void executeUpdate() {
        if (onUploadListener != null) {
            onUploadListener.onPreExecute();
        }
        // Re-login happens when no authorization is stored or the stored one is of the "Basic"
        // scheme. For example, "Basic abc" or "" takes the login branch, while "Bearer xyz" goes
        // straight to update. A successful login stores a "Bearer " value, so later calls skip
        // this branch.
        if (TextUtils.isEmpty(Sp.getAuthorization()) || Sp.getAuthorization().startsWith("Basic")) {
            // Login needs a stored user with a non-empty name and password whose disabled flag is
            // not 1. If any of these fails, the if-block is skipped and neither update nor
            // onLoginFail is called.
            POS_User user = new POS_UserRead().getItem();
            if (user != null
                    && !TextUtils.isEmpty(user.getUserName())
                    && !TextUtils.isEmpty(user.getPassword())
                    && user.getDisabled() != 1) {
                // The password goes through MD5Utils.encode before the request. Both callbacks
                // arrive asynchronously, so update only starts after a token is stored.
                VersionRequest.getToken(mContext, user.getUserName(),
                    MD5Utils.encode(user.getPassword()), false,
                    new DisposeDataListener<TokenBean>() {
                        @Override
                        public void onSuccess(TokenBean bean) {
                            // Several values from the token response are copied into static fields
                            // of C before any upload, so code that runs later in update and the
                            // upload request can read them. The whole bean is also kept as JSON.
                            UrlUtil.initRalvitecUrl(bean);
                            C.GetTokenData = new Gson().toJson(bean);
                            C.areaCode = bean.getData().getAreaCode();
                            C.StoreSysCode = bean.getData().getStoreSysCode();
                            C.isCustCzFreeMgr = bean.getData().getIsCustCzFreeMgr();
                            C.AposEnv = bean.getData().getApos_env();
                            // The access token is stored with a "Bearer " prefix. That prefix is
                            // what lets the check at the start of executeUpdate skip login on the
                            // next call.
                            Sp.setAuthorization("Bearer " + bean.getData().getAccess_token());
                            C.CommServerAccocunt1=bean.getData().getUsername();

                            // saveServerTime returns false here, so the server time is stored only
                            // when a subclass overrides that hook.
                            if (saveServerTime()){
                                Sp.setServerTime(bean.getData().getServerTime());
                            }

                            // The upload starts only after the authorization has been saved above,
                            // so the batch request runs with the new token stored.
                            update();
                        }

                        @Override
                        public void onFailure(OkHttpException e) {
                            // Clearing the authorization makes the next executeUpdate try to log
                            // in again instead of reusing a value that could not get a token. The
                            // upload is abandoned, and onPostExecute is not called on this path.
                            Sp.setAuthorization("");
                            if (onUploadListener != null) {
                                onUploadListener.onLoginFail(e);
                            }
                        }
                    });
            }
        } else {
            // A stored non-Basic authorization is reused as is. If the server rejects it, the
            // upload failure path with code -1 clears it.
            update();
        }
    }

    /**
     * startDate marks the start of local reads, dbDate the start of the request, endDate the
     * response, and updateDbDate the end of local marking. The differences between them form the
     * progress message.
     */
    private Date startDate, dbDate, endDate, updateDbDate;
    private String dateString;
    /**
     * Takes three millisecond durations in order: local reading, the network request, and local
     * marking after the response.
     */
    private final String format = "查库时间：%1$d ms; 请求时间：%2$d ms; 更新时间：%3$d ms";

    /**
     * Builds one batch from all supported tables, in the order shown, and uploads it. Each
     * reader's rows become a TableBean named after the entity class unless another name is passed.
     * Tables with no rows are left out by addDataList, so the batch contains only tables that have
     * something to send. This method is also the target of scheduled repeat runs.
     */
    private void update() {
        List<TableBean> tableBeans = new ArrayList<>();

        // Taken before the first read, so the first duration in the progress message covers all
        // the getUploadLimit queries below.
        startDate = new Date();

        // The rows read here are the same objects later handed to the matching writer's
        // updateIsUpload after a successful upload. What is read here is exactly what gets marked.
        List<POS_SalesH> posSalesHS = new POS_SalesHRead().getUploadLimit();
        addDataList(tableBeans, POS_SalesH.class.getSimpleName(), posSalesHS);

        List<POS_SalesDetail> posSalesDetails = new POS_SalesDetailRead().getUploadLimit();
        addDataList(tableBeans, POS_SalesDetail.class.getSimpleName(), posSalesDetails);

        List<POS_PromH> posPromHS = new POS_PromHRead().getUploadLimit();
        addDataList(tableBeans, POS_PromH.class.getSimpleName(), posPromHS);

        List<POS_PromItem> posPromItemS = new POS_PromItemRead().getUploadLimit();
        addDataList(tableBeans, POS_PromItem.class.getSimpleName(), posPromItemS);

        List<POS_STKOutInDetail> posSTKOutInDetails = new POS_STKOutInDetailRead().getUploadLimit();
        addDataList(tableBeans, POS_STKOutInDetail.class.getSimpleName(), posSTKOutInDetails);

        List<POS_STKOutInH> posSTKOutInHs = new POS_STKOutInHRead().getUploadLimit();
        addDataList(tableBeans, POS_STKOutInH.class.getSimpleName(), posSTKOutInHs);

        List<POS_STKTake> posSTKTakes = new POS_STKTakeRead().getUploadLimit();
        addDataList(tableBeans, POS_STKTake.class.getSimpleName(), posSTKTakes);

        List<POS_STKDetail> posSTKDetails = new POS_STKDetailRead().getUploadLimit();
        addDataList(tableBeans, POS_STKDetail.class.getSimpleName(), posSTKDetails);

        List<POS_PurchaseH> posPurchaseHS = new POS_PurchaseHRead().getUploadLimit();
        addDataList(tableBeans, POS_PurchaseH.class.getSimpleName(), posPurchaseHS);

        List<POS_PurchaseDetail> posPurchaseDetails = new POS_PurchaseDetailRead().getUploadLimit();
        addDataList(tableBeans, POS_PurchaseDetail.class.getSimpleName(), posPurchaseDetails);

        List<POS_HandoverH> posHandoverHS = new POS_HandoverHRead().getUploadLimit();
        addDataList(tableBeans, POS_HandoverH.class.getSimpleName(), posHandoverHS);

        List<POS_HandoverDetail> posHandoverDetails = new POS_HandoverDetailRead().getUploadLimit();
        addDataList(tableBeans, POS_HandoverDetail.class.getSimpleName(), posHandoverDetails);

        List<POS_StockLedger> posStockLedgers = new POS_StockLedgerRead().getUploadLimit();
        addDataList(tableBeans, POS_StockLedger.class.getSimpleName(), posStockLedgers);

        List<POS_SalesPay> posSalesOtherPayTypes = new POS_SalesPayRead().getUploadLimit();
        addDataList(tableBeans, POS_SalesPay.class.getSimpleName(), posSalesOtherPayTypes);

        List<POS_CustExRule> posCustExRules = new POS_CustExRuleRead().getUploadLimit();
        addDataList(tableBeans, POS_CustExRule.class.getSimpleName(), posCustExRules);

        List<POS_CustExRuleDetail> posCustExRuleDetails = new POS_CustExRuleDetailRead().getUploadLimit();
        addDataList(tableBeans, POS_CustExRuleDetail.class.getSimpleName(), posCustExRuleDetails);

        List<POS_CustPointLedger> posCustPointLedgers = new POS_CustPointLedgerRead().getUploadLimit();
        addDataList(tableBeans, POS_CustPointLedger.class.getSimpleName(), posCustPointLedgers);

        // The server-side table name is given as "pos_store_printer", not the entity's simple
        // class name, so renaming the class does not change what is sent.
        List<pos_store_printer_new> pos_store_printer_news = new pos_store_printer_newRead().getUploadLimit();
        addDataList(tableBeans, "pos_store_printer", pos_store_printer_news);

        // Store config is read as a single item rather than a list. add wraps it in a one-element
        // list, or an empty one when null, so a missing config adds no entry.
        POS_StoreConfig posStoreConfig = new POS_StoreConfigRead().getItemUpload();
        add(tableBeans, POS_StoreConfig.class.getSimpleName(), posStoreConfig);

        List<POS_Staff> posStaffList = new POS_StaffRead().getUploadLimit();
        addDataList(tableBeans, POS_Staff.class.getSimpleName(), posStaffList);

        List<POS_Category> posCategoryList = new POS_CategoryRead().getUploadLimit();
        addDataList(tableBeans, POS_Category.class.getSimpleName(), posCategoryList);

        List<POS_Item> posItemList = new POS_ItemRead().getUploadLimit();
        addDataList(tableBeans, POS_Item.class.getSimpleName(), posItemList);

        List<POS_ItemBarcode> posItemBarcodeList = new POS_ItemBarcodeRead().getUploadLimit();
        // Barcodes are sent with "ItemId" as the primary key name. Every other table uses the
        // default "id" through the three-argument overload.
        addDataList(tableBeans, "ItemId", POS_ItemBarcode.class.getSimpleName(), posItemBarcodeList);

        List<POS_Vendor> posVendorList = new POS_VendorRead().getUploadLimit();
        addDataList(tableBeans, POS_Vendor.class.getSimpleName(), posVendorList);

        List<POS_Brand> posBrandList = new POS_BrandRead().getUploadLimit();
        addDataList(tableBeans, POS_Brand.class.getSimpleName(), posBrandList);

        List<POS_ItemCommeal> posItemCommealList = new POS_ItemCommealRead().getUploadLimit();
        addDataList(tableBeans, POS_ItemCommeal.class.getSimpleName(), posItemCommealList);

        List<POS_Unit> posUnitList = new POS_UnitRead().getUploadLimit();
        addDataList(tableBeans, POS_Unit.class.getSimpleName(), posUnitList);

        List<POS_POSClient> posPOSClients = new POS_POSClientRead().getUploadLimit();
        addDataList(tableBeans, POS_POSClient.class.getSimpleName(), posPOSClients);

        List<POS_SalesMan_Bonus> posSalesManBonusList = new POS_SalesMan_BonusRead().getUploadLimit();
        addDataList(tableBeans, POS_SalesMan_Bonus.class.getSimpleName(), posSalesManBonusList);

        List<POS_CustGrade> posCustGradeList = new POS_CustGradeRead().getUploadLimit();
        addDataList(tableBeans, POS_CustGrade.class.getSimpleName(), posCustGradeList);

        List<POS_Customer> posCustomerList = new POS_CustomerRead().getUploadLimit();
        addDataList(tableBeans, POS_Customer.class.getSimpleName(), posCustomerList);

        List<POS_StoreParam> posStoreParams = new POS_StoreParamRead().getUploadLimit();
        addDataList(tableBeans, POS_StoreParam.class.getSimpleName(), posStoreParams);

        // Payments are not uploaded for cloud stores of these version types
        if (!(C.isYun && ("professional".equals(C.storeVersionType)
                || "enterprise".equals(C.storeVersionType)
                || "business".equals(C.storeVersionType)
                || "businesschain".equals(C.storeVersionType)))) {
            List<POS_Payment> posPaymentList = new POS_PaymentRead().getUploadLimit();
            addDataList(tableBeans, POS_Payment.class.getSimpleName(), posPaymentList);
        }

        // When every table was empty, no network request is made and the run reports success at
        // once. A listener therefore gets onPostExecute(true) both for "uploaded" and for "nothing
        // to upload".
        if (tableBeans.size() != 0) {
            //批量上传数据到后台
            executeUpdate(tableBeans);
        } else {
            if (onUploadListener != null) {
                onUploadListener.onPostExecute(true);
            }
        }
    }

    /**
     * Sends the assembled batch and, on success, marks each table's rows through its writer. It
     * also reports timing and decides whether to schedule another run. The list passed in is
     * captured by both callbacks, so it must not be changed while the request is outstanding.
     */
    private void executeUpdate(List<TableBean> tableBeans) {
        // Taken right before the request, which splits the reported time into local reading and
        // network duration.
        dbDate = new Date();
        VersionRequest.batchUploadToDB(mContext, tableBeans, new DisposeDataListener<UploadBean>() {
            @Override
            public void onSuccess(UploadBean data) {
                // Marks when the response arrived. The marking loop below is timed separately
                // against this value.
                endDate = new Date();
                for (TableBean tableBean : tableBeans) {
                    // Entries with null or empty lists are skipped before get(0), which would
                    // otherwise throw on an empty list. update never adds such entries, but the
                    // check keeps the loop safe for any list.
                    if (tableBean.getDataList() == null || tableBean.getDataList().isEmpty()) {
                        continue;
                    }
                    // The writer is chosen from the runtime type of the first row only. Every row
                    // in an entry comes from one reader, so the whole list goes to that writer. A
                    // type with no matching branch is uploaded but never marked, and would be read
                    // again by the next update.
                    if (tableBean.getDataList().get(0) instanceof POS_StoreConfig) {
                        new POS_StoreConfigWrite().updateIsUpload(tableBean.getDataList());
                    } else if (tableBean.getDataList().get(0) instanceof POS_Staff) {
                        new POS_StaffWrite().updateIsUpload(tableBean.getDataList());
                    } else if (tableBean.getDataList().get(0) instanceof POS_Category) {
                        new POS_CategoryWrite().updateIsUpload(tableBean.getDataList());
                    } else if (tableBean.getDataList().get(0) instanceof POS_Brand) {
                        new POS_BrandWrite().updateIsUpload(tableBean.getDataList());
                    } else if (tableBean.getDataList().get(0) instanceof POS_Vendor) {
                        new POS_VendorWrite().updateIsUpload(tableBean.getDataList());
                    } else if (tableBean.getDataList().get(0) instanceof POS_Item) {
                        new POS_ItemWrite().updateIsUpload(tableBean.getDataList());
                    } else if (tableBean.getDataList().get(0) instanceof POS_ItemBarcode) {
                        new POS_ItemBarcodeWrite().updateIsUpload(tableBean.getDataList());
                    } else if (tableBean.getDataList().get(0) instanceof POS_ItemCommeal) {
                        new POS_ItemCommealWrite().updateIsUpload(tableBean.getDataList());
                    } else if (tableBean.getDataList().get(0) instanceof POS_Unit) {
                        new POS_UnitWrite().updateIsUpload(tableBean.getDataList());
                    } else if (tableBean.getDataList().get(0) instanceof POS_STKDetail) {
                        new POS_STKDetailWrite().updateIsUpload(tableBean.getDataList());
                    } else if (tableBean.getDataList().get(0) instanceof POS_STKTake) {
                        new POS_STKTakeWrite().updateIsUpload(tableBean.getDataList());
                    } else if (tableBean.getDataList().get(0) instanceof POS_STKOutInH) {
                        new POS_STKOutInHWrite().updateIsUpload(tableBean.getDataList());
                    } else if (tableBean.getDataList().get(0) instanceof POS_STKOutInDetail) {
                        new POS_STKOutInDetailWrite().updateIsUpload(tableBean.getDataList());
                    } else if (tableBean.getDataList().get(0) instanceof POS_StockLedger) {
                        new POS_StockLedgerWrite().updateIsUpload(tableBean.getDataList());
                    } else if (tableBean.getDataList().get(0) instanceof POS_POSClient) {
                        new POS_POSClientWrite().updateIsUpload(tableBean.getDataList());
                    } else if (tableBean.getDataList().get(0) instanceof POS_SalesH) {
                        new POS_SalesHWrite().updateIsUpload(tableBean.getDataList());
                    } else if (tableBean.getDataList().get(0) instanceof POS_SalesMan_Bonus) {
                        new POS_SalesMan_BonusWrite().updateIsUpload(tableBean.getDataList());
                    } else if (tableBean.getDataList().get(0) instanceof POS_SalesDetail) {
                        new POS_SalesDetailWrite().updateIsUpload(tableBean.getDataList());
                    } else if (tableBean.getDataList().get(0) instanceof POS_SalesPay) {
                        new POS_SalesPayWrite().updateIsUpload(tableBean.getDataList());
                    } else if (tableBean.getDataList().get(0) instanceof POS_CustGrade) {
                        new POS_CustGradeWrite().updateIsUpload(tableBean.getDataList());
                    } else if (tableBean.getDataList().get(0) instanceof POS_Customer) {
                        new POS_CustomerWrite().updateIsUpload(tableBean.getDataList());
                    } else if (tableBean.getDataList().get(0) instanceof POS_HandoverH) {
                        new POS_HandoverHWrite().updateIsUpload(tableBean.getDataList());
                    } else if (tableBean.getDataList().get(0) instanceof POS_StoreParam) {
                        new POS_StoreParamWrite().updateIsUpload(tableBean.getDataList());
                    } else if (tableBean.getDataList().get(0) instanceof POS_PromH) {
                        new POS_PromHWrite().updateIsUpload(tableBean.getDataList());
                    } else if (tableBean.getDataList().get(0) instanceof POS_PromItem) {
                        new POS_PromItemWrite().updateIsUpload(tableBean.getDataList());
                    } else if (tableBean.getDataList().get(0) instanceof POS_CustPointLedger) {
                        new POS_CustPointLedgerWrite().updateIsUpload(tableBean.getDataList());
                    } else if (tableBean.getDataList().get(0) instanceof POS_Payment) {
                        new POS_PaymentWrite().updateIsUpload(tableBean.getDataList());
                    } else if (tableBean.getDataList().get(0) instanceof POS_CustExRule) {
                        new POS_CustExRuleWrite().updateIsUpload(tableBean.getDataList());
                    } else if (tableBean.getDataList().get(0) instanceof POS_CustExRuleDetail) {
                        new POS_CustExRuleDetailWrite().updateIsUpload(tableBean.getDataList());
                    } else if (tableBean.getDataList().get(0) instanceof POS_PurchaseH) {
                        new POS_PurchaseHWrite().updateIsUpload(tableBean.getDataList());
                    } else if (tableBean.getDataList().get(0) instanceof POS_PurchaseDetail) {
                        new POS_PurchaseDetailWrite().updateIsUpload(tableBean.getDataList());
                    } else if (tableBean.getDataList().get(0) instanceof POS_HandoverDetail) {
                        new POS_HandoverDetailWrite().updateIsUpload(tableBean.getDataList());
                    } else if (tableBean.getDataList().get(0) instanceof pos_store_printer_new) {
                        new pos_store_printer_newWrite().updateIsUpload(tableBean.getDataList());
                    }
                }
                // Marks the end of the local marking step, closing the third timed interval.
                updateDbDate = new Date();
                // For example, startDate 0, dbDate 120, endDate 920 and updateDbDate 980 give "120
                // ms", "800 ms" and "60 ms" in the three slots.
                dateString = String.format(format, dbDate.getTime() - startDate.getTime(), endDate.getTime() - dbDate.getTime(), updateDbDate.getTime() - endDate.getTime());
                if (onUploadListener != null) {
                    // Result code 1 means success. The listener also receives the exact batch that
                    // was sent, so it can report per-table counts.
                    onUploadListener.onProgressUpdate(1, tableBeans, dateString);
                }
                // With auto upload on, update runs again on the main looper after
                // getAutoUploadDelayed ms, and onPostExecute is not called, so the cycle only ends
                // on a failure. With the default hook value of false, each call performs one
                // upload.
                if (isAutoUpload()) {
                    handler.postDelayed(() -> update(), getAutoUploadDelayed());
                } else {
                    if (onUploadListener != null) {
                        onUploadListener.onPostExecute(true);
                    }
                }
            }

            @Override
            public void onFailure(OkHttpException e) {
                // Both timestamps are taken together because nothing is marked on failure. The
                // third duration is therefore close to zero, and the unmarked rows stay eligible
                // for the next update.
                endDate = new Date();
                updateDbDate = new Date();
                dateString = String.format(format, dbDate.getTime() - startDate.getTime(), endDate.getTime() - dbDate.getTime(), updateDbDate.getTime() - endDate.getTime());
                if (onUploadListener != null) {
                    // Result code 0 means failure. The same batch is passed so the listener can
                    // show what was not accepted.
                    onUploadListener.onProgressUpdate(0, tableBeans, dateString);
                }
                // Error code -1 clears the stored authorization and ends the cycle even when auto
                // upload is on. The next executeUpdate then logs in again because the
                // authorization is empty.
                if (e.getEcode() == -1) {
                    Sp.setAuthorization("");
                    if (onUploadListener != null) {
                        onUploadListener.onPostExecute(false);
                    }
                } else {
                    if (isAutoUpload()) {
                        // Any other error retries the whole read-and-upload after
                        // getAutoUploadDelayedWhenFail ms, 5000 by default, but only when auto
                        // upload is on. Because failed rows were not marked, the retry picks them
                        // up again.
                        handler.postDelayed(() -> update(), getAutoUploadDelayedWhenFail());
                    } else {
                        if (onUploadListener != null) {
                            onUploadListener.onPostExecute(false);
                        }
                    }
                }
            }
        });
    }

    /**
     * Uploads a batch the caller has already built and marks its rows with the same first-element
     * dispatch as the private executeUpdate. It makes no login check and no listener calls, keeps
     * no timing and schedules no repeat, so the caller must make sure a usable authorization is
     * already stored.
     */
    public void executeUpdateByTableBeans(List<TableBean> tableBeans) {
        VersionRequest.batchUploadToDB(mContext, tableBeans, new DisposeDataListener<UploadBean>() {
            @Override
            public void onSuccess(UploadBean data) {
                // Entries with null or empty lists are skipped so that get(0) is only reached on a
                // non-empty list. A caller may pass empty entries here, since this list is not
                // built by addDataList.
                for (TableBean tableBean : tableBeans) {
                    if (tableBean.getDataList() == null || tableBean.getDataList().isEmpty()) {
                        continue;
                    }
                    if (tableBean.getDataList().get(0) instanceof POS_StoreConfig) {
                        new POS_StoreConfigWrite().updateIsUpload(tableBean.getDataList());
                    } else if (tableBean.getDataList().get(0) instanceof POS_Staff) {
                        new POS_StaffWrite().updateIsUpload(tableBean.getDataList());
                    } else if (tableBean.getDataList().get(0) instanceof POS_Category) {
                        new POS_CategoryWrite().updateIsUpload(tableBean.getDataList());
                    } else if (tableBean.getDataList().get(0) instanceof POS_Brand) {
                        new POS_BrandWrite().updateIsUpload(tableBean.getDataList());
                    } else if (tableBean.getDataList().get(0) instanceof POS_Vendor) {
                        new POS_VendorWrite().updateIsUpload(tableBean.getDataList());
                    } else if (tableBean.getDataList().get(0) instanceof POS_Item) {
                        new POS_ItemWrite().updateIsUpload(tableBean.getDataList());
                    } else if (tableBean.getDataList().get(0) instanceof POS_ItemBarcode) {
                        new POS_ItemBarcodeWrite().updateIsUpload(tableBean.getDataList());
                    } else if (tableBean.getDataList().get(0) instanceof POS_ItemCommeal) {
                        new POS_ItemCommealWrite().updateIsUpload(tableBean.getDataList());
                    } else if (tableBean.getDataList().get(0) instanceof POS_Unit) {
                        new POS_UnitWrite().updateIsUpload(tableBean.getDataList());
                    } else if (tableBean.getDataList().get(0) instanceof POS_STKDetail) {
                        new POS_STKDetailWrite().updateIsUpload(tableBean.getDataList());
                    } else if (tableBean.getDataList().get(0) instanceof POS_STKTake) {
                        new POS_STKTakeWrite().updateIsUpload(tableBean.getDataList());
                    } else if (tableBean.getDataList().get(0) instanceof POS_STKOutInH) {
                        new POS_STKOutInHWrite().updateIsUpload(tableBean.getDataList());
                    } else if (tableBean.getDataList().get(0) instanceof POS_STKOutInDetail) {
                        new POS_STKOutInDetailWrite().updateIsUpload(tableBean.getDataList());
                    } else if (tableBean.getDataList().get(0) instanceof POS_StockLedger) {
                        new POS_StockLedgerWrite().updateIsUpload(tableBean.getDataList());
                    } else if (tableBean.getDataList().get(0) instanceof POS_POSClient) {
                        new POS_POSClientWrite().updateIsUpload(tableBean.getDataList());
                    } else if (tableBean.getDataList().get(0) instanceof POS_SalesH) {
                        new POS_SalesHWrite().updateIsUpload(tableBean.getDataList());
                    } else if (tableBean.getDataList().get(0) instanceof POS_SalesMan_Bonus) {
                        new POS_SalesMan_BonusWrite().updateIsUpload(tableBean.getDataList());
                    } else if (tableBean.getDataList().get(0) instanceof POS_SalesDetail) {
                        new POS_SalesDetailWrite().updateIsUpload(tableBean.getDataList());
                    } else if (tableBean.getDataList().get(0) instanceof POS_SalesPay) {
                        new POS_SalesPayWrite().updateIsUpload(tableBean.getDataList());
                    } else if (tableBean.getDataList().get(0) instanceof POS_CustGrade) {
                        new POS_CustGradeWrite().updateIsUpload(tableBean.getDataList());
                    } else if (tableBean.getDataList().get(0) instanceof POS_Customer) {
                        new POS_CustomerWrite().updateIsUpload(tableBean.getDataList());
                    } else if (tableBean.getDataList().get(0) instanceof POS_HandoverH) {
                        new POS_HandoverHWrite().updateIsUpload(tableBean.getDataList());
                    } else if (tableBean.getDataList().get(0) instanceof POS_StoreParam) {
                        new POS_StoreParamWrite().updateIsUpload(tableBean.getDataList());
                    } else if (tableBean.getDataList().get(0) instanceof POS_PromH) {
                        new POS_PromHWrite().updateIsUpload(tableBean.getDataList());
                    } else if (tableBean.getDataList().get(0) instanceof POS_PromItem) {
                        new POS_PromItemWrite().updateIsUpload(tableBean.getDataList());
                    } else if (tableBean.getDataList().get(0) instanceof POS_CustPointLedger) {
                        new POS_CustPointLedgerWrite().updateIsUpload(tableBean.getDataList());
                    } else if (tableBean.getDataList().get(0) instanceof POS_Payment) {
                        new POS_PaymentWrite().updateIsUpload(tableBean.getDataList());
                    } else if (tableBean.getDataList().get(0) instanceof POS_CustExRule) {
                        new POS_CustExRuleWrite().updateIsUpload(tableBean.getDataList());
                    } else if (tableBean.getDataList().get(0) instanceof POS_CustExRuleDetail) {
                        new POS_CustExRuleDetailWrite().updateIsUpload(tableBean.getDataList());
                    } else if (tableBean.getDataList().get(0) instanceof POS_PurchaseH) {
                        new POS_PurchaseHWrite().updateIsUpload(tableBean.getDataList());
                    } else if (tableBean.getDataList().get(0) instanceof POS_PurchaseDetail) {
                        new POS_PurchaseDetailWrite().updateIsUpload(tableBean.getDataList());
                    } else if (tableBean.getDataList().get(0) instanceof POS_HandoverDetail) {
                        new POS_HandoverDetailWrite().updateIsUpload(tableBean.getDataList());
                    } else if (tableBean.getDataList().get(0) instanceof pos_store_printer_new) {
                        new pos_store_printer_newWrite().updateIsUpload(tableBean.getDataList());
                    }
                }
            }

            @Override
            public void onFailure(OkHttpException e) {
                // On failure nothing is marked and only the message is passed to T.showShort. The
                // rows stay unmarked, and no listener learns of the failure.
                T.showShort("上传失败");
            }
        });
    }

    /**
     * Defaults the primary key name to "id". All tables except barcodes use this form.
     */
    private void addDataList(List<TableBean> tableBeans, String tableName, List<? extends Object> dataList) {
        addDataList(tableBeans, "id", tableName, dataList);
    }

    /**
     * Wraps rows in a TableBean with the given table and key names and appends it only when there
     * is at least one row. For example, an empty reader result builds a bean that is then dropped,
     * so nothing is sent for that table. The rows are copied into a new list, so later changes to
     * the reader's list do not affect the batch.
     */
    private void addDataList(List<TableBean> tableBeans, String primaryKey, String tableName, List<? extends Object> dataList) {
        TableBean tableBean = new TableBean();
        tableBean.setTableName(tableName);
        tableBean.setPrimaryKey(primaryKey);
        List<Object> uploads = new ArrayList<>();
        // dataList must not be null, since size is called on it directly. Callers pass reader
        // results or the list built by add.
        if (dataList.size() > 0) {
            uploads.addAll(dataList);
        }
        tableBean.setDataList(uploads);
        // This check makes tableBeans.size() in update count only non-empty tables. The "nothing
        // to upload" shortcut depends on it.
        if (uploads.size() > 0) {
            tableBeans.add(tableBean);
        }
    }

    /**
     * Single-item form of addDataList with the default "id" primary key.
     */
    private void add(List<TableBean> tableBeans, String tableName, Object item) {
        add(tableBeans, "id", tableName, item);
    }

    /**
     * Turns one optional item into a list of zero or one rows and reuses addDataList. A null item
     * therefore adds no entry rather than an entry with a null row.
     */
    private void add(List<TableBean> tableBeans, String primaryKey, String tableName, Object item) {
        List<Object> dataList = new ArrayList<>();
        if (item != null) {
            dataList.add(item);
        }
        addDataList(tableBeans, primaryKey, tableName, dataList);
    }

    /**
     * Callbacks run in this order: onPreExecute, then either onLoginFail or one or more
     * onProgressUpdate calls, and finally onPostExecute. onPostExecute is skipped when login
     * fails, and it is delayed for as long as auto upload keeps scheduling runs.
     */
    public interface OnUploadListener {
        void onPreExecute();

        void onLoginFail(OkHttpException e);

        /**
         * result is 1 after a successful batch and 0 after a failed one. message is the
         * three-duration string built from the format field.
         */
        void onProgressUpdate(int result, List<TableBean> tableBeans, String message);

        /**
         * True when the batch succeeded or there was nothing to upload. False when the upload
         * failed and no retry was scheduled.
         */
        void onPostExecute(boolean bool);
    }

    /**
     * Bound to the main looper, so scheduled repeat runs of update execute on the main thread,
     * including their local database reads.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Returns false, so each executeUpdate performs a single upload. A subclass returning true
     * makes successful runs reschedule themselves and failed runs retry, except after error code
     * -1.
     */
    public boolean isAutoUpload() {
        return false;
    }

    /**
     * Delay in ms before the next run after a success when auto upload is on. 0 posts the next run
     * at once.
     */
    public long getAutoUploadDelayed() {
        return 0;
    }

    /**
     * Delay in ms before retrying after a failed upload when auto upload is on. The error code -1
     * path never uses it.
     */
    public long getAutoUploadDelayedWhenFail() {
        return 5000;
    }

    //是否保存服务器时间
    public boolean saveServerTime(){return false;};

}
