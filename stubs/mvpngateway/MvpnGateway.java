/*
 * mvpngateway: stand-in for the micro-VPN tunnel's gateway, as the in-app proxy (mvpn mitm,
 * RequestRouter) talks to it. It serves TLS on 127.0.0.1 only, on the port of the setting
 * "mvpngateway.port" (0 or unset: a free port), with a self-signed certificate made at start.
 *
 * It speaks what the proxy sends: an HTTP request whose URL names the real target under the
 * gateway's base, "/<scheme>/<host>[:port]/<path>[?query]", carrying the session cookie
 * (NSC_AAAC) among its cookies. With a session it knows, it sends the request on to the target
 * (without that cookie, with a Forwarded header naming the gateway) and hands back the target's
 * status, headers and body. With no or an unknown session it answers as a gateway does when the
 * session is gone: 302 to /vpn/index.html with the NSC_AAAC cookie expired. The sign-in that
 * hands out sessions is not served: addSession takes what a finished sign-in would leave; the
 * setting "mvpngateway.sessions" (comma-separated) does the same when started by itself.
 *
 * Start: new MvpnGateway().addSession(value).start(port), or java mvpngateway.MvpnGateway [port].
 */
package mvpngateway;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringJoiner;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class MvpnGateway {
    public static final String SESSION_COOKIE = "NSC_AAAC";
    /** Request headers that belong to the hop to the gateway, not to the target. */
    private static final Set<String> HOP_HEADERS = Set.of("host", "cookie", "connection", "content-length",
            "transfer-encoding", "x-citrix-gateway", "proxy-connection", "keep-alive");

    private final Set<String> sessions = ConcurrentHashMap.newKeySet();
    private HttpsServer server;

    public MvpnGateway addSession(String value) {
        sessions.add(value);
        return this;
    }

    public MvpnGateway start(int port) throws Exception {
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(identity()));
        server.createContext("/", this::handle);
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    /** The address a tunnel configuration names the gateway by (this machine). */
    public String getBaseUrl() {
        return "https://localhost:" + server.getAddress().getPort();
    }

    private static SSLContext identity() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair keys = generator.generateKeyPair();
        X500Name name = new X500Name("CN=127.0.0.1");
        Date now = new Date();
        Certificate certificate = new JcaX509CertificateConverter().getCertificate(new JcaX509v3CertificateBuilder(
                name, BigInteger.valueOf(now.getTime()), new Date(now.getTime() - 60_000L),
                new Date(now.getTime() + 86_400_000L), name, keys.getPublic())
                .build(new JcaContentSignerBuilder("SHA256withRSA").build(keys.getPrivate())));
        KeyStore store = KeyStore.getInstance("PKCS12");
        store.load(null, null);
        store.setKeyEntry("gateway", keys.getPrivate(), new char[0], new Certificate[] { certificate });
        KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        factory.init(store, new char[0]);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(factory.getKeyManagers(), null, null);
        return tls;
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            StringJoiner cookies = new StringJoiner("; ");
            boolean session = false;
            for (String header : exchange.getRequestHeaders().getOrDefault("Cookie", List.of())) {
                for (String part : header.split(";")) {
                    String cookie = part.trim();
                    if (cookie.startsWith(SESSION_COOKIE + "=")) {
                        session |= sessions.contains(cookie.substring(SESSION_COOKIE.length() + 1));
                    } else if (!cookie.isEmpty()) {
                        cookies.add(cookie);
                    }
                }
            }
            if (!session) {
                exchange.getResponseHeaders().add("Set-Cookie", SESSION_COOKIE + "=xyz; Max-Age=0; Path=/");
                exchange.getResponseHeaders().add("Location", "/vpn/index.html");
                exchange.sendResponseHeaders(302, -1);
                return;
            }
            // "/http/host:port/path?query" names http://host:port/path?query
            String target = exchange.getRequestURI().getRawPath();
            String query = exchange.getRequestURI().getRawQuery();
            String[] parts = target.substring(1).split("/", 3);
            if (parts.length < 2) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            URL url = new URL(parts[0] + "://" + parts[1] + "/" + (parts.length > 2 ? parts[2] : "")
                    + (query != null ? "?" + query : ""));
            relay(exchange, url, cookies.toString());
        } finally {
            exchange.close();
        }
    }

    private static void relay(HttpExchange exchange, URL url, String cookies) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) url.openConnection(Proxy.NO_PROXY);
        connection.setInstanceFollowRedirects(false);
        connection.setRequestMethod(exchange.getRequestMethod());
        for (Map.Entry<String, List<String>> header : exchange.getRequestHeaders().entrySet()) {
            if (!HOP_HEADERS.contains(header.getKey().toLowerCase())) {
                for (String value : header.getValue()) {
                    connection.addRequestProperty(header.getKey(), value);
                }
            }
        }
        if (!cookies.isEmpty()) {
            connection.setRequestProperty("Cookie", cookies);
        }
        connection.addRequestProperty("Forwarded", "by=mvpngateway");
        String length = exchange.getRequestHeaders().getFirst("Content-Length");
        String chunked = exchange.getRequestHeaders().getFirst("Transfer-Encoding");
        if ((length != null && !"0".equals(length)) || chunked != null) {
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                exchange.getRequestBody().transferTo(out);
            }
        }
        int status = connection.getResponseCode();
        for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
            if (header.getKey() != null && !HOP_HEADERS.contains(header.getKey().toLowerCase())) {
                exchange.getResponseHeaders().put(header.getKey(), header.getValue());
            }
        }
        InputStream body = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
        byte[] bytes = body != null ? body.readAllBytes() : new byte[0];
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            exchange.getResponseBody().write(bytes);
        }
        connection.disconnect();
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("mvpngateway.port", 0);
        MvpnGateway gateway = new MvpnGateway();
        for (String session : System.getProperty("mvpngateway.sessions", "").split(",")) {
            if (!session.isBlank()) {
                gateway.addSession(session.trim());
            }
        }
        System.out.println("mvpngateway listening at " + gateway.start(port).getBaseUrl());
    }
}
