/*
 * WebSocket client whose four callbacks only write to the error log; the text of a received
 * message is not passed on. Constructing it does not connect; the caller calls connect.
 */
package com.syderen.drugshop.websocket;

import android.util.Log;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

import java.net.URI;

/**
 * 客服消息 WebSocket 客户端
 */
public class JWebSocketClient extends WebSocketClient {

    public JWebSocketClient(URI serverUri) {
        super(serverUri);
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
        // The exception is passed to the log, so its stack trace is kept.
        Log.e("JWebSocketClient", "onError()", ex);
    }
}
