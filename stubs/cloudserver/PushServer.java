// Stand-in for the vendor's cloud server (not part of the app): the websocket push. The program
// connects to apos_ws_url + "?auth=Bearer <token>&cptype=..&posid=.."; each connection is tied to
// the store of that token, and pushes go to the connections of a store. Pings are answered.
package cloudserver;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

class PushServer extends WebSocketServer {

    private final CloudServer cloud;
    private final Map<WebSocket, String> stores = new ConcurrentHashMap<>();
    private final CountDownLatch started = new CountDownLatch(1);

    PushServer(CloudServer cloud, String host, int port) {
        super(new InetSocketAddress(host, port));
        this.cloud = cloud;
        setReuseAddr(true);
    }

    int boundPort() {
        try {
            started.await(5, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return getPort();
    }

    @Override
    public void onStart() {
        started.countDown();
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        String auth = null, desc = handshake.getResourceDescriptor();
        int q = desc.indexOf('?');
        if (q >= 0) for (String kv : desc.substring(q + 1).split("&")) {
            if (kv.startsWith("auth=")) {
                try { auth = URLDecoder.decode(kv.substring(5), "UTF-8"); } catch (Exception e) { auth = kv.substring(5); }
            }
        }
        CloudServer.Account a = cloud.byToken(auth);
        if (a == null) {
            conn.close(1008, "not signed in");
            return;
        }
        stores.put(conn, a.storeId);
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        stores.remove(conn);
    }

    @Override
    public void onMessage(WebSocket conn, String message) {
        if (message.contains("client2Ping")) conn.send("{\"bizType\":\"server2Pong\",\"msg\":\"\"}");
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        if (conn == null) started.countDown();
    }

    void send(String storeId, String text) {
        for (Map.Entry<WebSocket, String> e : stores.entrySet()) {
            if (e.getValue().equals(storeId) && e.getKey().isOpen()) e.getKey().send(text);
        }
    }
}
