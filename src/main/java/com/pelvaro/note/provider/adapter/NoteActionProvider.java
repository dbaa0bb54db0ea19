/*
 * Handles the note provider's action URIs: creating, editing, moving and deleting notes, creating
 * and deleting folders, and querying the notes in a category. Note writes are built with
 * NoteProviderRecord's builder and category cache into one batch of ContentProviderOperations,
 * applied through the note provider authority. The result of the first operation on a Note URI is
 * read back; when something changed, MailboxHelper.startSync runs for the folder involved. Unknown
 * match types throw SQLException, and getType always returns null.
 */
package com.pelvaro.note.provider.adapter;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;

import citrix.android.content.ContentResolver;

import com.pelvaro.LogHelper;
import com.pelvaro.axis.FolderUtils;
import com.pelvaro.emailcommon.account.MailboxHelper;
import com.pelvaro.emailcommon.provider.Account;
import com.pelvaro.exchange.FolderManager;
import com.pelvaro.exchange.SyncStatus;
import com.pelvaro.mail.utils.BundleUtils;
import com.pelvaro.note.provider.NoteDatabaseHelper;
import com.pelvaro.note.provider.NoteProviderRecord;
import com.pelvaro.note.provider.ProviderAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

public class NoteActionProvider implements ProviderAdapter {

    @Override
    public Uri insert(Context context, Uri uri, int matchType, ContentValues values) {
        return insertItem(context, uri, matchType, values);
    }

    @Override
    public int update(Context context, Uri uri, int matchType, ContentValues values,
            String selection, String[] selectionArgs) {
        return updateItems(context, uri, matchType, values, selection, selectionArgs);
    }

    @Override
    public int delete(Context context, Uri uri, int matchType, String selection,
            String[] selectionArgs) {
        return deleteItems(context, uri, matchType, selection, selectionArgs);
    }

    @Override
    public Cursor query(Context context, Uri url, int matchType, String[] projection,
            String selection, String[] selectionArgs, String orderBy) {
        // Every query goes to queryCategoryNotes, which serves only two match types.
        return queryCategoryNotes(context, url, matchType, projection, selection, selectionArgs,
                orderBy);
    }

    @Override
    public String getType(Context context, Uri uri, int matchType) {
        return null;
    }

    private static String TAG = "CustomActionProviderAdapter";

    /**
     * Column names accepted as the first word of each ORDER BY term; they match Note's columns in
     * NoteDatabaseHelper.
     */
    private static final String[] NOTE_COLUMNS = new String[] {
            "_id", "subject", "lastModifiedDate", "class", "folderId", "md5Hash",
            "serverId", "clientId", "bodySnippet", "accountId" };

    /**
     * Returns orderBy unchanged only if every comma-separated term is a known column, optionally
     * followed by "collate <identifier>" and then asc or desc, with nothing after that; otherwise
     * it throws IllegalArgumentException. "subject collate nocase desc, _id" passes.
     * "lastModifiedDate desc limit 1" fails, and so does "subject;", which is not a known column.
     * Null comes back as null.
     */
    private static String checkNoteOrderBy(String orderBy) {
        if (orderBy == null) {
            return null;
        }
        for (String term : orderBy.split(",")) {
            String[] words = term.trim().split("\\s+");
            boolean known = false;
            for (String column : NOTE_COLUMNS) {
                if (column.equalsIgnoreCase(words[0])) {
                    known = true;
                    break;
                }
            }
            // i indexes the word after the column name. It must end exactly at words.length for
            // the term to be accepted; in "lastModifiedDate desc limit 1" it stops at 2 of 4
            // words.
            int i = 1;
            if (i + 1 < words.length && "collate".equalsIgnoreCase(words[i])
                    && words[i + 1].matches("[A-Za-z_][A-Za-z0-9_]*")) {
                i += 2;
            }
            if (i < words.length && ("asc".equalsIgnoreCase(words[i])
                    || "desc".equalsIgnoreCase(words[i]))) {
                i++;
            }
            if (!known || i != words.length) {
                throw new IllegalArgumentException("Invalid sort order: " + orderBy);
            }
        }
        return orderBy;
    }

    /**
     * Both patterns map to 0, so a match result of 0 means an operation targets a Note URI; any
     * other URI gives NO_MATCH, which is -1.
     */
    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    static {
        uriMatcher.addURI("com.pelvaro.note.provider", "Note", 0);
        uriMatcher.addURI("com.pelvaro.note.provider", "Note/#", 0);
    }

