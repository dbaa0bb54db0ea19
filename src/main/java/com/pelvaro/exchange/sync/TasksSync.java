package com.pelvaro.exchange.sync;

import android.content.ContentProviderOperation;
import android.content.OperationApplicationException;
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
 * phone numbers, company). Local edits are not sent.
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

    private Uri syncUri(Uri uri) {
        return uri.buildUpon().appendQueryParameter(ContactsContract.CALLER_IS_SYNCADAPTER, "true")
                .appendQueryParameter(RawContacts.ACCOUNT_NAME, account.getEmailAddress())
                .appendQueryParameter(RawContacts.ACCOUNT_TYPE, ACCOUNT_TYPE).build();
    }

    @Override
    public boolean sendLocalChanges(WbxmlWriter writer) {
        return false;
    }

    @Override
    public void sendSyncOptions(Double protocolVersion, WbxmlWriter s, boolean initialSync, boolean firstTry)
            throws IOException {
        if (initialSync) {
            return;
        }
        s.tag(19).data(21, "25");
        if (protocolVersion >= 12.0) {
            s.start(23).start(1093).data(1094, "1").data(1095, "200000").end().end();
        }
    }

    @Override
    public boolean parse(InputStream in) throws IOException, SyncException {
        return new ContactParser(in).parse();
    }

    @Override
    public void wipe() {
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
        String serverId, first, middle, last, fileAs, company, title, businessPhone, homePhone, mobilePhone;
        final ArrayList<String> emails = new ArrayList<String>();
    }

    class ContactParser extends ResponseParserBase {
        private final ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();

        ContactParser(InputStream in) throws IOException {
            super(in, TasksSync.this);
        }

        @Override
        public void parseCommands() throws IOException, SyncException {
            while (nextTag(22) != END) {
                if (tag == 7 || tag == 8) {
                    int command = tag;
                    Contact contact = new Contact();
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
                        if (command == 8) {
                            // a change carries the whole contact: it replaces the stored one
                            deleteContact(contact.serverId);
                        }
                        addContact(contact);
                    }
                    onItemParsed();
                } else if (tag == 9) {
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
            ops.add(ContentProviderOperation.newDelete(syncUri(com.pelvaro.contacts.providers.ContactsContract.RawContacts.CONTENT_URI))
                    .withSelection(RawContacts.SOURCE_ID + "=? AND " + RawContacts.ACCOUNT_NAME + "=?",
                            new String[] {serverId, account.getEmailAddress()})
                    .build());
        }

        private void addContact(Contact c) {
            int back = ops.size();
            ops.add(ContentProviderOperation.newInsert(syncUri(com.pelvaro.contacts.providers.ContactsContract.RawContacts.CONTENT_URI))
                    .withValue(RawContacts.ACCOUNT_NAME, account.getEmailAddress())
                    .withValue(RawContacts.ACCOUNT_TYPE, ACCOUNT_TYPE)
                    .withValue(RawContacts.SOURCE_ID, c.serverId)
                    .build());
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
            if (c.company != null || c.title != null) {
                ops.add(data(back, CommonDataKinds.Organization.CONTENT_ITEM_TYPE)
                        .withValue(CommonDataKinds.Organization.COMPANY, c.company)
                        .withValue(CommonDataKinds.Organization.TITLE, c.title).build());
            }
        }

        private void phone(int back, String number, int type) {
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

        private ArrayList<String> nonEmpty(String... parts) {
            ArrayList<String> list = new ArrayList<String>();
            for (String p : parts) {
                if (!TextUtils.isEmpty(p)) {
                    list.add(p);
                }
            }
            return list;
        }

        @Override
        public void commitResponses() throws IOException {
            while (nextTag(6) != END) {
                skipTag();
            }
        }

        @Override
        public void commitChanges() throws IOException {
            if (ops.isEmpty()) {
                return;
            }
            synchronized (syncLock) {
                try {
                    resolver.applyBatch(com.pelvaro.contacts.providers.ContactsContract.AUTHORITY_URI.getAuthority(), ops);
                } catch (RemoteException | OperationApplicationException e) {
                    LogHelper.error(TAG, "Saving contacts failed", e);
                    throw new IOException("Saving contacts failed", e);
                }
            }
        }
    }
}
