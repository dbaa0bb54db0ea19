/*
 * storeserver: stand-in for the store server (the app store's discovery service) that the store
 * discovery code talks to. It serves on 127.0.0.1 only, on the port of the setting
 * "storeserver.port" (0 or unset: a free port), one discovery document at /discovery that lists
 * the stores it was given (SRID, name) with their addresses on this server, and its account and
 * authentication end points. Every response carries the store's instance id header.
 *
 * It also stands in for the store's OIDC provider: its discovery document at
 * /oidc/.well-known/openid-configuration, and a token end point at /oidc/token that renews tokens
 * (grant refresh_token) and exchanges authorization codes (grant authorization_code). A sign-in
 * page is not served: issueRefreshToken / issueCode hand out what a finished sign-in would leave,
 * expireRefreshToken makes a refresh token stale; a stale or unknown one is refused with
 * 400 {"error":"invalid_grant"}. /oidc/revoke drops a token.
 *
 * The discovery document's account end point (/Citrix/Roaming/Accounts) serves the account
 * records: one Store account per store, naming its discovery document, store GUID and the
 * customer id of the setting "storeserver.customer" (default "cust-local").
 *
 * TLS: with the setting "storeserver.keystore" (a PKCS12 file, password KEYSTORE_PASSWORD) it serves HTTPS
 * with the key in that file; a file not there yet is made with a self-signed certificate for
 * 127.0.0.1 and localhost, so the same file can be given to the device as the certificate it
 * trusts (here the JVM's javax.net.ssl.trustStore). Without the setting it serves plain HTTP.
 *
 * Start: new StoreServer().addStore(srid, name).start(port), or java storeserver.StoreServer
 * [port], which adds the stores given as srid:name,... in the setting "storeserver.stores".
 */
package storeserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.net.URLDecoder;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StoreServer {
    /** The header that names the store front's instance. */
    public static final String INSTANCE_ID_HEADER = "X-StoreFront-InstanceId";
    /** The password of the TLS key store file. */
    public static final String KEYSTORE_PASSWORD = "storeserver";

    private final Map<String, String> stores = new LinkedHashMap<>();
    /** Each store's GUID, as its account record gives it. */
    private final Map<String, String> storeGuids = new HashMap<>();
    private final String instanceId = UUID.randomUUID().toString();
    /** Refresh tokens in force, with the user each was issued to. */
    private final Map<String, String> refreshTokens = new ConcurrentHashMap<>();
    /** Authorization codes not yet exchanged, with their user. */
    private final Map<String, String> codes = new ConcurrentHashMap<>();
    private HttpServer server;

    public StoreServer addStore(String srid, String name) {
        stores.put(srid, name);
        storeGuids.put(srid, UUID.randomUUID().toString());
        return this;
    }

    public StoreServer start(int port) throws IOException {
        InetSocketAddress address = new InetSocketAddress(InetAddress.getLoopbackAddress(), port);
        String keyStore = System.getProperty("storeserver.keystore");
        if (keyStore != null) {
            HttpsServer https = HttpsServer.create(address, 0);
            https.setHttpsConfigurator(new HttpsConfigurator(identity(new File(keyStore))));
            server = https;
        } else {
            server = HttpServer.create(address, 0);
        }
        server.createContext("/", this::handle);
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    public String getBaseUrl() {
        return (server instanceof HttpsServer ? "https" : "http") + "://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The account records' address, as the discovery document lists it. */
    public String getAccountsUrl() {
        return getBaseUrl() + "/Citrix/Roaming/Accounts";
    }

    /** The TLS identity kept in the PKCS12 file; a missing file is made with a self-signed certificate. */
    private static SSLContext identity(File file) throws IOException {
        try {
            KeyStore store = KeyStore.getInstance("PKCS12");
            if (file.exists()) {
                try (InputStream in = new FileInputStream(file)) {
                    store.load(in, KEYSTORE_PASSWORD.toCharArray());
                }
            } else {
                KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
                generator.initialize(2048);
                KeyPair keys = generator.generateKeyPair();
                X500Name name = new X500Name("CN=127.0.0.1");
                Date now = new Date();
                Certificate certificate = new JcaX509CertificateConverter().getCertificate(new JcaX509v3CertificateBuilder(
                        name, BigInteger.valueOf(now.getTime()), new Date(now.getTime() - 60_000L),
                        new Date(now.getTime() + 365 * 86_400_000L), name, keys.getPublic())
                        .addExtension(Extension.subjectAlternativeName, false, new GeneralNames(new GeneralName[] {
                                new GeneralName(GeneralName.iPAddress, "127.0.0.1"), new GeneralName(GeneralName.dNSName, "localhost")}))
                        .build(new JcaContentSignerBuilder("SHA256withRSA").build(keys.getPrivate())));
                store.load(null, null);
                store.setKeyEntry("storeserver", keys.getPrivate(), KEYSTORE_PASSWORD.toCharArray(), new Certificate[] { certificate });
                store.setCertificateEntry("storeserver-trusted", certificate);
                try (OutputStream out = new FileOutputStream(file)) {
                    store.store(out, KEYSTORE_PASSWORD.toCharArray());
                }
            }
            KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            factory.init(store, KEYSTORE_PASSWORD.toCharArray());
            SSLContext tls = SSLContext.getInstance("TLS");
            tls.init(factory.getKeyManagers(), null, null);
            return tls;
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException("no TLS identity in " + file, e);
        }
    }

    public String getDiscoveryUrl() {
        return getBaseUrl() + "/discovery";
    }

    public String getInstanceId() {
        return instanceId;
    }

    public String getOidcDiscoveryUrl() {
        return getBaseUrl() + "/oidc/.well-known/openid-configuration";
    }

    /** A refresh token for the user, as a finished sign-in leaves it. */
    public String issueRefreshToken(String user) {
        String token = "rt-" + UUID.randomUUID();
        refreshTokens.put(token, user);
        return token;
    }

    /** An authorization code for the user, as the sign-in page hands it to the redirect. */
    public String issueCode(String user) {
        String code = "code-" + UUID.randomUUID();
        codes.put(code, user);
        return code;
    }

    /** The refresh token is no longer accepted (it expired or was revoked on the server side). */
    public void expireRefreshToken(String token) {
        refreshTokens.remove(token);
    }

    private void handle(HttpExchange exchange) throws IOException {
        exchange.getResponseHeaders().add(INSTANCE_ID_HEADER, instanceId);
        String path = exchange.getRequestURI().getPath();
        if (path.startsWith("/oidc/")) {
            handleOidc(exchange, path);
            return;
        }
        String document = !"GET".equals(exchange.getRequestMethod()) ? null
                : "/discovery".equals(path) ? discoveryDocument() : "/Citrix/Roaming/Accounts".equals(path) ? accountRecords() : null;
        if (document == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] body = document.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/xml; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private void handleOidc(HttpExchange exchange, String path) throws IOException {
        String method = exchange.getRequestMethod();
        if ("GET".equals(method) && "/oidc/.well-known/openid-configuration".equals(path)) {
            String base = getBaseUrl() + "/oidc";
            send(exchange, 200, "{\"authorization_endpoint\":\"" + base + "/authorize\",\"token_endpoint\":\"" + base
                    + "/token\",\"revocation_endpoint\":\"" + base + "/revoke\",\"scopes_supported\":[\"openid\",\"offline_access\"],"
                    + "\"response_types_supported\":[\"code\"],\"grant_types_supported\":[\"authorization_code\",\"refresh_token\"],"
                    + "\"code_challenge_methods_supported\":[\"S256\"]}");
            return;
        }
        if (!"POST".equals(method)) {
            send(exchange, 404, null);
            return;
        }
        Map<String, String> form = parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        if ("/oidc/revoke".equals(path)) {
            refreshTokens.remove(String.valueOf(form.get("token")));
            send(exchange, 200, "{}");
            return;
        }
        if (!"/oidc/token".equals(path)) {
            send(exchange, 404, null);
            return;
        }
        String grant = String.valueOf(form.get("grant_type"));
        String user;
        if ("refresh_token".equals(grant)) {
            user = refreshTokens.remove(String.valueOf(form.get("refresh_token")));
        } else if ("authorization_code".equals(grant)) {
            user = codes.remove(String.valueOf(form.get("code")));
        } else {
            send(exchange, 400, "{\"error\":\"unsupported_grant_type\"}");
            return;
        }
        if (user == null) {
            send(exchange, 400, "{\"error\":\"invalid_grant\"}");
            return;
        }
        String refreshToken = issueRefreshToken(user);
        send(exchange, 200, "{\"access_token\":\"at-" + UUID.randomUUID() + "\",\"token_type\":\"Bearer\",\"expires_in\":3600,"
                + "\"refresh_token\":\"" + refreshToken + "\"}");
    }

    private static Map<String, String> parseForm(String body) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    private static void send(HttpExchange exchange, int status, String json) throws IOException {
        if (json == null) {
            exchange.sendResponseHeaders(status, -1);
            exchange.close();
            return;
        }
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private String discoveryDocument() {
        String base = getBaseUrl();
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<DiscoveryDocument>\n");
        xml.append("  <End-point>").append(getAccountsUrl()).append("</End-point>\n");
        xml.append("  <AuthEnd-point>").append(base).append("/Citrix/Authentication/endpoints.xml</AuthEnd-point>\n");
        xml.append("  <Services>\n");
        for (Map.Entry<String, String> store : stores.entrySet()) {
            xml.append("    <Service type=\"Store\"><SRID>").append(escape(store.getKey())).append("</SRID><Name>")
                    .append(escape(store.getValue())).append("</Name><Address>").append(base).append("/Citrix/")
                    .append(escape(store.getKey())).append("/discovery</Address></Service>\n");
        }
        xml.append("  </Services>\n</DiscoveryDocument>\n");
        return xml.toString();
    }

    private String accountRecords() {
        String customer = System.getProperty("storeserver.customer", "cust-local");
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<accounts>\n");
        for (Map.Entry<String, String> store : stores.entrySet()) {
            xml.append("  <account><name>Store</name><metadata><Service type=\"Store\"><SRID>").append(escape(store.getKey()))
                    .append("</SRID><Name>").append(escape(store.getValue())).append("</Name><Address>").append(getDiscoveryUrl())
                    .append("</Address><property name=\"storeGuid\" value=\"").append(storeGuids.get(store.getKey()))
                    .append("\"/><property name=\"customerId\" value=\"").append(escape(customer)).append("\"/></Service></metadata></account>\n");
        }
        return xml.append("</accounts>\n").toString();
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    public static void main(String[] args) throws IOException {
        StoreServer server = new StoreServer();
        for (String entry : System.getProperty("storeserver.stores", "").split(",")) {
            int colon = entry.indexOf(':');
            if (colon > 0) {
                server.addStore(entry.substring(0, colon), entry.substring(colon + 1));
            }
        }
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("storeserver.port", 0);
        server.start(port);
        System.out.println("store server on " + server.getDiscoveryUrl() + ", OIDC provider on " + server.getOidcDiscoveryUrl());
    }
}