    private MailboxHelper createAccountHelper(Context context) {
        return new MailboxHelper(context, MailboxHelper.getBindIntent(context), null);
    }

    /**
     * Builds a new MailboxHelper on each call and starts a sync of folderId; a RemoteException
     * from startSync reaches the caller, and each caller here catches it.
     */
    private void notifyAccountChanged(Context context, long folderId) throws RemoteException {
        MailboxHelper accountHelper = createAccountHelper(context);
        accountHelper.startSync(folderId);

    }

    private int deleteItems(Context context, Uri uri, int matchType, String selection,
            String[] selectionArgs) {
        // 204800 is also the move action in updateItems, so the same match type deletes or moves
        // depending on which operation is called.
        switch (matchType) {
            case 204800:
                return deleteNote(context, uri, selection, selectionArgs);
            case 77824:
                return deleteFolderItem(context, uri, selection, selectionArgs);
            default:
                throw new SQLException("Failed to find action for " + uri);
        }
    }

    private int deleteNote(Context context, Uri uri, String selection, String[] selectionArgs) {
        int deletedCount = 0;
        List<String> pathSegments = uri.getPathSegments();
        // Path segment 1 is the note id. A non-numeric id is logged and, like a literal -1,
        // deletes nothing and returns 0.
        String idItem = pathSegments.get(1);
        if (!TextUtils.isEmpty(idItem)) {
            int noteId = -1;
            try {
                noteId = Integer.parseInt(idItem);
            } catch (NumberFormatException e) {
                LogHelper.error(TAG, LogHelper.formatStackTrace(e));
            }
            if (noteId != -1) {
                // The folder is read before the delete because afterwards the row and its folderId
                // are gone. A result of -1 means the note was not found, and then no delete is
                // attempted.
                long folderId = getNoteFolderId(context, noteId);
                if (folderId != -1) {

                    Uri noteUri = ContentUris.withAppendedId(NoteProviderRecord.Note.NOTE_URI, noteId);

                    ArrayList<ContentProviderOperation> op = new ArrayList<ContentProviderOperation>();

                    op.add(ContentProviderOperation.newDelete(noteUri).build());
                    // With a single operation in the batch, the index is 0 either way.
                    int firstAddOp = findFirstOperationIndex(op);
                    ContentProviderResult res[] = null;
                    try {
                        res = citrix.android.content.Context.getContentResolver(context).applyBatch(
                                "com.pelvaro.note.provider", op);
                        if (res != null && res.length > 0) {
                            // count is the number of rows the delete removed; the old folder is
                            // synced only when it is above 0.
                            deletedCount = res[firstAddOp].count;
                            if (deletedCount > 0) {
                                notifyAccountChanged(context, folderId);
                            }
                        }
                    } catch (RemoteException e) {
                        LogHelper.error(TAG, LogHelper.formatStackTrace(e));
                    } catch (OperationApplicationException e) {
                        LogHelper.error(TAG, LogHelper.formatStackTrace(e));
                    }
                }
            }
        }
        return deletedCount;
    }

    private long getNoteFolderId(Context context, long noteId) {
        long folderId = -1;
        Uri itemUri = ContentUris.withAppendedId(NoteProviderRecord.Note.NOTE_URI, noteId);
        // Returns -1 when the query yields no row; the cursor is closed before returning.
        Cursor cur = ContentResolver.query(citrix.android.content.Context.getContentResolver(context), itemUri,
                new String[] { "folderId" }, null, null, null);
        if (cur.moveToNext()) {
            folderId = cur.getLong(0);
        }
        cur.close();
        return folderId;
    }

    private Uri insertItem(Context context, Uri uri, int matchType, ContentValues values) {
        switch (matchType) {
            case 200704:
                return insertNote(context, uri, values);
            case 77824:
                return createFolder(context, uri, values);
            default:
                throw new SQLException("Failed to find action for " + uri);
        }
    }

    private Uri insertNote(Context context, Uri uri, ContentValues values) {
        String createBundleKey = values.getAsString("createBundle");
        // The createBundle value is a string that BundleUtils.parseBundle turns into the Bundle
        // holding the note fields.
        Bundle bundle = BundleUtils.parseBundle(createBundleKey);
        return insertNoteFromBundle(context, bundle);
    }

