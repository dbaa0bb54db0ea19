/*
 * Builds the notes provider's table uris by appending one path segment to the content root, so all
 * of them share the same authority.
 */
package com.pelvaro.notes;

import android.net.Uri;

/** The uris of the notes provider (NotesProvider, authority com.pelvaro.note.provider). */
public final class NoteContract {
    public static final String AUTHORITY = "com.pelvaro.note.provider";
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY);
    public static final Uri NOTE_URI = Uri.parse(CONTENT_URI + "/Note");
    public static final Uri CATEGORY_URI = Uri.parse(CONTENT_URI + "/Category");
    public static final Uri NOTE_CATEGORY_URI = Uri.parse(CONTENT_URI + "/NoteCategories");
    public static final Uri NOTE_BODY_URI = Uri.parse(CONTENT_URI + "/Body");

    private NoteContract() {
    }
}
