/*
 * Downloads item images one file at a time into an "images" cache folder, moving through
 * needDownImages by having downloadGoodsImages call itself again. getInstance creates the shared
 * instance, whose server comes from the token data's apos_image_download value.
 * downloadGoodsImages opens a progress dialog on the first item and hands the current item to
 * DownloadSubscribe. On success it sends message 1000 to handler, which marks the item with
 * setIsDelete(1), saves it, advances downloadIndex and calls downloadGoodsImages again. A failed
 * file or an invalid name is marked and skipped in the same way. Once the index passes the end of
 * the list, the instance is cleared, an optional restart prompt is shown and onDownloadSuccess is
 * called.
 */
package com.evvitor.aibaopos.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.evvitor.aibaopos.http.download.DownloadSubscribe;
import com.evvitor.aibaopos.http.download.FileDownloadObserver;
import com.evvitor.aibaopos.storage.sql.bean.POS_ItemImage;
import com.evvitor.aibaopos.storage.sql.dao.write.POS_ItemImageWrite;
import com.evvitor.aibaopos.view.dialog.CommonConfirmDialog;
import com.evvitor.baselibrary.base.BaseApplication;
import com.evvitor.baselibrary.util.SDCardUtils;
import com.evvitor.baselibrary.util.T;
import com.evvitor.baselibrary.view.dialog.CustomProgress;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NewImageDownLoadUtil {
    /**
     * Stays set until its list is exhausted; while it is set, getInstance ignores its own
     * arguments.
     */
    private static NewImageDownLoadUtil instance;

    private static final Object syncLock = new Object();
    //更新队列
    private List<POS_ItemImage> needDownImages = new ArrayList<>();
    private CustomProgress downloadDialog = null;
    private int downloadIndex = 0; //更新索引
    private Context context;
    private boolean isRestart = false; //是否下载完成重启APP
    private DownloadSubscribe downloadSubscribe = null;
    /**
     * Field initialisers run during construction, so C.GetTokenData must parse and contain
     * data.apos_image_download, although getInstance only checks that it is non-empty.
     */
    private JSONObject tokenData = JSONObject.parseObject(C.GetTokenData);
    private String server = tokenData.getJSONObject("data").getString("apos_image_download");

    private OnDownloadListener onDownloadListener;

    private NewImageDownLoadUtil(Context context, List<POS_ItemImage> downList, boolean isRestart, OnDownloadListener onDownloadListener) {
        this.context = context;
        this.needDownImages = downList;
        this.isRestart = isRestart;
        this.onDownloadListener = onDownloadListener;
        downloadSubscribe = new DownloadSubscribe(server);
    }




    /**
     * Returns null, and creates nothing, while token data is empty. While a download runs, later
     * calls get that same instance with its list, flag and listener; once it has finished, the next
     * call builds a new instance from its own arguments.
     */
    public static NewImageDownLoadUtil getInstance(Context context, List<POS_ItemImage> downList, boolean isRestart, OnDownloadListener onDownloadListener) {

        if (instance == null) {
            // Checked again inside the lock, so two concurrent first calls build one instance.
            synchronized (syncLock) {
                if (instance == null) {
                    if (C.GetTokenData == null || C.GetTokenData.equals("")) {
                        return null;
                    }
                    instance = new NewImageDownLoadUtil(context, downList, isRestart, onDownloadListener);
                }
            }
        }
        return instance;

    }

    public interface OnDownloadListener {

        void onDownloadSuccess();

        void onDownloadImageFail();
    }

    /**
     * Each call handles one image. It returns as soon as the download is started and is re-entered
     * from handler or from the failure callback for the next item.
     */
    public void downloadGoodsImages() {
        if (instance == null) {
            T.showShort("下载异常！");
            return;
        }
        // An empty list reports "下载完成" and success at once without showing a dialog. A finished
        // instance is dropped, so the next request starts a new list from index 0.
        if (downloadIndex >= needDownImages.size()) {
            instance = null;
            T.showShort("下载完成");
            if (downloadDialog != null) {
                downloadDialog.dismiss();
            }

            //是否更新完成后重启APP
            if (isRestart) {
                new CommonConfirmDialog(context, "确定后将重启软件", "确定").setClickLisener(new CommonConfirmDialog.ClickConfirmListenerInterface() {
                    @Override
                    public void doConfirm(DialogInterface dialog) {
                        U.restartApp();
                    }
                }).show();
            }
            if (onDownloadListener != null) {
                onDownloadListener.onDownloadSuccess();
            }
            return;
        }
        // The dialog is only created at index 0, and later passes reuse it for setMessage.
        if (downloadIndex == 0) {
            downloadDialog = CustomProgress.show(context, "图片下载中...", false, null);
            downloadDialog.show();
        }
        // Shows remaining items over the total: with 5 images at index 2 it reads "(3/5)".
        downloadDialog.setMessage("图片下载中(" + (needDownImages.size() - downloadIndex) + "/" + needDownImages.size() + ")");
        String dir = null;
        if (SDCardUtils.isSDCardEnable()) {
            dir = context.getExternalCacheDir().getPath() + File.separator + "images" + File.separator;
        } else {
            dir = context.getCacheDir() + "images" + File.separator;
        }
        //下载指定的图片

        POS_ItemImage posItemImage = needDownImages.get(downloadIndex);
        String image_url = needDownImages.get(downloadIndex).getImageUrl();
        // Strips the server prefix and the one character after it, since DownloadSubscribe was
        // built with server. For example, server + "/a/b.jpg" becomes "a/b.jpg".
        if(image_url!=null&&image_url.contains(server)){
            Log.e("image_url1", image_url);
            image_url = image_url.substring((server.length()+1));
            Log.e("image_url2", image_url);
        }
        String fileName = posItemImage.getImageName();
        // A name that resolves outside dir, such as one containing "../", is not downloaded. The
        // item is marked, saved and skipped so the queue keeps moving.
        if (!isInsideDir(dir, fileName)) {
            Log.e("ImagesDownload", "invalid image name:" + fileName);
            posItemImage.setIsDelete(1);
            new POS_ItemImageWrite().update(posItemImage);
            downloadIndex++;//后，继续下载
            downloadGoodsImages();
            return;
        }
        // Success is routed through handler as message 1000, so the next step runs in
        // handleMessage; a failure continues directly from this callback.
        downloadSubscribe.downloadFile(image_url, dir, fileName, new FileDownloadObserver<File>() {
            @Override
            public void onDownLoadSuccess(File file) {
                Log.e("ImagesDownload", "onDownLoadSuccess");
                Message msg = new Message();
                msg.what = 1000;
                handler.sendMessage(msg);
            }

            @Override
            public void onDownLoadFail(Throwable throwable) {
                Log.e("ImagesDownload", "onDownLoadFail:" + throwable.getMessage());
                // While the index is in range, a failed file is skipped just like an invalid name.
                // Only past the end is the error shown in a dialog and onDownloadImageFail called.
                if (downloadIndex < needDownImages.size()) {
                    POS_ItemImage posItemImage = needDownImages.get(downloadIndex);
                    posItemImage.setIsDelete(1);
                    new POS_ItemImageWrite().update(posItemImage);
                    downloadIndex++;//后，继续下载
                    downloadGoodsImages();
                } else {
                    if (context == null) {
                        // Falls back to the application context when none was kept.
                        context = BaseApplication.getContext();
                    }
                    CommonConfirmDialog dialog = new CommonConfirmDialog(context, "下载失败（" + throwable.getMessage() + "）", "确定");
                    dialog.setClickLisener(new CommonConfirmDialog.ClickConfirmListenerInterface() {
                        @Override
                        public void doConfirm(DialogInterface dialogP) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();

                    if (onDownloadListener != null) {
                        onDownloadListener.onDownloadImageFail();
                    }
                }
            }

            @Override
            public void onProgress(long progress, long total) {
                //打印下载进度
                Log.e("ImagesDownload", "onProgress-progress:" + progress + "---total:" + total);
            }
        });
    }


    /**
     * A null name counts as inside. Canonical paths resolve ".." and links, and the added
     * separator keeps a sibling folder from matching. For example, base "/c/images" accepts
     * "/c/images/a.jpg" but rejects "/c/images2/a.jpg" and "/c/a.jpg". An IOException rejects the
     * name.
     */
    private static boolean isInsideDir(String dir, String fileName) {
        if (fileName == null) {
            return true;
        }
        try {
            String base = new File(dir).getCanonicalPath();
            String target = new File(dir, fileName).getCanonicalPath();
            return target.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * 判断字符串中指定字符第N次出现的位置
     *
     * @param Str2  在谁里查找
     * @param Str1  指定字符串
     * @param index 表示字符第N次出现
     */
    public static int getIndexOf(String Str2, String Str1, int index) {
        // Str1 is compiled as a regular expression, so a character such as "." matches anything
        // unless escaped. Example: getIndexOf("a/b/c", "/", 2) returns 3, while asking for a third
        // occurrence returns -1.
        Pattern p = Pattern.compile(Str1);
        Matcher m = p.matcher(Str2);
        int i = 0;
        while (m.find()) {
            i++;
            if (i == index) {
                break;
            }
        }
        if (i != index) {
            return -1;
        }
        System.out.println("字符或者字符串" + Str1 + "第" + index + "次出现的位置为：" + m.start());
        return m.start();
    }


    /**
     * Message 999 only shows a toast. Message 1000 advances the queue with the same mark, save and
     * skip steps used for a failed file.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 999:
                    T.showShort("下载失败");
                    break;
                case 1000:
                    // downloadIndex is read when the message is handled, which is still the index
                    // of the file just downloaded, because only the completion paths advance it.
                    POS_ItemImage posItemImage = needDownImages.get(downloadIndex);
                    posItemImage.setIsDelete(1);
                    new POS_ItemImageWrite().update(posItemImage);
                    downloadIndex++;//后，继续下载
                    downloadGoodsImages();
                    break;
            }
        }
    };
}