    private Uri insertNoteFromBundle(Context context, Bundle createBundle) {
        NoteProviderRecord.Note.Builder noteBuilder = new NoteProviderRecord.Note.Builder();
        copyBundleToNote(noteBuilder, createBundle);

        // A new random UUID is always set as clientId, because copyBundleToNote never copies one.
        noteBuilder.setClientId(UUID.randomUUID().toString());

        // Bundle.getLong returns 0 when accountId is absent, so in that case the category cache is
        // built for account 0.
        long accountId = createBundle.getLong("accountId");
        NoteProviderRecord.CategoryCache categoryCache = new NoteProviderRecord.CategoryCache(accountId);
        NoteProviderRecord.Note noteRecord = noteBuilder.build(context, categoryCache);
        Uri res = null;
        long folderId = noteRecord.getFolderId();
        ArrayList<ContentProviderOperation> op = new ArrayList<ContentProviderOperation>();
        // Category operations enter the batch before the note's, and the map they return is handed
        // to the note's addOperations. Because of this ordering, findFirstOperationIndex is needed
        // to locate the note's result.
        HashMap<String, Integer> categories = categoryCache.addOperations(op);

        noteRecord.addOperations(op, false, categories);
        int firstAddOp = findFirstOperationIndex(op);
        ContentProviderResult res_arr[] = null;
        try {
            res_arr = citrix.android.content.Context.getContentResolver(context).applyBatch("com.pelvaro.note.provider",
                    op);
            if (res_arr != null) {
                // The returned value is the URI from the first Note operation's result; sync runs
                // only when it is non-null, and any failure leaves res null.
                res = res_arr[firstAddOp].uri;
                if (res != null) {
                    notifyAccountChanged(context, folderId);
                }
            }
        } catch (RemoteException e) {
            LogHelper.error(TAG, LogHelper.formatStackTrace(e));
        } catch (OperationApplicationException e) {
            LogHelper.error(TAG, LogHelper.formatStackTrace(e));
        }
        return res;
    }

    /**
     * Returns the index of the first operation whose URI matches the Note patterns, or 0 if none
     * does. For example, three category inserts followed by a Note insert give 3, so results[3]
     * belongs to the note.
     */
    private int findFirstOperationIndex(List<ContentProviderOperation> operations) {
        int res = 0;
        int i = 0;
        for (ContentProviderOperation op : operations) {
            if (uriMatcher.match(op.getUri()) == 0) {
                res = i;
                break;
            }
            i++;
        }
        return res;
    }

    /**
     * Copies only the keys present in the bundle, so absent keys keep the builder's current value.
     * For an update, that value is whatever loadById set, so a bundle holding only "subject"
     * changes just the subject.
     */
    private static void copyBundleToNote(NoteProviderRecord.Note.Builder note, Bundle createBundle) {
        if (createBundle.containsKey("folderId")) {
            long folderId = createBundle.getLong("folderId");
            note.setFolderId(folderId);
        }

        if (createBundle.containsKey("subject")) {
            String subject = createBundle.getString("subject");
            note.setSubject(subject);
        }

        if (createBundle.containsKey("body")) {
            String body = createBundle.getString("body");

            note.setBodyText(body);
        }

        if (createBundle.containsKey("bodyType")) {
            int bodyType = createBundle.getInt("bodyType");

            note.setBodyType(bodyType);
        }

        if (createBundle.containsKey("lastModifiedDate")) {
            long lm = createBundle.getLong("lastModifiedDate");

            note.setLastModifiedDate(lm);
        }

        if (createBundle.containsKey("class")) {
            String noteClass = createBundle.getString("class");

            note.setClassName(noteClass);
        }

        if (createBundle.containsKey("categories")) {
            ArrayList<String> categories = createBundle
                    .getStringArrayList("categories");

            note.addCategoryNames(categories);
        }

        if (createBundle.containsKey("bodySnippet")) {
            String snippet = createBundle.getString("bodySnippet");

            note.setBodySnippet(snippet);
        }

        if (createBundle.containsKey("accountId")) {
            long accountId = createBundle
                    .getLong("accountId");

            note.setAccountId(accountId);
        }
    }

