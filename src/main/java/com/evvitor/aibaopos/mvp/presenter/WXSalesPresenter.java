/*
 * Fetches orders not yet confirmed when the stored auto-accept setting is on, and processes them
 * one batch at a time on the shared thread pool. Each response is parsed on a pool thread. Its
 * "data" array is pushed onto a static stack shared by all instances, and wxDispose is then called
 * with the context. A class-wide lock, together with the stack's null state, keeps batches from
 * overlapping: a new batch waits until the previous one has cleared the stack.
 */
package com.evvitor.aibaopos.mvp.presenter;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;

import com.dorbenor.netlibrary.okhttp.exception.OkHttpException;
import com.dorbenor.netlibrary.okhttp.listener.DisposeDataListener;
import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.http.VersionRequest;
import com.evvitor.aibaopos.mvp.contract.WXSalesContract;
import com.evvitor.aibaopos.storage.sp.Sp;
import com.evvitor.aibaopos.storage.sql.bean.SalesParam;
import com.evvitor.aibaopos.utils.C;

import java.util.Stack;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 首先需要判断是否自动接单
 */
public class WXSalesPresenter {

    private WXSalesContract.View mRootView;
    //堆栈保存微店待处理的订单
    private static Stack<JSONObject> mStack=null;
    public WXSalesPresenter(WXSalesContract.View mRootView){
        this.mRootView= mRootView;
    }

    public void wxdcNotConfirmMqMsg(){
        // Nothing is fetched unless Sp.isWXAuto() returns true.
        if(Sp.isWXAuto()) wxAuto(mRootView.getC());
    }

    /**
     * 微店自动接单
     */
    private void wxAuto(Context context){
        VersionRequest.getNotConfirmOrder(context, new DisposeDataListener() {
            @Override
            public void onSuccess(Object object) {
                C.threadPool.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Because the stack is static and guarded by the class lock, batches
                            // from different presenter instances run strictly one after another.
                            // The loop waits in 2-second steps while mStack is non-null.
                            synchronized (WXSalesPresenter.class) {
                                //线程排列
                                while (mStack!=null) { //如果不为null说明有线程还没有跑完
                                    Thread.sleep(2000);
                                }
                                // The response is cast to String and parsed. A non-string or
                                // malformed response is caught below and that batch is dropped.
                                JSONObject json=new JSONObject((String) object);
                                JSONArray array= json.optJSONArray("data");

                                // An absent or empty "data" array leaves mStack null and skips
                                // processing.
                                if(array!=null&&array.length()>0){
                                    //将微店订单依次压入堆栈
                                    mStack=new Stack<>();
                                    for (int i = 0; i < array.length(); i++) {
                                        // Pushing in array order leaves the last order on top, so
                                        // popping yields orders in reverse.
                                        mStack.push(array.getJSONObject(i));
                                    }
                                    wxDispose(context);
                                    // Resetting the stack after wxDispose lets the next waiting
                                    // batch proceed.
                                    mStack=null;
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

            @Override
            public void onFailure(OkHttpException failure) {

            }
        });
    }

    /**
     * 发送一个简单通知
     */
    private void sendSimpleNotification(Context context,String title) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = new NotificationCompat.Builder(context)
                .setContentTitle("扫码点餐自动驳回")
                .setContentText(title)
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(R.mipmap.launcher)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.launcher))
                .build();
        // The random ID from 0 to 9999 keeps each notification from replacing an earlier one
        // unless two IDs collide.
        notificationManager.notify((int)(Math.random()*10000), notification);
    }

    private SalesParam assemble(JSONObject object){
        return null;
    }

    private void wxDispose(Context context){

    }



}
