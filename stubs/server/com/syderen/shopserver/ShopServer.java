// Stand-in for the app's shop server: HTTP on 127.0.0.1:<httpPort>/drugshop/, chat WebSocket on 127.0.0.1:<socketPort>.
package com.syderen.shopserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Routes are keyed by the app's DataUtil path ("app/appConnect", "yee/aggPay"); a POST (or GET)
 * to /drugshop/<path> runs the route with the request's form parameters, under the store's lock.
 * Other GETs under /drugshop/ are files (see ShopFiles). Anything else is 404.
 */
public class ShopServer {

    public static final String PROJECT = "/drugshop/";

    /** One server path: reads the form, answers from the store. */
    public interface Route {
        Reply handle(Form form);
    }

    private final ShopStore store;
    private final int socketPort;
    private final Map<String, Route> routes = new HashMap<>();
    private HttpServer http;
    private ExecutorService executor;
    private ChatSocket chat;
    private final Outbox outbox = new Outbox();

    private ShopServer(ShopStore store, int socketPort) {
        this.store = store;
        this.socketPort = socketPort;
        AccountRoutes.register(this);
        ShopRoutes.register(this);
        UserRoutes.register(this);
        RegisterRoutes.register(this);
        ProductRoutes.register(this);
        FavoriteRoutes.register(this);
        CartRoutes.register(this);
        ChatRoutes.register(this);
        ReplaceRoutes.register(this);
        SearchRoutes.register(this);
        OrderRoutes.register(this);
        PayRoutes.register(this);
        RefundRoutes.register(this);
        InvoiceRoutes.register(this);
        BargainRoutes.register(this);
    }

    /** Loads a fresh store from stubs/shop-data.json and starts both servers; returns once they listen. */
    public static ShopServer start(int httpPort, int socketPort) throws IOException {
        ShopServer server = new ShopServer(ShopStore.load(Paths.get("stubs", "shop-data.json")), socketPort);
        server.chat = ChatSocket.start(server.store, socketPort);
        server.executor = Executors.newCachedThreadPool();
        server.http = HttpServer.create(new InetSocketAddress("127.0.0.1", httpPort), 0);
        server.http.createContext(PROJECT, server::serve);
        server.http.setExecutor(server.executor);
        server.http.start();
        return server;
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
        chat.close();
    }

    public ShopStore store() {
        return store;
    }

    public int socketPort() {
        return socketPort;
    }

    /** The mails and text messages the server has sent. */
    public Outbox outbox() {
        return outbox;
    }

    public ChatSocket chat() {
        return chat;
    }

    /** Adds (or replaces) the route of a DataUtil path such as "app/appConnect". */
    public void route(String path, Route route) {
        routes.put(path, route);
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath().substring(PROJECT.length());
            Route route = routes.get(path);
            if (route != null) {
                Form form = Form.read(exchange.getRequestHeaders().getFirst("Content-Type"),
                        readAll(exchange.getRequestBody()), exchange.getRequestURI().getRawQuery());
                Reply reply;
                synchronized (store) {
                    reply = route.handle(form);
                }
                send(exchange, 200, "application/json;charset=UTF-8", reply.toJson().getBytes(StandardCharsets.UTF_8));
            } else if ("GET".equals(exchange.getRequestMethod()) && ShopFiles.serve(this, path, exchange)) {
                return;
            } else {
                send(exchange, 404, "text/plain;charset=UTF-8", ("no such path: " + path).getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain;charset=UTF-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    static void send(HttpExchange exchange, int status, String contentType, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try (in) {
            return in.readAllBytes();
        }
    }

    /** Runs until killed: args = [httpPort [socketPort]], default 18090 18091. */
    public static void main(String[] args) throws IOException {
        int httpPort = args.length > 0 ? Integer.parseInt(args[0]) : 18090;
        int socketPort = args.length > 1 ? Integer.parseInt(args[1]) : 18091;
        start(httpPort, socketPort);
        System.out.println("shop server on http://127.0.0.1:" + httpPort + PROJECT + ", chat on ws://127.0.0.1:" + socketPort + PROJECT + "websocket/");
    }
}