    private int updateItems(Context context, Uri uri, int matchType, ContentValues values,
            String selection, String[] selectionArgs) {
        switch (matchType) {
            case 200704:
                return updateNote(context, uri, values, selection, selectionArgs);
            case 204800:
                return moveNote(context, uri, values, selection, selectionArgs);
            default:
                throw new SQLException("Failed to find action for " + uri);
        }
    }

    private int updateNote(Context context, Uri uri, ContentValues values, String selection,
            String[] selectionArgs) {
        String createBundleKey = values.getAsString("createBundle");
        Bundle bundle = BundleUtils.parseBundle(createBundleKey);
        int res = 0;
        // Only selectionArgs[0] is used, as the note id; the selection string is ignored. Null or
        // empty args, or a non-numeric id, return 0.
        if (selectionArgs != null && selectionArgs.length > 0) {
            try {
                long noteId = Long.valueOf(selectionArgs[0]);
                res = updateNoteFromBundle(context, bundle, noteId);
            } catch (NumberFormatException e) {
                LogHelper.error(TAG, LogHelper.formatStackTrace(e));
            }
        }

        return res;
    }

    private int updateNoteFromBundle(Context context, Bundle createBundle, long noteId) {
        NoteProviderRecord.Note.Builder noteBuilder = new NoteProviderRecord.Note.Builder();
        // The builder is loaded from the stored note first and then overlaid with the bundle's
        // keys.
        noteBuilder.loadById(context, noteId);
        copyBundleToNote(noteBuilder, createBundle);

        // accountId for the category cache comes from the bundle, 0 when absent, not from the
        // loaded note.
        long accountId = createBundle.getLong("accountId");

        NoteProviderRecord.CategoryCache categoryCache = new NoteProviderRecord.CategoryCache(accountId);

        NoteProviderRecord.Note noteRecord = noteBuilder.build(context, categoryCache);

        int res = 0;
        long folderId = noteRecord.getFolderId();
        ArrayList<ContentProviderOperation> op = new ArrayList<ContentProviderOperation>();
        HashMap<String, Integer> categories = categoryCache.addOperations(op);

        noteRecord.addOperations(op, false, categories);
        int firstAddOp = findFirstOperationIndex(op);
        ContentProviderResult res_arr[] = null;
        try {
            res_arr = citrix.android.content.Context.getContentResolver(context).applyBatch("com.pelvaro.note.provider",
                    op);
            if (res_arr != null) {
                // count of the first Note operation's result; the note's folder, after the
                // overlay, is synced only when it is above 0.
                res = res_arr[firstAddOp].count;
                if (res > 0) {
                    notifyAccountChanged(context, folderId);
                }
            }
        } catch (RemoteException e) {
            LogHelper.error(TAG, LogHelper.formatStackTrace(e));
        } catch (OperationApplicationException e) {
            LogHelper.error(TAG, LogHelper.formatStackTrace(e));
        }
        return res;
    }

    private int moveNote(Context context, Uri uri, ContentValues values, String selection,
            String[] selectionArgs) {
        String moveBundleKey = values.getAsString("createBundle");
        Bundle bundle = BundleUtils.parseBundle(moveBundleKey);
        int res = 0;
        if (selectionArgs != null && selectionArgs.length > 0) {
            // Here a non-numeric id is not caught, so the NumberFormatException propagates. A
            // bundle without folderId yields 0 from getLong, which passes the -1 check.
            long noteId = Long.valueOf(selectionArgs[0]);
            long newFolderId = bundle
                    .getLong("folderId");
            if (noteId != -1 && newFolderId != -1) {
                res = moveNote(context, noteId, newFolderId);
            }
        }

        return res;
    }

    /**
     * Change the folder on the provided note.
     * 
     * @param context The context
     * @param noteId The note ID to change
     * @param newFolderId The new folder ID
     * @return the number of updated rows
     */
    private int moveNote(Context context, long noteId, long newFolderId) {
        int updatedCount = 0;
        try {
            ContentValues cv = new ContentValues();
            cv.put("folderId", newFolderId);
            // The old folder is read before the update because afterwards the row holds
            // newFolderId; when a row changed, both folders are synced, the old one first.
            long oldFolderId = getNoteFolderId(context, noteId);
            Uri destinationUri = ContentUris.withAppendedId(NoteProviderRecord.Note.NOTE_URI, noteId);
            // Only folderId is written, and no selection is added beyond the id in the URI.
            updatedCount = ContentResolver.update(citrix.android.content.Context.getContentResolver(context),
                    destinationUri,
                    cv, null, null);
            if (updatedCount > 0) {
                notifyAccountChanged(context, oldFolderId);
                notifyAccountChanged(context, newFolderId);
            }
        } catch (RemoteException e) {
            LogHelper.error(TAG, LogHelper.formatStackTrace(e));
        }
        return updatedCount;       
    }

