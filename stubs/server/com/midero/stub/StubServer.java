// Stand-in for the app's backend, the phone-segment service and the WiFi router: one small HTTP
// server on loopback that answers every request the app sends, from its own in-memory State.
package com.midero.stub;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The app reaches it through the JVM's HTTP proxy setting (every http:// URL arrives with its own
 * host and path), and the router part on 127.0.0.1:8082 (the WiFi gateway). Handlers are found by
 * path alone. Each area registers its endpoints with {@link #on} from its own class, listed in the
 * constructor.
 */
public class StubServer {
    /** The app builds the router's URLs as http://gateway:8082/... */
    public static final int ROUTER_PORT = 8082;
    static final Gson GSON = new Gson();

    /** One endpoint: returns a Map (sent as JSON) or a {@link Raw} body. */
    public interface Handler {
        Object handle(Req r) throws Exception;
    }

    public final State state = new State();
    /** Recharge and order records; tests mark orders paid through it. */
    public final PayApi pay;
    /** Gold, sign-in and points records; tests add records through it. */
    public final GoldApi gold;
    /** Messages, feedback and customer service (for tests: sendMessage, supportReply, kfHours). */
    public final MsgApi msg;
    private final Map<String, Handler> routes = new HashMap<>();
    private final Set<String> needLogin = new HashSet<>();
    private final List<HttpServer> servers = new ArrayList<>();

    public StubServer() {
        new AccountApi(this);
        new RouterApi(this);
        new SegmentApi(this);
        new UnstartedApi(this);
        pay = new PayApi(this);
        new HomeApi(this);
        gold = new GoldApi(this);
        msg = new MsgApi(this);
    }

    /** Registers the handler of a path as the app's URL has it, e.g. "/eshop-portal/uc/login". */
    public void on(String path, boolean needsLogin, Handler handler) {
        routes.put(path, handler);
        if (needsLogin) needLogin.add(path);
    }

    /** Starts the server on 127.0.0.1:port (0 picks a free port) and the router part on 8082. */
    public static StubServer start(int port) throws IOException {
        return start(port, "127.0.0.1");
    }

    /** The same with the router part on another loopback address (the gateway a test sets). */
    public static StubServer start(int port, String routerHost) throws IOException {
        StubServer s = new StubServer();
        s.listen(InetAddress.getLoopbackAddress(), port);
        s.listen(InetAddress.getByName(routerHost), ROUTER_PORT);
        return s;
    }

    public int port() {
        return servers.get(0).getAddress().getPort();
    }

    /** Points this JVM's HttpURLConnection (Volley, the image loader) at this server as its proxy. */
    public StubServer proxyJvm() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port()));
        return this;
    }

    public void stop() {
        for (HttpServer h : servers) h.stop(0);
    }

    public static void main(String[] args) throws IOException {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        log("listening on 127.0.0.1:" + s.port() + " (use -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort="
                + s.port() + ") and the router on 127.0.0.1:" + ROUTER_PORT);
    }

    static void log(String line) {
        System.out.println("[stub-server] " + line);
    }

    /** JSON reply {code, msg, key: value...}. */
    public static Map<String, Object> reply(int code, String msg, Object... keyValues) {
        Map<String, Object> m = map(keyValues);
        m.put("code", code);
        m.put("msg", msg);
        return m;
    }

    public static Map<String, Object> map(Object... keyValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) m.put((String) keyValues[i], keyValues[i + 1]);
        return m;
    }

    private void listen(InetAddress host, int port) throws IOException {
        HttpServer h = HttpServer.create(new InetSocketAddress(host, port), 0);
        h.createContext("/", this::serve);
        h.start();
        servers.add(h);
    }

    private void serve(HttpExchange ex) throws IOException {
        Object out;
        Req r = null;
        try {
            r = new Req(ex, state);
            synchronized (state) {
                out = dispatch(r);
            }
        } catch (Exception e) {
            e.printStackTrace();
            out = new Raw(500, "text/plain; charset=UTF-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
        Raw raw = out instanceof Raw ? (Raw) out
                : new Raw(200, "application/json; charset=UTF-8", GSON.toJson(out).getBytes(StandardCharsets.UTF_8));
        log(ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + raw.status);
        if (r != null && r.cookie != null) ex.getResponseHeaders().add("Set-Cookie", r.cookie);
        ex.getResponseHeaders().add("Content-Type", raw.type);
        if (raw.status / 100 == 3) ex.getResponseHeaders().add("Location", new String(raw.body, StandardCharsets.UTF_8));
        ex.sendResponseHeaders(raw.status, raw.body.length == 0 ? -1 : raw.body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(raw.body);
        }
    }

    private Object dispatch(Req r) throws Exception {
        Raw file = state.files.get(r.path);
        if (file != null) return file;
        Handler h = routes.get(r.path);
        if (h == null) return new Raw(404, "text/plain; charset=UTF-8", ("no stub for " + r.path).getBytes(StandardCharsets.UTF_8));
        if (needLogin.contains(r.path) && r.user == null) return reply(5001, "登录已失效，请重新登录");
        return h.handle(r);
    }

    /** A body that is not JSON: an image, a script, a file; a redirect (3xx) whose body is its Location. */
    public static final class Raw {
        public final int status;
        public final String type;
        public final byte[] body;

        public Raw(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    /** One request: path without host and query, form and query parameters, the session's user. */
    public static final class Req {
        public final String method, host, path;
        /** The address the request came from. */
        public final String remote;
        public final Map<String, String> params = new HashMap<>();
        public final byte[] body;
        /** The logged-in user of the request's session cookie, or null. */
        public final State.User user;
        private final String contentType;
        private final State state;
        private String cookie;

        Req(HttpExchange ex, State state) throws IOException {
            this.state = state;
            method = ex.getRequestMethod();
            remote = ex.getRemoteAddress().getAddress().getHostAddress();
            host = ex.getRequestHeaders().getFirst("Host");
            String t = ex.getRequestURI().toString();
            if (t.startsWith("http://")) t = t.substring(Math.max(t.indexOf('/', 7), 0));
            int q = t.indexOf('?');
            path = (q < 0 ? t : t.substring(0, q)).replaceAll("/+", "/");
            if (q >= 0) parseForm(t.substring(q + 1));
            try (InputStream in = ex.getRequestBody()) {
                ByteArrayOutputStream b = new ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) b.write(buf, 0, n);
                body = b.toByteArray();
            }
            String ct = ex.getRequestHeaders().getFirst("Content-Type");
            contentType = ct == null ? "" : ct;
            if (!contentType.startsWith("multipart/")) parseForm(new String(body, StandardCharsets.UTF_8));
            String sid = null;
            String c = ex.getRequestHeaders().getFirst("Cookie");
            for (String part : (c == null ? "" : c).split(";")) {
                if (part.trim().startsWith(State.COOKIE + "=")) sid = part.trim().substring(State.COOKIE.length() + 1);
            }
            user = state.sessions.get(sid);
        }

        private void parseForm(String form) throws IOException {
            for (String pair : form.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }

        /** A parameter, "" when absent. */
        public String p(String name) {
            String v = params.get(name);
            return v == null ? "" : v;
        }

        /** Starts a session for the user: the reply sets its cookie. Returns the session id. */
        public String login(State.User u) {
            String sid = state.newToken();
            state.sessions.put(sid, u);
            cookie = State.COOKIE + "=" + sid + "; Path=/";
            return sid;
        }

        /** The bytes of a multipart/form-data part, or null. */
        public byte[] part(String name) {
            int b = contentType.indexOf("boundary=");
            if (b < 0) return null;
            String all = new String(body, StandardCharsets.ISO_8859_1);
            int at = all.indexOf("name=\"" + name + "\"");
            if (at < 0) return null;
            int start = all.indexOf("\r\n\r\n", at) + 4;
            int end = all.indexOf("\r\n--" + contentType.substring(b + 9).split(";")[0].replace("\"", "").trim(), start);
            return start < 4 || end < 0 ? null : all.substring(start, end).getBytes(StandardCharsets.ISO_8859_1);
        }
    }
}
