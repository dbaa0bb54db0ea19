/*
 * Helpers for the note provider: mapping a table id to a table name through its upper bits,
 * reading boolean flags from a URI's encoded query, and turning item URIs into SQL selections.
 */
package com.pelvaro.note.provider;

import android.net.Uri;

public class NoteProviderUtils {
    public static final String[] TABLE_NAMES = new String[] {
            "Note", "Category", "NoteCategories", "Note_Updated", "Note_Deleted",
            "MailboxInfo", "Body" };

    public static String getTableName(int tableId) {
        // Drops the low 12 bits. For example, 12288 >> 12 is 3, giving "Note_Updated"; negative
        // ids, and ids of 28672 or above, give null.
        int id = tableId >> 12;
        if (id >= 0 && id < TABLE_NAMES.length) {
            return TABLE_NAMES[id];
        }
        return null;
    }

    public static boolean hasQueryFlag(Uri uri, String flag, boolean defaultValue) {
        String query = uri.getEncodedQuery();
        if (query == null) {
            return defaultValue;
        }

        // Looks for the first occurrence of flag anywhere in the raw query. Only "=0" or a
        // case-insensitive "=false" right after it, followed by '&' or the end, gives false. So
        // "notify=0" is false, while "notify=01", "notify=1" or a bare "notify" is true.
        int index = query.indexOf(flag);
        if (index == -1) {
            return defaultValue;
        }

        int valuePos = index + flag.length();
        if (regionMatchesFlag(query, valuePos, "=0", false)
                || regionMatchesFlag(query, valuePos, "=false", true)) {
            return false;
        }
        return true;
    }

    private static boolean regionMatchesFlag(String string, int start, String flag
            , boolean caseInsensitive) {
        int len = flag.length();
        if (string.regionMatches(caseInsensitive, start, flag, 0, len)) {
            // First char after flag is either end of string, or &.
            int end = start + len;
            if (string.length() == end || string.charAt(end) == '&') {
                return true;
        }
            }
        return false;
    }

    public static String buildSelection(int uriMatchCode, Uri uri, String selection) {
        // Match codes carry the table index above bit 12 (see getTableName)
        switch (uriMatchCode) {
            case 1:
            case 4097:
            case 8193:
            case 24577:
                // Path segment 1 is taken as the row id; segments ["Note", "42"] with selection
                // "subject=?" give "_id=42 AND (subject=?)", and a null selection gives just
                // "_id=42".
                return buildIdSelection(uri.getPathSegments().get(1), selection);
            case 20481:
                // This case drops the caller's selection and filters only on mailBoxId taken from
                // segment 1.
                return "mailBoxId="
                        + uri.getPathSegments().get(1);
            default:
                return selection;
        }
    }

    private static String buildIdSelection(String id, String currentSelection) {
        StringBuilder sb = new StringBuilder(256);
        sb.append("_id=");
        sb.append(id);
        if (currentSelection != null) {
            sb.append(" AND (");
            sb.append(currentSelection);
            sb.append(')');
        }
        return sb.toString();
    }
}
