package com.pelvaro.exchange;

import android.app.Service;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;

import com.pelvaro.LogHelper;
import com.pelvaro.email.OAuthStatus;
import com.pelvaro.email.OAuthStatusRegistry;
import com.pelvaro.emailcommon.exception.SyncBlockException;
import com.pelvaro.emailcommon.account.IEmailService;
import com.pelvaro.emailcommon.account.IEmailServiceCallback;
import com.pelvaro.emailcommon.account.RecipientInfoSource;
import com.pelvaro.emailcommon.account.RecipientsAvailabilityRequest;
import com.pelvaro.emailcommon.account.SearchParams;
import com.pelvaro.emailcommon.http.HttpRequest2;
import com.pelvaro.emailcommon.http.HttpUrlConnRequest;
import com.pelvaro.emailcommon.net.entity.HttpEntity2;
import com.pelvaro.emailcommon.provider.Account;
import com.pelvaro.emailcommon.provider.EmailContent;
import com.pelvaro.emailcommon.provider.HostAuth;
import com.pelvaro.emailcommon.provider.Mailbox;
import com.pelvaro.exchange.sync.ServerSearchHelper;
import com.pelvaro.exchange.sync.SyncAdapterBase;
import com.pelvaro.exchange.sync.WbxmlWriter;
import com.pelvaro.fcm.FCMJobService;

import java.io.IOException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * The ActiveSync side of one account (or one of its mailboxes): it posts the account's commands
 * to its server (POST /Microsoft-Server-ActiveSync?Cmd=...&User=...&DeviceId=...&DeviceType=...,
 * Basic or bearer authentication, the protocol version and policy key as headers) and runs a
 * collection's Sync with a SyncAdapterBase until the server has nothing more. Subclasses (the
 * outbox sender) run as the mailbox's sync thread.
 *
 * As the app's sync service (started with an Intent), its static side starts, asks for and stops
 * the mailboxes' syncs, which SyncStateManager tracks.
 */
public class ExchangeService extends Service implements Runnable {
    private static final String TAG = "ExchangeService";
    public static final String USER_AGENT = "Android/" + Build.VERSION.RELEASE + "-EAS-1.3";
    public static final String DEVICE_TYPE = "Android";
    /** Held while folders are created, renamed or deleted on the server and in the provider. */
    public static final Object lock = new Object();
    /** Connect and read timeout of a command, in ms. */
    private static final int COMMAND_TIMEOUT = 30 * 1000;
    // AirSync tags (code page 0)
    private static final int SYNC = 5, SYNC_KEY = 11, COLLECTION = 15, CLASS = 16, COLLECTION_ID = 18,
            COLLECTIONS = 28;
    private static final int FOLDER_SYNC = 470, FOLDER_SYNC_KEY = 466;

    private static volatile ExchangeService instance;
    private static volatile Context appContext;
    private static volatile IEmailServiceCallback serviceCallback;

    public Context context;
    public Account account;
    public Mailbox mailbox;
    public ContentResolver resolver;
    public HostAuth hostAuth;
    /** Exit status of the last run (0 success, 22 authentication, 23 provisioning, 32 I/O...). */
    public int exitStatus;
    public volatile Thread thread;
    public String syncState;
    public String name;
    private Double protocolVersion = 14.1;
    private String protocolVersionString = "14.1";
    private volatile boolean stopped;
    private boolean retry;
    private final Object syncLock = new Object();
    private final List<CompositeKey> pendingMoves = new ArrayList<CompositeKey>();
    private final List<CompositeKey> pendingOperations = new ArrayList<CompositeKey>();

    /** The app's sync service, as the system creates it. */
    public ExchangeService() {
    }

    public ExchangeService(Context context, Mailbox mailbox) {
        this.context = context;
        this.resolver = context.getContentResolver();
        setMailbox(mailbox);
        if (mailbox != null) {
            setAccount(Account.restoreAccountWithId(context, mailbox.getAccountKey()));
        }
    }

    public ExchangeService(Context context, Account account) {
        this.context = context;
        this.resolver = context.getContentResolver();
        setAccount(account);
    }

    /** A service for the account's account-level commands; null without its server settings. */
    public static ExchangeService forAccount(Context context, Account account) {
        if (account == null) {
            return null;
        }
        ExchangeService service = new ExchangeService(context, account);
        return service.hostAuth == null ? null : service;
    }

    public static ExchangeService create(Context context, Account account) {
        return forAccount(context, account);
    }

    public static ExchangeService getServiceForAccount(Context context, Account account) {
        return forAccount(context, account);
    }

    public static ExchangeService forMailbox(Context context, Mailbox mailbox) {
        return new ExchangeService(context, mailbox);
    }

    // ---- the account and mailbox served

    public Context getContext() {
        return context;
    }

    @Override
    public ContentResolver getContentResolver() {
        return context != null ? context.getContentResolver() : super.getContentResolver();
    }

    public Account getAccount() {
        return account;
    }

