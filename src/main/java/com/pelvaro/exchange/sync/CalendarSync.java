/*
 * Syncs an Exchange contacts collection into the local contacts provider. parse hands each
 * response stream to a new ContactSyncParser. That parser sorts added, changed and deleted items
 * into three lists as it reads. commitChanges then turns the lists into one batch of provider
 * operations built by ContactEntry. Every write goes through contactsUri and is scoped to the
 * current account's id, which the inner classes read from the enclosing adapter. Sending local
 * changes, sync options and wipe do nothing here.
 */
package com.pelvaro.exchange.sync;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.net.Uri;
import android.os.RemoteException;
import android.text.TextUtils;

import citrix.android.content.ContentResolver;
import citrix.android.content.Context;

import com.pelvaro.LogHelper;
import com.pelvaro.contacts.providers.ContactsContract;
import com.pelvaro.exchange.ExchangeService;
import com.pelvaro.exchange.SyncException;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class CalendarSync extends SyncAdapterBase {
    // Writes through this URI are marked as coming from the sync adapter.
    private Uri contactsUri = ContactsContract.ContactsTable.CONTENT_URI.buildUpon().appendQueryParameter("caller_is_syncadapter", "true").build();

    public CalendarSync(ExchangeService exchangeService) {
        super(exchangeService);
    }

    @Override
    public boolean sendLocalChanges(WbxmlWriter wbxmlWriter) throws IOException {
        // Nothing is written to the writer, and the result is always false.
        return false;
    }

    @Override
    public void sendSyncOptions(Double protocolVersion, WbxmlWriter wbxmlWriter, boolean initialSync, boolean firstTry) throws IOException {
    }

    @Override
    public void wipe() {
    }

    @Override
    public boolean parse(InputStream inputStream) throws IOException, SyncException {
        // The parser is bound to this adapter, and its lists live only for this one response.
        return new ContactSyncParser(inputStream, this).parse();
    }

    @Override
    public void applyDeletions() {
        // Deletes this account's rows whose server_id is null or empty, meaning rows with no
        // server item tied to them. Because account_key is matched, rows of other accounts with no
        // server id are left alone.
        ContentResolver.delete(Context.getContentResolver(this.context), this.contactsUri, "( server_id is null OR server_id='' ) AND account_key=?", new String[]{String.valueOf(this.account.getId())});
    }

    @Override
    public String getCollectionName() {
        return "Contacts";
    }

    @Override
    public boolean isSyncable() {
        return true;
    }

    /**
     * Holds one contact as read from a response. The string fields stay null and weightedRank
     * stays 0 when the response omits them. Each add method appends one operation to the caller's
     * list instead of applying it, so all of a response's changes can go out in a single batch.
     */
    class ContactEntry {
        String serverId;
        String emailAddress;
        String displayName;
        int weightedRank;

        public void addInsert(ArrayList<ContentProviderOperation> list) {
            list.add(ContentProviderOperation.newInsert(CalendarSync.this.contactsUri).withValues(toInsertValues()).build());
        }

        public void addUpdate(ArrayList<ContentProviderOperation> list) {
            // Matching both server_id and account_key keeps an update from touching a row with the
            // same server id under another account.
            list.add(ContentProviderOperation.newUpdate(CalendarSync.this.contactsUri).withValues(toUpdateValues())
                    .withSelection("server_id=? AND account_key=?", new String[]{serverId, String.valueOf(CalendarSync.this.account.getId())})
                    .build());
        }

        public void addDelete(ArrayList<ContentProviderOperation> list) {
            // Uses the same selection as addUpdate, so only serverId needs to be set on the entry.
            list.add(ContentProviderOperation.newDelete(CalendarSync.this.contactsUri)
                    .withSelection("server_id=? AND account_key=?", new String[]{serverId, String.valueOf(CalendarSync.this.account.getId())})
                    .build());
        }

        private ContentValues toInsertValues() {
            ContentValues values = new ContentValues();
            // An insert always writes all five columns, storing null for any field the Add element
            // did not carry.
            values.put("account_key", Long.valueOf(CalendarSync.this.account.getId()));
            values.put("email_address", emailAddress);
            values.put("display_name", displayName);
            values.put("weighted_rank", Integer.valueOf(weightedRank));
            values.put("server_id", serverId);
            return values;
        }

        // Empty fields are left out so that an update keeps the stored values.
        private ContentValues toUpdateValues() {
            ContentValues values = new ContentValues();
            values.put("account_key", Long.valueOf(CalendarSync.this.account.getId()));
            if (!TextUtils.isEmpty(emailAddress)) {
                values.put("email_address", emailAddress);
            }
            if (!TextUtils.isEmpty(displayName)) {
                values.put("display_name", displayName);
            }
            // weighted_rank is always written, so a Change without that field stores 0. Email and
            // name, by contrast, keep their stored values when empty.
            values.put("weighted_rank", Integer.valueOf(weightedRank));
            values.put("server_id", serverId);
            return values;
        }
    }

    /**
     * Parses one sync response into three lists and commits them afterwards. parseCommands fills
     * the lists and commitChanges reads them. Commands are therefore applied grouped by kind, not
     * in the order the server sent them.
     */
    class ContactSyncParser extends ResponseParserBase {
        ArrayList<ContactEntry> addedEntries = new ArrayList<>();
        ArrayList<ContactEntry> changedEntries = new ArrayList<>();
        ArrayList<String> deletedServerIds = new ArrayList<>();

        public ContactSyncParser(InputStream stream, CalendarSync adapter) throws IOException {
            super(stream, adapter);
        }

        @Override
        public void parseCommands() throws IOException, SyncException {
            // Reads until nextTag returns 3 for the element opened by tag 22. Tags 7, 9 and 8 go
            // to parseAdd, parseDelete and parseChange, and any other child is skipped whole.
            // onItemParsed runs once per parsed command.
            while (nextTag(22) != 3) {
                if (tag == 7) {
                    addedEntries.add(parseAdd());
                    CalendarSync.this.onItemParsed();
                    continue;
                }
                if (tag == 9) {
                    deletedServerIds.add(parseDelete());
                    CalendarSync.this.onItemParsed();
                    continue;
                }
                if (tag == 8) {
                    changedEntries.add(parseChange());
                    CalendarSync.this.onItemParsed();
                    continue;
                }
                skipTag();
            }
        }

        private ContactEntry parseAdd() throws IOException {
            ContactEntry entry = new ContactEntry();
            // Tag 13 sets serverId and tag 29 goes to parseApplicationData. If tag 13 appears more
            // than once, the last value wins.
            while (nextTag(7) != 3) {
                int tag = this.tag;
                if (tag != 13) {
                    if (tag != 29) {
                        skipTag();
                        continue;
                    }
                    parseApplicationData(entry);
                    continue;
                }
                entry.serverId = getValue();
            }
            return entry;
        }

        public String parseDelete() throws IOException {
            // Stays null when the Delete has no tag 13 child; commitChanges drops such entries.
            String serverId = null;
            while (nextTag(9) != 3) {
                if (tag != 13) {
                    skipTag();
                    continue;
                }
                serverId = getValue();
            }
            return serverId;
        }

        public ContactEntry parseChange() throws IOException {
            // Has the same structure as parseAdd. Empty values read here are later left out by
            // toUpdateValues.
            ContactEntry entry = new ContactEntry();
            while (nextTag(8) != 3) {
                int tag = this.tag;
                if (tag != 13) {
                    if (tag != 29) {
                        skipTag();
                        continue;
                    }
                    parseApplicationData(entry);
                    continue;
                }
                entry.serverId = getValue();
            }
            return entry;
        }

        private void parseApplicationData(ContactEntry entry) throws IOException {
            // Tag 91 fills emailAddress, 94 fills displayName and 126 fills weightedRank through
            // getValueInt. Other children are skipped.
            while (nextTag(29) != 3) {
                int tag = this.tag;
                if (tag != 91) {
                    if (tag != 94) {
                        if (tag != 126) {
                            skipTag();
                            continue;
                        }
                        entry.weightedRank = getValueInt();
                        continue;
                    }
                    entry.displayName = getValue();
                    continue;
                }
                entry.emailAddress = getValue();
            }
        }

        @Override
        public void commitChanges() throws IOException {
            // Inserts are queued before updates and deletes. For example, a response with Add A
            // and then Change A yields insert A followed by update A, so the update finds the new
            // row.
            ArrayList<ContentProviderOperation> list = new ArrayList<>();
            for (ContactEntry entry : addedEntries) {
                entry.addInsert(list);
            }
            for (ContactEntry entry : changedEntries) {
                entry.addUpdate(list);
            }
            for (String serverId : deletedServerIds) {
                // A Delete whose parseDelete returned null is skipped, so no operation runs with a
                // null server id.
                if (serverId == null) {
                    continue;
                }
                ContactEntry entry = new ContactEntry();
                entry.serverId = serverId;
                entry.addDelete(list);
            }
            // Failures are logged and rethrown as IOException, so the response is not treated as
            // committed. The parsed lists are not kept for a retry.
            try {
                // An empty list skips the provider call, so a response with no commands writes
                // nothing.
                if (!list.isEmpty()) {
                    Context.getContentResolver(context).applyBatch("com.pelvaro.contacts", list);
                }
            } catch (RemoteException e) {
                LogHelper.error("SyncAdapter", LogHelper.formatStackTrace(e));
                throw new IOException(e);
            } catch (OperationApplicationException e) {
                LogHelper.error("SyncAdapter", LogHelper.formatStackTrace(e));
                throw new IOException(e);
            }
        }

        @Override
        public void commitResponses() throws IOException {
        }
    }
}
