// Stand-in for the app's push socket (ws): takes /user/online and /heart, sends the frames SocketService reads.
package com.welnevex.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class PushServer extends WebSocketServer {
    private final Map<String, WebSocket> online = new ConcurrentHashMap<>();
    private final Map<String, List<String>> pending = new ConcurrentHashMap<>();
    private final CountDownLatch started = new CountDownLatch(1);

    public PushServer(Store store, int port) {
        super(new InetSocketAddress("127.0.0.1", port));
        store.pusher = this::queue;
    }

    void awaitStart() {
        try { started.await(5, TimeUnit.SECONDS); } catch (InterruptedException ignored) { }
    }

    /** Queues ["route", body] for a user; sent at once when the user is online, else at its /user/online. */
    public void queue(String uid, String route, JsonObject body) {
        JsonArray a = new JsonArray();
        a.add(route);
        a.add(body);
        String frame = a.toString();
        WebSocket ws = online.get(uid);
        if (ws != null && ws.isOpen()) ws.send(frame);
        else pending.computeIfAbsent(uid, k -> new ArrayList<>()).add(frame);
        System.out.println("[push] " + uid + " <- " + frame + (ws != null && ws.isOpen() ? "" : " (queued)"));
    }

    boolean isOnline(String uid) {
        WebSocket ws = online.get(uid);
        return ws != null && ws.isOpen();
    }

    @Override public void onOpen(WebSocket conn, ClientHandshake handshake) { }

    @Override public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        online.values().remove(conn);
    }

    @Override public void onMessage(WebSocket conn, String message) {
        try {
            JsonArray a = new JsonParser().parse(message).getAsJsonArray();
            String route = a.get(0).getAsString();
            if ("/heart".equals(route)) {
                conn.send("维持心跳");
            } else if ("/user/online".equals(route)) {
                String uid = Store.str(a.get(1).getAsJsonObject(), "uid");
                online.put(uid, conn);
                System.out.println("[push] online " + uid);
                List<String> q = pending.remove(uid);
                if (q != null) for (String f : q) conn.send(f);
            }
        } catch (RuntimeException e) {
            System.out.println("[push] bad frame " + message);
        }
    }

    @Override public void onError(WebSocket conn, Exception ex) { System.out.println("[push] " + ex); }

    @Override public void onStart() { started.countDown(); }
}
