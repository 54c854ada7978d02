/*
 * Screen for syncing data between the device and the server. The full-download button clears
 * stored item image paths and uploads local data through UploadDataUtils. Only when that upload
 * succeeds does it run a full download through doDownload(true). The update button runs the same
 * upload without a download, and only when C.isYun is set. The incremental button goes straight to
 * doDownload(false). The image button downloads item images from the locally stored image list.
 * The store-parameter button only logs the server's reply. The progress dialog and the text log in
 * sb are shared by all upload callbacks, and each finished download ends in a dialog whose confirm
 * restarts the app.
 */
package com.evvitor.aibaopos.mvp.ui.fragment;

import android.content.DialogInterface;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dorbenor.netlibrary.okhttp.exception.OkHttpException;
import com.dorbenor.netlibrary.okhttp.listener.DisposeDataListener;
import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.base.MyFragment;
import com.evvitor.aibaopos.http.VersionRequest;
import com.evvitor.aibaopos.http.bean.InfoBean;
import com.evvitor.aibaopos.http.bean.TableBean;
import com.evvitor.aibaopos.storage.sp.Sp;
import com.evvitor.aibaopos.storage.sql.bean.POS_ItemImage;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_ItemImageRead;
import com.evvitor.aibaopos.storage.sql.dao.write.POS_ItemImageWrite;
import com.evvitor.aibaopos.utils.C;
import com.evvitor.aibaopos.utils.DataDownloadUtil;
import com.evvitor.aibaopos.utils.NewImageDownLoadUtil;
import com.evvitor.aibaopos.utils.U;
import com.evvitor.aibaopos.utils.UploadDataUtils;
import com.evvitor.aibaopos.view.dialog.CommonConfirmDialog;
import com.evvitor.baselibrary.util.SPUtils;
import com.evvitor.baselibrary.util.T;
import com.evvitor.baselibrary.view.dialog.CustomProgress;

import java.util.List;

public class DataHandleFragment extends MyFragment{

    private Button btnDownloadAll;
    private Button btnDownloadIncrement;
    private Button btnUpdate;
    private Button btnDownloadImage;
    private Button btnSyncStoreParams;

    private TextView updateinfoView;

