package com.evvitor.aibaopos;

import com.evvitor.aibaopos.storage.sql.base.PosHelper;
import com.evvitor.aibaopos.storage.sql.base.ProxyHandler;
import com.evvitor.aibaopos.utils.C;
import com.evvitor.baselibrary.base.BaseApplication;
import com.orhanobut.logger.Logger;

import java.util.concurrent.Executors;

public class MyApp extends BaseApplication {

    @Override
    public void onCreate() {
        super.onCreate();
    }


    public static MyApp getContext() {
        return (MyApp) mC;
    }

    /**
     * 系统退出
     */
    @Override
    public void exit() {
        // Both single-thread pools are shut down and drained before the database is closed, so
        // queued work finishes before the database closes. They are replaced with fresh executors
        // because a shut-down executor rejects new tasks.
        C.threadPool.shutdown();
        while (!C.threadPool.isTerminated()) {
        }
        C.threadPool = Executors.newSingleThreadExecutor();
        ProxyHandler.databasePool.shutdown();
        while (!ProxyHandler.databasePool.isTerminated()) {
        }
        ProxyHandler.databasePool = Executors.newSingleThreadExecutor();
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
