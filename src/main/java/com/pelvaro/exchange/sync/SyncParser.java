package com.pelvaro.exchange.sync;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.os.RemoteException;

import com.pelvaro.emailcommon.provider.Account;
import com.pelvaro.emailcommon.provider.EmailContent;
import com.pelvaro.emailcommon.provider.HostAuth;
import com.pelvaro.emailcommon.provider.Mailbox;
import com.pelvaro.exchange.ExchangeService;
import com.pelvaro.exchange.SyncException;
import com.pelvaro.fcm.FCMMsgService;
import com.pelvaro.fcm.FCMUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Reads an ActiveSync FolderSync reply: FolderSync > Status, SyncKey, Changes. The subclass turns
 * the Changes (parseChanges) into provider operations with the helpers here, which are applied
 * when the reply is read; the account then keeps the new hierarchy sync key.
 */
public abstract class SyncParser extends WbxmlParser {
    protected static final String TAG = "FolderSync";
    // FolderHierarchy tags
    protected static final int DISPLAY_NAME = 455, SERVER_ID = 456, PARENT_ID = 457, TYPE = 458, STATUS = 460,
            CHANGES = 462, SYNC_KEY = 466, FOLDER_SYNC = 470;
    /** FolderSync status: the hierarchy sync key is not valid; sync again from "0". */
    static final int STATUS_INVALID_SYNC_KEY = 9;

    protected final SyncAdapterBase adapter;
    protected final ExchangeService service;
    protected final Context context;
    protected final Account account;
    protected final ContentResolver resolver;
    protected final boolean isHmsSync;

    public SyncParser(InputStream in, SyncAdapterBase adapter, boolean isHmsSync) throws IOException {
        super(in);
        this.adapter = adapter;
        this.service = adapter.service;
        this.context = adapter.context;
        this.account = adapter.account;
        this.resolver = adapter.resolver;
        this.isHmsSync = isHmsSync;
    }

    /**
     * Reads the Changes element into ops; fullSync is true when the whole hierarchy was asked for
     * (sync key "0").
     */
    public abstract void parseChanges(ArrayList<ContentProviderOperation> ops, boolean fullSync) throws IOException;

    protected abstract void cleanup();

    @Override
    public boolean parse() throws IOException {
        if (nextTag(0) != FOLDER_SYNC) {
            throw new IOException("Not a FolderSync reply");
        }
        boolean fullSync = account.getSyncKey() == null || "0".equals(account.getSyncKey());
        ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
        String newSyncKey = null;
        while (nextTag(0) != END) {
            if (tag == STATUS) {
                int status = getValueInt();
                if (status == STATUS_INVALID_SYNC_KEY) {
                    saveSyncKey("0");
                    throw new SyncException(status, null);
                } else if (status != 1) {
                    throw new SyncException(status, null);
                }
            } else if (tag == SYNC_KEY) {
                newSyncKey = getValue();
            } else if (tag == CHANGES) {
                parseChanges(ops, fullSync);
            } else {
                skipTag();
            }
        }
        applyOperations(ops);
        if (newSyncKey != null) {
            saveSyncKey(newSyncKey);
        }
        cleanup();
        return true;
    }

    /** Writes the folder changes to the provider. */
    protected void applyOperations(ArrayList<ContentProviderOperation> ops) throws IOException {
        if (!ops.isEmpty()) {
            try {
                resolver.applyBatch(EmailContent.AUTHORITY, ops);
            } catch (RemoteException | OperationApplicationException e) {
                throw new IOException("Saving folders failed", e);
            }
        }
    }

    private void saveSyncKey(String syncKey) {
        account.setSyncKey(syncKey);
        ContentValues values = new ContentValues();
        values.put("syncKey", syncKey);
        resolver.update(ContentUris.withAppendedId(Account.CONTENT_URI, account.getId()), values, null, null);
    }