    /**
     * Created in onPreExecute of whichever upload is running and dismissed in its onPostExecute or
     * onLoginFail, so it always refers to the most recently started upload.
     */
    private CustomProgress progressDialog;
    /**
     * Progress log shown in updateinfoView. New lines are inserted at index 0, so the newest entry
     * is on top. Only the update path clears it, so entries from repeated full downloads keep
     * piling up for the life of the fragment.
     */
    private StringBuilder sb = new StringBuilder();
    private Switch autoDownload;

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_data;
    }

    @Override
    protected void bindViews() {
        btnUpdate = findViewById(R.id.btn_update);
        btnDownloadIncrement = findViewById(R.id.btn_download_increment);
        btnDownloadAll = findViewById(R.id.btn_download_all);
        btnDownloadImage = findViewById(R.id.btn_download_image);
        btnSyncStoreParams = findViewById(R.id.btn_sync_store_param);

        updateinfoView = findViewById(R.id.tv_updateinfo);
        autoDownload = findViewById(R.id.autoDownload);
    }

    @Override
    protected void initView() {
        Sp.setIsLoadDataShow(true);
        setViewClick(new View[]{
                btnUpdate,
                btnDownloadIncrement,
                btnDownloadAll,
                btnDownloadImage,
                btnSyncStoreParams
        });
        // Defaults to off when nothing is stored. The toast says the change only takes effect
        // after a restart, so the listener just persists the flag.
        autoDownload.setChecked(SPUtils.getBooleanTag("autoDownload",false));
        autoDownload.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                SPUtils.setBooleanTag("autoDownload",b);
                T.showShort("设置成功，重启后生效！");
            }
        });
    }

    @Override
    public void onMultiClick(View v) {
        // Dispatches on the clicked view's id. The five buttons are registered in initView.
        switch (v.getId()){
            case R.id.btn_download_all:
                // 全量更新
                // 先清空所有图片路径
                POS_ItemImageWrite write = new POS_ItemImageWrite();
                // Runs before the upload starts and does not depend on its result, so the image
                // paths stay cleared even if the upload or the following download fails.
                write.clear();
                // Anonymous subclass whose only change is that isAutoUpload returns true.
                new UploadDataUtils(getContext()) {
                    @Override
                    public boolean isAutoUpload() {
                        return true;
                    }
                }
                        .setOnUploadListener(new UploadDataUtils.OnUploadListener() {
                            @Override
                            public void onPreExecute() {
                                progressDialog =
                                        CustomProgress.show(getContext(),
                                                "数据上传中，请稍等...", false, null);
                            }

                            @Override
                            public void onProgressUpdate(final int status, List<TableBean> progressList, String msg) {
                                // Adds one line per table in the batch, all with the same status
                                // (1 is success, any other value is failure). For example, status
                                // 1 with a 3-row table gives "状态：成功; 同步数量：3; 表：<name>; <msg>".
                                for (TableBean bean : progressList) {
                                    sb.insert(0, "状态：" + (status == 1 ? "成功" : "失败")
                                            + "; 同步数量：" + bean.getDataList().size()
                                            + "; 表：" + bean.getTableName() + "; " + msg + "\n");
                                }
                                updateinfoView.setText(sb.toString());
                            }

                            @Override
                            public void onPostExecute(boolean result) {
                                // Any exception from dismiss is swallowed so that the download or
                                // the failure dialog below still runs.
                                try {
                                    progressDialog.dismiss();
                                }catch (Exception e){

                                }
                                // A successful upload leads to a full download. A failure only
                                // shows "data sync failed", and only while the fragment still has
                                // a context.
                                if (result) {
                                    doDownload(true);
                                } else if (getContext() != null) {
                                    new CommonConfirmDialog(getContext(), "数据同步失败", "确定").show();
                                }
                            }

                            @Override
                            public void onLoginFail(OkHttpException e) {
                                try {
                                    progressDialog.dismiss();
                                }catch (Exception e1){

                                }
                                // The dialog is skipped when the fragment is detached, because it
                                // needs a context.
                                if (getContext() != null) {
                                    new CommonConfirmDialog(getContext(), "登录失败:" + e.getEmsg(), "确定").show();
                                }
                            }
                        }).executeUpdate();
                break;
            case R.id.btn_download_image:
                // An empty list stops here with a toast asking the user to update data first, so
                // the downloader never gets an empty list.
                List<POS_ItemImage> allItems = new POS_ItemImageRead().getAll0();
                if (allItems.size() == 0){
                    T.showShort("没有可下载的图片，请更新数据再下载图片");
                    return;
                }
                NewImageDownLoadUtil instance = NewImageDownLoadUtil.getInstance(getContext(), allItems, true, null);
                instance.downloadGoodsImages();
                break;
            case R.id.btn_update:
                // Upload is only offered when C.isYun is set. Otherwise a toast asks the user to
                // register a cloud account first.
                if(C.isYun){
                    // Clears the log so it shows only this run's per-table lines.
                    sb.setLength(0);
                    new UploadDataUtils(getContext()) {
                        @Override
                        public boolean isAutoUpload() {
                            return true;
                        }
                    }
                            .setOnUploadListener(new UploadDataUtils.OnUploadListener() {
                                @Override
                                public void onPreExecute() {
                                    progressDialog =
                                            CustomProgress.show(getContext(),
                                                    "数据上传中，请稍等...", false, null);
                                }

                                @Override
                                public void onProgressUpdate(final int status, List<TableBean> progressList, String msg) {
                                    for (TableBean bean : progressList) {
                                        sb.insert(0, "状态：" + (status == 1 ? "成功" : "失败")
                                                + "; 同步数量：" + bean.getDataList().size()
                                                + "; 表：" + bean.getTableName() + "; " + msg + "\n");
                                    }
                                    updateinfoView.setText(sb.toString());
                                }

                                @Override
                                public void onPostExecute(boolean result) {
                                    progressDialog.dismiss();
                                    // Returns before building either dialog if the fragment lost
                                    // its context while the upload ran.
                                    if (getContext() == null) {
                                        return;
                                    }
                                    if (result) {
                                        // Unlike the full-download path, success here only shows a
                                        // completion dialog and starts no download.
                                        new CommonConfirmDialog(getContext(), "数据已全部同步完成", "确定").show();
                                    } else {
                                        new CommonConfirmDialog(getContext(), "数据同步失败", "确定").show();
                                    }
                                }

                                @Override
                                public void onLoginFail(OkHttpException e) {
                                    progressDialog.dismiss();
                                    if (getContext() != null) {
                                        new CommonConfirmDialog(getContext(), "登录失败:" + e.getEmsg(), "确定").show();
                                    }
                                }
                            }).executeUpdate();
                }else{
                    T.showShort("请先注册云端账户");
                }

                break;
            case R.id.btn_download_increment:
                // Incremental download skips both the image-path clearing and the upload that the
                // full path does first.
                doDownload(false);
                break;
            case R.id.btn_sync_store_param:
                // The reply is only serialised to JSON and logged at error level. The failure
                // callback does nothing, so the user gets no feedback either way.
                VersionRequest.info(getContext(), new DisposeDataListener<InfoBean>() {
                    @Override
                    public void onSuccess(InfoBean infoBean) {
                        Log.e("InfoBean", JSONObject.toJSONString(infoBean));
                    }

                    @Override
                    public void onFailure(OkHttpException e) {

                    }
                });
                break;
        }
    }

    /**
     * Starts a download with the host activity; isFull picks full or incremental. On success a
     * confirm dialog restarts the app. On failure the returned message is shown. If only the
     * images fail, a dialog says to re-download them from this screen after the restart, and
     * confirming it restarts the app.
     */
    private void doDownload(boolean isFull) {
         new DataDownloadUtil(mActivity, isFull)
                 .setOnDownloadListener(new DataDownloadUtil.OnDownloadListener() {
                     @Override
                     public void onDownloadSuccess() {
                         new CommonConfirmDialog(getContext(), "确定后将重启软件", "确定")
                                 .setClickLisener(new CommonConfirmDialog.ClickConfirmListenerInterface() {
                                     @Override
                                     public void doConfirm(DialogInterface dialog) {
                                         U.restartApp();
                                     }
                                 }).show();
                     }

                     @Override
                     public void onDownloadFail(String msg) {
                         new CommonConfirmDialog(getContext(), msg, "确定").show();
                     }

                     @Override
                     public void onDownloadImageFail() {
                         new CommonConfirmDialog(getContext(), "图片下载失败，重启后在数据同步界面重新下载", "确定")
                                 .setClickLisener(new CommonConfirmDialog.ClickConfirmListenerInterface() {
                                     @Override
                                     public void doConfirm(DialogInterface dialog) {
                                         U.restartApp();
                                     }
                                 }).show();
                     }
                 })
                 .doExecuteDownload();
    }
}
