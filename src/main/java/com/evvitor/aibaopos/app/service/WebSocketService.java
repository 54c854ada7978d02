/*
 * Started service that runs a MyWebSocketService on port 2018 for as long as the service lives.
 * onStartCommand creates the server once and starts it on a new thread, and onDestroy stops it.
 * The two static helpers start the service with an action and two extras. onStartCommand does not
 * read the intent, so either helper only makes sure the server is running.
 */
package com.evvitor.aibaopos.app.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.evvitor.aibaopos.http.MyWebSocketService;
import com.orhanobut.logger.Logger;

import java.net.InetAddress;

public class WebSocketService extends Service {
    private static final String ACTION_FOO = "com.evvitor.aibaopos.front.service.action.FOO";
    private static final String ACTION_BAZ = "com.evvitor.aibaopos.front.service.action.BAZ";

    private static final String EXTRA_PARAM1 = "com.evvitor.aibaopos.front.service.extra.PARAM1";
    private static final String EXTRA_PARAM2 = "com.evvitor.aibaopos.front.service.extra.PARAM2";
    /**
     * Port handed to MyWebSocketService when the server is created.
     */
    private static int PORT = 2018;
    /**
     * Null until the first start command and again after onDestroy. While it is non-null, further
     * start commands do nothing.
     */
    private MyWebSocketService socketServer;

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

    @Override
    public IBinder onBind(Intent intent) {
        // Start-only: binding returns no interface.
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        System.out.println("WebSocketService.onDestroy");
        try {
            // Any exception from stopping is caught and printed, so onDestroy still finishes.
            if (socketServer != null) {
                socketServer.stop(300);
                socketServer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        System.out.println("WebSocketService.onStartCommand");
        if (socketServer == null) {
            // The server is built here and started off the main thread. socketServer is assigned
            // before that thread starts.
            final MyWebSocketService server;
            try {
                // If construction fails, the service stops itself at once and no thread is
                // started.
                server = new MyWebSocketService(PORT);
            } catch (Exception e) {
                Logger.e(e, "启动WebSocket失败");
                this.stopSelf();
                return super.onStartCommand(intent, flags, startId);
            }
            socketServer = server;
            new Thread(() -> {
                try {
                    // Set before start so the port can be bound again while a socket from an
                    // earlier server is still closing.
                    server.setReuseAddr(true);
                    server.start();
                    // The local host address and port are read after start. If the address lookup
                    // fails, the catch below stops the service.
                    InetAddress addr = InetAddress.getLocalHost();
                    String ip = addr.getHostAddress();
                    int port = server.getPort();
                } catch (Exception e) {
                    Logger.e(e, "启动WebSocket失败");
                    // Any startup failure stops the service. That runs onDestroy, which stops the
                    // assigned server.
                    this.stopSelf();
                }
            }).start();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    private void handleActionFoo(String param1, String param2) {
    }

    private void handleActionBaz(String param1, String param2) {
    }
}
