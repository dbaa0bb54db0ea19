/*
 * Serves content-provider delete, insert, query, update and type lookups for notes from two SQLite
 * databases. The body database is attached to the notes database as BodyDatabase, so one handle
 * reaches both. Each operation that resolves a table name first calls getDatabase, which opens
 * both databases once under a lock on the NotesProvider class, after deleting a database file
 * whose partner file is missing. For match 1, deletes copy the note into Note_Deleted and updates
 * copy it into Note_Updated, unless the URI carries the caller_is_syncadapter flag. Successful
 * writes notify observers of the URI.
 */
package com.pelvaro.note.provider.adapter;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import com.pelvaro.LogHelper;
import com.pelvaro.note.provider.NoteDatabaseHelper;
import com.pelvaro.note.provider.NoteProviderUtils;
import com.pelvaro.note.provider.NotesProvider;
import com.pelvaro.note.provider.ProviderAdapter;

import java.io.File;

public class SqliteNotesDataSource implements ProviderAdapter
{
    private static final String TAG = "com.pelvaro.note.provider.a.c";

    /**
     * Cached handle shared by every call; once it is non-null, getDatabase returns it as is, and
     * it carries the attached body database.
     */
    private SQLiteDatabase notesDb;
    private SQLiteDatabase bodyDb;

    /**
     * Drops both cached handles without closing them, then deletes a database file that exists
     * without its partner. If only the notes file exists it is deleted, and the same holds for the
     * body file; when both or neither exist, nothing is deleted.
     */
    private void deleteOrphanedDatabases(Context context)
    {
        // Same monitor as getDatabase, which calls this method while already holding it; Java
        // monitors are reentrant, so this does not deadlock.
        synchronized (NotesProvider.class)
        {
            if (notesDb != null)
            {
                notesDb = null;
            }

            if (bodyDb != null)
            {
                bodyDb = null;
            }

            File noteDbFile = citrix.android.content.Context.getDatabasePath(context, NoteDatabaseHelper.getInstance(context).getDatabaseName());
            File bodyDbFile = citrix.android.content.Context.getDatabasePath(context, NoteDatabaseHelper.BodyDatabaseHelper.getInstance(context).getDatabaseName());

            if (noteDbFile.exists() && !bodyDbFile.exists())
            {
                LogHelper.warn(TAG, "Deleting orphaned NotesProvider database...");
                noteDbFile.delete();
            }
            else if (bodyDbFile.exists() && !noteDbFile.exists())
            {
                LogHelper.warn(TAG, "Deleting orphaned NotesProviderBody database...");
                bodyDbFile.delete();
            }
        }
    }

    /**
     * Package-private entry used by every data operation; the first call pays for cleanup, opening
     * and attaching, later calls return the cached handle.
     */
    SQLiteDatabase getDatabase(Context context)
    {
        synchronized (NotesProvider.class)
        {
            if (notesDb != null)
            {
                return notesDb;
            }

            // Cleanup must run before the helpers open, because getWritableDatabase creates a
            // missing file and would pair a lone survivor with a fresh, empty partner.
            deleteOrphanedDatabases(context);

            notesDb = NoteDatabaseHelper.getInstance(context).getWritableDatabase();
            bodyDb = NoteDatabaseHelper.BodyDatabaseHelper.getInstance(context).getWritableDatabase();

            // Attaching puts the body database's tables behind notesDb, so the delete path's
            // statement on Body runs through this same handle and inside its transaction.
            if (bodyDb != null)
            {
                String bodyDbPath = bodyDb.getPath();
                String sqlCommand = "attach \"" + bodyDbPath + "\" as BodyDatabase";

                notesDb.execSQL(sqlCommand);
            }

            return notesDb;
        }
    }

    @Override
    public int delete(Context context, Uri uri, int match, String selection, String[] selectionArgs)
    {
        int rowsDeleted = 0;

        // An empty table name means the match is not handled here, and the method returns 0
        // without opening the database.
        String tableName = NoteProviderUtils.getTableName(match);

        // is this a delete operation performed by the sync adapter?
        boolean isSyncAdapterOperation = NoteProviderUtils.hasQueryFlag(uri, "caller_is_syncadapter", false);

        if (!TextUtils.isEmpty(tableName))
        {
            SQLiteDatabase db = getDatabase(context);

            boolean useTransaction = false;

            try
            {
                // For match 1 the bookkeeping, body removal and row delete share one transaction,
                // so either all of them commit or none do.
                if (match == 1)
                {
                    useTransaction = true;

                    db.beginTransaction();

                    // Path segment 1 is taken as the note id; for a URI whose path segments are
                    // [x, 42] this is "42".
                    String noteId = uri.getPathSegments().get(1);
                    if (!isSyncAdapterOperation)
                    {
                        // Keep a copy of the deleted note in the Note_Deleted table.
                        String insertDeletedNoteSql = "insert or replace into Note_Deleted select * from Note where _id=?";
                        // "insert or replace" overwrites an earlier Note_Deleted row with the same
                        // _id; the copy must come before the row delete, since it selects from
                        // Note.
                        db.execSQL(insertDeletedNoteSql, new Object[] { noteId });

                        // Drop any pending local modification of this note.
                        String removeFromUpdatedSql = "delete from Note_Updated where _id=?";
                        db.execSQL(removeFromUpdatedSql, new Object[] { noteId });
                    }

                    // Remove the body as well
                    String removeBodySql = "delete from Body where noteId=?";
                    db.execSQL(removeBodySql, new Object[] { noteId });
                }

                // For match 1 this runs after the copies above, so the note row still existed when
                // they read it.
                rowsDeleted = db.delete(tableName,
                        NoteProviderUtils.buildSelection(match, uri, selection),
                        selectionArgs);

                // Marked successful only after the delete returns; if any statement throws,
                // endTransaction in finally rolls everything back.
                if (useTransaction)
                {
                    db.setTransactionSuccessful();
                }

                // Only reached when no exception was thrown, so observers are not told about a
                // failed delete.
                citrix.android.content.Context.getContentResolver(context).notifyChange(uri, null);
            }
            catch (SQLException sqlex)
            {
                throw sqlex;
            }
            finally
            {
                if (useTransaction)
                {
                    db.endTransaction();
                }
            }
        }

        return rowsDeleted;
    }

