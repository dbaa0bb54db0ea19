package com.pelvaro.contacts.providers;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.EntityIterator;
import android.database.Cursor;
import android.net.Uri;

/**
 * The contract of the app's own secure contacts store (authority "com.pelvaro.contacts"), kept apart
 * from the device's android.provider.ContactsContract. Its tables mirror the platform's names, so
 * rows read from it have the platform's columns.
 */
public final class ContactsContract {
    public static final String AUTHORITY = "com.pelvaro.contacts";
    public static final Uri AUTHORITY_URI = Uri.parse("content://" + AUTHORITY);
    public static final Uri CONTENT_URI = AUTHORITY_URI;
    public static final String CALLER_IS_SYNCADAPTER = "caller_is_syncadapter";

    private ContactsContract() {
    }

    public static final class Contacts {
        public static final Uri CONTENT_URI = Uri.withAppendedPath(AUTHORITY_URI, "contacts");
        public static final Uri CONTENT_LOOKUP_URI = Uri.withAppendedPath(CONTENT_URI, "lookup");
        /** A contact's vCard: as_vcard/{lookupKey}. */
        public static final Uri CONTENT_VCARD_URI = Uri.withAppendedPath(CONTENT_URI, "as_vcard");

        private Contacts() {
        }

        /** The lookup uri of a contact: contacts/lookup/{lookupKey}/{contactId}. */
        public static Uri getLookupUri(long contactId, String lookupKey) {
            return ContentUris.withAppendedId(Uri.withAppendedPath(CONTENT_LOOKUP_URI, lookupKey), contactId);
        }

        /** The content uri of the contact a lookup uri names; null when there is none. */
        public static Uri lookupContact(ContentResolver resolver, Uri lookupUri) {
            if (lookupUri == null) {
                return null;
            }
            Cursor c = resolver.query(lookupUri, new String[] { "_id" }, null, null, null);
            if (c == null) {
                return null;
            }
            try {
                return c.moveToFirst() ? ContentUris.withAppendedId(CONTENT_URI, c.getLong(0)) : null;
            } finally {
                c.close();
            }
        }
    }

    public static final class RawContacts {
        public static final Uri CONTENT_URI = Uri.withAppendedPath(AUTHORITY_URI, "raw_contacts");

        private RawContacts() {
        }

        /** Groups the rows of a raw-contact-entities cursor into one entity per raw contact. */
        public static EntityIterator newEntityIterator(Cursor cursor) {
            return android.provider.ContactsContract.RawContacts.newEntityIterator(cursor);
        }
    }

    public static final class RawContactsEntity {
        public static final Uri CONTENT_URI = Uri.withAppendedPath(AUTHORITY_URI, "raw_contact_entities");

        private RawContactsEntity() {
        }
    }

    public static final class Data {
        public static final Uri CONTENT_URI = Uri.withAppendedPath(AUTHORITY_URI, "data");

        private Data() {
        }
    }

    public static final class Groups {
        public static final Uri CONTENT_URI = Uri.withAppendedPath(AUTHORITY_URI, "groups");
        public static final Uri CONTENT_SUMMARY_URI = Uri.withAppendedPath(AUTHORITY_URI, "groups_summary");

        private Groups() {
        }
    }

    /** The contacts table itself (with its dirty flag), as the sync adapters read it. */
    public static final class ContactsTable {
        public static final Uri CONTENT_URI = Uri.withAppendedPath(AUTHORITY_URI, "contacts_table");

        private ContactsTable() {
        }
    }

    /** The groups table itself (with its dirty flag), as the sync adapters read it. */
    public static final class GroupsTable {
        public static final Uri CONTENT_URI = Uri.withAppendedPath(AUTHORITY_URI, "groups_table");

        private GroupsTable() {
        }
    }

    /** The entries of a contact (contact_id, contact_type). */
    public static final class ContactEntries {
        public static final Uri CONTENT_URI = Uri.withAppendedPath(AUTHORITY_URI, "contact_entries");

        private ContactEntries() {
        }
    }

    /** The store's accounts (_id, account_name). */
    public static final class Accounts {
        public static final Uri CONTENT_URI = Uri.withAppendedPath(AUTHORITY_URI, "accounts");

        private Accounts() {
        }
    }
}
