/*
 * easserver: stand-in for the Microsoft Exchange server that the mail sync code talks to, a small
 * working Exchange ActiveSync (WBXML over HTTP, /Microsoft-Server-ActiveSync) and EWS (SOAP,
 * /EWS/Exchange.asmx) server for tests. It serves on 127.0.0.1 only, on the port of the setting
 * "easserver.port" (0 or unset: a free port), and holds its users' mailboxes in memory
 * (MailStore). It speaks what the sync code sends: OPTIONS, Provision, FolderSync, FolderCreate,
 * FolderUpdate, FolderDelete, Sync (mail, calendar, contacts, tasks, notes), SendMail, SmartReply,
 * SmartForward, ItemOperations, GetAttachment, ResolveRecipients, MeetingResponse, Settings (Oof), Search (mailbox), Ping
 * (held until a named folder changes or the heartbeat runs out) and the EWS
 * calls of com.pelvaro.ews (see EwsHandler). Logins use HTTP Basic authentication; a wrong
 * password gets 401. With the setting "easserver.provision" true, commands need the policy key
 * that Provision hands out (449 otherwise). With the setting "easserver.https" true it serves
 * HTTPS instead, with a self-signed certificate for 127.0.0.1 made at start (the account's
 * trust-all-certificates flag accepts it).
 *
 * Start: new EasServer(store).start(port), or java easserver.EasServer [port], which adds the
 * users given as user@host:password in the setting "easserver.users".
 */
package easserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.time.Instant;
import java.time.OffsetDateTime;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * A small in-memory mail server over HTTP (or HTTPS) on the loopback address, for tests of the
 * sync code. handle authenticates each request, answers OPTIONS, checks the policy key, serves the
 * older query-style GetAttachment and MIME sends, and otherwise decodes the WBXML body and passes
 * it to dispatch or itemOperations. These run while holding the user's Mailbox lock, so one user's
 * commands run one at a time, and a held Ping waits on that same lock. Sync keys are the mailbox's
 * sequence counter plus one, and changes are found by comparing item and folder sequence numbers
 * with the key.
 */
public final class EasServer {
    public static final String PATH = "/Microsoft-Server-ActiveSync";
    public static final String WBXML = "application/vnd.ms-sync.wbxml";

    private final MailStore store;
    private final boolean requireProvisioning;
    private final boolean https = Boolean.getBoolean("easserver.https");
    private HttpServer http;
    private final java.util.concurrent.ExecutorService pool = java.util.concurrent.Executors.newCachedThreadPool();

    public EasServer(MailStore store) {
        this(store, Boolean.getBoolean("easserver.provision"));
    }

    public EasServer(MailStore store, boolean requireProvisioning) {
        this.store = store;
        this.requireProvisioning = requireProvisioning;
    }

    public MailStore store() {
        return store;
    }

    /** Starts serving on 127.0.0.1; port 0 takes a free port. */
    public EasServer start(int port) throws IOException {
        // The server listens only on the loopback interface, so only clients on the same machine
        // can reach it.
        InetSocketAddress address = new InetSocketAddress(InetAddress.getLoopbackAddress(), port);
        if (https) {
            HttpsServer secure = HttpsServer.create(address, 0);
            secure.setHttpsConfigurator(new HttpsConfigurator(selfSigned()));
            http = secure;
        } else {
            http = HttpServer.create(address, 0);
        }
        http.createContext(PATH, this::handle);
        http.createContext(EwsHandler.PATH, new EwsHandler(this));
        // each connection on a thread of its own, as a real server serves them: on the server's one
        // thread, a client that stalls in its TLS handshake held up every other client's request
        http.setExecutor(pool);
        http.start();
        return this;
    }

