/*
 * WebSocket client bound to one server URI using the RFC 6455 draft. Its open, message, close and
 * error callbacks only log that they ran; the received text, close code, reason and exception are
 * not used.
 */
package com.evvitor.aibaopos.http.websocket;

import android.util.Log;

import com.orhanobut.logger.Logger;

import java.net.URI;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.drafts.Draft_6455;
import org.java_websocket.handshake.ServerHandshake;

public class JWebSocketClient extends WebSocketClient{
    public JWebSocketClient(URI serverUri) {
        super(serverUri, new Draft_6455());
    }

    @Override
    public void onOpen(ServerHandshake handshakedata) {
        Log.e("JWebSocketClient", "onOpen()");
    }

    @Override
    public void onMessage(String message) {
        Log.e("JWebSocketClient", "onMessage()");
    }

    @Override
    public void onClose(int code, String reason, boolean remote) {
        Log.e("JWebSocketClient", "onClose()");
    }

    @Override
    public void onError(Exception ex) {
        // Errors are logged twice: through Logger at debug level and through Android Log at error
        // level.
        Logger.d("JWebSocketClient.onError");
        Log.e("JWebSocketClient", "onError()");
    }
}
