/*
 * Runs a WebSocket server that lets clients invoke database operations. Each text message is
 * parsed as JSON, and every entry of its method array names a WebSocketDao method taking a
 * JSONObject, which is called by reflection. The calls run while a transaction is open on
 * PosHelper's writable database. Results are returned under the request's requestCode, and the
 * transaction is marked successful only if every call returned non-null and the reply was sent.
 * Any exception produces an error reply instead, and sendToAll broadcasts text to all clients.
 */
package com.evvitor.aibaopos.http;

import android.database.sqlite.SQLiteDatabase;

import com.evvitor.aibaopos.storage.sql.base.PosHelper;
import com.evvitor.aibaopos.storage.sql.dao.WebSocketDao;
import com.evvitor.aibaopos.utils.U;
import com.orhanobut.logger.Logger;

import java.io.IOException;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.util.Collection;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * WebSocket 服务，按请求中的 method 调用 {@link WebSocketDao} 的同名方法
 */
public class MyWebSocketService extends WebSocketServer {
    /**
     * Created in onStart and set to null in stop; message reflects on it, so it must be non-null
     * while messages arrive.
     */
    private WebSocketDao dao;
    private final String TAG = "WebSocket ";

    public MyWebSocketService(int port) throws UnknownHostException {
        super(new InetSocketAddress(port));
    }

    public MyWebSocketService(InetSocketAddress address) {
        super(address);
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        String clientIp = conn.getRemoteSocketAddress().getAddress().getHostAddress();
        // The attachment is the id that onError reports; -1111 stays until a message supplies a
        // requestCode.
        conn.setAttachment("-1111");
        Logger.d(String.format(TAG + "连接成功 (%s) id(%s)",clientIp,conn.getAttachment().toString()));
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        Logger.d(String.format(TAG + "连接关闭 (%s)",conn.getAttachment().toString()));
        conn.close();
    }

    @Override
    public void onMessage(WebSocket conn, String message) {
        Logger.d(String.format(TAG + "(%s) \n 接收数据：%s",conn.getRemoteSocketAddress().getAddress().getHostAddress(),message));
        message(conn,message);
    }



    @Override
    public void onMessage(WebSocket conn, ByteBuffer message) {
        super.onMessage(conn, message);
    }

    /**
     * 处理消息
     */
    private void message(WebSocket webSocket, String message) {
        // Identical string literals are interned, so every instance locks the same object and
        // messages are handled one at a time.
        synchronized ("SQL_LOCK") {
            SQLiteDatabase db = null;
            int id = -1;
            try {
                db = PosHelper.instance().getWrite();
                db.beginTransaction();
                JSONObject jsonObject = new JSONObject(message);

                id = jsonObject.getInt("requestCode");
                // Storing the request code on the connection lets onError report it for later
                // failures on this socket.
                webSocket.setAttachment(id+"");

                JSONArray methodArray = jsonObject.getJSONArray("method");
                if (methodArray == null || methodArray.length() <= 0){
                    throw new NullPointerException("没有method参数");
                }

                JSONArray resultArray = new JSONArray();
                for (int i = 0; i < methodArray.length(); i++) {
                    JSONObject operationObject = methodArray.getJSONObject(i);
                    String name = operationObject.getString("name");
                    // getMethod finds only public methods with a single JSONObject parameter. An
                    // unknown name throws NoSuchMethodException, which becomes an error reply.
                    Method method = dao.getClass().getMethod(name, JSONObject.class);
                    Object result = method.invoke(dao, operationObject);
                    // A null result aborts the whole request, so the transaction is never marked
                    // successful even if earlier operations returned values.
                    if (result == null) {
                        throw new RuntimeException("执行方法失败" + operationObject.toString());
                    } else {
                        resultArray.put(result);
                    }
                }
                Object object = resultArray;
                // With one operation, its result is unwrapped and read as a JSONArray, so [[a,b]]
                // is sent as [a,b]. A single result that is not a JSONArray throws here and yields
                // an error reply.
                if (resultArray.length() == 1) {
                    object = resultArray.getJSONArray(0);
                }
                JSONObject responseObject = new JSONObject();
                responseObject.put("requestCode", id);
                responseObject.put("resultCode", 200);
                responseObject.put("content", object.toString());
                webSocket.send(responseObject.toString());
                // Marked successful only after send returns, so a failed send also leaves the
                // transaction unmarked.
                db.setTransactionSuccessful();
            } catch (Exception e) {
                try {
                    JSONObject responseObject = new JSONObject();
                    responseObject.put("requestCode", id);
                    responseObject.put("resultCode", -400);
                    responseObject.put("resultMsg", "请求参数：" + message + "\n" + U.printStackTrace(e));
                    String result = responseObject.toString();
                    webSocket.send(result);
                    Logger.e(e, "请求错误：" + result);
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            } finally {
                if (db != null) {
                    // endTransaction runs on every path; without a preceding
                    // setTransactionSuccessful the transaction is rolled back.
                    db.endTransaction();
                }
            }
        }
     }

    @Override
    public void onError(WebSocket webSocket, Exception ex) {
        if (webSocket == null) {
            //some errors like port binding failed may not be assignable to a specific websocket
            return;
        }
        try {
            JSONObject responseObject = new JSONObject();
            // Reports the id last stored by onOpen or message, here as a string rather than the
            // int used in message replies.
            responseObject.put("requestCode",webSocket.getAttachment().toString());
            responseObject.put("resultCode", -500);
            responseObject.put("resultMsg", U.printStackTrace(ex));
            webSocket.send(responseObject.toString());

            String clientIp = webSocket.getRemoteSocketAddress().getAddress().getHostAddress();
            Logger.e(ex, String.format("WebSocket onError (%s) 响应(%s)",clientIp,responseObject.toString()));
        } catch (JSONException e) {
        }
    }

    @Override
    public void onStart() {
        dao = new WebSocketDao();
        Logger.d("WebSocket 启动成功");
    }

    @Override
    public void stop() throws InterruptedException {
        super.stop();
        dao = null;
        Logger.d("WebSocket 关闭");
    }

    /**
     * Sends the same text to every currently open connection, without the requestCode wrapper used
     * for replies.
     */
    public void sendToAll( String message ) {
        Collection<WebSocket> con = getConnections();
        for (WebSocket c : con) {
            c.send( message );
        }
    }
}