    /** Takes the account, its server settings and its protocol version. */
    public void setAccount(Account account) {
        this.account = account;
        if (account == null) {
            return;
        }
        hostAuth = HostAuth.restoreHostAuthWithId(context, account.getHostAuthKeyReceived());
        if (account.getProtocolVersion() != null) {
            setProtocolVersion(ExchangeConfig.parseProtocolVersion(account.getProtocolVersion()));
        }
    }

    public Mailbox getMailbox() {
        return mailbox;
    }

    public void setMailbox(Mailbox mailbox) {
        this.mailbox = mailbox;
        if (mailbox != null) {
            name = mailbox.getDisplayName();
        }
    }

    public Double getProtocolVersion() {
        return protocolVersion;
    }

    public String getProtocolVersionString() {
        return protocolVersionString;
    }

    public void setProtocolVersion(Double version) {
        if (version != null) {
            protocolVersion = version;
            protocolVersionString = String.valueOf(version);
        }
    }

    public ExchangeConfig.EasServerType getServerType() {
        return account != null ? account.getEasServerType() : ExchangeConfig.EasServerType.UNKNOWN;
    }

    /** The policy key the server handed out at provisioning; "0" before it. */
    public String getSecurityKey() {
        String key = account != null ? account.getSecuritySyncKey() : null;
        return TextUtils.isEmpty(key) ? "0" : key;
    }

    // ---- run state

    public Object getSyncLock() {
        return syncLock;
    }

    public void stop() {
        stopped = true;
    }

    public boolean isStopped() {
        return stopped;
    }

    public boolean isCancelled() {
        return stopped;
    }

    /** Asks for another Sync round (the server told to start over or to try again). */
    public void setRetry(boolean retry) {
        this.retry = retry;
    }

    /** The mailbox syncs from "0" again. */
    public void resetSyncKey() {
        if (mailbox != null) {
            mailbox.mSyncKey = "0";
            android.content.ContentValues values = new android.content.ContentValues();
            values.put("syncKey", "0");
            resolver.update(android.content.ContentUris.withAppendedId(Mailbox.CONTENT_URI, mailbox.getId()), values, null, null);
        }
    }

    /** An item to move to another folder with the next sync. */
    public void addMoveRequest(CompositeKey request) {
        synchronized (pendingMoves) {
            if (!pendingMoves.contains(request)) {
                pendingMoves.add(request);
            }
        }
    }

    /** An item operation to send with the next sync. */
    public void queueOperation(CompositeKey request) {
        synchronized (pendingOperations) {
            if (!pendingOperations.contains(request)) {
                pendingOperations.add(request);
            }
        }
    }

    public List<CompositeKey> getMoveRequests() {
        synchronized (pendingMoves) {
            return new ArrayList<CompositeKey>(pendingMoves);
        }
    }

    /** Readies the service for a run: the account and its server settings are read again. */
    public void setupService() {
        thread = Thread.currentThread();
        stopped = false;
        if (account != null) {
            setAccount(Account.restoreAccountWithId(context, account.getId()));
        }
    }

    @Override
    public void run() {
        setupService();
    }

    // ---- commands

    /** The URL of a command: the account's server, the command and who asks. */
    private URL commandUrl(String cmd) throws IOException {
        boolean ssl = (hostAuth.getFlags() & HostAuth.FLAG_SSL) != 0;
        int port = hostAuth.getPort();
        String host = hostAuth.getAddress();
        StringBuilder sb = new StringBuilder(ssl ? "https://" : "http://").append(host);
        if (port > 0 && port != (ssl ? 443 : 80)) {
            sb.append(':').append(port);
        }
        sb.append("/Microsoft-Server-ActiveSync?Cmd=").append(cmd)
                .append("&User=").append(URLEncoder.encode(hostAuth.getLogin() == null ? "" : hostAuth.getLogin(), "UTF-8"))
                .append("&DeviceId=").append(easDeviceId())
                .append("&DeviceType=").append(DEVICE_TYPE);
        return new URL(sb.toString());
    }

    private String easDeviceId() {
        String id = android.provider.Settings.Secure.getString(context.getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID);
        return "android" + (TextUtils.isEmpty(id) ? "0" : id);
    }

