package com.pelvaro.exchange;

import android.content.Context;

import com.pelvaro.LogHelper;
import com.pelvaro.emailcommon.exception.SyncBlockException;
import com.pelvaro.emailcommon.http.HttpRequest2;
import com.pelvaro.emailcommon.provider.HostAuth;
import com.pelvaro.emailcommon.provider.Mailbox;
import com.pelvaro.exchange.service.FolderSyncCommand;
import com.pelvaro.exchange.sync.CalendarSync;
import com.pelvaro.exchange.sync.ContactsSync;
import com.pelvaro.exchange.sync.ItemOperationsSession;
import com.pelvaro.exchange.sync.NotesSyncAdapter;
import com.pelvaro.exchange.sync.SyncAdapterBase;
import com.pelvaro.exchange.sync.TasksSync;
import com.pelvaro.exchange.sync.TasksSyncAdapter;
import com.pelvaro.exchange.sync.WbxmlParser;
import com.pelvaro.exchange.sync.WbxmlWriter;
import com.pelvaro.fcm.FCMMsgService;

import java.io.IOException;
import java.net.UnknownHostException;

/**
 * One mailbox's sync thread (SyncStateManager starts it): the account mailbox (type 68) syncs
 * the folder hierarchy and then asks for the inbox and the other pushed mailboxes (the calendar),
 * then, while push is enabled on it, holds the Ping on the push mail folders; the outbox sends its
 * messages, every other mailbox runs the Sync command with the adapter of its kind.
 */
public class EasSyncService extends SyncCallback {
    private static final String TAG = "EasSyncService";
    static final int TYPE_ACCOUNT_MAILBOX = 68;
    /** The outbox's messages as its run began; null for other mailboxes. */
    private java.util.Set<Long> outboxAtStart;
    /** Set as a mailbox's Sync begins, with the run's reason cleared (see onDone). */
    private boolean syncing;
    // Ping (code page 13); the heartbeat in seconds
    private static final int PING = 837, PING_STATUS = 839, PING_HEARTBEAT = 840, PING_FOLDERS = 841,
            PING_FOLDER = 842, PING_ID = 843, PING_CLASS = 844, HEARTBEAT = 480;
    /** The Ping the account mailbox's service holds at the server; stop() cancels it. */
    private volatile HttpRequest2 ping;

    protected EasSyncService(Context context, Mailbox mailbox) {
        super(context, mailbox);
    }

    public static EasSyncService createService(Context context, Mailbox mailbox) {
        return new EasSyncService(context, mailbox);
    }

    /** Whether the mailbox, its account and the account's server settings are there. */
    public boolean isValid() {
        return mailbox != null && account != null
                && HostAuth.restoreHostAuthWithId(context, account.getHostAuthKeyReceived()) != null;
    }

    /** The adapter that syncs a mailbox of this kind; null for kinds without a Sync collection. */
    static SyncAdapterBase adapterFor(ExchangeService service, int type) {
        switch (type) {
            case Mailbox.TYPE_INBOX:
            case Mailbox.TYPE_MAIL:
            case Mailbox.TYPE_DRAFTS:
            case Mailbox.TYPE_SENT:
            case Mailbox.TYPE_TRASH:
            case Mailbox.TYPE_JUNK:
                return new ItemOperationsSession(service);
            case Mailbox.TYPE_CALENDAR:
                return new ContactsSync(service);
            case Mailbox.TYPE_CONTACTS:
                return new TasksSync(service);
            case 67:
                return new TasksSyncAdapter(service);
            case 70:
            case 71:
                return new NotesSyncAdapter(service);
            case 73:
                return new CalendarSync(service);
            default:
                return null;
        }
    }

    @Override
    protected void sync() {
        if (!isValid()) {
            type = 55;
            return;
        }
        try {
            if (mailbox.getType() == TYPE_ACCOUNT_MAILBOX) {
                syncFolders();
                ping();
            } else if (mailbox.getType() == Mailbox.TYPE_OUTBOX) {
                outboxAtStart = outboxMessages();
                // a forward's attachments that the device lacks (marked for download in compose) first
                ExchangeService.loadAttachments(context, account.getId());
                EasOutboxSender sender = new EasOutboxSender(context, mailbox);
                ExchangeController.started(sender);
                sender.run();
                type = sender.exitStatus;
            } else {
                ExchangeService service = new ExchangeService(context, mailbox);
                SyncAdapterBase adapter = adapterFor(service, mailbox.getType());
                if (adapter == null || !adapter.isSyncable()) {
                    type = 0;
                    return;
                }
                synchronized (getLock()) {
                    if (stopped) {
                        return;
                    }
                }
                syncing = true;
                reason = 0;
                service.sync(adapter);
                type = service.exitStatus;
            }
        } catch (EasAuthenticationException e) {
            LogHelper.error(TAG, "Authentication failed for " + name);
            type = 22;
        } catch (SyncBlockException e) {
            type = 73;
        } catch (UnknownHostException e) {
            host = e.getMessage();
            type = 70;
        } catch (IOException | RuntimeException e) {
            LogHelper.error(TAG, "Sync of " + name + " failed", e);
            type = 32;
        }
    }

