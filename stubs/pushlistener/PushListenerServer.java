/*
 * pushlistener: stand-in for the push notifications listener service (the outside server named by
 * the managed policy "PushNotificationsListenerServiceHostName") that com.pelvaro.fcm's
 * RegistrationJobService and com.pelvaro.push.client.PushClient talk to. It serves plain HTTP on
 * 127.0.0.1 only, on the port given to start (0: a free port), and answers:
 *   GET    /app/?appId=<app>&os=android&version=v1       200 {"tenantId":"<tenant>"} (one line)
 *   PUT    /tenant/<tenant>/registration/?version=v2      201 {"authToken","tokenExpiry","callbackURL","appData"}
 *   PUT    /tenant/<tenant>/update/?version=v2            202 (the registration's app data), 404 unknown token
 *   DELETE /tenant/<tenant>/<authToken>/?version=v2       204, 404 unknown token
 *   GET    /tenant/<tenant>/<authToken>/?version=v2       200 {"tokenExpiry"}, 404 unknown token
 * A registration needs an account id and a device token (400 otherwise); another tenant gets 404.
 * It keeps what the app registered (account id, device token, auth token, subscription) so that a
 * test acting for the service and for FCM can address a push to the device. Sending the push (FCM)
 * and taking the Exchange server's notifications at the callback URL are not rebuilt.
 *
 * Start: new PushListenerServer().start(port); stop() ends it.
 */
package pushlistener;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

public class PushListenerServer {
    /** How long a listener auth token lasts, in milliseconds (the app re-registers before it ends). */
    public static final long TOKEN_EXPIRY = TimeUnit.HOURS.toMillis(3);

    /** One device registration, as the app sent it, with what the service handed back. */
    public static final class Registration {
        public String appId;
        public String appType;
        public String accountId;
        public String deviceId;
        public String deviceNotificationId;
        public String authToken;
        public String callbackURL;
        public String subscriptionId;
        public String badgeFolderId;
    }

    private final Gson gson = new Gson();
    private final String tenantId = "tenant-" + UUID.randomUUID();
    private final List<Registration> registrations = new ArrayList<Registration>();
    private HttpServer http;

    public PushListenerServer start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.start();
        return this;
    }

    public void stop() {
        if (http != null) {
            http.stop(0);
        }
    }

    /** The address the managed policy names for the listener service. */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** The registrations kept, oldest first. */
    public synchronized List<Registration> registrations() {
        return new ArrayList<Registration>(registrations);
    }

    private synchronized Registration find(String authToken) {
        for (Registration r : registrations) {
            if (r.authToken.equals(authToken)) {
                return r;
            }
        }
        return null;
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod();
            String[] path = ex.getRequestURI().getPath().split("/"); // "", "tenant", <tenant>, <what>
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            if ("GET".equals(method) && path.length == 2 && "app".equals(path[1])) {
                send(ex, 200, "{\"tenantId\":\"" + tenantId + "\"}\n");
            } else if (path.length != 4 || !"tenant".equals(path[1]) || !tenantId.equals(path[2])) {
                send(ex, 404, "");
            } else if ("PUT".equals(method) && "registration".equals(path[3])) {
                register(ex, body);
            } else if ("PUT".equals(method) && "update".equals(path[3])) {
                JsonObject update = gson.fromJson(body, JsonObject.class);
                Registration r = update.has("authToken") ? find(update.get("authToken").getAsString()) : null;
                if (r == null) {
                    send(ex, 404, "");
                    return;
                }
                synchronized (this) {
                    JsonObject appData = update.getAsJsonObject("appData");
                    r.subscriptionId = appData.get("subscriptionId").getAsString();
                    r.badgeFolderId = appData.get("badgeFolderId").getAsString();
                    if (update.has("deviceNotificationId")) {
                        r.deviceNotificationId = update.get("deviceNotificationId").getAsString();
                    }
                }
                send(ex, 202, "");
            } else if ("DELETE".equals(method)) {
                Registration r = find(path[3]);
                synchronized (this) {
                    registrations.remove(r);
                }
                send(ex, r == null ? 404 : 204, "");
            } else if ("GET".equals(method)) {
                send(ex, find(path[3]) == null ? 404 : 200, "{\"tokenExpiry\":" + TOKEN_EXPIRY + "}");
            } else {
                send(ex, 405, "");
            }
        } catch (RuntimeException e) {
            send(ex, 500, String.valueOf(e));
        }
    }

    private void register(HttpExchange ex, String body) throws IOException {
        Registration r = gson.fromJson(body, Registration.class);
        if (r == null || r.accountId == null || r.accountId.isEmpty()
                || r.deviceNotificationId == null || r.deviceNotificationId.isEmpty()) {
            send(ex, 400, "");
            return;
        }
        r.authToken = UUID.randomUUID().toString();
        r.callbackURL = url() + "/notify/" + r.authToken;
        synchronized (this) {
            // a device registering the same account again replaces its registration
            registrations.removeIf(old -> old.accountId.equals(r.accountId) && old.deviceId != null && old.deviceId.equals(r.deviceId));
            registrations.add(r);
        }
        send(ex, 201, "{\"authToken\":\"" + r.authToken + "\",\"tokenExpiry\":" + TOKEN_EXPIRY
                + ",\"callbackURL\":\"" + r.callbackURL + "\",\"appData\":{\"statusTimeOut\":" + TOKEN_EXPIRY + "}}");
    }

    private static void send(HttpExchange ex, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
