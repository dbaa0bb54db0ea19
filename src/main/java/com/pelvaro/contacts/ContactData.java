package com.pelvaro.contacts;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.text.TextUtils;

import com.pelvaro.contacts.providers.ContactsContract;

import java.util.ArrayList;

/**
 * Reads one contact of the app's own contacts store, by its lookup or contact uri or by a mailto
 * uri of one of its addresses.
 */
public class ContactData {
    private static final String MIME_EMAIL = "vnd.android.cursor.item/email_v2";
    private static final String MIME_NAME = "vnd.android.cursor.item/name";

    /** A loaded contact: its lookup uri, display name and data rows (each row's columns). */
    public static class Contact {
        private final Uri lookupUri;
        private final long id;
        private final String displayName;
        private final ArrayList<ContentValues> dataRows;

        public Contact(Uri lookupUri, long id, String displayName, ArrayList<ContentValues> dataRows) {
            this.lookupUri = lookupUri;
            this.id = id;
            this.displayName = displayName;
            this.dataRows = dataRows;
        }

        public Uri getLookupUri() {
            return lookupUri;
        }

        public long getId() {
            return id;
        }

        public String getDisplayName() {
            return displayName;
        }

        public ArrayList<ContentValues> getDataRows() {
            return dataRows;
        }

        /** True when the contact is not stored (an address with no contact behind it). */
        public boolean isDirectoryEntry() {
            return id == -1;
        }
    }

    /**
     * Loads the contact uri names. A mailto uri whose address no contact holds gives a contact of
     * that address alone; with fallbackName/fallbackEmail (a directory result) a contact of those.
     * Null when nothing is found.
     */
    public static Contact load(Context context, Uri uri, String fallbackName, String fallbackEmail) {
        if (uri == null) {
            return fallback(fallbackName, fallbackEmail);
        }
        long contactId = -1;
        if ("mailto".equals(uri.getScheme())) {
            String address = uri.getSchemeSpecificPart();
            contactId = findContactByEmail(context, address);
            if (contactId == -1) {
                Contact fallback = fallback(fallbackName, fallbackEmail);
                return fallback != null ? fallback : fallback(null, address);
            }
        } else {
            try {
                contactId = ContentUris.parseId(uri);
            } catch (NumberFormatException | UnsupportedOperationException e) {
                contactId = -1;
            }
        }
        if (contactId == -1) {
            return fallback(fallbackName, fallbackEmail);
        }

        ArrayList<ContentValues> rows = new ArrayList<>();
        String displayName = null;
        try (Cursor cursor = context.getContentResolver().query(ContactsContract.Data.CONTENT_URI, null,
                "contact_id=?", new String[] {String.valueOf(contactId)}, null)) {
            while (cursor != null && cursor.moveToNext()) {
                ContentValues row = new ContentValues();
                DatabaseUtils.cursorRowToContentValues(cursor, row);
                rows.add(row);
                if (displayName == null && MIME_NAME.equals(row.getAsString("mimetype"))) {
                    displayName = row.getAsString("data1");
                }
            }
        }
        if (rows.isEmpty()) {
            return fallback(fallbackName, fallbackEmail);
        }
        if (displayName == null) {
            // no name row: the name the contacts list shows (organization, email or phone)
            displayName = rows.get(0).getAsString("display_name");
        }
        String lookupKey = rows.get(0).getAsString("lookup");
        Uri lookupUri = TextUtils.isEmpty(lookupKey)
                ? ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId)
                : ContactsContract.Contacts.getLookupUri(contactId, lookupKey);
        return new Contact(lookupUri, contactId, displayName, rows);
    }

    private static long findContactByEmail(Context context, String address) {
        try (Cursor cursor = context.getContentResolver().query(ContactsContract.Data.CONTENT_URI,
                new String[] {"contact_id"}, "mimetype=? AND data1=?", new String[] {MIME_EMAIL, address}, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getLong(0);
            }
        }
        return -1;
    }

    private static Contact fallback(String name, String email) {
        if (TextUtils.isEmpty(email)) {
            return null;
        }
        ArrayList<ContentValues> rows = new ArrayList<>();
        ContentValues row = new ContentValues();
        row.put("mimetype", MIME_EMAIL);
        row.put("data1", email);
        rows.add(row);
        return new Contact(Uri.fromParts("mailto", email, null), -1, TextUtils.isEmpty(name) ? email : name, rows);
    }
}