    /**
     * A request for the command, with the account's credentials and the ActiveSync headers; isHtml
     * and multipart are left to the caller's headers. An OAuth account whose sign-in expired gets
     * SyncBlockException.
     */
    public HttpRequest2 createRequest(String cmd, HttpRequest2.HttpMethod method, boolean isHtml, boolean multipart)
            throws IOException, SyncBlockException {
        if (hostAuth == null) {
            throw new IOException("No server settings for the account");
        }
        if (hostAuth.isOAuth() && account != null) {
            // an account whose sign-in expired sends nothing until the user signs in again
            OAuthStatus status = OAuthStatusRegistry.getResolution(account.getId());
            if (status != null && status.isExpired()) {
                throw new SyncBlockException(1, account.getId());
            }
        }
        String bearer = hostAuth.isOAuth() ? hostAuth.getOAuthAccessToken() : null;
        URL url = commandUrl(cmd);
        HttpRequest2 request = new HttpUrlConnRequest(url, method, hostAuth.getLogin(),
                hostAuth.getPassword(), hostAuth.getDomain(), false, bearer);
        if ((hostAuth.getFlags() & HostAuth.FLAG_SSL) != 0
                && !com.pelvaro.email.EmailPolicyManager.isSecureBrowseEnabled(hostAuth.getAddress())) {
            // the account's TLS set-up, as the EWS client applies it: trusts every server when the account says so
            javax.net.ssl.SSLSocketFactory factory = getResultForStatus(true, hostAuth.getPort())
                    .getSocketFactory(url, hostAuth.shouldTrustAllServerCerts(), hostAuth.getClientCertAlias());
            if (factory != null) {
                request.setSslSocketFactory(factory);
                request.setHostnameVerifier(hostAuth.shouldTrustAllServerCerts()
                        ? com.pelvaro.ews.request.BaseEwsClient.allowAllVerifier
                        : com.pelvaro.ews.request.BaseEwsClient.browserCompatVerifier);
            }
        }
        request.setCommand(cmd);
        request.addHeader("User-Agent", USER_AGENT);
        request.addHeader("MS-ASProtocolVersion", protocolVersionString);
        request.addHeader("X-MS-PolicyKey", getSecurityKey());
        if (method == HttpRequest2.HttpMethod.POST) {
            request.addHeader("Content-Type", "application/vnd.ms-sync.wbxml");
        }
        request.setConnectTimeout(COMMAND_TIMEOUT);
        request.setReadTimeout(COMMAND_TIMEOUT);
        return request;
    }

    /** A POST of body for the command, with the given read timeout and policy key. */
    public HttpRequest2 createRequest(String cmd, HttpEntity2 body, int timeout, String securityKey) throws IOException, SyncBlockException {
        HttpRequest2 request = createRequest(cmd, HttpRequest2.HttpMethod.POST, false, false);
        request.addHeader("X-MS-PolicyKey", securityKey == null ? "0" : securityKey);
        request.setReadTimeout(timeout);
        if (body.getContentType() != null) {
            // a MIME message (SendMail before 14.0) goes as what it is
            request.addHeader("Content-Type", body.getContentType());
        }
        request.setBody(body);
        return request;
    }

    /**
     * The request for the command with body as a file or stream entity; before 14.0 the body of
     * SendMail, SmartReply and SmartForward is the MIME message itself.
     */
    public HttpRequest2 sendHttpClientPost(String cmd, HttpEntity2 body, int timeout) throws IOException, SyncBlockException {
        HttpRequest2 request = createRequest(cmd, body, timeout, getSecurityKey());
        if (protocolVersion < 14.0 && (cmd.startsWith("SendMail") || cmd.startsWith("SmartReply")
                || cmd.startsWith("SmartForward"))) {
            request.addHeader("Content-Type", "message/rfc822");
        }
        return request;
    }

    /** Sends the request; the reply, whatever its status. */
    public HttpResponseHelper executeRequest(HttpRequest2 request) throws IOException {
        request.connect();
        return new HttpResponseHelper(request.send());
    }

    public HttpResponseHelper executePost(HttpRequest2 request) throws IOException {
        return executeRequest(request);
    }

    public HttpResponseHelper sendRequest(HttpRequest2 request) throws IOException {
        return executeRequest(request);
    }

    /** Posts a WBXML command; the reply, whatever its status. */
    public HttpResponseHelper sendRequest(String cmd, byte[] body) throws IOException, SyncBlockException {
        HttpRequest2 request = createRequest(cmd, HttpRequest2.HttpMethod.POST, false, false);
        if (body != null) {
            request.setBody(body);
        }
        return executeRequest(request);
    }

    public HttpResponseHelper sendCommand(String cmd, byte[] body) throws IOException, SyncBlockException {
        return sendRequest(cmd, body);
    }

    public HttpResponseHelper execute(String cmd, byte[] body) throws IOException, SyncBlockException {
        return sendRequest(cmd, body);
    }

    public HttpResponseHelper postCommand(String cmd, byte[] body) throws IOException, SyncBlockException {
        return sendRequest(cmd, body);
    }

    /**
     * Posts a FolderSync from syncKey ("0" for the whole hierarchy) for the service's account at
     * the given protocol version (the account's own when null).
     */
    public static HttpResponseHelper sendCommand(String syncKey, ExchangeService service, String protocolVersion)
            throws IOException, SyncBlockException {
        if (protocolVersion != null) {
            service.setProtocolVersion(ExchangeConfig.parseProtocolVersion(protocolVersion));
        }
        WbxmlWriter writer = new WbxmlWriter();
        writer.start(FOLDER_SYNC).data(FOLDER_SYNC_KEY, syncKey == null ? "0" : syncKey).end().done();
        return service.sendRequest("FolderSync", writer.toByteArray());
    }

