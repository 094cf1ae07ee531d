package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in server: answers, on port 443 of a loopback address, the https hosts that these machines cannot reach (the store
 * API, the login and auth gateways, analytics, ...). It is not the real service. The code's host names reach
 * it through -Djdk.net.hosts.file=target/stub/hosts, and its certificate is trusted through
 * -Djavax.net.ssl.trustStore=target/stub/trust.p12 (scripts/stub-cert.sh makes both).
 *
 * Each area's endpoints are a {@link Route} registered with {@link #route}; every answer is computed from
 * what the request carries, and every request is recorded so that a test can read what the SDK sent.
 */
public final class StandInServer {

    /** One received request. */
    public static final class Exchange {
        public final String method;
        public final String host;
        public final String path;
        public final String query;
        public final Map<String, List<String>> headers;
        public final byte[] body;

        Exchange(HttpExchange ex, byte[] body) {
            this.method = ex.getRequestMethod();
            String h = ex.getRequestHeaders().getFirst("Host");
            this.host = h == null ? "" : h.replaceFirst(":\\d+$", "");
            this.path = ex.getRequestURI().getRawPath();
            this.query = ex.getRequestURI().getRawQuery();
            this.headers = new LinkedHashMap<>();
            ex.getRequestHeaders().forEach((k, v) -> headers.put(k.toLowerCase(), v));
            this.body = body;
        }

        public String header(String name) {
            List<String> v = headers.get(name.toLowerCase());
            return v == null || v.isEmpty() ? null : v.get(0);
        }

        public String bodyText() {
            return new String(body, StandardCharsets.UTF_8);
        }

        /** The query parameters (decoded), or the form fields of a form body. */
        public Map<String, String> params() {
            Map<String, String> out = new LinkedHashMap<>();
            decodeInto(out, query);
            String type = header("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                decodeInto(out, bodyText());
            }
            return out;
        }

        private static void decodeInto(Map<String, String> out, String encoded) {
            if (encoded == null || encoded.isEmpty()) {
                return;
            }
            for (String pair : encoded.split("&")) {
                int eq = pair.indexOf('=');
                String k = eq < 0 ? pair : pair.substring(0, eq);
                String v = eq < 0 ? "" : pair.substring(eq + 1);
                out.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
            }
        }
    }

    /** An answer: status, content type and body. */
    public static final class Reply {
        public final int status;
        public final String contentType;
        public final byte[] body;
        public final Map<String, String> headers = new LinkedHashMap<>();

        public Reply(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        public static Reply json(int status, String json) {
            return new Reply(status, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
        }

        public Reply header(String name, String value) {
            headers.put(name, value);
            return this;
        }
    }

    /** One area's endpoints: returns null for a request it does not answer. */
    public interface Route {
        Reply answer(Exchange request) throws Exception;
    }

    private static StandInServer instance;

    private final HttpsServer server;
    private final List<Route> routes = new CopyOnWriteArrayList<>();
    private final List<Exchange> received = new CopyOnWriteArrayList<>();

    private StandInServer(String address, int port) throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream("target/stub/server.p12")) {
            keyStore.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, "changeit".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress(address, port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stand-in-server");
            t.setDaemon(true);
            return t;
        }));
        server.createContext("/", this::handle);
        server.start();
    }

    /**
     * Starts the server once per class loader, on port 443 of the loopback address that target/stub/hosts
     * sends the host names to, and returns it.
     */
    public static synchronized StandInServer start() {
        if (instance == null) {
            try {
                String hosts = new String(Files.readAllBytes(Paths.get("target/stub/hosts")), StandardCharsets.UTF_8);
                instance = new StandInServer(hosts.trim().split("\\s+")[0], 443);
            } catch (Exception e) {
                throw new IllegalStateException("stand-in server did not start", e);
            }
        }
        return instance;
    }

    /** Adds an area's endpoints (once per route class). */
    public StandInServer route(Route route) {
        for (Route r : routes) {
            if (r.getClass() == route.getClass()) {
                return this;
            }
        }
        routes.add(route);
        return this;
    }

    /** The requests received so far, oldest first. */
    public List<Exchange> received() {
        return Collections.unmodifiableList(new ArrayList<>(received));
    }

    /** The requests received so far for one path. */
    public List<Exchange> received(String path) {
        List<Exchange> out = new ArrayList<>();
        for (Exchange e : received) {
            if (e.path.equals(path)) {
                out.add(e);
            }
        }
        return out;
    }

    public void clearReceived() {
        received.clear();
    }

    private void handle(HttpExchange ex) throws IOException {
        Reply reply;
        try (InputStream in = ex.getRequestBody()) {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            in.transferTo(buf);
            Exchange request = new Exchange(ex, buf.toByteArray());
            received.add(request);
            reply = null;
            for (Route route : routes) {
                reply = route.answer(request);
                if (reply != null) {
                    break;
                }
            }
            if (reply == null) {
                reply = Reply.json(404, "{\"error\":\"no stand-in for " + request.method + " " + request.host
                        + request.path + "\"}");
            }
        } catch (Exception e) {
            reply = Reply.json(500, "{\"error\":\"" + e + "\"}");
        }
        if (reply.contentType != null) {
            ex.getResponseHeaders().set("Content-Type", reply.contentType);
        }
        reply.headers.forEach((k, v) -> ex.getResponseHeaders().set(k, v));
        boolean head = "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(reply.status, head || reply.body.length == 0 ? -1 : reply.body.length);
        if (!head && reply.body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(reply.body);
            }
        }
        ex.close();
    }
}