    /**
     * A send asked for while the outbox was sending is refused (one sync per mailbox), so a message
     * queued since this run began is sent by the next run, asked for here. So is a mailbox's next
     * Sync when one was asked for while this one ran (a change the user made meanwhile, which this
     * run may have missed): the refusal gave this run the request's reason
     * (SyncStateManager.requestSync).
     */
    @Override
    protected void onDone() {
        if (outboxAtStart != null && type == 0 && !stopped && !outboxAtStart.containsAll(outboxMessages())
                || syncing && reason >= 6 && type == 0 && !stopped) {
            SyncStateManager.getInstance().requestSync(mailbox, reason, null, null);
        }
    }

    /** Stops the service; a Ping it holds is cancelled, so its thread ends now. */
    @Override
    public void stop() {
        super.stop();
        HttpRequest2 held = ping;
        if (held != null) {
            held.cancel();
        }
    }

    /** Whether the service only waits for the server's changes (a Ping held): no sync runs. */
    boolean isPinging() {
        return ping != null;
    }

    /**
     * While push is enabled on the account mailbox (SyncStateManager.enablePush) and the account is
     * not in the FCM state, a Ping on the account's push-interval mail folders (inbox first): the
     * server holds it until one of them changes or the heartbeat runs out; the folders it names as
     * changed are asked to sync, and the next Ping follows. Ends when the service is stopped, when
     * no folder is left (account removed) or with the server's error.
     */
    private void ping() throws IOException, SyncBlockException {
        ExchangeService service = new ExchangeService(context, account);
        // a service no longer registered for its mailbox (a stopped one's end took its entry) pings no more
        while (pushEnabled && !stopped && SyncStateManager.getInstance().getService(mailboxId) == this
                && !Integer.valueOf(FCMMsgService.FCM).equals(FCMMsgService.mStateMap.get(account.getEmailAddress()))) {
            java.util.List<Mailbox> folders = new java.util.ArrayList<Mailbox>();
            for (Mailbox pushed : Mailbox.getAllAutoSyncableMailboxesForAccount(context, account.getId())) {
                if (pushed.getType() < Mailbox.TYPE_NOT_EMAIL && pushed.getServerId() != null) {
                    folders.add(pushed.getType() == Mailbox.TYPE_INBOX ? 0 : folders.size(), pushed);
                }
            }
            if (folders.isEmpty()) {
                return;
            }
            WbxmlWriter w = new WbxmlWriter();
            w.start(PING).data(PING_HEARTBEAT, String.valueOf(HEARTBEAT)).start(PING_FOLDERS);
            for (Mailbox folder : folders) {
                w.start(PING_FOLDER).data(PING_ID, folder.getServerId()).data(PING_CLASS, "Email").end();
            }
            w.end().end().done();
            HttpRequest2 request = service.createRequest("Ping", HttpRequest2.HttpMethod.POST, false, false);
            request.setBody(w.toByteArray());
            request.setReadTimeout((HEARTBEAT + 30) * 1000);
            ping = request;
            HttpResponseHelper resp;
            try {
                if (stopped) {
                    return;
                }
                resp = service.executeRequest(request);
            } catch (IOException e) {
                if (stopped) {
                    return; // cancelled by stop()
                }
                throw e;
            } finally {
                ping = null;
            }
            try {
                if (HttpResponseHelper.isAuthFailure(resp.getStatusCode(), account.getId())) {
                    throw new EasAuthenticationException();
                }
                if (resp.getStatusCode() != 200) {
                    throw new IOException("Ping failed: " + resp.getStatusCode());
                }
                PingParser reply = new PingParser(resp.getStream());
                if (reply.parse()) {
                    for (Mailbox folder : folders) {
                        if (reply.changed.contains(folder.getServerId()) && !stopped) {
                            SyncStateManager.getInstance().requestSync(folder, 6, null, null);
                        }
                    }
                } else if (reply.status != 1) {
                    throw new IOException("Ping status " + reply.status);
                }
            } finally {
                resp.close();
            }
        }
    }

