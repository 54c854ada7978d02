/*
 * Runs each proxied call as a background job. The call is queued on a single-thread executor and
 * the proxy returns null at once. On the worker, the target runs inside a transaction on the
 * shared write database while holding the "SQL_LOCK" monitor. Success commits. An Exception rolls
 * back, is logged, and its message goes to the first Handler argument.
 */
package com.evvitor.aibaopos.storage.sql.base;

import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;

import com.orhanobut.logger.Logger;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 动态代理,方法自动加事务
 */
public class ProxyHandler implements InvocationHandler {
    private Object proxied;

    public ProxyHandler(Object proxied) {
        this.proxied = proxied;
    }

    public static final ExecutorService databasePool = Executors.newSingleThreadExecutor();

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        databasePool.execute(new Runnable() {
            @Override
            public void run() {
                // Same interned string as BaseWrite's LOCK, so these jobs and DAO writes exclude
                // each other.
                synchronized ("SQL_LOCK") {
                    SQLiteDatabase db = null;
                    try {
                        db = PosHelper.instance().getWrite();
                        db.beginTransaction();
                        method.invoke(proxied, args);
                        db.setTransactionSuccessful();
                    } catch (Exception e) {
                        if (args != null && args.length > 0) {
                            Handler handler = null;
                            for (Object o : args) {
                                if (o instanceof Handler) {
                                    handler = (Handler) o;
                                    break;
                                }
                            }
                            if (handler != null) {
                                // Method.invoke wraps the target's exception in
                                // InvocationTargetException, so the cause's message is sent. The
                                // message's what is -1.
                                String str = e instanceof InvocationTargetException ? ((InvocationTargetException) e).getTargetException().getMessage()
                                        : e.getMessage();
                                handler.sendMessage(handler.obtainMessage(-1, str));
                            }
                        }
                        Logger.e(e, "动态代理,方法：" + method.getName());
                    } finally {
                        if (db != null) {
                            db.endTransaction();
                        }
                    }

                }
            }
        });
        // Returned before the job runs, so callers get no result and learn of failures only
        // through a Handler argument.
        return null;
    }

}
