// Stand-in for the app's HTTP hosts (and, through ChatSocketServer, its chat server): one
// program on the JDK's HttpServer and HttpsServer that keeps its state in memory. The host
// names that the app calls are pointed at this machine by stubs/hosts (-Djdk.net.hosts.file).
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StandInServer {
    /** One call as the server sees it: host, path, query and form fields, raw body. */
    public static class Call {
        public String method;
        public String host;
        public String path;
        public final Map<String, String> params = new LinkedHashMap<>();
        public final Map<String, String> headers = new LinkedHashMap<>();
        public byte[] body = new byte[0];

        public String param(String name) {
            String value = params.get(name);
            return value == null ? "" : value;
        }
    }

    /** What a route answers: status, content type, body. */
    public static class Reply {
        final int status;
        final String type;
        final byte[] body;

        public Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        public static Reply json(String json) {
            return new Reply(200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
        }

        public static Reply html(String html) {
            return new Reply(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        }
    }

    public interface Route {
        Reply answer(Call call) throws Exception;
    }

    private static StandInServer running;

    public final String keystore;
    public Api api;
    /** Whether the latest call to each "host/path" came in over https. */
    public final Map<String, Boolean> secure = new ConcurrentHashMap<>();
    /** Routes by "host/path" (exact) or "host/path*" (prefix). */
    private final Map<String, Route> routes = new ConcurrentHashMap<>();
    private HttpServer http;
    private HttpsServer https;

    private StandInServer(String keystore) {
        this.keystore = keystore;
    }

    /** Starts the stand-in once per JVM on ports 80 and 443 of this machine. */
    public static synchronized StandInServer start() throws Exception {
        if (running == null) {
            StandInServer server = new StandInServer(System.getProperty("standin.keystore", "stubs/standin.jks"));
            server.open();
            running = server;
        }
        return running;
    }

    /** Sets the route of a host and path, and returns the one it replaces. */
    public Route route(String hostAndPath, Route route) {
        return routes.put(hostAndPath, route);
    }

    private void open() throws Exception {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 50);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();

        KeyStore store = KeyStore.getInstance("JKS");
        try (InputStream in = new FileInputStream(keystore)) {
            store.load(in, "standin".toCharArray());
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(store, "standin".toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keys.getKeyManagers(), null, null);
        https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 50);
        https.setHttpsConfigurator(new HttpsConfigurator(tls));
        https.createContext("/", this::handle);
        https.setExecutor(Executors.newCachedThreadPool());
        https.start();
        api = Api.install(this);
    }

    private Route find(String host, String path) {
        Route exact = routes.get(host + path);
        if (exact != null) {
            return exact;
        }
        String best = null;
        for (String key : routes.keySet()) {
            if (key.endsWith("*") && (host + path).startsWith(key.substring(0, key.length() - 1))
                    && (best == null || key.length() > best.length())) {
                best = key;
            }
        }
        return best == null ? null : routes.get(best);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            Call call = read(exchange);
            // Only the latest call per host and path is kept, so a later plain http call
            // overwrites an earlier https one to the same place.
            secure.put(call.host + call.path, exchange instanceof HttpsExchange);
            Route route = find(call.host, call.path);
            // A host and path with no route, exact or prefix, gets 404, and any exception from
            // reading the call or from the route gets 500 with the exception text as the body.
            reply = route == null ? new Reply(404, "text/plain", ("no route " + call.host + call.path).getBytes())
                    : route.answer(call);
        } catch (Exception e) {
            reply = new Reply(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
        exchange.getResponseHeaders().set("Content-Type", reply.type);
        exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.body);
        }
    }

    private static Call read(HttpExchange exchange) throws IOException {
        Call call = new Call();
        call.method = exchange.getRequestMethod();
        String host = exchange.getRequestHeaders().getFirst("Host");
        call.host = host == null ? "" : host.replaceFirst(":\\d+$", "");
        call.path = exchange.getRequestURI().getRawPath();
        // Only the first value of each header is kept, unlike the JDK's Headers, which holds every
        // value. Names are lowercased so that lookups such as "content-type" match.
        exchange.getRequestHeaders().forEach((k, v) -> call.headers.put(k.toLowerCase(), v.get(0)));
        parse(exchange.getRequestURI().getRawQuery(), call.params);
        try (InputStream in = exchange.getRequestBody()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            in.transferTo(bytes);
            call.body = bytes.toByteArray();
        }
        String type = call.headers.getOrDefault("content-type", "");
        // Only url-encoded form bodies add to params. Multipart and other bodies stay raw in body,
        // for the route to read.
        if (type.startsWith("application/x-www-form-urlencoded")) {
            parse(new String(call.body, StandardCharsets.UTF_8), call.params);
        }
        return call;
    }

    static void parse(String query, Map<String, String> into) {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            // A key that appears twice keeps its last value, because put overwrites, and a query
            // field overrides nothing that a body field sets later.
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    /**
     * Runs the stand-in by itself. A viewer (viewer1) acts in a room through lines on standard
     * input: "say ROOM TEXT", "gift ROOM NAME COUNT", "fireworks ROOM POS SECONDS".
     */
    public static void main(String[] args) throws Exception {
        Api api = start().api;
        System.out.println("stand-in server up on 127.0.0.1:80 and :443, chat on " + Api.CHAT_PORT);
        java.io.BufferedReader in = new java.io.BufferedReader(new java.io.InputStreamReader(System.in, StandardCharsets.UTF_8));
        Api.Account viewer = api.accounts.get("viewer1");
        for (String line; (line = in.readLine()) != null; ) {
            String[] words = line.trim().split("\\s+", 3);
            if (words.length == 3 && words[0].equals("say")) {
                api.chat.say(words[1], viewer, words[2]);
            } else if (words.length == 3 && words[0].equals("gift")) {
                String[] gift = words[2].split("\\s+");
                api.chat.gift(words[1], viewer, gift[0], gift.length > 1 ? Integer.parseInt(gift[1]) : 1);
            } else if (words.length == 3 && words[0].equals("fireworks")) {
                String[] fireworks = words[2].split("\\s+");
                api.chat.fireworks(words[1], viewer, Integer.parseInt(fireworks[0]),
                        fireworks.length > 1 ? Integer.parseInt(fireworks[1]) : 60);
            }
        }
        Thread.currentThread().join();
    }
}
