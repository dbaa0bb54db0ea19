package com.pelvaro.exchange.sync;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

import com.pelvaro.LogHelper;

import com.pelvaro.emailcommon.provider.Account;
import com.pelvaro.emailcommon.provider.Mailbox;
import com.pelvaro.exchange.ExchangeService;
import com.pelvaro.exchange.SyncException;

import java.io.IOException;
import java.io.InputStream;
import java.util.function.LongFunction;

/**
 * Reads an ActiveSync Sync reply for one collection: Sync > Collections > Collection with its
 * Status, SyncKey, MoreAvailable, the server's Commands (parseCommands) and the Responses to the
 * client's own commands (commitResponses). When the reply is read, commitChanges applies what
 * was parsed and the new sync key is stored. parse() answers whether the server has more.
 */
public abstract class ResponseParserBase extends WbxmlParser {
    // AirSync tags
    static final int SYNC = 5, RESPONSES = 6, SYNC_KEY = 11, STATUS = 14, COLLECTION = 15,
            MORE_AVAILABLE = 20, COMMANDS = 22, COLLECTIONS = 28;
    /** Sync status: the sync key is not valid, the collection must sync from "0" again. */
    static final int STATUS_INVALID_SYNC_KEY = 3;

    protected final SyncAdapterBase adapter;
    protected final ExchangeService service;
    protected final Context context;
    protected final Account account;
    protected final Mailbox mailbox;
    protected final ContentResolver resolver;
    protected final Double protocolVersion;
    private boolean moreAvailable;
    private boolean syncKeyChanged;

    public ResponseParserBase(InputStream in, SyncAdapterBase adapter) throws IOException {
        super(in);
        this.adapter = adapter;
        this.service = adapter.service;
        this.context = adapter.context;
        this.account = adapter.account;
        this.mailbox = adapter.mailbox;
        this.resolver = adapter.resolver;
        this.protocolVersion = adapter.protocolVersion;
    }

    /** A parser for a reply whose document another parser has already opened. */
    public ResponseParserBase(WbxmlParser parser, SyncAdapterBase adapter) throws IOException {
        super(parser);
        this.adapter = adapter;
        this.service = adapter.service;
        this.context = adapter.context;
        this.account = adapter.account;
        this.mailbox = adapter.mailbox;
        this.resolver = adapter.resolver;
        this.protocolVersion = adapter.protocolVersion;
    }

    /** Reads the Commands element: the server's adds, changes and deletes. */
    public abstract void parseCommands() throws IOException, SyncException;

    /** Reads the Responses element: the server's answers to the client's commands. */
    public abstract void commitResponses() throws IOException;

    /** Applies what parseCommands read to the local provider. */
    public abstract void commitChanges() throws IOException;

    @Override
    public boolean parse() throws IOException {
        if (nextTag(0) != SYNC) {
            throw new IOException("Not a Sync reply");
        }
        String newSyncKey = null;
        while (nextTag(0) != END) {
            if (tag == COLLECTIONS || tag == COLLECTION) {
                continue; // their children follow
            }
            if (tag == STATUS) {
                int status = getValueInt();
                if (status == STATUS_INVALID_SYNC_KEY) {
                    // start over from "0": drop the local data and ask again
                    adapter.setSyncKey("0", false);
                    adapter.wipe();
                    service.setRetry(true);
                } else if (status != 1) {
                    throw new IOException("Sync status " + status + " for " + adapter.getCollectionName());
                }
            } else if (tag == SYNC_KEY) {
                newSyncKey = getValue();
            } else if (tag == MORE_AVAILABLE) {
                getValue();
                moreAvailable = true;
            } else if (tag == COMMANDS) {
                parseCommands();
            } else if (tag == RESPONSES) {
                commitResponses();
            } else {
                skipTag();
            }
        }
        commitChanges();
        if (newSyncKey != null && !newSyncKey.equals(adapter.getSyncKey())) {
            adapter.setSyncKey(newSyncKey, false);
            syncKeyChanged = true;
        }
        return moreAvailable;
    }

    /** Whether the reply said MoreAvailable. */
    public boolean isMoreAvailable() {
        return moreAvailable;
    }

    /** Whether the reply moved the sync key on. */
    public boolean hasChanges() {
        return syncKeyChanged;
    }

    public void log(String... parts) {
        adapter.log(parts);
    }

    /**
     * Reads the Responses element for the rows sendDirtyRows sent: the server id of each row added
     * (by its client id, the row's _id) goes into serverIdColumn and the row is made clean; a
     * failed answer is logged.
     */
    protected void readAddResponses(java.util.List<ContentProviderOperation> ops, LongFunction<Uri> row,
            String serverIdColumn, String what) throws IOException {
        while (nextTag(RESPONSES) != END) {
            if (tag != 7 && tag != 8) {
                skipTag();
                continue;
            }
            int command = tag;
            String clientId = null;
            String serverId = null;
            int status = 1;
            while (nextTag(command) != END) {
                if (tag == 12) {
                    clientId = getValue();
                } else if (tag == 13) {
                    serverId = getValue();
                } else if (tag == STATUS) {
                    status = getValueInt();
                } else {
                    skipTag();
                }
            }
            if (command == 7 && status == 1 && clientId != null && serverId != null) {
                ops.add(ContentProviderOperation.newUpdate(row.apply(Long.parseLong(clientId)))
                        .withValue(serverIdColumn, serverId).withValue("dirty", 0).build());
            } else if (status != 1) {
                LogHelper.error(adapter.getCollectionName(), "Sending " + what + " "
                        + (serverId != null ? serverId : clientId) + " failed with status " + status);
            }
        }
    }

    /** The rows sent as changes this round (sendDirtyRows), made clean. */
    protected void cleanSentChanges(java.util.List<ContentProviderOperation> ops, LongFunction<Uri> row) {
        for (long id : adapter.sentChanges) {
            ops.add(ContentProviderOperation.newUpdate(row.apply(id)).withValue("dirty", 0).build());
        }
        adapter.sentChanges.clear();
    }
}