    private int deleteFolderItem(Context context, Uri uri, String selection, String[] selectionArgs) {
        int count = 0;
        // Folder deletion runs under this process's Binder identity, which is restored in finally
        // even if parsing selectionArgs[0] throws.
        long id = Binder.clearCallingIdentity();
        try {
            long folderId = Long.parseLong(selectionArgs[0]);
            ArrayList<Long> folderIds = new ArrayList<Long>();
            folderIds.add(folderId);
            // Returns 1 only when canDeleteFolders accepts the one-element list and deleteFolder
            // reports SUCCESS; any other outcome returns 0.
            if (FolderUtils.canDeleteFolders(context, folderIds)) {
                if (FolderManager.deleteFolder(context, folderId) == SyncStatus.SUCCESS) {
                    count = 1;
                }
            }
        } finally {
            Binder.restoreCallingIdentity(id);
        }
        return count;
    }

    private Uri createFolder(Context context, Uri uri, ContentValues values) {
        Uri folder = null;
        long id = Binder.clearCallingIdentity();
        try {
            long parentKey = values.getAsLong("parentKey");
            long accountKey = values.getAsLong("accountKey");
            // Creates the folder under parentKey for accountKey with the displayName from values,
            // while the Binder identity is cleared.
            FolderManager.FolderOpResult result = FolderManager.createFolder(context, parentKey,
                    accountKey, values.getAsString("displayName"), 17,
                    71);
            SyncStatus status = result.getStatus();
            // On AUTH_FAILURE, or when no URI came back, Account.restoreAccountWithId is called
            // for the account; either way the result URI, possibly null, is returned.
            if (status == SyncStatus.AUTH_FAILURE || result.getUri() == null) {
                Account.restoreAccountWithId(context, accountKey);
            }
            folder = result.getUri();
        } finally {
            Binder.restoreCallingIdentity(id);
        }
        return folder;
    }

    public Cursor queryCategoryNotes(Context context, Uri url, int matchType, String[] projection,
            String selection, String[] selectionArgs, String orderBy) {
        Cursor cursor;

        switch (matchType) {
            case 208896:
                // Reads the note database directly through the NoteDatabaseHelper singleton rather
                // than through a content resolver.
                SQLiteDatabase db = NoteDatabaseHelper.getInstance(context).getWritableDatabase();
                // With one selection arg, it binds the category id alone. Otherwise the args bind,
                // in order, the category id, a LIKE pattern for subject and a LIKE pattern for
                // bodySnippet, with backslash escaping wildcards. The ORDER BY text is the orderBy
                // that checkNoteOrderBy has checked.
                if (selectionArgs.length == 1) {
                    cursor = db
                            .rawQuery(
                                    "select * from Note where _id in (select noteId from NoteCategories where "
                                            + "categoryId = ? ) order by "
                                            + checkNoteOrderBy(orderBy), selectionArgs);
                } else {
                    // allow us to filter by subject, body and category in one uri
                    cursor = db
                            .rawQuery(
                                    "select * from Note where _id in (select noteId from NoteCategories where "
                                            + "categoryId = ? ) "
                                            + "AND ((subject like ? escape '\\') OR (bodySnippet like ? escape '\\')) order by "
                                            + checkNoteOrderBy(orderBy), selectionArgs);
                }

                // Changes announced for the Note URI reach this cursor's observers.
                cursor.setNotificationUri(
                        citrix.android.content.Context.getContentResolver(context), NoteProviderRecord.Note.NOTE_URI);
                break;
            case 212992:
                // Answers with a one-row cursor whose version column holds 1.
                String[] columns = new String[] { "version" };
                MatrixCursor categoryCursor = new MatrixCursor(columns);
                categoryCursor.addRow(new Object[] { 1 });
                cursor = categoryCursor;
                break;
            default:
                throw new SQLException("Failed to find action for " + url);
        }
        return cursor;
    }

}
