/*
 * Keeps one WebSocket client connection to the server while the service is bound, and passes each
 * incoming JSON message to the binder and to every registered ReceiverListener. onBind builds the
 * connect URL from stored settings, creates the client and connects. The client's onOpen starts a
 * 60-second heartbeat task and cancels any pending reconnect task, and onClose does the reverse.
 * The heartbeat therefore runs while the link is open, and the reconnect check runs while it is
 * closed. Both tasks share one Timer, and the destroyed flag keeps either from being scheduled
 * once onDestroy has cancelled that Timer.
 */
package com.evvitor.aibaopos.app.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.dorbenor.netlibrary.okhttp.https.HttpsUtils;
import com.dorbenor.netlibrary.okhttp.request.RequestParams;
import com.evvitor.aibaopos.http.websocket.JWebSocketClient;
import com.evvitor.aibaopos.storage.sp.Sp;
import com.evvitor.aibaopos.storage.sql.dao.read.POS_StoreParamRead;
import com.evvitor.aibaopos.utils.C;
import com.evvitor.baselibrary.util.DateUtil;
import com.evvitor.baselibrary.util.SPUtils;
import com.orhanobut.logger.Logger;

import java.net.URI;
import java.net.URLEncoder;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArraySet;

import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONException;
import org.json.JSONObject;

public class LoadDataService extends Service {
    public JWebSocketClient mClient;

    /**
     * Shared by the heartbeat and reconnect tasks, so both run on the Timer's single background
     * thread and not on the main thread.
     */
    private Timer timer = new Timer();

    private TimerTask pingTimerTask;
    private TimerTask socketTimerTask;
    /**
     * Volatile because onDestroy writes it on the main thread, while the client callbacks that
     * read it run on the WebSocket library's own thread.
     */
    private volatile boolean destroyed;

    /**
     * Created in onBind. The message callback calls its onMessage hook before any listener.
     */
    private MyBinder binder;
    private Set<ReceiverListener> listeners;
    private POS_StoreParamRead read;


    protected Handler mHandler = new Handler();

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i("posdev", "LoadDataService -> onCreate, Thread: " + Thread.currentThread().getName());

