/*
 * Drives the notes content provider through a ContentResolver. Notes are inserted at the
 * CreateNote uri as one Base64-encoded Parcel of a Bundle. They are then read back through the
 * Note uri, the NoteBody and Category record loaders and the category uri. A last test checks that
 * a sort order which is not a plain column name is rejected.
 */
package com.pelvaro.note.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

import com.pelvaro.notes.NoteContract;

/** Notes created through the notes provider's CreateNote uri and listed from its Note uri. */
@RunWith(RobolectricTestRunner.class)
public class NotesProviderTest {
    /**
     * Inserts go to this uri; the listing query uses NoteProviderRecord.Note.NOTE_URI instead.
     */
    private static final Uri CREATE_NOTE = Uri.parse("content://com.pelvaro.note.provider/CreateNote");

    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    /**
     * The bundle is written into a Parcel, marshalled to bytes and Base64-encoded; the finally
     * block recycles the parcel even when marshalling throws.
     */
    private static String encode(Bundle bundle) {
        Parcel parcel = Parcel.obtain();
        try {
            parcel.writeBundle(bundle);
            return Base64.encodeToString(parcel.marshall(), Base64.DEFAULT);
        } finally {
            parcel.recycle();
        }
    }

    /**
     * Every note gets the same body type, class, account and modified time, and only the subject,
     * body, folder and categories vary. The returned uri's last path segment is the new note's id,
     * which the test later parses.
     */
    private Uri createNote(String subject, String body, long folderId, String... categories) {
        Bundle fields = new Bundle();
        fields.putString("subject", subject);
        fields.putString("body", body);
        fields.putInt("bodyType", 1);
        fields.putString("class", "IPM.StickyNote");
        fields.putLong("folderId", folderId);
        fields.putLong("accountId", 1L);
        fields.putLong("lastModifiedDate", 1700000000000L);
        // putStringArrayList takes an ArrayList, so the varargs are copied into one; no categories
        // gives an empty list.
        fields.putStringArrayList("categories", new ArrayList<String>(Arrays.asList(categories)));
        ContentValues values = new ContentValues();
        // The whole note travels as the single createBundle value, not as one column per field.
        values.put("createBundle", encode(fields));
        return resolver.insert(CREATE_NOTE, values);
    }

    @Test
    public void createdNotesAreListedWithTheirFieldsBodyAndCategories() {
        // Both notes are in folder 7 and both carry "Home", so the category table is tested for
        // sharing.
        Uri first = createNote("Shopping", "milk and bread", 7L, "Home");
        Uri second = createNote("Agenda", "budget review", 7L, "Work", "Home");
        assertNotNull(first);
        assertNotNull(second);

        Cursor notes = resolver.query(NoteProviderRecord.Note.NOTE_URI,
                new String[] { "_id", "subject", "folderId", "class", "bodySnippet" }, null, null, "subject");
        try {
            assertEquals(2, notes.getCount());
            notes.moveToFirst();
            assertEquals("Agenda", notes.getString(1));
            assertEquals(7L, notes.getLong(2));
            assertEquals("IPM.StickyNote", notes.getString(3));
            // The body is short plain text, so its snippet equals the body unchanged.
            assertEquals("budget review", notes.getString(4));
            notes.moveToNext();
            assertEquals("Shopping", notes.getString(1));
        } finally {
            notes.close();
        }

        NoteProviderRecord.NoteBody body = NoteProviderRecord.NoteBody.loadByNoteId(
                RuntimeEnvironment.getApplication(), Long.parseLong(second.getLastPathSegment()));
        assertEquals("budget review", body.getBody());
        // The second note was created with "Work" and "Home", so it links to two categories.
        assertEquals(2, NoteProviderRecord.Category.loadByNoteId(
                RuntimeEnvironment.getApplication(), Long.parseLong(second.getLastPathSegment())).size());
        // "Home" is one category row shared by both notes.
        Cursor categories = resolver.query(NoteContract.CATEGORY_URI, null, null, null, null);
        try {
            // The table holds only "Work" and "Home", two rows in total across the three category
            // links.
            assertEquals(2, categories.getCount());
        } finally {
            categories.close();
        }
    }

    @Test(expected = IllegalArgumentException.class)
    public void aCategorySearchSortedByAnUnknownColumnIsRefused() {
        // The sort order carries a statement after the column name, and the provider must throw
        // IllegalArgumentException instead of running it.
        resolver.query(Uri.parse("content://com.pelvaro.note.provider/SearchNoteCategory"), null, null,
                new String[] { "1" }, "subject; drop table Note");
    }
}
