/*
 * storeserver: stand-in for the store server (the app store's discovery service) that the store
 * discovery code talks to. It serves on 127.0.0.1 only, on the port of the setting
 * "storeserver.port" (0 or unset: a free port), one discovery document at /discovery that lists
 * the stores it was given (SRID, name) with their addresses on this server, and its account and
 * authentication end points. Every response carries the store's instance id header.
 *
 * Start: new StoreServer().addStore(srid, name).start(port), or java storeserver.StoreServer
 * [port], which adds the stores given as srid:name,... in the setting "storeserver.stores".
 */
package storeserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public final class StoreServer {
    /** The header that names the store front's instance. */
    public static final String INSTANCE_ID_HEADER = "X-StoreFront-InstanceId";

    private final Map<String, String> stores = new LinkedHashMap<>();
    private final String instanceId = UUID.randomUUID().toString();
    private HttpServer server;

    public StoreServer addStore(String srid, String name) {
        stores.put(srid, name);
        return this;
    }

    public StoreServer start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public String getDiscoveryUrl() {
        return getBaseUrl() + "/discovery";
    }

    public String getInstanceId() {
        return instanceId;
    }

    private void handle(HttpExchange exchange) throws IOException {
        exchange.getResponseHeaders().add(INSTANCE_ID_HEADER, instanceId);
        if (!"GET".equals(exchange.getRequestMethod()) || !"/discovery".equals(exchange.getRequestURI().getPath())) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] body = discoveryDocument().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/xml; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private String discoveryDocument() {
        String base = getBaseUrl();
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<DiscoveryDocument>\n");
        xml.append("  <End-point>").append(base).append("/Citrix/Roaming/Accounts</End-point>\n");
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
        System.out.println("store server on " + server.getDiscoveryUrl());
    }
}
