// Server stand-in for the app's backend (which can't be had): HTTP plumbing, the endpoint registry and the file server.
package com.melmezo.stub;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class Server {
    public interface Handler {
        Object handle(Req r);
    }

    static final Map<String, Handler> API = new HashMap<>(), STUB = new HashMap<>();
    static Store store;
    static HttpServer http;
    static volatile int serving;
    static volatile long lastServed;

    static void on(String path, Handler h) {
        API.put(path.toLowerCase(), h);
    }

    // A request of the stand-in's own (for tests and tries, outside the app's API): GET /stub/<name>?...; a String
    // reply is sent as text, any other as JSON, null as 404.
    static void stub(String name, Handler h) {
        STUB.put("/stub/" + name, h);
    }

    static {
        Users.register();
        Uploads.register();
        Home.register();
        Featured.register();
        Ugc.register();
        Posting.register();
        Comments.register();
        LongVideos.register();
        Square.register();
        Medals.register();
        Messages.register();
        Lives.register();
        Browse.register();
        Settings.register();
        Profile.register();
    }

    public static synchronized void start() throws IOException {
        if (http != null) return;
        store = new Store(System.getProperty("stub.seed", "stubs/server/seed.json"));
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 50);
        http.createContext("/", Server::serve);
        http.start();
    }

    public static void main(String[] args) throws IOException {
        start();
        System.out.println("server stand-in on http://127.0.0.1:80");
    }

    // Waits (at most max ms) until no request has come or been answered for quiet ms.
    static void awaitQuiet(long quiet, long max) throws InterruptedException {
        long end = System.currentTimeMillis() + max;
        while ((serving > 0 || System.currentTimeMillis() - lastServed < quiet) && System.currentTimeMillis() < end) Thread.sleep(20);
    }

    static void serve(HttpExchange x) throws IOException {
        serving++;
        try {
            String path = Req.dec(x.getRequestURI().toString().replaceAll("[?#].*", "")).replaceAll("/+", "/");
            Req r = new Req(store, x);
            if (path.toLowerCase().startsWith("/index.php/v3/api/")) {
                api(x, path.substring(18).replaceAll("/$", "").toLowerCase(), r);
            } else if (STUB.containsKey(path)) {
                Object o = STUB.get(path).handle(r);
                send(x, o == null ? 404 : 200, o instanceof String ? "text/plain; charset=utf-8" : "application/json; charset=utf-8",
                        o == null ? new byte[0] : o.toString().getBytes(StandardCharsets.UTF_8));
            } else {
                Store.Media m = store.files.get(path);
                String range = x.getRequestHeaders().getFirst("Range");
                int from = range == null || !range.matches("bytes=\\d+-.*") ? 0 : Integer.parseInt(range.replaceAll("bytes=(\\d+)-.*", "$1"));
                if (m == null) send(x, 404, "text/plain", new byte[0]);
                else if (from > 0 && from < m.data.length) {
                    x.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (m.data.length - 1) + "/" + m.data.length);
                    send(x, 206, m.type, Arrays.copyOfRange(m.data, from, m.data.length));
                } else send(x, 200, m.type, m.data);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(x, 500, "text/plain", new byte[0]);
        } finally {
            lastServed = System.currentTimeMillis();
            serving--;
        }
    }

    static void api(HttpExchange x, String key, Req r) throws IOException {
        JsonObject env = new JsonObject();
        Handler h = API.get(key);
        try {
            if (h == null) throw new Req.Fail(0, "接口不存在: " + key);
            Object data = h.handle(r);
            env.addProperty("status", 1);
            env.addProperty("msg", "");
            env.add("data", data instanceof JsonElement ? (JsonElement) data : new Gson().toJsonTree(data));
        } catch (Req.Fail f) {
            if (f.status == 0) System.err.println("[stub] " + key + ": " + f.getMessage());
            env.addProperty("status", f.status);
            env.addProperty("msg", f.getMessage());
            env.add("data", JsonNull.INSTANCE);
        } catch (RuntimeException e) {
            e.printStackTrace();
            env.addProperty("status", 0);
            env.addProperty("msg", "服务器错误");
            env.add("data", JsonNull.INSTANCE);
        }
        send(x, 200, "application/json; charset=utf-8", env.toString().getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange x, int code, String type, byte[] body) throws IOException {
        x.getResponseHeaders().set("Content-Type", type);
        x.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream o = x.getResponseBody()) {
            o.write(body);
        }
    }
}