    /** Starts on the port of the setting easserver.port (a free port when unset). */
    public EasServer startFromSettings() throws IOException {
        return start(Integer.getInteger("easserver.port", 0));
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String url() {
        return (https ? "https" : "http") + "://127.0.0.1:" + port() + PATH;
    }

    /** A TLS identity for 127.0.0.1: a new key pair and its self-signed certificate. */
    private static SSLContext selfSigned() throws IOException {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048);
            KeyPair keys = generator.generateKeyPair();
            // The certificate is valid from one minute before start (60,000 ms) to one day after
            // (86,400,000 ms), so a server left running for more than a day presents an expired
            // certificate.
            X500Name name = new X500Name("CN=127.0.0.1");
            Date now = new Date();
            Certificate certificate = new JcaX509CertificateConverter().getCertificate(new JcaX509v3CertificateBuilder(
                    name, BigInteger.valueOf(now.getTime()), new Date(now.getTime() - 60_000L),
                    new Date(now.getTime() + 86_400_000L), name, keys.getPublic())
                    .build(new JcaContentSignerBuilder("SHA256withRSA").build(keys.getPrivate())));
            KeyStore store = KeyStore.getInstance("PKCS12");
            store.load(null, null);
            store.setKeyEntry("easserver", keys.getPrivate(), new char[0], new Certificate[] {certificate});
            KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            factory.init(store, new char[0]);
            SSLContext tls = SSLContext.getInstance("TLS");
            tls.init(factory.getKeyManagers(), null, null);
            return tls;
        } catch (Exception e) {
            throw new IOException("No TLS identity: " + e, e);
        }
    }

    public void stop() {
        if (http != null) {
            http.stop(0);
        }
        pool.shutdownNow(); // a held Ping ends too
    }

    public static void main(String[] args) throws IOException {
        MailStore store = new MailStore();
        for (String user : System.getProperty("easserver.users", "user@example.test:password").split(",")) {
            int colon = user.lastIndexOf(':');
            store.addUser(user.substring(0, colon), user.substring(colon + 1), user.substring(0, user.indexOf('@')));
        }
        EasServer server = new EasServer(store);
        if (args.length > 0) {
            server.start(Integer.parseInt(args[0]));
        } else {
            server.startFromSettings();
        }
        System.out.println("easserver listening on " + server.url());
    }

    // ---- HTTP ----

    /** The user named by the Authorization header, or null when it is missing or wrong. */
    MailStore.Mailbox authenticate(HttpExchange ex) {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        if (auth == null || !auth.regionMatches(true, 0, "Basic ", 0, 6)) {
            return null;
        }
        String decoded;
        try {
            decoded = new String(Base64.getDecoder().decode(auth.substring(6).trim()), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return null;
        }
        int colon = decoded.indexOf(':');
        if (colon < 0) {
            return null;
        }
        MailStore.Mailbox m = store.user(decoded.substring(0, colon));
        return m != null && m.password.equals(decoded.substring(colon + 1)) ? m : null;
    }

    static void send(HttpExchange ex, int code, String contentType, byte[] body) throws IOException {
        if (contentType != null) {
            ex.getResponseHeaders().set("Content-Type", contentType);
        }
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
        ex.close();
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    static Map<String, String> query(HttpExchange ex) {
        Map<String, String> q = new LinkedHashMap<String, String>();
        String raw = ex.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String p : raw.split("&")) {
                int eq = p.indexOf('=');
                if (eq > 0) {
                    q.put(p.substring(0, eq), URLDecoder.decode(p.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return q;
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            MailStore.Mailbox user = authenticate(ex);
            if (user == null) {
                ex.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"easserver\"");
                send(ex, 401, null, new byte[0]);
                return;
            }
            if ("OPTIONS".equalsIgnoreCase(ex.getRequestMethod())) {
                ex.getResponseHeaders().set("MS-Server-ActiveSync", "14.1");
                ex.getResponseHeaders().set("MS-ASProtocolVersions", "2.5,12.0,12.1,14.0,14.1");
                // GetItemEstimate and ValidateCert are advertised here, but dispatch has no case
                // for them, so a request for either falls to the default branch and gets a 500.
                // MoveItems, also advertised, is served.
                ex.getResponseHeaders().set("MS-ASProtocolCommands", "Sync,SendMail,SmartForward,SmartReply,"
                        + "GetAttachment,FolderSync,FolderCreate,FolderDelete,FolderUpdate,MoveItems,"
                        + "GetItemEstimate,MeetingResponse,Search,Settings,Ping,ItemOperations,Provision,"
                        + "ResolveRecipients,ValidateCert");
                send(ex, 200, null, new byte[0]);
                return;
            }
            Map<String, String> q = query(ex);
            String cmd = q.get("Cmd");
            byte[] body = readAll(ex.getRequestBody());
            if (requireProvisioning && !"Provision".equals(cmd)
                    && (user.policyKey == null || !user.policyKey.equals(ex.getRequestHeaders().getFirst("X-MS-PolicyKey")))) {
                send(ex, 449, null, new byte[0]);
                return;
            }
            if ("GetAttachment".equals(cmd)) {
                // before protocol 14: the attachment itself, named in the query
                MailStore.Attachment a;
                synchronized (user) {
                    a = user.attachment(q.get("AttachmentName"));
                }
                if (a == null) {
                    send(ex, 500, null, new byte[0]);
                } else {
                    send(ex, 200, a.contentType, a.content);
                }
                return;
            }
            String contentType = ex.getRequestHeaders().getFirst("Content-Type");
            if (("SendMail".equals(cmd) || "SmartReply".equals(cmd) || "SmartForward".equals(cmd))
                    && contentType != null && contentType.startsWith("message/rfc822")) {
                // before protocol 14: the body is the MIME message itself
                deliverMime(user, body, "T".equalsIgnoreCase(q.get("SaveInSent")));
                send(ex, 200, null, new byte[0]);
                return;
            }
            Wbxml.Node request = body.length == 0 ? null : Wbxml.decode(new ByteArrayInputStream(body));
            Wbxml.Node reply;
            List<byte[]> parts = "ItemOperations".equals(cmd)
                    && "T".equalsIgnoreCase(ex.getRequestHeaders().getFirst("MS-ASAcceptMultiPart"))
                    ? new ArrayList<byte[]>() : null;
            synchronized (user) {
                reply = "ItemOperations".equals(cmd) ? itemOperations(user, request, parts) : dispatch(user, cmd, request);
            }
            if (parts != null) {
                parts.add(0, Wbxml.encode(reply));
                send(ex, 200, "application/vnd.ms-sync.multipart", multipart(parts));
            } else if (reply == null) {
                send(ex, 200, null, new byte[0]);
            } else {
                send(ex, 200, WBXML, Wbxml.encode(reply));
            }
        } catch (IOException | RuntimeException e) {
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private Wbxml.Node dispatch(MailStore.Mailbox user, String cmd, Wbxml.Node request) throws IOException {
        if (cmd == null) {
            throw new IOException("no Cmd");
        }
        switch (cmd) {
            case "Provision": return provision(user, request);
            case "FolderSync": return folderSync(user, request);
            case "FolderCreate": return folderCreate(user, request);
            case "FolderUpdate": return folderUpdate(user, request);
            case "FolderDelete": return folderDelete(user, request);
            case "Sync": return sync(user, request);
            case "SendMail":
            case "SmartReply":
            case "SmartForward": return sendMail(user, request);
            case "ResolveRecipients": return resolveRecipients(request);
            case "MoveItems": return moveItems(user, request);
            case "MeetingResponse": return meetingResponse(user, request);
            case "Settings": return settings(user, request);
            case "Search": return search(user, request);
            case "Ping": return ping(user, request);
            default: throw new IOException("Command not served: " + cmd);
        }
    }

    // ---- Ping ----

    /**
     * Ping (MS-ASCMD): held until an item of one of the named folders has changed since the user's
     * last Ping answer (a delivery; before the first, any item), or the heartbeat (seconds) runs
     * out; Status 2 with the changed folders' ids, else Status 1. It waits on the user's lock, held
     * here, which every change of the mailbox wakes (MailStore.Mailbox.nextSeq).
     */
    private Wbxml.Node ping(MailStore.Mailbox user, Wbxml.Node request) {
        long since = user.pinged;
        // An empty Ping body gives a null request, and the call below then fails, so handle
        // answers 500. ActiveSync servers instead reuse the previous Ping's folders and heartbeat
        // for an empty Ping. The heartbeat is also used as sent, with no lower or upper bound.
        long end = System.currentTimeMillis() + Long.parseLong(request.value(Tags.PING_HEARTBEAT)) * 1000;
        List<String> changed = new ArrayList<String>();
        while (true) {
            for (Wbxml.Node f : request.find(Tags.PING_FOLDERS).all(Tags.PING_FOLDER)) {
                MailStore.Folder folder = user.folder(f.value(Tags.PING_ID));
                if (folder != null && (folder.items.values().stream().anyMatch(item -> item.seq > since)
                        || folder.removed.values().stream().anyMatch(r -> r[1] > since))) {
                    changed.add(folder.id);
                }
            }
            long left = end - System.currentTimeMillis();
            if (!changed.isEmpty() || left <= 0) {
                break;
            }
            try {
                user.wait(left);
            } catch (InterruptedException e) {
                break; // the server stops
            }
        }
        user.pinged = user.currentSeq();
        Wbxml.Node reply = new Wbxml.Node(Tags.PING).add(Tags.PING_STATUS, changed.isEmpty() ? "1" : "2");
        if (!changed.isEmpty()) {
            Wbxml.Node folders = reply.child(Tags.PING_FOLDERS);
            for (String id : changed) {
                folders.add(Tags.PING_FOLDER, id);
            }
        }
        return reply;
    }

    // ---- Provision ----

    private Wbxml.Node provision(MailStore.Mailbox user, Wbxml.Node request) {
        Wbxml.Node reply = new Wbxml.Node(Tags.PROVISION);
        reply.add(Tags.PROVISION_STATUS, "1");
        Wbxml.Node policies = request == null ? null : request.find(Tags.POLICIES);
        if (policies == null) {
            return reply;
        }
        Wbxml.Node asked = policies.find(Tags.POLICY);
        Wbxml.Node policy = reply.child(Tags.POLICIES).child(Tags.POLICY);
        policy.add(Tags.POLICY_TYPE, asked.value(Tags.POLICY_TYPE));
        // The key the client acknowledges is not compared with the temporary key handed out in the
        // first phase. Any key present moves straight to the final key.
        String ackKey = asked.value(Tags.POLICY_KEY);
        if (ackKey == null) {
            // first phase: the policy and a temporary key
            policy.add(Tags.PROVISION_STATUS, "1");
            // The key is the top 31 bits of a random UUID's low half, so it is a non-negative
            // number below 2^31.
            policy.add(Tags.POLICY_KEY, String.valueOf((UUID.randomUUID().getLeastSignificantBits() >>> 33)));
            // The only policy setting sent is that no device password is required.
            policy.child(Tags.POLICY_DATA).child(Tags.EAS_PROVISION_DOC).add(Tags.DEVICE_PASSWORD_ENABLED, "0");
        } else {
            // second phase: the client acknowledged; the final key
            user.policyKey = String.valueOf((UUID.randomUUID().getLeastSignificantBits() >>> 33));
            policy.add(Tags.PROVISION_STATUS, "1");
            policy.add(Tags.POLICY_KEY, user.policyKey);
        }
        return reply;
    }

    // ---- folder hierarchy ----

    /** Sync keys: "0" is a first sync; key k means the client has seen sequence number k - 1. */
    static long seen(String key) {
        if (key == null || key.equals("0")) {
            return -1;
        }
        try {
            long k = Long.parseLong(key);
            return k >= 1 ? k - 1 : -2;
        } catch (NumberFormatException e) {
            return -2;
        }
    }

    static String key(long seen) {
        return String.valueOf(seen + 1);
    }

    private Wbxml.Node folderSync(MailStore.Mailbox user, Wbxml.Node request) {
        Wbxml.Node reply = new Wbxml.Node(Tags.FOLDER_SYNC);
        long seen = seen(request.value(Tags.FH_SYNC_KEY));
        if (seen < -1 || seen > user.currentSeq()) {
            reply.add(Tags.FH_STATUS, "9"); // invalid sync key
            return reply;
        }
        reply.add(Tags.FH_STATUS, "1");
        reply.add(Tags.FH_SYNC_KEY, key(user.currentSeq()));
        Wbxml.Node changes = reply.child(Tags.FH_CHANGES);
        List<Wbxml.Node> list = new ArrayList<Wbxml.Node>();
        for (MailStore.Folder f : user.allFolders()) {
            if (f.seq <= seen) {
                continue;
            }
            if (f.deleted) {
                if (f.createdSeq <= seen) {
                    list.add(new Wbxml.Node(Tags.FH_DELETE).add(Tags.FH_SERVER_ID, f.id));
                }
            } else {
                Wbxml.Node n = new Wbxml.Node(f.createdSeq > seen ? Tags.FH_ADD : Tags.FH_UPDATE);
                n.add(Tags.FH_SERVER_ID, f.id).add(Tags.FH_PARENT_ID, f.parentId)
                        .add(Tags.FH_DISPLAY_NAME, f.name).add(Tags.FH_TYPE, String.valueOf(f.type));
                list.add(n);
            }
        }
        changes.add(Tags.FH_COUNT, String.valueOf(list.size()));
        changes.children.addAll(list);
        return reply;
    }

    private Wbxml.Node folderCreate(MailStore.Mailbox user, Wbxml.Node request) {
        Wbxml.Node reply = new Wbxml.Node(Tags.FOLDER_CREATE);
        String parent = request.value(Tags.FH_PARENT_ID);
        String name = request.value(Tags.FH_DISPLAY_NAME);
        for (MailStore.Folder f : user.allFolders()) {
            if (!f.deleted && f.parentId.equals(parent) && f.name.equals(name)) {
                reply.add(Tags.FH_STATUS, "2"); // already exists
                return reply;
            }
        }
        if (!"0".equals(parent) && user.folder(parent) == null) {
            reply.add(Tags.FH_STATUS, "5"); // parent not found
            return reply;
        }
        MailStore.Folder f = user.addFolder(parent, name, Integer.parseInt(request.value(Tags.FH_TYPE)));
        reply.add(Tags.FH_STATUS, "1");
        reply.add(Tags.FH_SYNC_KEY, key(user.currentSeq()));
        reply.add(Tags.FH_SERVER_ID, f.id);
        return reply;
    }

    private static boolean isSystemFolder(MailStore.Folder f) {
        return f.type != 1 && f.type < 12;
    }

    private Wbxml.Node folderUpdate(MailStore.Mailbox user, Wbxml.Node request) {
        Wbxml.Node reply = new Wbxml.Node(Tags.FOLDER_UPDATE);
        MailStore.Folder f = user.folder(request.value(Tags.FH_SERVER_ID));
        if (f == null) {
            reply.add(Tags.FH_STATUS, "4");
        } else if (isSystemFolder(f)) {
            reply.add(Tags.FH_STATUS, "3");
        } else {
            String parent = request.value(Tags.FH_PARENT_ID);
            user.updateFolder(f, parent != null ? parent : f.parentId, request.value(Tags.FH_DISPLAY_NAME));
            reply.add(Tags.FH_STATUS, "1");
            reply.add(Tags.FH_SYNC_KEY, key(user.currentSeq()));
        }
        return reply;
    }

    private Wbxml.Node folderDelete(MailStore.Mailbox user, Wbxml.Node request) {
        Wbxml.Node reply = new Wbxml.Node(Tags.FOLDER_DELETE);
        MailStore.Folder f = user.folder(request.value(Tags.FH_SERVER_ID));
        if (f == null) {
            reply.add(Tags.FH_STATUS, "4");
        } else if (isSystemFolder(f)) {
            reply.add(Tags.FH_STATUS, "3");
        } else {
            user.deleteFolder(f);
            reply.add(Tags.FH_STATUS, "1");
            reply.add(Tags.FH_SYNC_KEY, key(user.currentSeq()));
        }
        return reply;
    }

    // ---- Sync ----

    private Wbxml.Node sync(MailStore.Mailbox user, Wbxml.Node request) {
        Wbxml.Node reply = new Wbxml.Node(Tags.SYNC);
        Wbxml.Node collections = reply.child(Tags.COLLECTIONS);
        Wbxml.Node asked = request.find(Tags.COLLECTIONS);
        for (Wbxml.Node c : asked.all(Tags.COLLECTION)) {
            collections.add(syncCollection(user, c));
        }
        return reply;
    }

    private Wbxml.Node syncCollection(MailStore.Mailbox user, Wbxml.Node c) {
        Wbxml.Node out = new Wbxml.Node(Tags.COLLECTION);
        if (c.value(Tags.CLASS) != null) {
            out.add(Tags.CLASS, c.value(Tags.CLASS));
        }
        String collectionId = c.value(Tags.COLLECTION_ID);
        String syncKey = c.value(Tags.SYNC_KEY);
        MailStore.Folder folder = user.folder(collectionId);
        long seen = seen(syncKey);
        if (folder == null) {
            out.add(Tags.SYNC_KEY, syncKey).add(Tags.COLLECTION_ID, collectionId).add(Tags.STATUS, "12");
            return out;
        }
        if (seen < -1 || seen > user.currentSeq()) {
            out.add(Tags.SYNC_KEY, "0").add(Tags.COLLECTION_ID, collectionId).add(Tags.STATUS, "3");
            return out;
        }
        if (seen == -1) {
            // first sync: a key only; the items come with the next request
            out.add(Tags.SYNC_KEY, key(0)).add(Tags.COLLECTION_ID, collectionId).add(Tags.STATUS, "1");
            return out;
        }
        boolean mime = wantsMime(c);
        // the server's changes since the key, before the client's own are applied
        List<Wbxml.Node> changes = new ArrayList<Wbxml.Node>();
        long newSeen = user.currentSeq();
        boolean more = false;
        if (c.find(Tags.GET_CHANGES) == null || !"0".equals(c.value(Tags.GET_CHANGES))) {
            List<Object[]> pending = new ArrayList<Object[]>(); // {seq, node}
            for (MailStore.Item item : folder.items()) {
                if (item.seq > seen) {
                    Wbxml.Node n = new Wbxml.Node(item.createdSeq > seen ? Tags.ADD : Tags.CHANGE);
                    n.add(Tags.SERVER_ID, item.serverId).add(applicationData(item, mime));
                    pending.add(new Object[] {item.seq, n});
                }
            }
            for (Map.Entry<String, long[]> r : folder.removed.entrySet()) {
                // removed since the key, and the client could have had it
                if (r.getValue()[1] > seen && r.getValue()[0] <= seen) {
                    pending.add(new Object[] {r.getValue()[1], new Wbxml.Node(Tags.DELETE).add(Tags.SERVER_ID, r.getKey())});
                }
            }
            Collections.sort(pending, Comparator.comparingLong(o -> (Long) o[0]));
            int window = c.value(Tags.WINDOW_SIZE) != null ? Integer.parseInt(c.value(Tags.WINDOW_SIZE)) : 100;
            if (pending.size() > window) {
                pending = pending.subList(0, window);
                newSeen = (Long) pending.get(window - 1)[0];
                more = true;
            }
            for (Object[] p : pending) {
                changes.add((Wbxml.Node) p[1]);
            }
        }
        Wbxml.Node responses = new Wbxml.Node(Tags.RESPONSES);
        Wbxml.Node commands = c.find(Tags.COMMANDS);
        if (commands != null) {
            boolean deletesAsMoves = c.find(Tags.DELETES_AS_MOVES) == null || !"0".equals(c.value(Tags.DELETES_AS_MOVES));
            for (Wbxml.Node cmd : commands.children) {
                applyClientCommand(user, folder, cmd, deletesAsMoves, mime, responses);
            }
            if (!more) {
                newSeen = user.currentSeq();
            }
        }
        out.add(Tags.SYNC_KEY, key(newSeen)).add(Tags.COLLECTION_ID, collectionId).add(Tags.STATUS, "1");
        if (more) {
            out.add(new Wbxml.Node(Tags.MORE_AVAILABLE));
        }
        if (!changes.isEmpty()) {
            out.child(Tags.COMMANDS).children.addAll(changes);
        }
        if (!responses.children.isEmpty()) {
            out.add(responses);
        }
        return out;
    }

    private static boolean wantsMime(Wbxml.Node collection) {
        Wbxml.Node options = collection.find(Tags.t(0, 0x17));
        if (options == null) {
            return false;
        }
        // a MIME body (BodyPreference 4) only where MIMESupport asks for it for every message (2);
        // without it (0) or for S/MIME messages only (1, none in this store) the regular body and its Attachments
        return "2".equals(options.value(Tags.t(0, 0x22))); // MIMESupport
    }

    private static Wbxml.Node applicationData(MailStore.Item item, boolean mime) {
        Wbxml.Node data = new Wbxml.Node(Tags.APPLICATION_DATA);
        for (Wbxml.Node n : item.data) {
            if (n.tag == Tags.BASE_BODY && mime && item.get(Tags.EMAIL_SUBJECT) != null) {
                byte[] source = item.mime != null ? item.mime : Mime.compose(item).getBytes(StandardCharsets.UTF_8);
                Wbxml.Node b = data.child(Tags.BASE_BODY);
                b.add(Tags.BASE_TYPE, "4");
                b.add(Tags.BASE_ESTIMATED_SIZE, String.valueOf(source.length));
                b.add(Tags.BASE_DATA, new String(source, StandardCharsets.UTF_8));
            } else {
                data.add(n);
            }
        }
        return data;
    }

    private void applyClientCommand(MailStore.Mailbox user, MailStore.Folder folder, Wbxml.Node cmd,
            boolean deletesAsMoves, boolean mime, Wbxml.Node responses) {
        if (cmd.tag == Tags.ADD) {
            Wbxml.Node data = cmd.find(Tags.APPLICATION_DATA);
            MailStore.Item item = user.addItem(folder, data != null ? data.children : new ArrayList<Wbxml.Node>());
            responses.child(Tags.ADD).add(Tags.CLIENT_ID, cmd.value(Tags.CLIENT_ID))
                    .add(Tags.SERVER_ID, item.serverId).add(Tags.STATUS, "1");
            return;
        }
        String serverId = cmd.value(Tags.SERVER_ID);
        MailStore.Item item = folder.items.get(serverId);
        if (cmd.tag == Tags.CHANGE) {
            if (item == null) {
                responses.child(Tags.CHANGE).add(Tags.SERVER_ID, serverId).add(Tags.STATUS, "8");
            } else {
                Wbxml.Node data = cmd.find(Tags.APPLICATION_DATA);
                if (folder.type == MailStore.TYPE_CONTACTS) {
                    item.data.clear(); // a contact's Change carries all of it: what it leaves out is removed
                }
                user.changeItem(folder, item, data != null ? data.children : new ArrayList<Wbxml.Node>());
            }
        } else if (cmd.tag == Tags.DELETE) {
            if (item == null) {
                responses.child(Tags.DELETE).add(Tags.SERVER_ID, serverId).add(Tags.STATUS, "8");
            } else {
                MailStore.Folder trash = user.folderOfType(MailStore.TYPE_DELETED);
                if (deletesAsMoves && trash != null && trash != folder) {
                    user.moveItem(folder, item, trash);
                } else {
                    user.removeItem(folder, item);
                }
            }
        } else if (cmd.tag == Tags.FETCH) {
            Wbxml.Node r = responses.child(Tags.FETCH).add(Tags.SERVER_ID, serverId);
            if (item == null) {
                r.add(Tags.STATUS, "8");
            } else {
                r.add(Tags.STATUS, "1").add(applicationData(item, mime));
            }
        }
    }

    // ---- Search (the mailbox store) ----

    /**
     * The messages of the folder the query names (every folder when it names none) whose subject,
     * sender or body holds the query's free text (case ignored), the part in the asked range.
     */
    private Wbxml.Node search(MailStore.Mailbox user, Wbxml.Node request) {
        Wbxml.Node reply = new Wbxml.Node(Tags.SEARCH).add(Tags.SEARCH_STATUS, "1");
        Wbxml.Node out = reply.child(Tags.SEARCH_RESPONSE).child(Tags.SEARCH_STORE);
        Wbxml.Node store = request.find(Tags.SEARCH_STORE);
        Wbxml.Node query = store == null ? null : store.find(Tags.SEARCH_QUERY);
        Wbxml.Node and = query == null ? null : query.find(Tags.SEARCH_AND);
        String text = and == null ? null : and.value(Tags.SEARCH_FREE_TEXT);
        // Only the Mailbox store is searched, and a query with no free text fails as well. A
        // global address list search gets Status 2 here, while ActiveSync servers answer it.
        if (!"Mailbox".equals(store == null ? null : store.value(Tags.SEARCH_NAME)) || text == null) {
            out.add(Tags.SEARCH_STATUS, "2"); // bad request
            return reply;
        }
        text = text.toLowerCase(Locale.ROOT);
        String folderId = and.value(Tags.COLLECTION_ID);
        List<Object[]> hits = new ArrayList<Object[]>();
        for (MailStore.Folder f : user.allFolders()) {
            if (f.deleted || (folderId != null && !f.id.equals(folderId))) {
                continue;
            }
            for (MailStore.Item item : f.items()) {
                String subject = item.get(Tags.EMAIL_SUBJECT);
                Wbxml.Node body = null;
                for (Wbxml.Node n : item.data) {
                    if (n.tag == Tags.BASE_BODY) {
                        body = n;
                    }
                }
                String haystack = subject + "\n" + item.get(Tags.EMAIL_FROM) + "\n"
                        + (body == null ? "" : body.value(Tags.BASE_DATA));
                // Matching is a lower-cased substring test on subject, sender and body, not a word
                // or full-text search. Items with no subject, such as calendar or contact items,
                // never match.
                if (subject != null && haystack.toLowerCase(Locale.ROOT).contains(text)) {
                    hits.add(new Object[] {f, item});
                }
            }
        }
        Wbxml.Node options = store.find(Tags.SEARCH_OPTIONS);
        boolean mime = false;
        int first = 0, last = 99;
        if (options != null) {
            for (Wbxml.Node pref : options.all(Tags.t(17, 0x05))) { // BodyPreference
                mime |= "4".equals(pref.value(Tags.BASE_TYPE));
            }
            String range = options.value(Tags.SEARCH_RANGE);
            if (range != null && range.indexOf('-') > 0) {
                first = Integer.parseInt(range.substring(0, range.indexOf('-')));
                last = Integer.parseInt(range.substring(range.indexOf('-') + 1));
            }
        }
        out.add(Tags.SEARCH_STATUS, "1");
        int end = Math.min(last, hits.size() - 1);
        for (int i = first; i <= end; i++) {
            MailStore.Folder f = (MailStore.Folder) hits.get(i)[0];
            MailStore.Item item = (MailStore.Item) hits.get(i)[1];
            Wbxml.Node result = out.child(Tags.SEARCH_RESULT);
            result.add(Tags.CLASS, "Email").add(Tags.SEARCH_LONG_ID, item.serverId).add(Tags.COLLECTION_ID, f.id);
            result.child(Tags.SEARCH_PROPERTIES).children.addAll(applicationData(item, mime).children);
        }
        if (end >= first) {
            out.add(Tags.SEARCH_RANGE, first + "-" + end);
        }
        out.add(Tags.SEARCH_TOTAL, String.valueOf(hits.size()));
        return reply;
    }

    // ---- sending ----

    private Wbxml.Node sendMail(MailStore.Mailbox user, Wbxml.Node request) throws IOException {
        Wbxml.Node mime = request.find(Tags.CM_MIME);
        if (mime == null) {
            return new Wbxml.Node(request.tag).add(Tags.CM_STATUS, "103"); // Mime missing
        }
        byte[] source = mime.opaque != null ? mime.opaque : mime.text.getBytes(StandardCharsets.UTF_8);
        if (request.tag != Tags.SEND_MAIL) {
            Wbxml.Node src = request.find(Tags.CM_SOURCE);
            MailStore.Folder f = src == null ? null : user.folder(src.value(Tags.CM_FOLDER_ID));
            if (f == null || f.items.get(src.value(Tags.CM_ITEM_ID)) == null) {
                return new Wbxml.Node(request.tag).add(Tags.CM_STATUS, "150"); // item not found
            }
        }
        deliverMime(user, source, request.find(Tags.SAVE_IN_SENT_ITEMS) != null);
        return null;
    }

    /** Files a sent message in Sent Items (when asked) and delivers it to the local recipients. */
    void deliverMime(MailStore.Mailbox sender, byte[] source, boolean saveInSent) {
        Mime m = Mime.parse(source);
        sender.sentMime.add(source);
        if (saveInSent) {
            MailStore.Item sent = sender.addItem(sender.folderOfType(MailStore.TYPE_SENT),
                    MailStore.mailData(sender.email, m.header("To"), m.header("Subject"), m.text, new Date()));
            sent.mime = source;
            for (Object[] a : m.attachments) {
                sender.attach(sent, (String) a[0], (String) a[1], (byte[]) a[2]);
            }
        }
        List<String> recipients = new ArrayList<String>();
        recipients.addAll(Mime.addresses(m.header("To")));
        recipients.addAll(Mime.addresses(m.header("Cc")));
        recipients.addAll(Mime.addresses(m.header("Bcc")));
        // Only addresses that have a mailbox in this store receive the message. Any other
        // recipient is dropped without an error, whereas a mail server would relay the message to
        // it.
        for (String address : recipients) {
            MailStore.Mailbox to = store.user(address);
            if (to != null) {
                synchronized (to) {
                    MailStore.Item in = to.addItem(to.folderOfType(MailStore.TYPE_INBOX), MailStore.mailData(
                            m.header("From") != null ? m.header("From") : sender.email, m.header("To"),
                            m.header("Subject"), m.text, new Date()));
                    in.mime = source;
                    for (Object[] a : m.attachments) {
                        to.attach(in, (String) a[0], (String) a[1], (byte[]) a[2]);
                    }
                }
            }
        }
    }

    // ---- ItemOperations ----

    /** Multipart body: part count, then offset and length of each part (little-endian), then the parts. */
    static byte[] multipart(List<byte[]> parts) {
        int header = 4 + 8 * parts.size();
        java.nio.ByteBuffer b = java.nio.ByteBuffer.allocate(header + parts.stream().mapToInt(p -> p.length).sum())
                .order(java.nio.ByteOrder.LITTLE_ENDIAN);
        b.putInt(parts.size());
        int offset = header;
        for (byte[] p : parts) {
            b.putInt(offset).putInt(p.length);
            offset += p.length;
        }
        for (byte[] p : parts) {
            b.put(p);
        }
        return b.array();
    }

    /** ItemOperations Fetch; with parts given (a multipart reply), attachment data go in parts. */
    private Wbxml.Node itemOperations(MailStore.Mailbox user, Wbxml.Node request, List<byte[]> parts) {
        Wbxml.Node reply = new Wbxml.Node(Tags.ITEM_OPERATIONS);
        reply.add(Tags.IO_STATUS, "1");
        Wbxml.Node response = reply.child(Tags.IO_RESPONSE);
        for (Wbxml.Node fetch : request.all(Tags.IO_FETCH)) {
            Wbxml.Node r = response.child(Tags.IO_FETCH);
            String ref = fetch.value(Tags.BASE_FILE_REFERENCE);
            if (ref != null) {
                MailStore.Attachment a = user.attachment(ref);
                if (a == null) {
                    r.add(Tags.IO_STATUS, "15"); // attachment not found
                    r.add(Tags.BASE_FILE_REFERENCE, ref);
                    continue;
                }
                r.add(Tags.IO_STATUS, "1");
                r.add(Tags.BASE_FILE_REFERENCE, ref);
                Wbxml.Node props = r.child(Tags.IO_PROPERTIES).add(Tags.BASE_CONTENT_TYPE, a.contentType);
                if (parts != null) {
                    parts.add(a.content);
                    props.add(Tags.t(20, 0x11), String.valueOf(parts.size())); // Part: index in the reply
                } else {
                    props.add(Tags.IO_DATA, Base64.getEncoder().encodeToString(a.content));
                }
                continue;
            }
            String collectionId = fetch.value(Tags.COLLECTION_ID);
            String serverId = fetch.value(Tags.SERVER_ID);
            MailStore.Folder f = user.folder(collectionId);
            MailStore.Item item = f == null ? null : f.items.get(serverId);
            if (item == null) {
                r.add(Tags.IO_STATUS, "6"); // item not found
                r.add(Tags.COLLECTION_ID, collectionId).add(Tags.SERVER_ID, serverId);
                continue;
            }
            Wbxml.Node options = fetch.find(Tags.t(20, 0x08));
            boolean mime = options != null && (options.find(Tags.t(0, 0x22)) != null || hasMimePreference(options));
            r.add(Tags.IO_STATUS, "1");
            r.add(Tags.COLLECTION_ID, collectionId).add(Tags.SERVER_ID, serverId);
            r.add(Tags.CLASS, f.type == MailStore.TYPE_CALENDAR ? "Calendar"
                    : f.type == MailStore.TYPE_CONTACTS ? "Contacts" : "Email");
            Wbxml.Node props = r.child(Tags.IO_PROPERTIES);
            props.children.addAll(applicationData(item, mime).children);
        }
        return reply;
    }

    private static boolean hasMimePreference(Wbxml.Node options) {
        for (Wbxml.Node pref : options.all(Tags.t(17, 0x05))) {
            if ("4".equals(pref.value(Tags.BASE_TYPE))) {
                return true;
            }
        }
        return false;
    }

    // ---- MoveItems ----

    /** Each Move's item goes to the destination folder: Status 3 with its new id; 1 for an unknown item, 2 for an unknown folder. */
    private Wbxml.Node moveItems(MailStore.Mailbox user, Wbxml.Node request) {
        Wbxml.Node reply = new Wbxml.Node(Tags.t(5, 0x05));
        for (Wbxml.Node move : request.all(Tags.t(5, 0x06))) {
            String id = move.value(Tags.t(5, 0x07));
            MailStore.Folder from = user.folder(move.value(Tags.t(5, 0x08)));
            MailStore.Folder to = user.folder(move.value(Tags.t(5, 0x09)));
            MailStore.Item item = from == null ? null : from.items.get(id);
            Wbxml.Node r = reply.child(Tags.t(5, 0x0A)).add(Tags.t(5, 0x07), id);
            if (item == null || to == null) {
                r.add(Tags.t(5, 0x0B), item == null ? "1" : "2");
            } else {
                r.add(Tags.t(5, 0x0B), "3").add(Tags.t(5, 0x0C), user.moveItem(from, item, to).serverId);
            }
        }
        return reply;
    }

    // ---- ResolveRecipients ----

    private Wbxml.Node resolveRecipients(Wbxml.Node request) {
        Wbxml.Node reply = new Wbxml.Node(Tags.RESOLVE_RECIPIENTS);
        reply.add(Tags.RR_STATUS, "1");
        Wbxml.Node options = request.find(Tags.RR_OPTIONS);
        Wbxml.Node availability = options == null ? null : options.find(Tags.RR_AVAILABILITY);
        String certRetrieval = options == null ? null : options.value(Tags.RR_CERTIFICATE_RETRIEVAL);
        for (Wbxml.Node to : request.all(Tags.RR_TO)) {
            Wbxml.Node response = reply.child(Tags.RR_RESPONSE);
            response.add(Tags.RR_TO, to.text);
            List<MailStore.Mailbox> found = new ArrayList<MailStore.Mailbox>();
            String wanted = to.text.toLowerCase(Locale.US);
            for (MailStore.Mailbox m : store.users()) {
                if (m.email.toLowerCase(Locale.US).startsWith(wanted)
                        || m.displayName.toLowerCase(Locale.US).startsWith(wanted)) {
                    found.add(m);
                }
            }
            response.add(Tags.RR_STATUS, found.isEmpty() ? "4" : found.size() > 1 ? "2" : "1");
            response.add(Tags.RR_RECIPIENT_COUNT, String.valueOf(found.size()));
            for (MailStore.Mailbox m : found) {
                Wbxml.Node r = response.child(Tags.RR_RECIPIENT);
                r.add(Tags.RR_TYPE, "1");
                r.add(Tags.RR_DISPLAY_NAME, m.displayName);
                r.add(Tags.RR_EMAIL_ADDRESS, m.email);
                if (availability != null) {
                    Wbxml.Node a = r.child(Tags.RR_AVAILABILITY);
                    a.add(Tags.RR_STATUS, "1");
                    a.add(Tags.RR_MERGED_FREE_BUSY, freeBusy(m, parseTime(availability.value(Tags.RR_START_TIME)),
                            parseTime(availability.value(Tags.RR_END_TIME))));
                }
                // Every certificate request is answered with no certificates, whatever the
                // recipient.
                if (certRetrieval != null && !"1".equals(certRetrieval)) {
                    Wbxml.Node certs = r.child(Tags.RR_CERTIFICATES);
                    certs.add(Tags.RR_STATUS, "7"); // no certificate for the recipient
                    certs.add(Tags.RR_CERTIFICATE_COUNT, "0");
                }
            }
        }
        return reply;
    }

    static Instant parseTime(String value) {
        String v = value.trim();
        if (v.matches("\\d{8}T\\d{6}Z")) {
            return ZonedDateTime.parse(v, DateTimeFormatter.ofPattern("yyyyMMdd'T'HHmmssX")).toInstant();
        }
        try {
            return OffsetDateTime.parse(v).toInstant();
        } catch (RuntimeException e) {
            return Instant.parse(v);
        }
    }

    /** One digit per 30 minutes: 0 free, 1 tentative, 2 busy, 3 out of office. */
    static String freeBusy(MailStore.Mailbox m, Instant start, Instant end) {
        MailStore.Folder calendar = m.folderOfType(MailStore.TYPE_CALENDAR);
        StringBuilder slots = new StringBuilder();
        for (Instant s = start; s.isBefore(end); s = s.plusSeconds(1800)) {
            Instant e = s.plusSeconds(1800);
            int status = 0;
            for (MailStore.Item event : calendar.items()) {
                Instant es = parseTime(event.get(Tags.CAL_START_TIME));
                Instant ee = parseTime(event.get(Tags.CAL_END_TIME));
                if (es.isBefore(e) && ee.isAfter(s)) {
                    String busy = event.get(Tags.CAL_BUSY_STATUS);
                    status = Math.max(status, busy != null ? Integer.parseInt(busy) : 2);
                }
            }
            slots.append(status);
        }
        return slots.toString();
    }

    // ---- MeetingResponse ----

    private Wbxml.Node meetingResponse(MailStore.Mailbox user, Wbxml.Node request) {
        Wbxml.Node reply = new Wbxml.Node(Tags.MEETING_RESPONSE);
        for (Wbxml.Node r : request.all(Tags.MR_REQUEST)) {
            Wbxml.Node result = reply.child(Tags.MR_RESULT);
            String requestId = r.value(Tags.MR_REQUEST_ID);
            result.add(Tags.MR_REQUEST_ID, requestId);
            MailStore.Folder f = user.folder(r.value(Tags.MR_COLLECTION_ID));
            MailStore.Item item = f == null ? null : f.items.get(requestId);
            if (item == null) {
                result.add(Tags.MR_STATUS, "2"); // invalid meeting request
                continue;
            }
            result.add(Tags.MR_STATUS, "1");
            String answer = r.value(Tags.MR_USER_RESPONSE); // 1 accepted, 2 tentative, 3 declined
            if (!"3".equals(answer)) {
                // The created calendar item has only the request's subject and a busy status: 2
                // (busy) for accept, 1 (tentative) for tentative. Its times, location and
                // attendees are not copied from the meeting request, as an ActiveSync server would
                // do. A decline adds no calendar item.
                List<Wbxml.Node> event = new ArrayList<Wbxml.Node>();
                event.add(new Wbxml.Node(Tags.CAL_SUBJECT, item.get(Tags.EMAIL_SUBJECT)));
                event.add(new Wbxml.Node(Tags.CAL_BUSY_STATUS, "1".equals(answer) ? "2" : "1"));
                MailStore.Item created = user.addItem(user.folderOfType(MailStore.TYPE_CALENDAR), event);
                result.add(Tags.MR_CALENDAR_ID, created.serverId);
            }
        }
        return reply;
    }

    // ---- Settings ----

    private Wbxml.Node settings(MailStore.Mailbox user, Wbxml.Node request) {
        Wbxml.Node reply = new Wbxml.Node(Tags.SETTINGS);
        reply.add(Tags.SETTINGS_STATUS, "1");
        Wbxml.Node oof = request.find(Tags.OOF);
        if (oof != null) {
            Wbxml.Node out = reply.child(Tags.OOF);
            out.add(Tags.SETTINGS_STATUS, "1");
            Wbxml.Node set = oof.find(Tags.SETTINGS_SET);
            if (set != null) {
                // A Set keeps only the state and the reply message. Start and end times and the
                // external-audience messages are ignored.
                user.oofState = set.value(Tags.OOF_STATE) != null ? set.value(Tags.OOF_STATE) : user.oofState;
                Wbxml.Node message = set.find(Tags.OOF_MESSAGE);
                if (message != null && message.value(Tags.t(18, 0x12)) != null) { // ReplyMessage
                    user.oofMessage = message.value(Tags.t(18, 0x12));
                }
            } else {
                Wbxml.Node get = out.child(Tags.SETTINGS_GET);
                get.add(Tags.OOF_STATE, user.oofState);
                Wbxml.Node message = get.child(Tags.OOF_MESSAGE);
                message.add(new Wbxml.Node(Tags.t(18, 0x0E))); // AppliesToInternal
                message.add(Tags.t(18, 0x11), "0".equals(user.oofState) ? "0" : "1"); // Enabled
                message.add(Tags.t(18, 0x12), user.oofMessage); // ReplyMessage
                message.add(Tags.t(18, 0x13), "TEXT"); // BodyType
            }
        }
        // Device information is acknowledged with Status 1 but not stored.
        if (request.find(Tags.DEVICE_INFORMATION) != null) {
            reply.child(Tags.DEVICE_INFORMATION).add(Tags.SETTINGS_STATUS, "1");
        }
        return reply;
    }
}
