/*
 * Started service that, on its first start command, creates a MyWebSocketService on a background
 * thread and starts it on a fixed port. serverLock orders that thread against onDestroy: if
 * destruction comes first the thread returns without starting a server, and otherwise onDestroy
 * finds the started server and stops it. A start failure makes the service stop itself, which
 * leads to the same onDestroy cleanup. Binding is not supported, so clients use the service only
 * through startService.
 */
package com.evvitor.aibaopos.front.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.evvitor.aibaopos.http.MyWebSocketService;
import com.orhanobut.logger.Logger;

import java.net.InetAddress;

/**
 * Service that runs a WebSocket server on a background thread.
 */
public class WebSocketService extends Service {
    private static final String ACTION_FOO = "com.evvitor.aibaopos.front.service.action.FOO";
    private static final String ACTION_BAZ = "com.evvitor.aibaopos.front.service.action.BAZ";

    private static final String EXTRA_PARAM1 = "com.evvitor.aibaopos.front.service.extra.PARAM1";
    private static final String EXTRA_PARAM2 = "com.evvitor.aibaopos.front.service.extra.PARAM2";
    /**
     * Every server this service creates listens on this port.
     */
    private static int PORT = 2018;
    private MyWebSocketService socketServer;
    /**
     * Guards socketServer and serviceDestroyed between the main thread and the start thread.
     */
    private final Object serverLock = new Object();
    /**
     * Nothing in this class ever sets this back to false, so once the service is destroyed the
     * start thread can no longer install a server.
     */
    private boolean serviceDestroyed;
    /**
     * Read and written on the main thread only.
     */
    private boolean serverStartRequested;
    /**
     * Starts this service with action Foo and the given parameters.
     */
    public static void startActionFoo(Context context, String param1, String param2) {
        Intent intent = new Intent(context, WebSocketService.class);
        intent.setAction(ACTION_FOO);
        intent.putExtra(EXTRA_PARAM1, param1);
        intent.putExtra(EXTRA_PARAM2, param2);
        context.startService(intent);
    }

    /**
     * Starts this service with action Baz and the given parameters.
     */
    public static void startActionBaz(Context context, String param1, String param2) {
        Intent intent = new Intent(context, WebSocketService.class);
        intent.setAction(ACTION_BAZ);
        intent.putExtra(EXTRA_PARAM1, param1);
        intent.putExtra(EXTRA_PARAM2, param2);
        context.startService(intent);
    }


    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients can only start this service; they cannot bind to it.
        return null;
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        System.out.println("WebSocketService.onDestroy");
        // Holding the lock here stops the start thread from storing and starting a server between
        // setting the flag and the null check.
        synchronized (serverLock) {
            serviceDestroyed = true;
            try {
                if (socketServer != null) {
                    // The server is stopped with 300 passed as its argument, then cleared so a
                    // second call finds nothing to stop.
                    socketServer.stop(300);
                    socketServer = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        System.out.println("WebSocketService.onStartCommand");
        // A start while a server exists or is starting does nothing more; the action and extras are not read.
        if (!serverStartRequested) {
            // This flag is never reset within an instance, so a failed start is not retried until
            // a new service instance is created.
            serverStartRequested = true;
            new Thread(() -> {
                try {
                    MyWebSocketService server = new MyWebSocketService(PORT);
                    // Address reuse lets a new server bind the port again soon after an earlier
                    // one closed it.
                    server.setReuseAddr(true);
                    synchronized (serverLock) {
                        // This check and the assignment below share the lock with onDestroy, so a
                        // server is never started after destruction has been recorded.
                        if (serviceDestroyed) {
                            return;
                        }
                        socketServer = server;
                        server.start();
                    }
                    InetAddress.getLocalHost().getHostAddress();
                    server.getPort();
                } catch (Exception e) {
                    Logger.e(e, "启动WebSocket失败");
                    // Stopping the service triggers onDestroy, which then finds no stored server
                    // if the failure happened before the assignment.
                    WebSocketService.this.stopSelf();  //停止自己
                }
            }).start();
        }
        // The superclass supplies the default restart behaviour that the platform uses if it kills
        // the process.
        return super.onStartCommand(intent, flags, startId);
    }

    private void handleActionFoo(String param1, String param2) {
    }

    private void handleActionBaz(String param1, String param2) {
    }
}
