/*
 * Stand-in for the app's web API server, which can't be had. It serves the API as the app's
 * callers use it (their request URLs and the json/JsonUtil* parsers), over HTTP on loopback at
 * 127.0.0.1:18080 (res/values/strings.xml: request_domain), from the data files in
 * stubs/server/data/ and the placeholder images in stubs/server/images/. One instance per JVM:
 * the tests and the Launch program call start(); main() runs it by hand.
 */
package stubserver;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class ApiServer {
    public static final String HOST = "127.0.0.1";
    public static final int PORT = 18080;
    /** The app's request_domain. */
    public static final String BASE = "http://" + HOST + ":" + PORT + "/";

    /** A JSON route: returns the JSON text answered with HTTP 200. */
    public interface Handler {
        String handle(Request r) throws Exception;
    }

    /** A route that writes its own answer (images, HTML pages, redirects) with send(). */
    public interface RawHandler {
        void handle(Request r, HttpExchange ex) throws Exception;
    }

    /** Thrown by a route to answer with a non-200 HTTP status and a status(code, message) body. */
    public static class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        public final int http;

        public Fail(int http, String message) {
            super(message);
            this.http = http;
        }
    }

    private static ApiServer sInstance;

    private final HttpServer mServer;
    private ThreadPoolExecutor mExecutor;
    /** "METHOD /path" to route; a path ending in "*" matches every path that starts with the rest. */
    private final Map<String, RawHandler> mRoutes = new LinkedHashMap<>();

    /** Starts the server once per JVM and returns it; later calls return the running one. */
    public static synchronized ApiServer start() {
        if (sInstance == null) {
            sInstance = new ApiServer();
        }
        return sInstance;
    }

    /** Whether a request is being answered or waits for its turn. */
    public static synchronized boolean busy() {
        return sInstance != null && (sInstance.mExecutor.getActiveCount() > 0 || !sInstance.mExecutor.getQueue().isEmpty());
    }

    /** Stops the running server, so that the app meets a server that does not answer. */
    public static synchronized void stop() {
        if (sInstance != null) {
            sInstance.mServer.stop(0);
            sInstance = null;
        }
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("API stand-in serving " + BASE + " from " + Data.dir().getAbsolutePath());
        Thread.currentThread().join();
    }

    private ApiServer() {
        Data.get(); // load the data now, so a broken file fails the start
        routeRaw("GET", "/images/*", ApiServer::serveImage);
        StartupApi.register(this);
        SpotsApi.register(this);
        PostitsApi.register(this);
        ReportsApi.register(this);
        GuideApi.register(this);
        PlansApi.register(this);
        EventsApi.register(this);
        HotelsApi.register(this);
        UsersApi.register(this);
        mServer = bind();
        mServer.createContext("/", this::dispatch);
        // one request at a time: routes change Data without locks
        mExecutor = new ThreadPoolExecutor(1, 1, 0, TimeUnit.SECONDS, new LinkedBlockingQueue<>(), r -> {
            Thread t = new Thread(r, "stubserver");
            t.setDaemon(true);
            return t;
        });
        mServer.setExecutor(mExecutor);
        mServer.start();
    }

    private static HttpServer bind() {
        for (int attempt = 0; ; attempt++) {
            try {
                return HttpServer.create(new InetSocketAddress(HOST, PORT), 0);
            } catch (BindException e) {
                if (attempt >= 10) {
                    throw new IllegalStateException("port " + PORT + " stays in use", e);
                }
                try {
                    Thread.sleep(500); // another run on this machine may be just finishing
                } catch (InterruptedException ie) {
                    throw new IllegalStateException(ie);
                }
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Adds a JSON route, e.g. route("GET", "/spots.json", SpotsApi::spots). */
    public void route(String method, String path, Handler h) {
        routeRaw(method, path, (r, ex) -> send(ex, 200, "application/json; charset=utf-8",
                h.handle(r).getBytes(StandardCharsets.UTF_8)));
    }

    /** Adds a route that answers by itself through send(). */
    public void routeRaw(String method, String path, RawHandler h) {
        mRoutes.put(method + " " + path, h);
    }

    private RawHandler find(String method, String path) {
        String want = method + " " + path;
        RawHandler h = mRoutes.get(want);
        if (h != null) {
            return h;
        }
        String best = null;
        for (String key : mRoutes.keySet()) {
            if (key.endsWith("*") && want.startsWith(key.substring(0, key.length() - 1))
                    && (best == null || key.length() > best.length())) {
                best = key;
            }
        }
        return best == null ? null : mRoutes.get(best);
    }

    private void dispatch(HttpExchange ex) throws IOException {
        try {
            Request r = new Request(ex.getRequestMethod(), ex.getRequestURI().getPath(),
                    ex.getRequestURI().getRawQuery(), ex.getRequestBody().readAllBytes(),
                    ex.getRequestHeaders().getFirst("Content-Type"));
            RawHandler h = find(r.method, r.path);
            if (h == null) {
                throw new Fail(404, "no such path: " + r.method + " " + r.path);
            }
            h.handle(r, ex);
        } catch (Fail f) {
            sendJson(ex, f.http, status(f.http, f.getMessage()));
        } catch (Exception e) {
            e.printStackTrace();
            sendJson(ex, 500, status(500, String.valueOf(e)));
        } finally {
            ex.close();
        }
    }

    private static void sendJson(HttpExchange ex, int http, JSONObject body) throws IOException {
        send(ex, http, "application/json; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** Writes one whole answer (no Cache-Control, so the app's Volley never serves stale copies). */
    public static void send(HttpExchange ex, int http, String contentType, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.sendResponseHeaders(http, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** GET /images/NAME: an upload held in Data.uploads, else stubs/server/images/NAME. */
    private static void serveImage(Request r, HttpExchange ex) throws IOException {
        String name = r.path.substring("/images/".length());
        byte[] bytes = Data.get().uploads.get(name);
        File file = new File(new File(Data.dir(), "images"), name);
        if (bytes == null && !name.contains("/") && !name.startsWith(".") && file.isFile()) {
            bytes = Files.readAllBytes(file.toPath());
        }
        if (bytes == null) {
            throw new Fail(404, "no such image: " + name);
        }
        String lower = name.toLowerCase();
        send(ex, 200, lower.endsWith(".png") ? "image/png"
                : lower.endsWith(".jpg") || lower.endsWith(".jpeg") ? "image/jpeg" : "application/octet-stream", bytes);
    }

    /** Absolute URL of a served image, e.g. imageUrl("kanko.png") = http://127.0.0.1:18080/images/kanko.png */
    public static String imageUrl(String name) {
        return BASE + "images/" + name;
    }

    /** An image object as the app reads it, for a served image; path, path_middle and path_small all show it. */
    public static JSONObject image(int id, String name, int holderId, String holderType, String caption) {
        String url = imageUrl(name);
        return obj("id", id, "caption", caption, "file_name", name, "file_name_middle", name,
                "file_name_small", name, "path", url, "path_middle", url, "path_small", url,
                "image_holder_id", holderId, "image_holder_type", holderType, "comment", "",
                "created_at", "2014-04-01T10:00:00+09:00", "updated_at", "2014-04-01T10:00:00+09:00");
    }

    /** The rows from the offset parameter on, at most limit of them (all when limit is absent). */
    public static JSONArray page(Request r, List<JSONObject> rows) {
        int offset = Math.max(0, r.getInt("offset", 0));
        int limit = r.getInt("limit", Integer.MAX_VALUE);
        JSONArray out = new JSONArray();
        for (int i = offset; i < rows.size() && out.length() < limit; i++) {
            out.put(rows.get(i));
        }
        return out;
    }

    /** {"status":{"code":code,"message":message,"api_version":"1"}}, the shape the app checks for failures. */
    public static JSONObject status(int code, String message) {
        return obj("status", obj("code", code, "message", message == null ? "" : message, "api_version", "1"));
    }

    /** A JSONObject from key/value pairs: obj("id", 1, "name", "x"). */
    public static JSONObject obj(Object... keyValues) {
        JSONObject o = new JSONObject();
        try {
            for (int i = 0; i < keyValues.length; i += 2) {
                o.put((String) keyValues[i], keyValues[i + 1] == null ? JSONObject.NULL : keyValues[i + 1]);
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return o;
    }
}
