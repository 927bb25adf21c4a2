/*
 * Stand-in for the outside servers the app and the SDK talk to (the sign-in service, the session
 * server): one HTTPS server on 127.0.0.1:443. The code's own https://NAME.example URLs reach it
 * through the JVM hosts file and trust store that the build makes (target/stand-in, see README).
 * Each stand-in registers a handler for its host names; requests are dispatched by the Host header.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StandInServer {
    private static StandInServer instance;
    private final Map<String, HttpHandler> hosts;

    private StandInServer(Map<String, HttpHandler> hosts) {
        this.hosts = hosts;
    }

    /**
     * Starts the server once; later calls return the running one. Each Robolectric sandbox (a test
     * class with another graphics mode, say) loads its own copy of this class: the copy takes over
     * the host table of the server already listening, which the system properties keep.
     */
    @SuppressWarnings("unchecked")
    public static synchronized StandInServer start() {
        if (instance != null) {
            return instance;
        }
        Object running = System.getProperties().get(StandInServer.class.getName());
        if (running != null) {
            instance = new StandInServer((Map<String, HttpHandler>) running);
            return instance;
        }
        StandInServer server = new StandInServer(new ConcurrentHashMap<>());
        try {
            String store = System.getProperty("javax.net.ssl.trustStore");
            char[] password = System.getProperty("javax.net.ssl.trustStorePassword", "").toCharArray();
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(store)) {
                keyStore.load(in, password);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keyStore, password);
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
            HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 50);
            https.setHttpsConfigurator(new HttpsConfigurator(ssl));
            https.createContext("/", server::dispatch);
            https.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "stand-in");
                t.setDaemon(true);
                return t;
            }));
            https.start();
        } catch (Exception e) {
            throw new IllegalStateException("stand-in server did not start", e);
        }
        System.getProperties().put(StandInServer.class.getName(), server.hosts);
        instance = server;
        return server;
    }

    /** Serves every request whose Host is one of the names with the handler. */
    public StandInServer host(HttpHandler handler, String... names) {
        for (String name : names) {
            hosts.put(name, handler);
        }
        return this;
    }

    private void dispatch(HttpExchange exchange) throws IOException {
        String host = exchange.getRequestHeaders().getFirst("Host");
        host = host == null ? "" : host.replaceFirst(":\\d+$", "");
        HttpHandler handler = hosts.get(host);
        try {
            if (handler == null) {
                reply(exchange, 404, "text/plain", "no stand-in for " + host);
            } else {
                handler.handle(exchange);
            }
        } catch (RuntimeException e) {
            reply(exchange, 500, "text/plain", String.valueOf(e));
        } finally {
            exchange.close();
        }
    }

    /** The request body as text. */
    public static String body(HttpExchange exchange) throws IOException {
        return new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    }

    public static void reply(HttpExchange exchange, int status, String contentType, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
    }
}
