/*
 * Android service that holds a single JWebSocketClient. A start intent with a socketUrl extra
 * opens the connection, and later starts are ignored while a client exists. Bound callers reach
 * the service, and its public client, through the binder. onDestroy closes the connection.
 */
package com.syderen.drugshop.websocket;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import java.net.URI;

/**
 * 保持客服消息长连接的服务：启动时按 socketUrl 连接，销毁时断开
 */
public class JWebSocketClientService extends Service {
    public JWebSocketClient client;
    private final JWebSocketClientBinder mBinder = new JWebSocketClientBinder();

    public class JWebSocketClientBinder extends Binder {
        public JWebSocketClientService getService() {
            return JWebSocketClientService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A sticky restart can deliver a null intent; no connection is made then.
        String socketUrl = intent == null ? null : intent.getStringExtra("socketUrl");
        if (socketUrl != null && client == null) {
            client = new JWebSocketClient(URI.create(socketUrl));
            client.connect();
        }
        // START_STICKY asks the system to recreate the service if it is killed.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        if (client != null) {
            client.close();
            client = null;
        }
        super.onDestroy();
    }
}
