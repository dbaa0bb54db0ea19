/*
 * Syncs the account's contacts with the server's "Contacts" collection. For outgoing changes,
 * sendLocalChanges selects the account's dirty raw contacts and hands them to sendDirtyRows, and
 * writeContact turns each one's data rows into one ApplicationData element. For a reply, parse
 * builds a fresh ContactParser, which turns every Add, Change and Delete command into provider
 * operations in a single ops list. commitResponses and commitChanges then use that same list, and
 * the batch is written while syncLock is held, as wipe also does. The Contact holder carries
 * fields both ways: from device data rows when sending, and from reply elements when receiving.
 */
package com.pelvaro.exchange.sync;

import android.content.ContentProviderOperation;
import android.content.ContentUris;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.text.TextUtils;

import com.pelvaro.LogHelper;
import com.pelvaro.exchange.ExchangeService;
import com.pelvaro.exchange.SyncException;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * The sync adapter of an account's contacts mailbox (the "Contacts" collection): the server's
 * added, changed and deleted contacts go into the app's contacts provider (its ContactsContract,
 * with the platform contacts' columns) as raw contacts of the account (name, e-mail addresses,
 * phone numbers, company). The account's contacts added or edited on the device (dirty) are sent as
 * Add (client id: the raw contact's id) and Change commands; the server ids of the added ones are
 * stored from the reply.
 */
public class TasksSync extends SyncAdapterBase {
    private static final String TAG = "ContactsSync";
    /** Held while the account's contacts are written, by this adapter and the local contacts sync. */
    public static final Object syncLock = new Object();
    // Contacts tags (code page 1)
    private static final int BUSINESS_PHONE = 83, COMPANY_NAME = 89, EMAIL1 = 91, EMAIL2 = 92, EMAIL3 = 93,
            FILE_AS = 94, FIRST_NAME = 95, HOME_PHONE = 103, JOB_TITLE = 104, LAST_NAME = 105, MIDDLE_NAME = 106,
            MOBILE_PHONE = 107;

    public TasksSync(ExchangeService service) {
        super(service);
    }

    /**
     * Every URI used to write the contacts provider passes through here, so each write carries the
     * sync-adapter flag and this account's name and type as query parameters.
     */
    private Uri syncUri(Uri uri) {
        return uri.buildUpon().appendQueryParameter(ContactsContract.CALLER_IS_SYNCADAPTER, "true")
                .appendQueryParameter(RawContacts.ACCOUNT_NAME, account.getEmailAddress())
                .appendQueryParameter(RawContacts.ACCOUNT_TYPE, ACCOUNT_TYPE).build();
    }

    /**
     * Writes the account's dirty contacts: those with no server id as Add, the others as Change.
     * True when more are left than one request takes.
     */
    @Override
    public boolean sendLocalChanges(WbxmlWriter s) throws IOException {
        // sentChanges is emptied before each request, so it only ever holds rows written by this
        // call.
        sentChanges.clear();
        // While the sync key is still "0", nothing is sent and dirty rows are left as they are, so
        // they go out in a later request.
        if ("0".equals(getSyncKey())) {
            return false;
        }
        // The rows come ordered by _ID, with column 0 as the raw contact id and column 1 as the
        // source id; the lambda passes column 0 to writeContact.
        return sendDirtyRows(s, resolver.query(com.pelvaro.contacts.providers.ContactsContract.RawContacts.CONTENT_URI,
                new String[] {RawContacts._ID, RawContacts.SOURCE_ID}, RawContacts.ACCOUNT_NAME + "=? AND "
                + RawContacts.ACCOUNT_TYPE + "=? AND dirty=1 AND deleted=0",
                new String[] {account.getEmailAddress(), ACCOUNT_TYPE}, RawContacts._ID), "contact",
                (w, c) -> writeContact(w, c.getLong(0)));
    }

    /** The raw contact's data rows as ApplicationData, in the fields the reply parser reads. */
    private void writeContact(WbxmlWriter s, long rawContactId) throws IOException {
        Contact contact = new Contact();
        // Rows are read in _ID order, so when a data kind repeats, the earliest row fills a field
        // first; columns 1 to 5 are data1 to data5.
        Cursor c = resolver.query(com.pelvaro.contacts.providers.ContactsContract.Data.CONTENT_URI,
                new String[] {Data.MIMETYPE, "data1", "data2", "data3", "data4", "data5"},
                Data.RAW_CONTACT_ID + "=?", new String[] {String.valueOf(rawContactId)}, Data._ID);
        try {
            while (c != null && c.moveToNext()) {
                String mimeType = c.getString(0);
                // data1 holds the structured name's display name, and it is sent as FileAs; data5
                // holds the middle name.
                if (CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE.equals(mimeType)) {
                    contact.fileAs = c.getString(1);
                    contact.first = c.getString(2);
                    contact.last = c.getString(3);
                    contact.middle = c.getString(5);
                } else if (CommonDataKinds.Email.CONTENT_ITEM_TYPE.equals(mimeType) && contact.emails.size() < 3) {
                    contact.emails.add(c.getString(1));
                } else if (CommonDataKinds.Organization.CONTENT_ITEM_TYPE.equals(mimeType)) {
                    contact.company = c.getString(1);
                    contact.title = c.getString(4);
                } else if (CommonDataKinds.Phone.CONTENT_ITEM_TYPE.equals(mimeType)) {
                    // a phone of no type (as the editor adds one) goes as the mobile number
                    int type = c.isNull(2) ? 0 : c.getInt(2);
                    // A second work or home phone falls through to mobile. For example, rows work
                    // A, work B, mobile C give business A and mobile B, and C is dropped because
                    // mobile is already set.
                    if (type == CommonDataKinds.Phone.TYPE_WORK && contact.businessPhone == null) {
                        contact.businessPhone = c.getString(1);
                    } else if (type == CommonDataKinds.Phone.TYPE_HOME && contact.homePhone == null) {
                        contact.homePhone = c.getString(1);
                    } else if (contact.mobilePhone == null) {
                        contact.mobilePhone = c.getString(1);
                    }
                }
            }
        } finally {
            // The cursor is closed even when reading a row throws.
            if (c != null) {
                c.close();
            }
        }
        s.start(29);
        // values and tags are parallel arrays paired by index, and null or empty values are left
        // out of the element.
        String[] values = {contact.fileAs, contact.first, contact.middle, contact.last, contact.company, contact.title,
                contact.businessPhone, contact.homePhone, contact.mobilePhone};
        int[] tags = {FILE_AS, FIRST_NAME, MIDDLE_NAME, LAST_NAME, COMPANY_NAME, JOB_TITLE, BUSINESS_PHONE, HOME_PHONE,
                MOBILE_PHONE};
        for (int i = 0; i < tags.length; i++) {
            if (!TextUtils.isEmpty(values[i])) {
                s.data(tags[i], values[i]);
            }
        }
        // E-mails go out under consecutive tags; the second address, for example, is written as
        // EMAIL1 + 1, which is EMAIL2.
        for (int i = 0; i < contact.emails.size(); i++) {
            s.data(EMAIL1 + i, contact.emails.get(i));
        }
        s.end();
    }

    @Override
    public void sendSyncOptions(Double protocolVersion, WbxmlWriter s, boolean initialSync, boolean firstTry)
            throws IOException {
        // The initial sync request carries no options at all.
        if (initialSync) {
            return;
        }
        s.tag(19).data(21, "25");
        // protocolVersion is unboxed here, so callers must pass a non-null value; the nested
        // 23/1093 block is only written from 12.0 up.
        if (protocolVersion >= 12.0) {
            s.start(23).start(1093).data(1094, "1").data(1095, "200000").end().end();
        }
    }

    @Override
    public boolean parse(InputStream in) throws IOException, SyncException {
        // A new parser per reply means its ops list starts empty each time.
        return new ContactParser(in).parse();
    }

    @Override
    public void wipe() {
        // Holding syncLock keeps this delete from interleaving with commitChanges' batch; it
        // removes every raw contact with this account's name and type.
        synchronized (syncLock) {
            resolver.delete(syncUri(com.pelvaro.contacts.providers.ContactsContract.RawContacts.CONTENT_URI), RawContacts.ACCOUNT_NAME + "=? AND "
                    + RawContacts.ACCOUNT_TYPE + "=?", new String[] {account.getEmailAddress(), ACCOUNT_TYPE});
        }
    }

    @Override
    public void applyDeletions() {
    }

    @Override
    public String getCollectionName() {
        return "Contacts";
    }

    @Override
    public boolean isSyncable() {
        return true;
    }

    /** One contact of a reply, as its fields came. */
    static class Contact {
        /**
         * serverId is only set when a contact is read from a reply, never when rows are read from
         * the device.
         */
        String serverId, first, middle, last, fileAs, company, title, businessPhone, homePhone, mobilePhone;
        final ArrayList<String> emails = new ArrayList<String>();
    }

    /**
     * Collects operations for the whole reply in ops; commitChanges applies the list only once it
     * has been handed to cleanSentChanges.
     */
    class ContactParser extends ResponseParserBase {
        private final ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();

        ContactParser(InputStream in) throws IOException {
            super(in, TasksSync.this);
        }

        @Override
        public void parseCommands() throws IOException, SyncException {
            while (nextTag(22) != END) {
                // Commands 7 and 8 are read the same way, except that 8 also removes the stored
                // copy; 13 holds the server id and 29 the contact data.
                if (tag == 7 || tag == 8) {
                    int command = tag;
                    Contact contact = new Contact();
                    // A command with no server id or no contact data adds no operations, yet it
                    // still counts through onItemParsed.
                    boolean hasData = false;
                    while (nextTag(command) != END) {
                        if (tag == 13) {
                            contact.serverId = getValue();
                        } else if (tag == 29) {
                            parseContact(contact);
                            hasData = true;
                        } else {
                            skipTag();
                        }
                    }
                    if (contact.serverId != null && hasData) {
                        // The delete is added before the insert in the same batch, so a changed
                        // contact ends up as a single fresh raw contact carrying the same source
                        // id.
                        if (command == 8) {
                            // a change carries the whole contact: it replaces the stored one
                            deleteContact(contact.serverId);
                        }
                        addContact(contact);
                    }
                    onItemParsed();
                } else if (tag == 9) {
                    // Each server id inside a Delete adds its own delete; an id with no matching
                    // row simply removes nothing.
                    while (nextTag(9) != END) {
                        if (tag == 13) {
                            deleteContact(getValue());
                        } else {
                            skipTag();
                        }
                    }
                    onItemParsed();
                } else {
                    skipTag();
                }
            }
        }

        private void parseContact(Contact c) throws IOException {
            // A repeated field overwrites the earlier value, while e-mails are appended in arrival
            // order whichever of the three tags carried them.
            while (nextTag(29) != END) {
                switch (tag) {
                    case FIRST_NAME: c.first = getValue(); break;
                    case MIDDLE_NAME: c.middle = getValue(); break;
                    case LAST_NAME: c.last = getValue(); break;
                    case FILE_AS: c.fileAs = getValue(); break;
                    case COMPANY_NAME: c.company = getValue(); break;
                    case JOB_TITLE: c.title = getValue(); break;
                    case BUSINESS_PHONE: c.businessPhone = getValue(); break;
                    case HOME_PHONE: c.homePhone = getValue(); break;
                    case MOBILE_PHONE: c.mobilePhone = getValue(); break;
                    case EMAIL1:
                    case EMAIL2:
                    case EMAIL3:
                        c.emails.add(getValue());
                        break;
                    default:
                        skipTag();
                        break;
                }
            }
        }

        private void deleteContact(String serverId) {
            // Matches on source id and account name only; source id is the column that
            // commitResponses fills for contacts added on the device.
            ops.add(ContentProviderOperation.newDelete(syncUri(com.pelvaro.contacts.providers.ContactsContract.RawContacts.CONTENT_URI))
                    .withSelection(RawContacts.SOURCE_ID + "=? AND " + RawContacts.ACCOUNT_NAME + "=?",
                            new String[] {serverId, account.getEmailAddress()})
                    .build());
        }

        private void addContact(Contact c) {
            // back is the index of the raw contact insert inside ops, and each data row
            // back-references it for the new row's id. The index holds only while the list is
            // applied in the order it was built.
            int back = ops.size();
            ops.add(ContentProviderOperation.newInsert(syncUri(com.pelvaro.contacts.providers.ContactsContract.RawContacts.CONTENT_URI))
                    .withValue(RawContacts.ACCOUNT_NAME, account.getEmailAddress())
                    .withValue(RawContacts.ACCOUNT_TYPE, ACCOUNT_TYPE)
                    .withValue(RawContacts.SOURCE_ID, c.serverId)
                    .build());
            // The display name joins the non-empty name parts, so "Ann", null, "Lee" gives "Ann
            // Lee". When first and last are both empty, fileAs is used instead, even if a middle
            // name is present.
            String display = !TextUtils.isEmpty(c.first) || !TextUtils.isEmpty(c.last)
                    ? TextUtils.join(" ", nonEmpty(c.first, c.middle, c.last)) : c.fileAs;
            ops.add(data(back, CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
                    .withValue(CommonDataKinds.StructuredName.GIVEN_NAME, c.first)
                    .withValue(CommonDataKinds.StructuredName.MIDDLE_NAME, c.middle)
                    .withValue(CommonDataKinds.StructuredName.FAMILY_NAME, c.last)
                    .withValue(CommonDataKinds.StructuredName.DISPLAY_NAME, display).build());
            for (String email : c.emails) {
                ops.add(data(back, CommonDataKinds.Email.CONTENT_ITEM_TYPE)
                        .withValue(CommonDataKinds.Email.ADDRESS, email)
                        .withValue(CommonDataKinds.Email.TYPE, CommonDataKinds.Email.TYPE_WORK).build());
            }
            phone(back, c.businessPhone, CommonDataKinds.Phone.TYPE_WORK);
            phone(back, c.homePhone, CommonDataKinds.Phone.TYPE_HOME);
            phone(back, c.mobilePhone, CommonDataKinds.Phone.TYPE_MOBILE);
            // A null test, not an emptiness test, so an empty company string still creates an
            // organization row.
            if (c.company != null || c.title != null) {
                ops.add(data(back, CommonDataKinds.Organization.CONTENT_ITEM_TYPE)
                        .withValue(CommonDataKinds.Organization.COMPANY, c.company)
                        .withValue(CommonDataKinds.Organization.TITLE, c.title).build());
            }
        }

        private void phone(int back, String number, int type) {
            // Null or empty numbers add no row, so a contact can have anywhere from zero to three
            // phone rows.
            if (!TextUtils.isEmpty(number)) {
                ops.add(data(back, CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                        .withValue(CommonDataKinds.Phone.NUMBER, number)
                        .withValue(CommonDataKinds.Phone.TYPE, type).build());
            }
        }

        private ContentProviderOperation.Builder data(int back, String mimeType) {
            return ContentProviderOperation.newInsert(syncUri(com.pelvaro.contacts.providers.ContactsContract.Data.CONTENT_URI))
                    .withValueBackReference(Data.RAW_CONTACT_ID, back)
                    .withValue(Data.MIMETYPE, mimeType);
        }

        /**
         * Drops null and empty parts, so the join never produces doubled spaces.
         */
        private ArrayList<String> nonEmpty(String... parts) {
            ArrayList<String> list = new ArrayList<String>();
            for (String p : parts) {
                if (!TextUtils.isEmpty(p)) {
                    list.add(p);
                }
            }
            return list;
        }

        /** Stores the server id of each contact the server added; other answers are logged. */
        @Override
        public void commitResponses() throws IOException {
            // Each local raw contact id is mapped to a sync-adapter URI for that row.
            readAddResponses(ops, id -> syncUri(ContentUris.withAppendedId(
                    com.pelvaro.contacts.providers.ContactsContract.RawContacts.CONTENT_URI, id)), RawContacts.SOURCE_ID, "contact");
        }

        @Override
        public void commitChanges() throws IOException {
            // This call comes before the empty check, so it is reached even for a reply that
            // carried no commands.
            cleanSentChanges(ops, id -> syncUri(ContentUris.withAppendedId(
                    com.pelvaro.contacts.providers.ContactsContract.RawContacts.CONTENT_URI, id)));
            if (ops.isEmpty()) {
                return;
            }
            // Holding syncLock keeps wipe and the local contacts sync from writing during the
            // batch.
            synchronized (syncLock) {
                try {
                    resolver.applyBatch(com.pelvaro.contacts.providers.ContactsContract.AUTHORITY_URI.getAuthority(), ops);
                } catch (RemoteException | OperationApplicationException e) {
                    // The failure is logged here and then rethrown, so the caller sees the sync
                    // fail.
                    LogHelper.error(TAG, "Saving contacts failed", e);
                    throw new IOException("Saving contacts failed", e);
                }
            }
        }
    }
}
