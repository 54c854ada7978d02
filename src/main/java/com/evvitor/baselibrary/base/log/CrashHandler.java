package com.evvitor.baselibrary.base.log;

import android.content.Context;
import android.os.Handler;

import com.orhanobut.logger.Logger;

import java.util.concurrent.Semaphore;

/**
 * 未捕获异常：先写入日志（Logger 的磁盘日志），等写完后再交给系统默认的处理
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final CrashHandler INSTANCE = new CrashHandler();

    private Thread.UncaughtExceptionHandler mDefaultHandler;
    private Context mContext;
    private Handler mLogHandler;

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        mContext = context;
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {   // a second init would hand each crash to itself
            mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    /** The handler that writes the disk log: a crash is handed on only after it has written the crash entry. */
    public void setLogHandler(Handler logHandler) {
        mLogHandler = logHandler;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        Logger.e(ex, "程序崩溃 thread=%s package=%s", thread.getName(), mContext.getPackageName());
        // the write is only queued: wait until a marker behind it has run, unless the log thread itself crashed
        Semaphore written = new Semaphore(0);
        if (mLogHandler != null && mLogHandler.getLooper().getThread() != thread && mLogHandler.post(written::release)) {
            written.acquireUninterruptibly();
        }
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }
}
