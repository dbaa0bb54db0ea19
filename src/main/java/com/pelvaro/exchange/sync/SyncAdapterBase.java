package com.pelvaro.exchange.sync;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;

import com.pelvaro.LogHelper;
import com.pelvaro.emailcommon.provider.Account;
import com.pelvaro.emailcommon.provider.AccountPolicy;
import com.pelvaro.emailcommon.provider.Mailbox;
import com.pelvaro.exchange.ExchangeService;
import com.pelvaro.exchange.SyncException;

import java.io.IOException;
import java.io.InputStream;

/**
 * One collection's side of an ActiveSync Sync command, for the service syncing its mailbox: what
 * the request carries (the local changes, the options) and how the reply is read and applied.
 * The service writes Sync > Collections > Collection with the sync key and collection id, then
 * sendSyncOptions and sendLocalChanges, posts it and hands the reply to parse.
 */
public abstract class SyncAdapterBase {
    protected final ExchangeService service;
    protected final Context context;
    protected final Account account;
    protected final Mailbox mailbox;
    protected final ContentResolver resolver;
    protected final Double protocolVersion;
    /** The system account the collection syncs under (its auto-sync setting). */
    protected final android.accounts.Account syncAccount;
    /** The account's security policy (sync windows, attachment limits); null when it has none. */
    protected final AccountPolicy policy;
    private int itemsParsed;

    public SyncAdapterBase(ExchangeService service) {
        this.service = service;
        this.context = service.getContext();
        this.account = service.getAccount();
        this.mailbox = service.getMailbox();
        this.resolver = context.getContentResolver();
        this.protocolVersion = service.getProtocolVersion();
        this.syncAccount = android.text.TextUtils.isEmpty(account.getEmailAddress()) ? null
                : new android.accounts.Account(account.getEmailAddress(), ACCOUNT_TYPE);
        this.policy = AccountPolicy.restorePolicyWithId(context, account.getPolicyKey());
    }

    /** The system account type of the app's Exchange accounts. */
    public static final String ACCOUNT_TYPE = "com.pelvaro.exchange";

    /** Counts an item of the server's commands read from a reply. */
    protected void onItemParsed() {
        itemsParsed++;
    }

    /** How many items the replies read so far held. */
    public int getItemsParsed() {
        return itemsParsed;
    }

    /** Writes the collection's local changes (Commands); true when there were any. */
    public abstract boolean sendLocalChanges(WbxmlWriter writer) throws IOException;

    /** The rows sent as changes in this round (sendDirtyRows), made clean once the reply is read. */
    protected final java.util.ArrayList<Long> sentChanges = new java.util.ArrayList<Long>();
    private static final int MAX_CHANGES = 200;

    /** Writes one dirty row (the cursor's) as ApplicationData. */
    protected interface ItemWriter {
        void write(WbxmlWriter s, android.database.Cursor c) throws IOException;
    }

    /**
     * Writes the cursor's dirty rows (_id, then the server id): those with no server id as Add (client
     * id: the row's _id), the others as Change. True when more are left than one request takes.
     */
    protected boolean sendDirtyRows(WbxmlWriter s, android.database.Cursor c, String what, ItemWriter item)
            throws IOException {
        if (c == null) {
            return false;
        }
        int count = 0;
        boolean more = false;
        try {
            while (c.moveToNext()) {
                if (count == MAX_CHANGES) {
                    more = true;
                    break;
                }
                if (count++ == 0) {
                    s.start(22);
                }
                String serverId = c.getString(1);
                if (android.text.TextUtils.isEmpty(serverId)) {
                    log("Sending new " + what, c.getString(0));
                    s.start(7).data(12, c.getString(0));
                } else {
                    log("Sending change of " + what, serverId);
                    s.start(8).data(13, serverId);
                    sentChanges.add(c.getLong(0));
                }
                item.write(s, c);
                s.end();
            }
        } finally {
            c.close();
        }
        if (count > 0) {
            s.end();
        }
        return more;
    }

    /** Writes the collection's Options (window, filter, body preferences). */
    public abstract void sendSyncOptions(Double protocolVersion, WbxmlWriter writer, boolean initialSync,
            boolean firstTry) throws IOException;

    /** Reads and applies a Sync reply; true when the server has more changes. */
    public abstract boolean parse(InputStream in) throws IOException, SyncException;

    /** Drops the collection's local data (the sync key was reset); nothing by default. */
    public void wipe() {
    }

    /** Removes what a finished sync has made obsolete locally (sent deletions and the like). */
    public abstract void applyDeletions();

    /** The Class of the collection ("Email", "Calendar", "Contacts", "Tasks", "Notes"). */
    public abstract String getCollectionName();

    public abstract boolean isSyncable();

    /** Whether the last reply said MoreAvailable. */
    public boolean isMoreAvailable() {
        return false;
    }

    /** Whether local changes wait to be sent. */
    public boolean hasChanges() {
        return false;
    }

    public void onSyncFinished() {
    }

    public ExchangeService getService() {
        return service;
    }

    public Mailbox getMailbox() {
        return mailbox;
    }

    /** The collection's sync key; "0" before its first sync. */
    public String getSyncKey() {
        String key = mailbox.getSyncKey();
        return key == null ? "0" : key;
    }

    /**
     * Takes the sync key the server handed out. While a reply's commands are being applied
     * (inCommands) it is kept on the mailbox for the commit; otherwise it is also written to the
     * mailbox's provider row at once.
     */
    public void setSyncKey(String syncKey, boolean inCommands) throws IOException {
        mailbox.setSyncKey(syncKey);
        if (!inCommands) {
            ContentValues values = new ContentValues();
            values.put("syncKey", syncKey);
            resolver.update(ContentUris.withAppendedId(Mailbox.CONTENT_URI, mailbox.getId()), values, null, null);
        }
    }

    /** Logs the parts joined with spaces, under the collection's name. */
    public void log(String... parts) {
        LogHelper.debug(getCollectionName(), String.join(" ", parts));
    }

    public void userLog(String... parts) {
        service.userLog(parts);
    }
}