    /**
     * Runs the Sync command for the adapter's collection until the server has no more changes
     * and no local changes wait: each round sends the sync key, the collection id, the options
     * and (after the first sync) the local changes, and hands the reply to the adapter. A 401
     * (or a 403 for a client certificate) ends with EasAuthenticationException.
     */
    public void sync(SyncAdapterBase target) throws IOException, SyncBlockException {
        setMailbox(target.getMailbox());
        boolean firstTry = true;
        boolean more = true;
        while (more && !stopped) {
            retry = false;
            String syncKey = target.getSyncKey();
            boolean initialSync = "0".equals(syncKey);
            WbxmlWriter s = new WbxmlWriter();
            s.start(SYNC).start(COLLECTIONS).start(COLLECTION);
            if (protocolVersion < 12.1) {
                s.data(CLASS, target.getCollectionName());
            }
            s.data(SYNC_KEY, syncKey).data(COLLECTION_ID, mailbox.getServerId());
            target.sendSyncOptions(protocolVersion, s, initialSync, firstTry);
            boolean localChanges = !initialSync && target.sendLocalChanges(s);
            s.end().end().end().done();
            HttpResponseHelper resp = sendRequest("Sync", s.toByteArray());
            try {
                int code = resp.getStatusCode();
                if (code == 200) {
                    if (!resp.isSuccess()) {
                        more = target.parse(resp.getStream());
                        target.applyDeletions();
                    } else {
                        more = false;
                    }
                    // the first reply only hands out a sync key; the items come with the next
                    more = more || retry || localChanges || (initialSync && !"0".equals(target.getSyncKey()));
                    firstTry = false;
                } else if (HttpResponseHelper.isAuthFailure(code, account.getId())) {
                    exitStatus = 22;
                    throw new EasAuthenticationException();
                } else if (HttpResponseHelper.isProvisioningError(context, code, account.getId())) {
                    exitStatus = 23;
                    throw new IOException("Provisioning needed: " + code);
                } else {
                    exitStatus = 32;
                    throw new IOException("Sync failed: " + code);
                }
            } finally {
                resp.close();
            }
        }
        sendMoves();
        target.onSyncFinished();
        // the time of the mailbox's last sync, which its sync header shows (SyncController)
        android.content.ContentValues synced = new android.content.ContentValues();
        synced.put("syncTime", System.currentTimeMillis());
        mailbox.update(context, synced);
        exitStatus = 0;
    }

    /**
     * The moves the sync queued (ItemOperationsSession: messages the user moved out of this
     * mailbox), sent with MoveItems; a moved message keeps the server's new id and drops the
     * server's copy of its old state. A move the server refuses stays for the next sync.
     */
    private void sendMoves() throws IOException, SyncBlockException {
        for (CompositeKey move : getMoveRequests()) {
            EmailContent.Message2 message = EmailContent.Message2.restoreWithId(context, move.id);
            Mailbox to = Mailbox.restoreMailboxWithId(context, move.secondaryId);
            if (message == null || to == null) {
                continue;
            }
            WbxmlWriter s = new WbxmlWriter();
            s.start(0x145).start(0x146).data(0x147, message.serverId).data(0x148, mailbox.getServerId())
                    .data(0x149, to.getServerId()).end().end().done();
            HttpResponseHelper resp = sendRequest("MoveItems", s.toByteArray());
            try {
                String[] reply = { null, null };
                if (resp.getStatusCode() == 200 && !resp.isSuccess()) {
                    new com.pelvaro.exchange.sync.WbxmlParser(resp.getStream()) {
                        @Override
                        public boolean parse() throws IOException {
                            while (nextTag(0) != 3) {
                                if (tag == 0x14B) {
                                    reply[0] = getValue();
                                } else if (tag == 0x14C) {
                                    reply[1] = getValue();
                                }
                            }
                            return false;
                        }
                    }.parse();
                }
                if ("3".equals(reply[0])) {
                    android.content.ContentValues values = new android.content.ContentValues();
                    values.put("syncServerId", reply[1]);
                    resolver.update(android.content.ContentUris.withAppendedId(EmailContent.Message2.SYNCED_CONTENT_URI, move.id), values, null, null);
                    resolver.delete(android.content.ContentUris.withAppendedId(EmailContent.Message2.UPDATED_CONTENT_URI, move.id), null, null);
                    synchronized (pendingMoves) {
                        pendingMoves.remove(move);
                    }
                }
            } finally {
                resp.close();
            }
        }
    }

    // ---- logs

    public static void log(String message) {
        LogHelper.debug(TAG, message);
    }

    public static void logEvent(String message) {
        LogHelper.info(TAG, message);
    }

    public static void logSecurity(String message) {
        LogHelper.info(TAG, "security: " + message);
    }

    /** Logs the parts joined with spaces, under the mailbox's name. */
    public void log(String[] parts) {
        userLog(parts);
    }

    /** Logs a label and its value. */
    public void log(String label, int value) {
        userLog(label + value);
    }

    public void userLog(String label, long value) {
        userLog(label + value);
    }

    /** The tag of the service's own log lines. */
    protected String getLogTag() {
        return TAG;
    }

    public void userLog(String... parts) {
        LogHelper.debug(getLogTag(), (name == null ? "" : name + ": ") + TextUtils.join(" ", parts));
    }

    public void errorLog(String... parts) {
        LogHelper.error(getLogTag(), (name == null ? "" : name + ": ") + TextUtils.join(" ", parts));
    }

    public void errorLog(String message, Exception e) {
        LogHelper.error(getLogTag(), message, e);
    }

