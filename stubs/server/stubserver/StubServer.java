package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.codehaus.jackson.map.ObjectMapper;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the app's servers (every host in stubs/hosts points here): plain HTTP on 80 and
 * TLS on 443 with the build's keystore. It dispatches on the request path, whatever the host, keeps
 * its state in memory (State, seeded from data/), and computes each answer from the request and
 * that state. Started once per JVM by the tests and the start command.
 */
public class StubServer {

    /** One endpoint: returns the object written back as JSON (or a String / byte[] as is). */
    public interface Endpoint {
        Object handle(Request request) throws Exception;
    }

    public static final ObjectMapper JSON = new ObjectMapper();
    private static final Map<String, Endpoint> ROUTES = new HashMap<String, Endpoint>();
    private static State state;

    public static synchronized State start() throws Exception {
        if (state != null) {
            return state;
        }
        state = new State();
        CoreApi.register(state);
        CommunityApi.register(state);
        AccountApi.register(state);
        JobApi.register(state);
        ResumeApi.register(state);
        EventApi.register(state);
        SettingsApi.register(state);
        LiveApi.register(state);
        PostApi.register(state);
        UserApi.register(state);
        HttpHandler handler = new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) {
                dispatch(exchange);
            }
        };
        String address = System.getProperty("stub.address", "127.0.0.1");
        HttpServer http = HttpServer.create(new InetSocketAddress(address, 80), 0);
        http.createContext("/", handler);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
        HttpsServer https = HttpsServer.create(new InetSocketAddress(address, 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        https.createContext("/", handler);
        https.setExecutor(Executors.newCachedThreadPool());
        https.start();
        return state;
    }

    public static State state() {
        return state;
    }

    public static void route(String path, Endpoint endpoint) {
        ROUTES.put(path, endpoint);
    }

    public static Endpoint endpoint(String path) {
        return ROUTES.get(path);
    }

    private static SSLContext sslContext() throws Exception {
        char[] password = "changeit".toCharArray();
        KeyStore store = KeyStore.getInstance("JKS");
        InputStream in = new FileInputStream(System.getProperty("stub.keystore", "target/stub.jks"));
        try {
            store.load(in, password);
        } finally {
            in.close();
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(store, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        return context;
    }

    private static void dispatch(HttpExchange exchange) {
        int status = 200;
        byte[] body;
        String type = "application/json; charset=utf-8";
        try {
            Request request = new Request(exchange);
            Endpoint endpoint = ROUTES.get(request.path);
            Object answer;
            if (endpoint == null && "GET".equals(request.method) && request.path.matches(".*\\.(png|jpg)")) {
                answer = png(request.path);
            } else if (endpoint == null) {
                status = 404;
                answer = "no such path: " + request.path;
            } else {
                synchronized (state) {
                    answer = endpoint.handle(request);
                }
            }
            if (answer instanceof byte[]) {
                body = (byte[]) answer;
                type = request.path.endsWith(".png") ? "image/png" : "application/octet-stream";
            } else if (answer instanceof String) {
                body = ((String) answer).getBytes("UTF-8");
                type = "text/html; charset=utf-8";
            } else {
                body = JSON.writeValueAsBytes(answer);
            }
        } catch (Exception e) {
            status = 500;
            body = String.valueOf(e).getBytes();
        }
        try {
            exchange.getResponseHeaders().set("Content-Type", type);
            exchange.sendResponseHeaders(status, body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        } catch (Exception ignored) {
            exchange.close();
        }
    }

    /** A small PNG of one colour computed from the path, for pictures no route serves. */
    private static byte[] png(String path) throws Exception {
        BufferedImage image = new BufferedImage(96, 64, BufferedImage.TYPE_INT_RGB);
        for (int i = 0; i < 96 * 64; i++) {
            image.setRGB(i % 96, i / 96, 0x404040 | path.hashCode() & 0xbfbfbf);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** A request with its query and form parameters merged into one map. */
    public static class Request {
        public final String method;
        public final String path;
        public final String host;
        public final Map<String, String> params = new LinkedHashMap<String, String>();
        public final Map<String, String> cookies = new HashMap<String, String>();
        public final byte[] body;
        public final String contentType;

        Request(HttpExchange exchange) throws Exception {
            method = exchange.getRequestMethod();
            path = exchange.getRequestURI().getPath();
            host = exchange.getRequestHeaders().getFirst("Host");
            contentType = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
            body = readAll(exchange.getRequestBody());
            parse(exchange.getRequestURI().getRawQuery(), params);
            if (contentType.startsWith("application/x-www-form-urlencoded")) {
                parse(new String(body, "UTF-8"), params);
            }
            String cookie = exchange.getRequestHeaders().getFirst("Cookie");
            if (cookie != null) {
                for (String pair : cookie.split(";\\s*")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0) {
                        cookies.put(pair.substring(0, eq), pair.substring(eq + 1));
                    }
                }
            }
        }

        public String get(String name) {
            return params.get(name);
        }

        public String bodyText() throws Exception {
            return new String(body, "UTF-8");
        }

        static void parse(String query, Map<String, String> into) throws Exception {
            if (query == null || query.isEmpty()) {
                return;
            }
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                String name = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                into.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            }
        }

        private static byte[] readAll(InputStream in) throws Exception {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("stub server on 127.0.0.1:80 and :443");
    }
}
