package com.evvitor.aibaopos;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.evvitor.aibaopos.storage.sp.Sp;
import com.evvitor.aibaopos.storage.sql.base.PosHelper;
import com.evvitor.aibaopos.storage.sql.base.ProxyHandler;
import com.evvitor.aibaopos.utils.C;
import com.evvitor.baselibrary.base.BaseApplication;
import com.evvitor.baselibrary.util.SPUtils;
import com.orhanobut.logger.Logger;


import com.ralvitec.printer.printer.GpPrinter;

import net.posprinter.posprinterface.IMyBinder;
import net.posprinter.service.PosprinterService;

public class MyApp extends BaseApplication {

    /**
     * 芯烨打印机服务的连接，initXinYePrint 绑定服务后可用
     */
    public static IMyBinder myBinder;

    private final ServiceConnection xinYeConn = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            myBinder = (IMyBinder) service;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            myBinder = null;
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // 打印设置里开启了芯烨打印机时，启动即连接其服务
        if (SPUtils.getBooleanTag("useXinYe", false)) {
            initXinYePrint();
        }
        // With network printing on, the gprinter print service is bound at start, so the first receipt finds it connected
        if (Sp.getNetworkPrinting()) {
            GpPrinter.getInstance(this);
        }
    }

    /**
     * 绑定芯烨打印机服务
     */
    public void initXinYePrint() {
        bindService(new Intent(this, PosprinterService.class), xinYeConn, Context.BIND_AUTO_CREATE);
    }


    public static MyApp getContext() {
        return (MyApp) sContext;
    }

    /**
     * 系统退出
     */
    @Override
    public void exit() {
        // Both single-thread pools are shut down and drained before the database is closed, so
        // queued work finishes before the database closes. The process exits right after.
        C.threadPool.shutdown();
        while (!C.threadPool.isTerminated()) {
        }
        ProxyHandler.databasePool.shutdown();
        while (!ProxyHandler.databasePool.isTerminated()) {
        }
        PosHelper.instance().close();
        super.exit();
    }

    /***
     * 程序终止的时候执行
     */
    @Override
    public void onTerminate() {
        Logger.e("系统内存不足");
        exit();
        super.onTerminate();
    }


}