    /** A Ping reply: its status (1 no changes, 2 changes) and the ids of the folders that changed. */
    private static class PingParser extends WbxmlParser {
        int status;
        final java.util.List<String> changed = new java.util.ArrayList<String>();

        PingParser(java.io.InputStream in) throws IOException {
            super(in);
        }

        @Override
        public boolean parse() throws IOException {
            if (nextTag(0) != PING) {
                throw new IOException();
            }
            while (nextTag(0) != END) {
                if (tag == PING_STATUS) {
                    status = getValueInt();
                } else if (tag == PING_FOLDER) {
                    changed.add(getValue());
                }
            }
            return status == 2;
        }
    }

    /** The ids of the messages waiting in the outbox. */
    private java.util.Set<Long> outboxMessages() {
        java.util.Set<Long> ids = new java.util.HashSet<Long>();
        try (android.database.Cursor c = com.pelvaro.emailcommon.utility.CommonUtils.getOutboxMessages(context, mailbox.getId())) {
            while (c != null && c.moveToNext()) {
                ids.add(c.getLong(0));
            }
        }
        return ids;
    }

    /**
     * An account without a protocol version asks the server (OPTIONS) which versions it speaks and
     * keeps the highest that the client speaks too, as the account's version and the server's
     * highest; a 401 ends with EasAuthenticationException.
     */
    private void setupProtocolVersion() throws IOException, SyncBlockException {
        ExchangeService service = new ExchangeService(context, account);
        HttpResponseHelper resp = service.executeRequest(
                service.createRequest("OPTIONS", com.pelvaro.emailcommon.http.HttpRequest2.HttpMethod.OPTIONS, false, false));
        try {
            if (HttpResponseHelper.isAuthFailure(resp.getStatusCode(), account.getId())) {
                throw new EasAuthenticationException();
            }
            String versions = resp.getHeader("MS-ASProtocolVersions");
            if (resp.getStatusCode() != 200 || versions == null) {
                throw new IOException("OPTIONS failed: " + resp.getStatusCode());
            }
            String best = null;
            for (String v : versions.split(",")) {
                Double version = ExchangeConfig.getVersion(v);
                if (version != null && version <= ExchangeConfig.MAX_PROTOCOL_VERSION
                        && (best == null || version > ExchangeConfig.getVersion(best))) {
                    best = v.trim();
                }
            }
            if (best == null) {
                throw new IOException("No protocol version in common: " + versions);
            }
            android.content.ContentValues values = new android.content.ContentValues();
            values.put("protocolVersion", best);
            values.put("maxProtocolVersion", best);
            account.update(context, values);
            account = com.pelvaro.emailcommon.provider.Account.restoreAccountWithId(context, account.getId());
        } finally {
            resp.close();
        }
    }

    /** FolderSync from the account's hierarchy key, then the inbox and the calendar sync. */
    private void syncFolders() throws IOException, SyncBlockException {
        if (account.getProtocolVersion() == null) {
            setupProtocolVersion();
        }
        String syncKey = account.getSyncKey() == null ? "0" : account.getSyncKey();
        try {
            FolderSyncCommand.sendFolderSyncCommand(context, account, syncKey);
        } catch (RuntimeException e) {
            if (e.getCause() instanceof IOException) {
                throw (IOException) e.getCause();
            }
            if (e.getCause() instanceof SyncBlockException) {
                throw (SyncBlockException) e.getCause();
            }
            throw e;
        }
        type = 0;
        Mailbox inbox = Mailbox.restoreMailboxOfType(context, account.getId(), Mailbox.TYPE_INBOX);
        if (inbox != null && !stopped) {
            SyncStateManager.getInstance().requestSync(inbox, 6, null, null);
        }
        // the other mailboxes that sync by themselves (push: the calendar) follow
        for (Mailbox pushed : Mailbox.getAllAutoSyncableMailboxesForAccount(context, account.getId())) {
            if (pushed.getType() != TYPE_ACCOUNT_MAILBOX && pushed.getType() != Mailbox.TYPE_INBOX && !stopped) {
                SyncStateManager.getInstance().requestSync(pushed, 6, null, null);
            }
        }
    }
}
