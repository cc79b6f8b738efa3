/*
 * Stand-in for the app's server (Url.ip, https://app.avatar-service.example/api/v1/) and the
 * outside services the app calls: a small HTTP server on 127.0.0.1 that serves the code's own paths.
 * Point the app at it with the system property avatar.server=url() (see OkhttpManager.rewrite).
 * The gallery calls are in GalleryApi, the account and VIP calls in AccountApi, the image service
 * in ImageApi; placeholder images are served from the classpath folder img/ under /img/.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public class StubServer {

    public interface Route {
        Reply handle(Map<String, String> form) throws Exception;
    }

    public static final class Reply {
        public final int status;
        public final String type;
        public final byte[] body;

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    private final HttpServer server;
    private final Map<String, Route> routes = new ConcurrentHashMap<>();

    private StubServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::serve);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        }));
        server.start();
    }

    /** Starts on port (0: a free one) with all the calls registered. */
    public static StubServer start(int port) {
        try {
            StubServer s = new StubServer(port);
            GalleryApi.register(s);
            AccountApi.register(s);
            ImageApi.register(s);
            return s;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public void route(String path, Route r) {
        routes.put(path, r);
    }

    public static Reply ok(Object data) {
        return json(envelope(200, "ok", data).toString());
    }

    public static Reply fail(String msg) {
        return json(envelope(400, msg, null).toString());
    }

    public static Reply json(String body) {
        return new Reply(200, "application/json; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    public static Reply bytes(String contentType, byte[] body) {
        return new Reply(200, contentType, body);
    }

    private static JSONObject envelope(int code, String msg, Object data) {
        try {
            JSONObject o = new JSONObject().put("code", code).put("msg", msg);
            return data == null ? o : o.put("info", new JSONObject().put("data", data));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private void serve(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            String path = ex.getRequestURI().getPath();
            Route route = routes.get(path);
            if (route != null) {
                Map<String, String> form = new HashMap<>();
                parse(ex.getRequestURI().getRawQuery(), form);
                parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), form);
                reply = route.handle(form);
            } else {
                reply = resource(path);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Reply f = fail(String.valueOf(e));
            reply = new Reply(500, f.type, f.body);
        }
        ex.getResponseHeaders().set("Content-Type", reply.type);
        ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(reply.body);
        }
    }

    /** /img/NAME.png from the classpath, else 404. */
    private static Reply resource(String path) throws IOException {
        InputStream in = path.startsWith("/img/") && !path.contains("..") ? StubServer.class.getResourceAsStream(path) : null;
        if (in == null) {
            return new Reply(404, "application/json", "{\"code\":404,\"msg\":\"not found\"}".getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream is = in) {
            return bytes("image/png", is.readAllBytes());
        }
    }

    private static void parse(String s, Map<String, String> form) {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            form.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    /** Runs on port args[0] (default 8090) until killed. */
    public static void main(String[] args) {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
        System.out.println(s.url());
    }
}
