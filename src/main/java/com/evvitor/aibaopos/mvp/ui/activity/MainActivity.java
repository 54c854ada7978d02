/*
 * The POS home screen builds on BaseMainActivity. A one-second timer keeps a clock label and a
 * date/weekday label current. When enabled, it binds to LoadDataService so that each goods-update
 * message triggers a product download and a goods-list refresh, and each onStart starts or stops
 * MonitorService from a stored switch. A stored user with a name and password hides the
 * registration area, starts AutoUploadService a minute later and enables a cloud entry button that
 * opens a browser with a token; otherwise only registration is offered. Bluetooth auto-connect is
 * retried on each resume, and onDestroy releases the timer, the binding and MonitorService.
 */
package com.evvitor.aibaopos.mvp.ui.activity;

import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.dorbenor.netlibrary.okhttp.exception.OkHttpException;
import com.dorbenor.netlibrary.okhttp.listener.DisposeDataListener;
import com.clj.fastble.BleManager;
import com.zenlevex.monitor.MonitorService;
import com.google.gson.Gson;
import com.evvitor.aibaopos.R;
import com.evvitor.aibaopos.app.service.AutoUploadService;
import com.evvitor.aibaopos.app.service.LoadDataService;
import com.evvitor.aibaopos.http.VersionRequest;
import com.evvitor.aibaopos.http.bean.RefreshWaimaiInfo;
import com.evvitor.aibaopos.http.bean.TokenBean;
import com.evvitor.aibaopos.mvp.ui.activity.base.BaseMainActivity;
import com.evvitor.aibaopos.mvp.ui.fragment.dialog.RegisterFragment;
import com.evvitor.aibaopos.storage.sp.Sp;
import com.evvitor.aibaopos.storage.sql.bean.POS_User;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_StoreRead;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_UserRead;
import com.evvitor.aibaopos.utils.C;
import com.evvitor.aibaopos.utils.DataDownloadUtil;
import com.evvitor.aibaopos.view.bluetooth.BleConnUtil;
import com.evvitor.aibaopos.wxpay.FacePay;
import com.evvitor.baselibrary.util.DateUtil;
import com.evvitor.baselibrary.util.SPUtils;
import com.evvitor.baselibrary.util.T;
import com.orhanobut.logger.Logger;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends BaseMainActivity {

    private POS_User pos_user;
    private TextView tv_yun, tv_yunenter;
    private TextView dateTime;
    private TextView dateWeek;
    private MyServiceConnection conn;

    Timer timer = new Timer();
    String dateTimeString = "";
    String dateWeekString = "";
    /**
     * This runs on the Timer's own thread, so it only sends message 0; the views are touched in
     * timerHandler instead.
     */
    TimerTask timerTask = new TimerTask() {
        @Override
        public void run() {
            timerHandler.sendEmptyMessage(0);
        }
    };
    /**
     * On message 0 it rewrites both labels: the time as hours and minutes, and the month-day plus
     * weekday on two lines. It needs dateTime and dateWeek to be bound, which bindViews does
     * before it schedules the timer.
     */
    Handler timerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                dateTimeString = DateUtil.getNowString("HH:mm");
                dateTime.setText(dateTimeString);
                dateWeekString = DateUtil.getNowString("MM-dd") + "\n" + DateUtil.getDayWeekOfDate1(new Date());
                dateWeek.setText(dateWeekString);
            }
        }
    };

    /**
     * Called from the LoadDataService listener; posting through mHandler runs the download setup
     * on that handler's thread. The two false flags go to DataDownloadUtil as given. On success
     * the goods list in mainItemFragment is refreshed; a failure is only logged and an image
     * failure does nothing.
     */
    private void downLoadData() {
        mHandler.post(
                () -> new DataDownloadUtil(MainActivity.this, false, false)
                        .setOnDownloadListener(new DataDownloadUtil.OnDownloadListener() {
                            @Override
                            public void onDownloadSuccess() {
                                mainItemFragment.updateGoodsList();
                            }

                            @Override
                            public void onDownloadFail(String msg) {
                                Log.d("TAG", "商品信息更新失败：" + msg);
                            }

                            @Override
                            public void onDownloadImageFail() {

                            }
                        })
                        .doExecuteDownload()
        );
    }

    @Override
    public void bindViews(Bundle savedInstanceState) {
        super.bindViews(savedInstanceState);

        // 云版本 商品自动下载任务
        if (SPUtils.getBooleanTag("autoDownload", false)) {
            // Binding needs the autoDownload tag, C.isYun and one of the four listed
            // C.storeVersionType values; otherwise conn stays null, and onDestroy relies on that
            // to skip unbinding.
            if (C.isYun && (("professional".equals(C.storeVersionType))
                    || "enterprise".equals(C.storeVersionType)
                    || "business".equals(C.storeVersionType)
                    || "businesschain".equals(C.storeVersionType))) {
                conn = new MyServiceConnection();
                bindService(new Intent(this, LoadDataService.class), conn, BIND_AUTO_CREATE);
            }
        }
        CrashReport.setUserId(C.StoreId);

        tv_yunenter = findViewById(R.id.tv_yunenter);
        tv_yun = findViewById(R.id.tv_yun);
        dateTime = (TextView) findViewById(R.id.main_date_time);
        // The labels are filled at once because the timer's first tick comes one second later.
        dateTimeString = DateUtil.getNowString("HH:mm");
        dateTime.setText(dateTimeString);
        dateWeek = (TextView) findViewById(R.id.main_date_week);
        dateWeekString = DateUtil.getNowString("MM-dd") + "\n" + DateUtil.getDayWeekOfDate1(new Date());
        dateWeek.setText(dateWeekString);
        // The first run is after 1000 ms and then every 1000 ms, until onDestroy cancels the
        // timer.
        timer.schedule(timerTask, 1000, 1000);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // This is checked on every onStart, so a change to the stored switch takes effect the next
        // time the activity starts. The service call runs on a new thread and is logged to both
        // Logger and Log.
        if (Sp.getOpenPayGYNHBox()){
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Logger.i("开启贵阳农行盒子");
                    Log.i("onStart","开启贵阳农行盒子");
                    startService(new Intent(MainActivity.this, MonitorService.class));
                }
            }).start();
        }else{
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Logger.i("关闭贵阳农行盒子");
                    Log.i("onStart","关闭贵阳农行盒子");
                    stopService(new Intent(MainActivity.this, MonitorService.class));
                }
            }).start();
        }
    }

    @Override
    protected void initView() {
        super.initView();
        //初始化人脸
        if (FacePay.getInstance().hasWxpayface(this)) FacePay.getInstance().initWxpayface();
        pos_user = new POS_UserRead().getItem();
        // A stored user counts only with a non-empty user name and password. This branch also
        // decides whether tv_yunenter or tv_yun gets the click handler, so the tv_yunenter path in
        // onMultiClick only runs with pos_user non-null.
        if (pos_user != null && !TextUtils.isEmpty(pos_user.getUserName()) && !TextUtils.isEmpty(pos_user.getPassword())) {
            tv_yun.setText(pos_user.getUserName());
            tv_yun.setVisibility(View.GONE);
            findViewById(R.id.ll_yun).setVisibility(View.GONE);
            // 延迟启动订单自动上传服务
            mHandler.postDelayed(()->{
                Intent intent = new Intent(this,AutoUploadService.class);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                    startForegroundService(intent);
                }else{
                    startService(intent);
                }
            },60 * 1000);
            findViewById(R.id.open_yunenter).setVisibility(View.VISIBLE);
            setViewClick(new View[]{tv_yunenter});
        } else {
            tv_yun.setVisibility(View.VISIBLE);
            findViewById(R.id.ll_yun).setVisibility(View.VISIBLE);
            findViewById(R.id.open_yunenter).setVisibility(View.GONE);
            setViewClick(new View[]{tv_yun});
        }
        // This runs only when no access token is stored. On success with error code 0 the access
        // token and sign key are saved; other codes and failures leave both unchanged.
        if (TextUtils.isEmpty(Sp.getAccessToken())){// 程序启动的时候判断  access_token 没有就获取一次
            VersionRequest.refreshWaimaiInfo(MainActivity.this, new DisposeDataListener<RefreshWaimaiInfo>() {
                @Override
                public void onSuccess(RefreshWaimaiInfo info) {
                    new POS_StoreRead().getItem();
                    if(info.getErrorCode()==0){
                        Sp.setAccessToken(info.getData().getAccessToken());
                        Sp.setSignKey(info.getData().getSignKey());
                    }
                }

                @Override
                public void onFailure(OkHttpException failure) {

                }
            });
        }
    }

    /**
     * tv_yun goes on to super.onMultiClick. tv_yunenter returns without calling it.
     */
    @Override
    public void onMultiClick(View v) {
        switch (v.getId()) {
            case R.id.tv_yun:
                RegisterFragment.newInstance().show(getSupportFragmentManager(), null);
                break;
            case R.id.tv_yunenter:
                String token;
                //如果是 sys 模式并且 有上次云版本的数据
                if (C.posStaff.isSys() && !TextUtils.isEmpty(C.GetTokenData)) {
                    token = C.GetTokenData;
                    login(token);
                } else {//自动登录
                    VersionRequest.getToken(this, pos_user.getUserName() + ":" + C.posStaff.getStaffCode(),
                            C.posStaff.getPassword(), true, new DisposeDataListener<TokenBean>() {
                                @Override
                                public void onSuccess(TokenBean tokenBean) {
                                    // The access token is stored with a "Bearer " prefix, as
                                    // "Bearer abc", and then the whole TokenBean is serialized to
                                    // JSON for login.
                                    Sp.setAuthorization("Bearer " + tokenBean.getData().getAccess_token());
                                    String tokenJson = new Gson().toJson(tokenBean);
                                    login(tokenJson);
                                }

                                @Override
                                public void onFailure(OkHttpException failure) {
                                    T.showShort("登录失败:"+failure.getEmsg());
                                }
                            });
                }
                return;//不调用父级
        }
        super.onMultiClick(v);
    }


    private void login(String token) {
        try {
            // The token is URL-encoded as UTF-8 and sent as the q query parameter of the cloud
            // address. UTF-8 is a charset every Java platform must support, so the catch is not
            // expected to run.
            browserUrl(VersionRequest.getAibaocloud() + "?q=" + URLEncoder.encode(token, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    private void browserUrl(String url) {
        try {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // If no app can handle the view intent, or starting it throws anything else, the catch
            // shows a message instead of crashing.
            startActivity(intent);
        } catch (Exception e) {
            T.showShort("打开失败，请安装浏览器！");
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        boolean autoConn = SPUtils.getValue("AutoConnDevice", false);
        // This needs the AutoConnDevice setting and no connection in progress. If Bluetooth is off
        // it is only switched on, and scanning waits for a later onResume. If it is on, all BLE
        // devices are disconnected and BleConnUtil is set up with its scan rule before the scan
        // starts.
        if (!BleConnUtil.isConnecting && autoConn) {
            BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if (!mBluetoothAdapter.isEnabled()) {
                mBluetoothAdapter.enable();
            } else {
                //初始化配置
                BleManager.getInstance().disconnectAllDevice();
                BleConnUtil.getInstance().initFastBle();
                BleConnUtil.getInstance().setScanRule();
                BleConnUtil.getInstance().startScan(this);
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops further ticks, so timerHandler no longer writes to this activity's
        // views.
        timer.cancel();
        if (conn != null) {
            // The listener is removed before unbinding, so goodsUpdateMqMsg no longer reaches this
            // activity.
            conn.close();
            unbindService(conn);
        }
        // MonitorService is stopped whatever the stored switch says.
        stopService(new Intent(getBaseContext(), MonitorService.class));
    }

    /**
     * This acts as both the binding callback and the service's listener. Once connected it
     * registers itself with LoadDataService, and each goods-update message then calls
     * downLoadData.
     */
    class MyServiceConnection implements LoadDataService.ReceiverListener, ServiceConnection {
        private LoadDataService myService;

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The binder is cast to LoadDataService.MyBinder. myService stays null until this
            // runs, which is why close checks it.
            myService = ((LoadDataService.MyBinder) service).getService();
            myService.addReceiverListener(this);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }

        @Override
        public void goodsUpdateMqMsg() {
            downLoadData();
        }

        public void close() {
            if (myService != null) {
                myService.removeReceiverListener(this);
            }
        }
    }
}