    public void logError(String... parts) {
        errorLog(parts);
    }

    public void logError(String message, Exception e) {
        LogHelper.error(getLogTag(), message, e);
    }

    public void logException(String message, Exception e) {
        LogHelper.error(getLogTag(), message, e);
    }

    public void logMessages(String message) {
        userLog(message);
    }

    /** Whether the failure came from the gateway refusing the app's client certificate. */
    public boolean isAgCertException(IOException e) {
        return e instanceof javax.net.ssl.SSLHandshakeException && e.getMessage() != null
                && e.getMessage().toLowerCase().contains("certificate");
    }

    // ---- the app's sync service

    public static ExchangeService getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        context = getApplicationContext();
        appContext = context;
        resolver = context.getContentResolver();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        startSync(this);
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        stopAllSync();
        instance = null;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        if (binder == null) {
            binder = new ServiceBinder();
        }
        return binder;
    }

    /** Made on the first bind only (the service's objects that run syncs are never bound). */
    private IEmailService.Stub binder;

    /**
     * The settings check of a server that no account holds yet: OPTIONS, then a FolderSync from
     * "0" at the highest version both sides speak, with the given settings. 0 when both work, 5 when the
     * server refuses the login, 1 when it can't be reached or answers otherwise.
     */
    private int checkSettings(HostAuth settings) {
        ExchangeService check = new ExchangeService(this, (Account) null);
        check.hostAuth = settings;
        try {
            HttpResponseHelper resp = check.executeRequest(
                    check.createRequest("OPTIONS", HttpRequest2.HttpMethod.OPTIONS, false, false));
            int code = resp.getStatusCode();
            String versions = resp.getHeader("MS-ASProtocolVersions");
            resp.close();
            if (HttpResponseHelper.isAuthStatus(code)) {
                return 5;
            }
            String best = null;
            for (String v : versions == null ? new String[0] : versions.split(",")) {
                Double version = ExchangeConfig.getVersion(v);
                if (version != null && version <= ExchangeConfig.MAX_PROTOCOL_VERSION
                        && (best == null || version > ExchangeConfig.getVersion(best))) {
                    best = v.trim();
                }
            }
            if (code != 200 || best == null) {
                return 1;
            }
            resp = sendCommand("0", check, best);
            code = resp.getStatusCode();
            resp.close();
            return code == 200 ? 0 : HttpResponseHelper.isAuthStatus(code) ? 5 : 1;
        } catch (IOException | SyncBlockException | RuntimeException e) {
            LogHelper.error(TAG, "settings check of " + settings.getAddress() + " failed", e);
            return 1;
        }
    }

    /**
     * What the app's service proxies (MailboxHelper) call on the bound service: the settings
     * checks, the sync controls on the static side above, the server search and recipient lookups.
     */
    private class ServiceBinder extends IEmailService.Stub {
        /** The setup's settings check (CheckSettingsFragment): validate_result_code 0 when the settings work. */
        @Override
        public Bundle fetchSettings(HostAuth hostAuth) {
            Bundle b = new Bundle();
            b.putInt("validate_result_code", checkSettings(hostAuth));
            return b;
        }

        /** The sign-on check (AccountSsoFragment): validate_result_code -1 when it passes. */
        @Override
        public Bundle fetchStatus(HostAuth hostAuth) {
            int result = checkSettings(hostAuth);
            Bundle b = new Bundle();
            b.putInt("validate_result_code", result == 0 ? -1 : result);
            return b;
        }

        /**
         * The setup's autodiscover step: the settings that work, with error code 0, 2 when the
         * server refuses the login, 1 when there is nothing to go on (no server named).
         */
        @Override
        public Bundle fetchSettingsFor(HostAuth hostAuth, String email) {
            int result = hostAuth == null || TextUtils.isEmpty(hostAuth.getAddress()) ? 1 : checkSettings(hostAuth);
            Bundle b = new Bundle();
            b.putInt("autodiscover_error_code", result == 5 ? 2 : result == 0 ? 0 : 1);
            if (result == 0) {
                b.putParcelable("autodiscover_host_auth", hostAuth);
            }
            return b;
        }

        @Override
        public void setSyncEnabled(long accountId, boolean enabled) {
            if (enabled) {
                startAccountSync(ExchangeService.this, accountId, false);
            } else {
                stopSyncForAccount(accountId);
            }
        }

        @Override
        public void loadMailbox(long accountId) {
            requestAccountSync(ExchangeService.this, accountId);
        }

        @Override
        public void startSync(long mailboxId) {
            requestSync(ExchangeService.this, mailboxId);
        }

        @Override
        public void setPushEnabled(long accountId, boolean enabled) {
            manager().setPushEnabled(accountId, enabled);
        }

        @Override
        public void stopSync(long mailboxId) {
            manager().stopSync(mailboxId);
        }

        @Override
        public void cancelSync(long mailboxId) {
            manager().stopSync(mailboxId);
        }

        /** The server check (OPTIONS, FolderSync) with the saved settings of that id. */
        @Override
        public boolean validateAccount(long hostAuthId, String protocol) {
            HostAuth settings = HostAuth.restoreHostAuthWithId(ExchangeService.this, hostAuthId);
            return settings != null && checkSettings(settings) == 0;
        }

        /** Whether the account holds a folder of that name. */
        @Override
        public boolean checkMailbox(long accountId, String mailboxName) {
            return EmailContent.count(ExchangeService.this, Mailbox.CONTENT_URI, "accountKey=? AND displayName=?",
                    new String[] { Long.toString(accountId), mailboxName }) > 0;
        }

        /** The server check with the saved settings of that id under the given user name and password. */
        @Override
        public boolean testCredentials(long hostAuthId, String username, String password) {
            HostAuth settings = HostAuth.restoreHostAuthWithId(ExchangeService.this, hostAuthId);
            if (settings == null) {
                return false;
            }
            settings.setLoginInfo(username, password);
            return checkSettings(settings) == 0;
        }

        @Override
        public void registerCallback(IEmailServiceCallback cb) {
            setServiceCallback(cb);
        }

        @Override
        public void setLogLevel(int level) {
            ExchangeConfig.loggingEnabled = level != 0;
            ExchangeConfig.verboseLogging = level != 0;
        }

        /** Sends the outbox: callers (AttachmentController.syncMailbox) hand the outbox mailbox's id. */
        @Override
        public void sendMail(long outboxId) {
            requestSync(ExchangeService.this, outboxId);
        }

        @Override
        public int getUnreadCount() {
            return EmailContent.count(ExchangeService.this, EmailContent.Message2.CONTENT_URI, "flagRead=0", null);
        }

        /** The server search (MailboxHelper's searchMessages): the mailbox its results go to, the query, the account. */
        @Override
        public int countMessages(long mailboxId, SearchParams params, long accountId) {
            return ServerSearchHelper.performServerSearch(ExchangeService.this, accountId, params, mailboxId, null);
        }

        /**
         * The recipients' free/busy or certificates (AttachmentController.fetchRecipientsAvailability
         * hands the account's id): the ResolveRecipients command; null when the server can't answer.
         */
        @Override
        public RecipientInfoSource fetchAttachment(long accountId, RecipientsAvailabilityRequest request) {
            ExchangeService service = forAccount(ExchangeService.this, Account.restoreAccountWithId(ExchangeService.this, accountId));
            if (service == null) {
                return null;
            }
            try {
                HttpResponseHelper resp = service.sendRequest("ResolveRecipients",
                        com.pelvaro.exchange.sync.RecipientRequestBuilder.buildRecipientRequest(request).toByteArray());
                try {
                    if (resp.getStatusCode() != 200) {
                        return null;
                    }
                    com.pelvaro.exchange.sync.RecipientResponseParser parser =
                            new com.pelvaro.exchange.sync.RecipientResponseParser(resp.getStream());
                    parser.parse();
                    return parser.getRecipientInfoList();
                } finally {
                    resp.close();
                }
            } catch (IOException | SyncBlockException e) {
                LogHelper.error(TAG, "ResolveRecipients failed", e);
                return null;
            }
        }

        @Override
        public void deleteAccount(long accountId) {
            cancelAccountSync(accountId);
        }

        @Override
        public void shutdown() {
            stopAllSync();
        }

        @Override
        public void refreshAccount(long accountId) {
            ExchangeService.refreshAccount(accountId);
        }

        @Override
        public void moveMessage(long messageId, long mailboxId) {
            com.pelvaro.email.activity.ActivityInitializer.moveMessages(ExchangeService.this, mailboxId,
                    new long[] { messageId }, true);
        }

        @Override
        public void cancelAll() {
            stopAllSync();
        }
    }

    public static void resetContext(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    private static Context appContext() {
        return appContext;
    }

    /** The callback that tells the app of sync and send progress; it passes on to the registered one, if any. */
    public static IEmailServiceCallback getServiceCallback() {
        return CALLBACK_PROXY;
    }

    private static final IEmailServiceCallback CALLBACK_PROXY = new IEmailServiceCallback.Stub() {
        @Override
        public void notifyStatus(long mailboxId, int status, int progress) throws android.os.RemoteException {
            if (serviceCallback != null) {
                serviceCallback.notifyStatus(mailboxId, status, progress);
            }
        }

        @Override
        public void onAttachmentStatus(long messageId, long attachmentId, int status, int progress)
                throws android.os.RemoteException {
            if (serviceCallback != null) {
                serviceCallback.onAttachmentStatus(messageId, attachmentId, status, progress);
            }
        }

        @Override
        public void cancelAccountSync(long accountId) throws android.os.RemoteException {
            if (serviceCallback != null) {
                serviceCallback.cancelAccountSync(accountId);
            }
        }

        @Override
        public void sendMessageStatus(long accountId, long messageId, String subject, int status, int progress)
                throws android.os.RemoteException {
            if (serviceCallback != null) {
                serviceCallback.sendMessageStatus(accountId, messageId, subject, status, progress);
            }
        }
    };

    public static void setServiceCallback(IEmailServiceCallback callback) {
        serviceCallback = callback;
    }

    private static SyncStateManager manager() {
        return SyncStateManager.getInstance();
    }

    /**
     * The app's sync requests reach the manager on the service's own thread, not the caller's (often
     * the main one): starting a mailbox's sync may wait, under the manager's lock, up to 30 s for the
     * flag service (FeatureFlags.isBatteryPerformanceEnabled), whose answer comes on the main thread.
     */
    private static void requestSync(Mailbox mailbox, int reason, FCMJobService.FCMCallbacks callbacks,
            SyncCallback2 syncCallback) {
        requests.execute(() -> manager().requestSync(mailbox, reason, callbacks, syncCallback));
    }

    private static final Executor requests = Executors.newSingleThreadExecutor(run -> {
        Thread thread = new Thread(run, "ExchangeService");
        thread.setDaemon(true);
        return thread;
    });

    /** The ids of the account's mailboxes (all of them, or those of one type when type >= 0). */
    private static ArrayList<Long> mailboxIds(Context context, long accountId, int type) {
        ArrayList<Long> ids = new ArrayList<Long>();
        String selection = type >= 0 ? "accountKey=? AND type=?" : "accountKey=?";
        String[] args = type >= 0 ? new String[] {String.valueOf(accountId), String.valueOf(type)}
                : new String[] {String.valueOf(accountId)};
        Cursor c = context.getContentResolver().query(Mailbox.CONTENT_URI, new String[] {"_id"}, selection, args, null);
        if (c != null) {
            try {
                while (c.moveToNext()) {
                    ids.add(c.getLong(0));
                }
            } finally {
                c.close();
            }
        }
        return ids;
    }

    private static Account accountByName(String accountName) {
        Context context = appContext();
        if (context == null || accountName == null) {
            return null;
        }
        long id = Account.getAccountIdFromMailAddress(context, accountName);
        return id <= 0 ? null : Account.restoreAccountWithId(context, id);
    }

    /** Starts the sync of every account: each account mailbox (type 68) syncs its folders. */
    public static void startSync(Context context) {
        resetContext(context);
        for (Account account : Account.getAllAccountsSync(context)) {
            startAccountSync(context, account.getId(), false);
        }
    }

    /**
     * The account's folder sync, then its mail: the account mailbox's thread syncs the folders
     * and the inbox follows.
     */
    public static void startAccountSync(Context context, long accountId, boolean accountRestore) {
        resetContext(context);
        if (mailboxIds(context, accountId, 68).isEmpty() && Account.restoreAccountWithId(context, accountId) != null) {
            // a new account gets its account mailbox, whose thread syncs the folders
            Mailbox accountMailbox = new Mailbox();
            accountMailbox.setAccountKey(accountId);
            accountMailbox.setType(68);
            accountMailbox.setDisplayName("__eas");
            // its server id lets push reach its service (SyncStateManager.setPushEnabled)
            accountMailbox.setServerId("__eas");
            accountMailbox.setSyncInterval(Mailbox.CHECK_INTERVAL_PUSH);
            accountMailbox.setFlagVisible(false);
            accountMailbox.save(context);
        }
        for (long id : mailboxIds(context, accountId, 68)) {
            Mailbox mailbox = Mailbox.restoreMailboxWithId(context, id);
            if (mailbox != null) {
                requestSync(mailbox, 6, null, null);
            }
        }
    }

    public static void requestAccountSync(Context context, long accountId) {
        startAccountSync(context, accountId, false);
    }

    public static void requestSync(Context context, long mailboxId) {
        resetContext(context);
        Mailbox mailbox = Mailbox.restoreMailboxWithId(context, mailboxId);
        if (mailbox != null) {
            requestSync(mailbox, 6, null, null);
        }
    }

    public static void syncMailbox(long accountId, long mailboxId) {
        Context context = appContext();
        Mailbox mailbox = context == null ? null : Mailbox.restoreMailboxWithId(context, mailboxId);
        if (mailbox != null && mailbox.getAccountKey() == accountId) {
            requestSync(mailbox, 6, null, null);
        }
    }

    /** The account's inbox syncs; the callbacks hear when it ends. */
    public static void startSyncWithCallback(long accountId, int reason, SyncCallback2 syncCallback,
            FCMJobService.FCMCallbacks callbacks) {
        Context context = appContext();
        if (context == null) {
            return;
        }
        Mailbox inbox = Mailbox.restoreMailboxOfType(context, accountId, Mailbox.TYPE_INBOX);
        if (inbox != null) {
            requestSync(inbox, reason, callbacks, syncCallback);
        }
    }

    public static void startSyncForEmail(String emailAddress) {
        Account account = accountByName(emailAddress);
        if (account != null) {
            startAccountSync(appContext(), account.getId(), false);
        }
    }

    public static void cancelAccountSync(long accountId) {
        manager().stopAccountSyncs(accountId, true);
    }

    public static void stopSyncForAccount(long accountId) {
        manager().stopAccountSyncs(accountId, false);
    }

    public static void cancelSyncByEmail(String emailAddress) {
        Account account = accountByName(emailAddress);
        if (account != null) {
            cancelAccountSync(account.getId());
        }
    }

    /** Stops the account's syncs and lifts their holds. */
    public static void clearSyncForEmail(String emailAddress) {
        Account account = accountByName(emailAddress);
        if (account != null) {
            manager().clearAccountHolds(account.getId());
        }
    }

    public static void resetAccountSync(long accountId) {
        manager().clearAccountHolds(accountId);
    }

    public static void refreshAccount(long accountId) {
        Context context = appContext();
        if (context != null) {
            manager().clearAccountHolds(accountId);
            startAccountSync(context, accountId, false);
            loadAttachments(context, accountId);
        }
    }

    /** The account's attachments that the user asked for (AttachmentController.download) and the device lacks, fetched from the server. */
    static void loadAttachments(Context context, long accountId) {
        ExchangeService service = forAccount(context, Account.restoreAccountWithId(context, accountId));
        if (service == null) {
            return;
        }
        for (EmailContent.Attachment attachment : EmailContent.restoreAll(context, EmailContent.Attachment.class,
                EmailContent.Attachment.CONTENT_URI, EmailContent.Attachment.CONTENT_PROJECTION,
                "accountKey=? AND (flags&" + EmailContent.Attachment.FLAG_DOWNLOAD_USER_REQUEST + ")!=0 AND contentUri IS NULL",
                new String[] { Long.toString(accountId) }, "_id")) {
            try {
                new com.pelvaro.exchange.sync.AttachmentLoader(service, new AttachmentRequest(attachment)).loadAttachment();
            } catch (IOException | SyncBlockException e) {
                LogHelper.error(TAG, "attachment " + attachment.getId() + " not fetched", e);
            }
        }
    }

    public static void updateAccountSync(Context context, Account account) {
        manager().stopAccountSyncs(account.getId(), false);
        startAccountSync(context, account.getId(), false);
    }

    public static void disableAccountSync(Context context, Account account) {
        manager().stopAccountSyncs(account.getId(), true);
    }

    public static void stopAllSync() {
        manager().stopAllSyncs();
    }

    public static boolean isAccountSyncing(long accountId) {
        Context context = appContext();
        if (context == null) {
            return false;
        }
        for (long id : mailboxIds(context, accountId, -1)) {
            SyncCallback service = manager().getService(id);
            // the account mailbox's service holding a Ping only waits for the server's changes
            if (service != null && !(service instanceof EasSyncService && ((EasSyncService) service).isPinging())) {
                return true;
            }
        }
        return false;
    }

    public static boolean isAccountSyncActive(Account account) {
        return account != null && isAccountSyncing(account.getId());
    }

    /**
     * A sync of the mailbox, asked for with its reason, as the sync adapters ask when Android runs
     * them (the inbox, notes or contacts mailbox id; 4 a kick, 0 an upload).
     */
    public static void notifyAccountStatus(long mailboxId, int reason) {
        Context context = appContext();
        Mailbox mailbox = context == null ? null : Mailbox.restoreMailboxWithId(context, mailboxId);
        if (mailbox != null) {
            requestSync(mailbox, reason, null, null);
        }
    }

    /** The TLS set-up of a connection to the given port, secure or plain. */
    public static com.pelvaro.emailcommon.utility.StatusResult getResultForStatus(boolean secure, int port) {
        return new com.pelvaro.emailcommon.utility.StatusResult(secure, port);
    }

    /** The last sync result of the mailbox, 0 while none failed. */
    public static int getSyncResultCode(Mailbox mailbox) {
        SyncHold hold = manager().getHold(mailbox.getId());
        return hold != null ? hold.errorCode : mailbox.getUiLastSyncResult();
    }

    /** 1 while one of the account's mailboxes syncs, 0 otherwise. */
    public static int getSyncStatusByName(String accountName) {
        Account account = accountByName(accountName);
        return account != null && isAccountSyncing(account.getId()) ? 1 : 0;
    }

    /** The error code holding the account's inbox, 0 when none. */
    public static int getSyncErrorByName(String accountName) {
        Account account = accountByName(accountName);
        Context context = appContext();
        if (account == null || context == null) {
            return 0;
        }
        Mailbox inbox = Mailbox.restoreMailboxOfType(context, account.getId(), Mailbox.TYPE_INBOX);
        return inbox == null ? 0 : getSyncResultCode(inbox);
    }

    /** A line per mailbox of each account: its name, whether it syncs, its hold. */
    public static String getSyncState(Context context) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (Account account : Account.getAllAccountsSync(context)) {
            for (long id : mailboxIds(context, account.getId(), -1)) {
                Mailbox mailbox = Mailbox.restoreMailboxWithId(context, id);
                if (mailbox == null) {
                    continue;
                }
                SyncHold hold = manager().getHold(id);
                sb.append(account.getEmailAddress()).append('/').append(mailbox.getDisplayName())
                        .append(manager().getService(id) != null ? " syncing" : " idle")
                        .append(hold != null ? " held(" + hold.errorCode + ")" : "").append('\n');
            }
        }
        return sb.toString();
    }

    public static String getSyncLog() {
        Context context = appContext();
        try {
            return context == null ? "" : getSyncState(context);
        } catch (IOException e) {
            return "";
        }
    }
}
