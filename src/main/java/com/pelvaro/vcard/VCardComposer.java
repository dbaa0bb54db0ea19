/*
 * Writes vCard 3.0 text for contacts one at a time. init queries contact ids and keeps that cursor
 * open. Each createOneEntry reads the current id, advances the cursor, and loads that contact's
 * data rows. It then maps the rows it knows, by mimetype, onto properties. Callers loop while
 * isAfterLast is false and finish with terminate; init calls terminate itself when nothing
 * matches.
 */
package com.pelvaro.vcard;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.util.Base64;

import java.util.ArrayList;

/**
 * Writes contacts as vCard 3.0 entries, one contact per {@link #createOneEntry()}: the contacts
 * come from a query of the given contacts uri, each contact's rows from the raw-contact-entities
 * uri. The vCard type's "no images" flag (0x00800000) leaves photos out.
 */
public class VCardComposer {
    private static final int FLAG_REFRAIN_IMAGE_EXPORT = 0x00800000;

    private final ContentResolver contentResolver;
    private final boolean exportPhotos;
    private Cursor contactsCursor;
    private Uri rawContactsEntityUri;

    public VCardComposer(Context context, int vcardType, String charset, boolean careHandlerErrors) {
        this.contentResolver = context.getContentResolver();
        // Example: vcardType 0x00800001 has the flag bit set, so photos are left out, while
        // 0x00000001 keeps them.
        this.exportPhotos = (vcardType & FLAG_REFRAIN_IMAGE_EXPORT) == 0;
    }

    /** Queries the contacts to write; false when there are none. */
    public boolean init(Uri contentUri, String selection, String[] selectionArgs, String sortOrder,
            Uri contentUriForRawContactsEntity) {
        rawContactsEntityUri = contentUriForRawContactsEntity;
        contactsCursor = contentResolver.query(contentUri, new String[] {"_id"}, selection, selectionArgs, sortOrder);
        // On true the cursor sits on the first contact, so createOneEntry can read at once.
        if (contactsCursor == null || !contactsCursor.moveToFirst()) {
            terminate();
            return false;
        }
        return true;
    }

    public boolean isAfterLast() {
        // A null cursor counts as finished, so loops stop after terminate.
        return contactsCursor == null || contactsCursor.isAfterLast();
    }

    /** The vCard of the current contact; moves on to the next. */
    public String createOneEntry() {
        // Requires a successful init and a cursor not past its last row. The cursor advances
        // before the card is built, so each call moves on by one contact.
        long contactId = contactsCursor.getLong(0);
        contactsCursor.moveToNext();

        ArrayList<ContentValues> rows = new ArrayList<>();
        // try-with-resources closes the row cursor. A null cursor gives no rows and a card holding
        // only an empty FN.
        try (Cursor cursor = contentResolver.query(rawContactsEntityUri, null, "contact_id=?",
                new String[] {String.valueOf(contactId)}, null)) {
            while (cursor != null && cursor.moveToNext()) {
                ContentValues row = new ContentValues();
                DatabaseUtils.cursorRowToContentValues(cursor, row);
                rows.add(row);
            }
        }

        StringBuilder builder = new StringBuilder();
        builder.append("BEGIN:VCARD\r\nVERSION:3.0\r\n");
        String formattedName = null;
        for (ContentValues row : rows) {
            String mimeType = row.getAsString("mimetype");
            if (mimeType == null) {
                continue;
            }
            switch (mimeType) {
                case "vnd.android.cursor.item/name":
                    // FN is written at the end from this value. If a contact has several name
                    // rows, the last one wins.
                    formattedName = row.getAsString("data1");
                    // StructuredName columns give family;given;middle;prefix;suffix. Example:
                    // family Doe and given Jane yield N:Doe;Jane;;;.
                    appendLine(builder, "N", join(';', row.getAsString("data3"), row.getAsString("data2"),
                            row.getAsString("data5"), row.getAsString("data4"), row.getAsString("data6")));
                    break;
                case "vnd.android.cursor.item/phone_v2":
                    appendLine(builder, "TEL", escape(row.getAsString("data1")));
                    break;
                case "vnd.android.cursor.item/email_v2":
                    appendLine(builder, "EMAIL", escape(row.getAsString("data1")));
                    break;
                case "vnd.android.cursor.item/organization":
                    appendLine(builder, "ORG", escape(row.getAsString("data1")));
                    if (row.getAsString("data4") != null) {
                        appendLine(builder, "TITLE", escape(row.getAsString("data4")));
                    }
                    break;
                case "vnd.android.cursor.item/postal-address_v2":
                    // The second field is always empty. The others are pobox, street, city,
                    // region, postcode and country, so a street-only row gives ADR:;;1 Main
                    // St;;;;.
                    appendLine(builder, "ADR", join(';', row.getAsString("data5"), null, row.getAsString("data4"),
                            row.getAsString("data7"), row.getAsString("data8"), row.getAsString("data9"),
                            row.getAsString("data10")));
                    break;
                case "vnd.android.cursor.item/website":
                    appendLine(builder, "URL", escape(row.getAsString("data1")));
                    break;
                case "vnd.android.cursor.item/note":
                    appendLine(builder, "NOTE", escape(row.getAsString("data1")));
                    break;
                case "vnd.android.cursor.item/photo":
                    byte[] photo = row.getAsByteArray("data15");
                    if (exportPhotos && photo != null) {
                        // The base64 is written without wrapping, as one long unescaped line. JPEG
                        // is declared whatever the bytes are.
                        builder.append("PHOTO;ENCODING=b;TYPE=JPEG:")
                                .append(Base64.encodeToString(photo, Base64.NO_WRAP)).append("\r\n");
                    }
                    break;
                default:
                    break;
            }
        }
        // FN is always written, with an empty value when no name row was seen.
        appendLine(builder, "FN", escape(formattedName != null ? formattedName : ""));
        builder.append("END:VCARD\r\n");
        return builder.toString();
    }

    public void terminate() {
        if (contactsCursor != null) {
            contactsCursor.close();
            contactsCursor = null;
        }
    }

    /**
     * A null value drops the whole line, but an empty string is still written as "NAME:".
     */
    private static void appendLine(StringBuilder builder, String name, String value) {
        if (value != null) {
            builder.append(name).append(':').append(value).append("\r\n");
        }
    }

    /**
     * Null parts become empty fields but keep their separators, so the field count stays fixed.
     */
    private static String join(char separator, String... parts) {
        StringBuilder joined = new StringBuilder();
        for (int i = 0; i < parts.length; i++) {
            if (i > 0) {
                joined.append(separator);
            }
            if (parts[i] != null) {
                joined.append(escape(parts[i]));
            }
        }
        return joined.toString();
    }

    /** Escapes the characters vCard 3.0 gives meaning to in a value. */
    private static String escape(String value) {
        if (value == null) {
            return null;
        }
        // Backslashes are escaped first so the escapes added after are not doubled. CRLF is
        // replaced before LF so a CRLF becomes one \n. Example: a;b,c gives a\;b\,c.
        return value.replace("\\", "\\\\").replace(";", "\\;").replace(",", "\\,").replace("\r\n", "\\n")
                .replace("\n", "\\n");
    }
}
