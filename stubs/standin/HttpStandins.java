package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * Not a real server: listeners on 127.0.0.1 that the JVM's proxy settings point the app's URLs at,
 * handing each request to the stand-in registered for the URL's host. Plain HTTP comes through
 * http.proxyHost/http.proxyPort; HTTPS through https.proxyHost/https.proxyPort, a CONNECT tunnel to
 * a TLS listener whose certificate, made for the stand-ins' hosts, is the JVM's trust store.
 */
public class HttpStandins {
    private static final String STORE_PASSWORD = "standin";
    private static SSLContext tls;

    private final ExecutorService executor = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "http-standin");
        t.setDaemon(true);
        return t;
    });
    private final HttpServer server;
    private final HttpsServer tlsServer;
    private final ServerSocket tunnels;
    private final Map<String, HttpHandler> hosts = new ConcurrentHashMap<>();
    /** host, path and query of each request that came over plain HTTP */
    public final List<String> plainRequests = new CopyOnWriteArrayList<>();

    public HttpStandins() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::dispatch);
        server.setExecutor(executor);
        server.start();
        tlsServer = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        tlsServer.setHttpsConfigurator(new HttpsConfigurator(tls()));
        tlsServer.createContext("/", this::dispatch);
        tlsServer.setExecutor(executor);
        tlsServer.start();
        tunnels = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        executor.execute(this::acceptTunnels);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(tunnels.getLocalPort()));
    }

    /** A certificate for the stand-ins' hosts, made once by the JDK's keytool, trusted by the JVM. */
    private static synchronized SSLContext tls() throws IOException {
        if (tls != null) {
            return tls;
        }
        StringBuilder names = new StringBuilder("SAN=dns:").append(AuthServer.HOST).append(",dns:").append(AccountServer.HOST);
        for (String host : MailServer.HOSTS) {
            names.append(",dns:").append(host);
        }
        File store = File.createTempFile("standin", ".p12");
        store.delete();
        store.deleteOnExit();
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-alias", "standin", "-keyalg", "RSA", "-keysize", "2048", "-validity", "2", "-dname", "CN=standin",
                "-ext", names.toString(), "-keystore", store.getPath(), "-storetype", "PKCS12",
                "-storepass", STORE_PASSWORD).redirectErrorStream(true).start();
        keytool.getInputStream().transferTo(OutputStream.nullOutputStream());
        try {
            if (keytool.waitFor() != 0) {
                throw new IOException("keytool could not make the certificate");
            }
            KeyStore keys = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(store)) {
                keys.load(in, STORE_PASSWORD.toCharArray());
            }
            KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keyManagers.init(keys, STORE_PASSWORD.toCharArray());
            TrustManagerFactory trustManagers = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagers.init(keys);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(keyManagers.getKeyManagers(), trustManagers.getTrustManagers(), null);
            System.setProperty("javax.net.ssl.trustStore", store.getPath());
            System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
            System.setProperty("javax.net.ssl.trustStorePassword", STORE_PASSWORD);
            HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory());
            tls = context;
            return tls;
        } catch (InterruptedException | GeneralSecurityException e) {
            throw new IOException("no certificate for the stand-ins", e);
        }
    }

    /** Answers each CONNECT and joins the tunnel to the TLS listener. */
    private void acceptTunnels() {
        while (!tunnels.isClosed()) {
            try {
                Socket client = tunnels.accept();
                executor.execute(() -> tunnel(client));
            } catch (IOException e) {
                return;
            }
        }
    }

    /**
     * Unlike a real proxy, which opens a connection to the host and port named in the CONNECT
     * line, this ignores that target and always joins the local TLS listener. Every HTTPS host
     * therefore reaches dispatch, which routes it by host name.
     */
    private void tunnel(Socket client) {
        try (Socket from = client; Socket to = new Socket("127.0.0.1", tlsServer.getAddress().getPort())) {
            InputStream in = from.getInputStream();
            int ends = 0;
            // This reads and drops the CONNECT request line and its headers, up to the blank line.
            // A stray CR restarts the match at 1 and any other byte restarts it at 0. The client
            // gets no bytes of it, only the 200 answer.
            while (ends < 4) {
                int b = in.read();
                if (b < 0) {
                    return;
                }
                ends = b == "\r\n\r\n".charAt(ends) ? ends + 1 : b == '\r' ? 1 : 0;
            }
            from.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            executor.execute(() -> copy(to, from));
            copy(from, to);
        } catch (IOException e) {
            // the client or the TLS listener went away
        }
    }

    private static void copy(Socket from, Socket to) {
        try {
            from.getInputStream().transferTo(to.getOutputStream());
            to.shutdownOutput();
        } catch (IOException e) {
            // the other side closed the tunnel
        }
    }

    public HttpStandins route(String host, HttpHandler handler) {
        hosts.put(host, handler);
        return this;
    }

    public void close() {
        server.stop(0);
        tlsServer.stop(0);
        try {
            tunnels.close();
        } catch (IOException e) {
            // already closed
        }
        executor.shutdownNow();
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        System.clearProperty("https.proxyHost");
        System.clearProperty("https.proxyPort");
    }

    private void dispatch(HttpExchange exchange) throws IOException {
        String host = exchange.getRequestURI().getHost();
        if (host == null) {
            host = exchange.getRequestHeaders().getFirst("Host");
        }
        HttpHandler handler = host == null ? null : hosts.get(host.replaceAll(":\\d+$", ""));
        if (!(exchange instanceof HttpsExchange)) {
            plainRequests.add(host + exchange.getRequestURI().getPath() + "?" + exchange.getRequestURI().getRawQuery());
        }
        try {
            if (handler == null) {
                respond(exchange, 404, "text/plain", "no stand-in for " + host);
            } else {
                handler.handle(exchange);
            }
        } catch (RuntimeException e) {
            respond(exchange, 500, "text/plain", String.valueOf(e));
        }
    }

    /** The query's and, for a POST, the form body's parameters; an XML body comes as "body". */
    public static Map<String, String> params(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        parse(exchange.getRequestURI().getRawQuery(), params);
        if ("POST".equals(exchange.getRequestMethod())) {
            String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
            if (type.contains("xml")) {
                params.put("body", body(exchange));
            } else {
                parse(body(exchange), params);
            }
        }
        return params;
    }

    public static String body(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toString(StandardCharsets.UTF_8);
    }

    public static void parse(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    public static void respond(HttpExchange exchange, int status, String type, String body) throws IOException {
        respond(exchange, status, type, body.getBytes(StandardCharsets.UTF_8));
    }

    public static void respond(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