    /**
     * The local mailbox type of an ActiveSync folder type, or -1 for folders not kept (journal
     * and unknown types).
     */
    static int toMailboxType(int easType) {
        switch (easType) {
            case 1:   // user-created generic
            case 12:  // user-created mail
                return Mailbox.TYPE_MAIL;
            case 2: return Mailbox.TYPE_INBOX;
            case 3: return Mailbox.TYPE_DRAFTS;
            case 4: return Mailbox.TYPE_TRASH;
            case 5: return Mailbox.TYPE_SENT;
            case 6: return Mailbox.TYPE_OUTBOX;
            case 7:   // tasks
            case 15:  // user-created tasks
                return 67;
            case 8:   // calendar
            case 13:  // user-created calendar
                return Mailbox.TYPE_CALENDAR;
            case 9:   // contacts
            case 14:  // user-created contacts
                return Mailbox.TYPE_CONTACTS;
            case 10: return 70;  // notes
            case 17: return 71;  // user-created notes
            case 19: return 73;  // recipient information cache
            default: return -1;
        }
    }

    /** An added folder (inside Add) as a new mailbox of the account, or null when not kept. */
    protected Mailbox parseAddedFolder() throws IOException {
        Mailbox mailbox = new Mailbox();
        mailbox.setAccountKey(account.getId());
        int easType = -1;
        while (nextTag(463) != END) {
            if (tag == SERVER_ID) {
                mailbox.setServerId(getValue());
            } else if (tag == PARENT_ID) {
                String parent = getValue();
                mailbox.mParentServerId = "0".equals(parent) ? null : parent;
            } else if (tag == DISPLAY_NAME) {
                mailbox.setDisplayName(getValue());
            } else if (tag == TYPE) {
                easType = getValueInt();
            } else {
                skipTag();
            }
        }
        int type = toMailboxType(easType);
        if (type == -1) {
            return null;
        }
        mailbox.setType(type);
        if (type == Mailbox.TYPE_INBOX || type == Mailbox.TYPE_CALENDAR) {
            // the inbox and the calendar sync as often as the account (push for an account set up here)
            mailbox.setSyncInterval(account.getSyncInterval());
        }
        return mailbox;
    }

    /** A deleted folder (inside Delete): its mailbox goes. */
    protected void parseDeletedFolder(ArrayList<ContentProviderOperation> ops) throws IOException {
        while (nextTag(464) != END) {
            if (tag == SERVER_ID) {
                ops.add(ContentProviderOperation.newDelete(Mailbox.CONTENT_URI)
                        .withSelection("serverId=? AND accountKey=?", new String[] {getValue(), String.valueOf(account.getId())})
                        .build());
            } else {
                skipTag();
            }
        }
    }

    /** A renamed or moved folder (inside Update). */
    protected void parseUpdatedFolder(ArrayList<ContentProviderOperation> ops) throws IOException {
        String serverId = null;
        ContentValues values = new ContentValues();
        while (nextTag(465) != END) {
            if (tag == SERVER_ID) {
                serverId = getValue();
            } else if (tag == PARENT_ID) {
                String parent = getValue();
                values.put("parentServerId", "0".equals(parent) ? null : parent);
            } else if (tag == DISPLAY_NAME) {
                values.put("displayName", getValue());
            } else {
                skipTag();
            }
        }
        if (serverId != null && values.size() > 0) {
            ops.add(ContentProviderOperation.newUpdate(Mailbox.CONTENT_URI).withValues(values)
                    .withSelection("serverId=? AND accountKey=?", new String[] {serverId, String.valueOf(account.getId())})
                    .build());
        }
    }

    /** Inserts the new mailboxes. */
    protected void saveMailboxes(ArrayList<Mailbox> mailboxes, boolean fullSync, ArrayList<ContentProviderOperation> ops) {
        for (Mailbox mailbox : mailboxes) {
            ops.add(ContentProviderOperation.newInsert(Mailbox.CONTENT_URI).withValues(mailbox.toContentValues()).build());
        }
    }

    /**
     * After the folders changed, the account's push state starts over, as after a folder is
     * created: FCM when the account's host may use it, ping otherwise.
     */
    protected static boolean updateFcmState(Context context, Account account) {
        HostAuth hostAuth = HostAuth.restoreHostAuthWithId(context, account.getHostAuthKeyReceived());
        if (hostAuth == null) {
            return false;
        }
        FCMMsgService.mStateMap.put(account.getEmailAddress(), 1);
        int pingStatus = FCMUtils.isFCMEnabled(hostAuth, account) ? 4 : 2;
        return FCMMsgService.changeStateSync(context, pingStatus, account, true);
    }
}