        // A set, so a listener added twice is notified only once.
        listeners = new CopyOnWriteArraySet<ReceiverListener>();
        read = new POS_StoreParamRead();
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.i("posdev", "LoadDataService -> onBind, Thread: " + Thread.currentThread().getName());
        binder = new MyBinder();
        //初始化WebSocket
        String aposUrl = Sp.getApos_ws_url().concat("?");
        String auth = URLEncoder.encode(SPUtils.getAuthorization());
        String cptype = "H";
        String posId = C.POSId;
        // Joined with "-": channel, store code, the current time as yyyyMMddHHmmssSSS, then
        // getFixLengthString(5). Built fresh for each connect URL and each ping.
        String jktranstionid = RequestParams.channel + "-" + RequestParams.StoreSysCode + "-" + DateUtil.parseDateToStr(new Date(), "yyyyMMddHHmmssSSS") + "-" + RequestParams.getFixLengthString(5);
        String isMaster = "1";
        URI uri = URI.create(aposUrl + "auth=" + auth + "&cptype=" + cptype + "&posid=" + posId + "&isMaster=" + isMaster + "&jktranstionid=" + jktranstionid
                + "&storeSysCode=" + C.StoreSysCode);
        mClient = new JWebSocketClient(uri) {
            @Override
            public void onMessage(String message) {
                Logger.d("JWebSClientService", message);
                Logger.json(message);
                try {
                    // A message that is not valid JSON throws here. It is dropped after the stack
                    // trace is printed, and no listener is called.
                    JSONObject jsonObject = new JSONObject(message);
                    binder.onMessage(jsonObject);
                    for (ReceiverListener receiverListener : listeners) {
                        receiverListener.onMessage(jsonObject);
                    }
                    // Read after the general dispatch. If bizType is missing, getString throws, so
                    // listeners have already had onMessage but goodsUpdateMqMsg is skipped.
                    String bizType = jsonObject.getString("bizType");
                    Log.i("TAG", "jsonObject: " + jsonObject);

                    // A goodsUpdateMqMsg message reaches each listener twice: first as onMessage
                    // with the full object, then as goodsUpdateMqMsg with no arguments.
                    if ("goodsUpdateMqMsg".equals(bizType)) {
                        //服务器推送过来的商品信息的变动消息
                        for (ReceiverListener receiverListener : listeners) {
                            receiverListener.goodsUpdateMqMsg();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onOpen(ServerHandshake handshakedata) {
                super.onOpen(handshakedata);
                // The null check stops a repeated open from adding a second heartbeat. The
                // destroyed check matters because scheduling on a cancelled Timer throws
                // IllegalStateException.
                if (pingTimerTask == null && !destroyed) {
                    Logger.d("心跳请求启动");
                    pingTimerTask = new PingTimerTask();
                    // The first ping goes out 60000 ms after opening, then every 60000 ms.
                    timer.schedule(pingTimerTask, 1000 * 60, 1000 * 60);
                }

                // The link is up again, so the periodic reconnect check is no longer needed.
                if (socketTimerTask != null) {
                    Logger.d("websocket重新连接请求停止");
                    socketTimerTask.cancel();
                    socketTimerTask = null;
                }

            }

            @Override
            public void onClose(int code, String reason, boolean remote) {
                super.onClose(code, reason, remote);
                // No pings while closed. The task is nulled so the next onOpen can schedule a
                // fresh one, because a cancelled TimerTask cannot be scheduled again.
                if (pingTimerTask != null) {
                    Logger.d("心跳请求停止");
                    pingTimerTask.cancel();
                    pingTimerTask = null;
                }
                // Only one reconnect task runs at a time, and none is scheduled once the service
                // is destroyed.
                if (socketTimerTask == null && !destroyed) {
                    Logger.d("websocket重新连接请求启动");
                    socketTimerTask = new SocketTimerTask();
                    //每60秒检查websocket是否已经断开，如果断开，就重新连接
                    timer.schedule(socketTimerTask, 1000 * 60, 1000 * 60);
                }
            }
        };
        //wss PS:是https
        if (uri.toString().startsWith("wss://")) {
            try {
                // The SSL socket must be set before connect(). If creating it fails, the error is
                // printed and connect() is still called.
                mClient.setSocket(HttpsUtils.initSSLSocketFactory().createSocket());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        mClient.connect();
        return binder;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Set before timer.cancel and mClient.close, so the onClose that close() triggers does not
        // try to schedule a reconnect on the cancelled Timer.
        destroyed = true;
        timer.cancel();
        mClient.close();
    }

    public void addReceiverListener(ReceiverListener receiverListener) {
        listeners.add(receiverListener);
    }

    public void removeReceiverListener(ReceiverListener receiverListener) {
        listeners.remove(receiverListener);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The system will not recreate the service after killing it. The service works through
        // binding, where onBind opens the connection.
        return START_NOT_STICKY;
    }


    @Override
    public boolean onUnbind(Intent intent) {
        // Returning false means onRebind is not called for later binds.
        return false;
    }

    /**
     * Both methods have empty defaults, so a listener overrides only the callbacks it needs. They
     * are called on the thread that delivers WebSocket messages.
     */
    public static interface ReceiverListener {
        default void onMessage(JSONObject jsonObject) {
        }

        ;

        default void goodsUpdateMqMsg() {
        }

        ;
    }


    class SocketTimerTask extends TimerTask { //重新连接
        @Override
        public void run() {
            Logger.d("websocket重新连接请求");
            // Reconnects only while a client exists and is not open. An open client is left alone.
            if (mClient != null && !mClient.isOpen()) {
                mClient.reconnect();
            } else if (mClient == null) {
                mClient.connect();
            }
        }
    }

    class PingTimerTask extends TimerTask {//心跳包
        @Override
        public void run() {
            Logger.d("心跳请求");
            // Each ping gets a fresh id, built the same way as the one in the connect URL.
            String jktranstionid = RequestParams.channel + "-" + RequestParams.StoreSysCode + "-" + DateUtil.parseDateToStr(new Date(), "yyyyMMddHHmmssSSS") + "-" + RequestParams.getFixLengthString(5);
            mClient.send("{\"bizType\":\"client2Ping\",\"jktranstionid\":\"" + jktranstionid + "\"}");
        }
    }

    public class MyBinder extends Binder {
        /**
         * Lets a bound component reach the service to add or remove listeners.
         */
        public LoadDataService getService() {
            return LoadDataService.this;
        }

        /**
         * Hook called with every parsed message before the listeners. It is empty here.
         */
        public void onMessage(JSONObject jsonObject) {

        }
    }
}