    @Override
    public Uri insert(Context context, Uri uri, int match, ContentValues values)
    {
        // Stays null when the match has no table; a failed insert throws instead of returning
        // null.
        Uri result = null;

        String tableName = NoteProviderUtils.getTableName(match);
        if (!TextUtils.isEmpty(tableName))
        {
            SQLiteDatabase db = getDatabase(context);

            long rowId = db.insert(tableName, null, values);
            // SQLiteDatabase.insert returns -1 on failure; a row id of 7 yields the request URI
            // with "/7" appended, and that new URI is what observers are notified about.
            if (rowId > 0)
            {
                result = ContentUris.withAppendedId(uri, rowId);

                citrix.android.content.Context.getContentResolver(context).notifyChange(result, null);
            }
            else
            {
                throw new SQLException("Failed to insert row into " + uri);
            }
        }

        return result;
    }

    @Override
    public Cursor query(Context context, Uri uri, int match,
            String[] projection, String sel, String[] selArgs,
            String sortOrder)
    {
        // Null is returned for a match with no table.
        Cursor result = null;

        String tableName = NoteProviderUtils.getTableName(match);
        if (!TextUtils.isEmpty(tableName))
        {
            String selection = NoteProviderUtils.buildSelection(match, uri, sel);

            SQLiteDatabase db = getDatabase(context);

            result = db.query(tableName, projection, selection, selArgs,
                    null, null, sortOrder);
            // Ties the cursor to the request URI, so notifyChange on that URI from the write
            // methods reaches observers of this cursor.
            result.setNotificationUri(citrix.android.content.Context.getContentResolver(context), uri);
        }

        return result;
    }

    @Override
    public int update(Context context, Uri uri, int match, ContentValues values, String sel, String[] selArgs)
    {
        int rowsUpdated = 0;

        String tableName = NoteProviderUtils.getTableName(match);
        boolean isSyncAdapterOperation = NoteProviderUtils.hasQueryFlag(uri, "caller_is_syncadapter", false);

        if (!TextUtils.isEmpty(tableName))
        {
            String selection = NoteProviderUtils.buildSelection(match, uri, sel);

            SQLiteDatabase db = getDatabase(context);

            // Copies the note before the update runs, so Note_Updated keeps the note's state from
            // before the change.
            if (match == 1)
            {
                if (!isSyncAdapterOperation)
                {
                    String noteId = uri.getPathSegments().get(1);

                    // Copy this note into the Note_Updated table (only if that table
                    // has no entry with the same _id yet).
                    String insertUpdatedNoteSql = "insert or ignore into Note_Updated select * from Note where _id=?";
                    db.execSQL(insertUpdatedNoteSql, new Object[] { noteId });
                }
            }

            rowsUpdated = db.update(tableName,
                    values,
                    selection,
                    selArgs);

            // Observers are notified even when zero rows matched.
            citrix.android.content.Context.getContentResolver(context).notifyChange(uri, null);
        }

        return rowsUpdated;
    }

    /**
     * Each pair of match codes maps to one directory MIME type, and any other code returns null.
     */
    @Override
    public String getType(Context context, Uri uri, int match)
    {
        switch (match)
        {
            case 0:
            case 1:
                return "vnd.android.cursor.dir/vnd.citrix.notes.note";

            case 4096:
            case 4097:
                return "vnd.android.cursor.dir/vnd.citrix.notes.category";

            case 8192:
            case 8193:
                return "vnd.android.cursor.dir/vnd.citrix.notes.notecategories";

            case 20480:
            case 20481:
                return "vnd.android.cursor.dir/vnd.citrix.notes.mailboxinfo";

            case 24576:
            case 24577:
                return "vnd.android.cursor.dir/vnd.citrix.notes.body";

            default:
                return null;
        }
    }
}
