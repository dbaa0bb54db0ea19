/*
 * Keeps a list of favorite files in an SQLite table named FavoriteFiles and mirrors it in a static
 * in-memory map keyed by absolute path. Callers get the shared instance through getInstance.
 * Building that instance creates the database helper, and the helper's constructor creates the
 * map, so both statics are null until then. Each public add or delete first looks the entry up
 * with a checkDuplicateFile variant, which returns a row _id or one of two negative codes, and
 * then inserts, updates or deletes by that _id. Every database method opens its own connection and
 * closes both helper and connection in finally. syncCacheDataFromDB trims the table and rebuilds
 * the map from it.
 */
package com.privenex.filemanager.database.favorite;

import android.content.Context;
import android.database.Cursor;

import com.privenex.base.CMLog;
import com.privenex.base.file.FileListItem;
import com.privenex.filemanager.database.FmFavoriteDbHelper;
import com.privenex.porting.PLFile;
import com.privenex.porting.PLSQLiteDatabase;
import com.privenex.util.FileUtils;

import java.util.HashMap;

public class FavoriteListManager
{
    private static final String RFM_LOGTAG = "FavoriteFileMgr";

    /**
     * Bound used by shrinkFavoriteDB: only the 255 rows with the highest last_accessed survive
     * each cache sync.
     */
    private static final int MAX_KEEPING_FILE_COUNT = 255;

    /**
     * Return codes of the checkDuplicateFile variants; callers treat any other return value as a
     * row _id.
     */
    private static final int DUPLICATE_CHECK_NOTDUP = -1;
    private static final int DUPLICATE_CHECK_ERROR = -2;

    /**
     * Static, so every instance shares the helper created when getInstance first builds the
     * singleton.
     */
    private static FavoriteFileDBHelper mFavoriteFileDBHelper = null;

    /**
     * Map from absolute path to item; it is assigned in FavoriteFileDBHelper's constructor, so it
     * stays null until getInstance has run.
     */
    private static HashMap<String, FileListItem> mCache;

    /**
     * volatile so the double-checked locking in getInstance publishes a fully constructed instance
     * to other threads.
     */
    private static volatile FavoriteListManager mFavoriteFileManager = null;

    /**
     * Only the Context of the first call reaches the helper; later calls return the existing
     * instance and ignore their argument.
     */
    public static FavoriteListManager getInstance(Context context)
    {
        if (mFavoriteFileManager == null)
        {
            synchronized (FavoriteListManager.class)
            {
                if (mFavoriteFileManager == null)
                {
                    mFavoriteFileManager = new FavoriteListManager(context);
                }
            }
        }

        return mFavoriteFileManager;
    }

    /**
     * Creates neither the helper nor the map; an instance made here relies on getInstance having
     * set both statics.
     */
    public FavoriteListManager()
    {
    }

    private FavoriteListManager(Context context)
    {
        mFavoriteFileDBHelper = new FavoriteFileDBHelper(context);
    }

    /**
     * The subquery picks the 255 rows with the highest last_accessed; with 300 rows, the 45 least
     * recently accessed are deleted. Failures, including Error subclasses, are only logged.
     */
    private void shrinkFavoriteDB()
    {
        PLSQLiteDatabase write_db = null;
        try
        {
            write_db = mFavoriteFileDBHelper.getWritableDatabaseEx();

            // keep only the most recently accessed entries
            String c = "DELETE FROM FavoriteFiles "+
                    " WHERE _id NOT IN (SELECT _id"+
                    "   FROM FavoriteFiles"+
                    "   ORDER BY last_accessed DESC "+"LIMIT "+MAX_KEEPING_FILE_COUNT+")";

            write_db.execSQL(c);
        }
        catch (Exception | Error e)
        {
            CMLog.trace(e.getStackTrace());
        }
        finally
        {
            // The helper is closed before the connection; every database method below ends with
            // this same pair of closes.
            if (mFavoriteFileDBHelper != null)
                mFavoriteFileDBHelper.close();

            if (write_db != null)
                write_db.close();
        }
    }

    /**
     * Folder status is read from the file system at call time, not from the database, so it
     * reflects the disk when the item is built.
     */
    private FileListItem makeFileItem(String filename, String path, String storageId, String storageName, String fileId, String parent_fileId, String contentSrc, long size, long lastModified, long lastAccessed, int drm_type)
    {
        FileListItem fi = new FileListItem();
        fi.type = 1;
        PLFile favoriteFile = new PLFile(path +"/"+filename);
        fi.isFolder = favoriteFile.isDirectory();
        fi.path = path;
        // Splits at the last dot: "report.final.pdf" gives name "report.final" and ext "pdf". A
        // folder or a dotless name keeps the whole name with an empty ext, and ".nomedia" gives an
        // empty name and ext "nomedia".
        int point_index = filename.lastIndexOf(".");
        if(fi.isFolder || point_index == -1)
        {
            fi.name = filename;
            fi.ext = "";
        }
        else
        {

            fi.name = filename.substring(0, point_index);
            fi.ext = filename.substring(point_index + 1);
        }

        fi.size = size;
        fi.updateTime = lastModified;

        fi.accessTime = lastAccessed;
        fi.isFavorite = true;

        return fi;
    }

    /**
     * Returns true only when the lookup yields a row _id; a lookup error is reported the same as
     * not found.
     */
    public boolean isAddedFavorite(String path)
    {
        int ret = checkDuplicateFile(new PLFile(path));
        if(ret == DUPLICATE_CHECK_ERROR || ret == DUPLICATE_CHECK_NOTDUP)
            return false;
        else
            return true;
    }

    /**
     * A new path is inserted with the current time as last access, and a known one gets its size
     * and access time refreshed; on a lookup error nothing is written.
     */
    public void InsertFileInfoToDB(String filePath) {
        PLFile file = new PLFile(filePath);
        int f_id = checkDuplicateFile(file);
        if(f_id == DUPLICATE_CHECK_ERROR)
        {
            CMLog.e(RFM_LOGTAG, "checkDuplicateFile error");
            return;
        }
        else if(f_id == DUPLICATE_CHECK_NOTDUP)
        {
            insertFile(file);
        }
        else
            updateFile(file, f_id);
    }

    public void InsertFileInfoToDB(String filePath, long lastModified, long lastAccessed, int drmType, String storageId, String fileId, String parent_fileId, String contentSrc)
    {
        // Replaced because concatenating a null into the INSERT would store the text "null" in the
        // parent id column.
        if(parent_fileId == null) {
            parent_fileId = "";
        }
        // The lookup splits the path the same way insertFile(String, ...) does, so a row inserted
        // here is found on a later call and updated rather than added again.
        int f_id = checkDuplicateFile(filePath, "Local", storageId);
        if(f_id == DUPLICATE_CHECK_ERROR)
        {
            CMLog.e(RFM_LOGTAG, "checkDuplicateFile error");
            return;
        }
        else if(f_id == DUPLICATE_CHECK_NOTDUP)
        {
            insertFile(filePath, lastModified, lastAccessed, storageId, "Local", fileId, parent_fileId, contentSrc);
        }
        else
            updateFile(filePath, lastModified, lastAccessed, storageId, "Local", f_id);
    }

    /**
     * Its constructor assigns a fresh map to the static cache, so building another helper would
     * discard every cached entry.
     */
    public class FavoriteFileDBHelper extends FmFavoriteDbHelper {
        public FavoriteFileDBHelper(Context context) {
            super(context);

            mCache = new HashMap<String, FileListItem>();
        }
    }

    /**
     * The cache entry is removed before the database lookup, so it disappears even when no row
     * matches or the lookup fails.
     */
    public void deleteFile(String fullPath)
    {
        mCache.remove(fullPath);
        // Matches on parent directory and file name: "/sdcard/a.txt" looks up path "/sdcard" and
        // filename "a.txt".
        int f_id = checkDuplicateFile(fullPath);

        if(f_id == DUPLICATE_CHECK_ERROR || f_id == DUPLICATE_CHECK_NOTDUP)
        {
            return;
        }

        PLSQLiteDatabase write_db = null;
        try
        {
            write_db = mFavoriteFileDBHelper.getWritableDatabaseEx();

            // The id is an int read from the table, so concatenating it needs no quoting.
            write_db.execSQL("DELETE FROM FavoriteFiles WHERE _id=" + f_id);
        }
        catch (Exception e)
        {
            CMLog.trace(e.getStackTrace());
        }
        finally
        {
            if (mFavoriteFileDBHelper != null)
                mFavoriteFileDBHelper.close();

            if (write_db != null)
                write_db.close();
        }
    }

    /**
     * Same flow as deleteFile(String), but the three-argument lookup maps a root-level path such
     * as "/a.txt" to path "/" rather than "".
     */
    public void deleteFile(String fullPath, int drmType, String storageId)
    {
        mCache.remove(fullPath);
        int f_id = checkDuplicateFile(fullPath, "Local", storageId);

        if(f_id == DUPLICATE_CHECK_ERROR || f_id == DUPLICATE_CHECK_NOTDUP)
        {
            return;
        }

        PLSQLiteDatabase write_db = null;
        try
        {
            write_db = mFavoriteFileDBHelper.getWritableDatabaseEx();

            write_db.execSQL("DELETE FROM FavoriteFiles WHERE _id=" + f_id);
        }
        catch (Exception e)
        {
            CMLog.trace(e.getStackTrace());
        }
        finally
        {
            if (mFavoriteFileDBHelper != null)
                mFavoriteFileDBHelper.close();

            if (write_db != null)
                write_db.close();
        }
    }

    // doubles embedded quotes so a value stays inside its double-quoted SQL literal
    private static String escapeSqlQuotes(String value)
    {
        if (value == null)
            return null;

        return value.replace("\"", "\"\"");
    }

    /**
     * VALUES is positional: null lets SQLite assign _id, then filename, parent path, five empty
     * text columns, size, last_modified, last_accessed and a trailing 0. The statement therefore
     * depends on the table's column order.
     */
    private void insertFile(PLFile file)
    {
        PLSQLiteDatabase write_db = null;

        try
        {
            write_db = mFavoriteFileDBHelper.getWritableDatabaseEx();

            String filename = file.getName();
            String sParent = file.getPath();
            // The parent is everything before the last slash: "/sdcard/Docs/a.txt" gives
            // "/sdcard/Docs".
            String sPath = sParent.substring(0, sParent.lastIndexOf("/"));
            long file_size = file.length();
            long file_lastModified = file.lastModified();

            long last_accessed = System.currentTimeMillis();

            String qry;
            qry = "INSERT INTO FavoriteFiles VALUES ";
            qry += "( null, \"" + escapeSqlQuotes(filename) + "\", \"" + escapeSqlQuotes(sPath) + "\", \"\", \"\", \"\", \"\", \"\", ";
            qry += file_size + ", " + file_lastModified + ", " + last_accessed + ", 0);";
            write_db.execSQL(qry);

            // Insert cache-memory
            FileListItem fi = makeFileItem(filename, sPath, "", "", "", "", "", file_size, file_lastModified ,last_accessed, 0);
            // Reached only after execSQL returns, so a failed insert leaves the map unchanged.
            mCache.put(file.getAbsolutePath(), fi);
        }
        catch (Exception e)
        {
            CMLog.trace(e.getStackTrace());
        }
        finally
        {
            if (mFavoriteFileDBHelper != null)
                mFavoriteFileDBHelper.close();

            if (write_db != null)
                write_db.close();
        }
    }

    /**
     * Stores the caller's times and storage fields and leaves the cache alone; rows added here
     * reach the map at the next syncCacheDataFromDB.
     */
    private void insertFile(String strFullPath, long lastModified, long lastAccessed, String storageId, String storageName, String fileId, String parent_fileId, String contentSrc)
    {
        PLSQLiteDatabase write_db = null;

        try
        {
            write_db = mFavoriteFileDBHelper.getWritableDatabaseEx();

            String sParent;
            // For "/sdcard/Docs/a.txt" the last slash is at index 12, giving parent "/sdcard/Docs"
            // and name "a.txt". "/a.txt" gives parent "/". "a.txt" gives parent "" and, since
            // substring(0) is taken, the whole string as name.
            int nLastSlash = strFullPath.lastIndexOf("/");
            if (nLastSlash < 0)
            {	// can't find delimiters
                sParent = "";
            }
            else if (nLastSlash == 0)
            {	// it is root
                sParent = "/";
            }
            else
            {
                sParent = strFullPath.substring(0, nLastSlash);
            }

            String qry;
            qry = "INSERT INTO FavoriteFiles VALUES ";
            qry += "( null, \"" +escapeSqlQuotes(strFullPath.substring(nLastSlash+1)) +"\", \"";
            qry += escapeSqlQuotes(sParent) +"\", \"" +escapeSqlQuotes(storageId) +"\", \"" +escapeSqlQuotes(storageName) +"\", \"" +escapeSqlQuotes(fileId) +"\", \"" +escapeSqlQuotes(parent_fileId) +"\", \"" +escapeSqlQuotes(contentSrc) +"\", ";
            // The first three numeric values are the local file length, lastModified and
            // lastAccessed, filling size, last_modified and last_accessed.
            qry += new PLFile(strFullPath).length() +", " +lastModified +", " +lastAccessed +", 0);";
            write_db.execSQL(qry);
        }
        catch (Exception e)
        {
            CMLog.trace(e.getStackTrace());
        }
        finally
        {
            if (mFavoriteFileDBHelper != null)
                mFavoriteFileDBHelper.close();

            if (write_db != null)
                write_db.close();
        }
    }

    /**
     * The row gets new size and last_accessed values while last_modified keeps its inserted value.
     * The cache item, by contrast, takes the file's current lastModified.
     */
    private void updateFile(PLFile file, int _id)
    {
        PLSQLiteDatabase write_db = null;

        try
        {
            write_db = mFavoriteFileDBHelper.getWritableDatabaseEx();

            long file_size = file.length();
            long file_lastModified = file.lastModified();

            long last_accessed = System.currentTimeMillis();

            String qry;
            qry = "UPDATE FavoriteFiles ";
            qry += "  SET size=" + file_size + ", ";
            qry += "last_accessed=" + last_accessed + " ";
            qry += " WHERE _id=" + _id;
            write_db.execSQL(qry);

            // update cache-memory
            FileListItem fi = mCache.get(file.getAbsolutePath());
            // A missing cache entry is rebuilt from the file, so after a successful update the map
            // always holds the path.
            if (fi == null)
                fi = makeFileItem(file.getName(), file.getPath().substring(0, file.getPath().lastIndexOf("/")), "", "", "", "", "", file_size, file_lastModified, last_accessed, 0);
            fi.size = file_size;
            fi.updateTime = file_lastModified;
            fi.accessTime = last_accessed;
            mCache.put(file.getAbsolutePath(), fi);
        }
        catch (Exception e)
        {
            CMLog.trace(e.getStackTrace());
        }
        finally
        {
            if (mFavoriteFileDBHelper != null)
                mFavoriteFileDBHelper.close();

            if (write_db != null)
                write_db.close();
        }
    }


    /**
     * Writes the given lastModified and stamps last_accessed with the current time; the cache is
     * not touched.
     */
    private void updateFile(String strFullPath, long lastModified, long lastAccessed, String storageId, String storageName, int _id)
    {
        PLSQLiteDatabase write_db = null;

        try
        {
            write_db = mFavoriteFileDBHelper.getWritableDatabaseEx();

            String qry;
            qry = "UPDATE FavoriteFiles ";
            qry += "  SET last_modified=" + lastModified + ", ";
            qry += "last_accessed=" + System.currentTimeMillis() + " ";
            qry += " WHERE _id=" + _id;
            write_db.execSQL(qry);
        }
        catch (Exception e)
        {
            CMLog.trace(e.getStackTrace());
        }
        finally
        {
            if (mFavoriteFileDBHelper != null)
                mFavoriteFileDBHelper.close();

            if (write_db != null)
                write_db.close();
        }
    }


    /**
     * Compares the path column with both forms of the absolute path returned by
     * FileUtils.rootSeparator for true and false. Only the first matching row counts, and its _id
     * is returned only if the helper's isFavorite accepts it; otherwise the result is NOTDUP.
     */
    private synchronized int checkDuplicateFile(PLFile file)
    {
        // Stays ERROR when an exception is thrown before any result is set.
        int ret = DUPLICATE_CHECK_ERROR;

        String filePath = file.getAbsolutePath();
        PLSQLiteDatabase read_db = null;
        try
        {
            read_db = mFavoriteFileDBHelper.getReadableDatabaseEx();

            String sPath;
            sPath = FileUtils.rootSeparator(filePath, true);
            String sPathV = FileUtils.rootSeparator(filePath, false);

            try (Cursor cur = read_db.query("FavoriteFiles", null, ("path = ?" + " OR " + "path = ?"), new String[] { sPath, sPathV }, null, null, null))
            {
                if (cur.getCount() > 0)
                {
                    cur.moveToFirst();
                    if (mFavoriteFileDBHelper.isFavorite(cur)) {
                        ret = cur.getInt(getIndex(cur, "_id"));
                    } else {
                        ret = DUPLICATE_CHECK_NOTDUP;
                    }
                }
                else
                {
                    ret = DUPLICATE_CHECK_NOTDUP;
                }
            }
        }
        catch (Exception e)
        {
            ret = DUPLICATE_CHECK_ERROR;
            CMLog.trace(e.getStackTrace());
        }
        finally
        {
            if (mFavoriteFileDBHelper != null)
                mFavoriteFileDBHelper.close();

            if (read_db != null)
                read_db.close();
        }
        return ret;
    }

    /**
     * Returns the _id of the first row whose path and filename equal the parts before and after
     * the last slash, or NOTDUP when no row matches.
     */
    private synchronized int checkDuplicateFile(String strFullPath)
    {
        int ret = DUPLICATE_CHECK_ERROR;

        String sPath;
        String sName;
        int nLastSlash = strFullPath.lastIndexOf("/");
        sPath = strFullPath.substring(0, nLastSlash);
        sName = strFullPath.substring(nLastSlash+1);

        PLSQLiteDatabase read_db = null;
        try
        {
            read_db = mFavoriteFileDBHelper.getReadableDatabaseEx();

            try (Cursor cur = read_db.rawQuery("SELECT * FROM FavoriteFiles WHERE path=? " + "  AND filename=?", new String[] { sPath, sName }))
            {
                if (cur.getCount() > 0)
                {
                    cur.moveToFirst();
                    ret = cur.getInt(getIndex(cur, "_id"));
                }
                else
                {
                    ret = DUPLICATE_CHECK_NOTDUP;
                }
            }
        }
        catch (Exception e)
        {
            ret = DUPLICATE_CHECK_ERROR;
            CMLog.trace(e.getStackTrace());
        }
        finally
        {
            if (mFavoriteFileDBHelper != null)
                mFavoriteFileDBHelper.close();

            if (read_db != null)
                read_db.close();
        }
        return ret;
    }

    /**
     * Splits like insertFile(String, ...), treating the root and slash-less cases the same way, so
     * rows written by that method are matched on both path and filename.
     */
    private synchronized int checkDuplicateFile(String strFullPath, String storageId, String storageName)
    {
        int ret = DUPLICATE_CHECK_ERROR;

        PLSQLiteDatabase read_db = null;
        try
        {
            read_db = mFavoriteFileDBHelper.getReadableDatabaseEx();

            String sPath;
            String sName;
            int nLastSlash = strFullPath.lastIndexOf("/");

            if (nLastSlash < 0)
            {	// can't find delimiters
                sPath = "";
            }
            else if (nLastSlash == 0)
            {	// it is root
                sPath = "/";
            }
            else
            {
                sPath = strFullPath.substring(0, nLastSlash);
            }
            sName = strFullPath.substring(nLastSlash+1);

            try (Cursor cur = read_db.rawQuery("SELECT * FROM FavoriteFiles WHERE path=? " + "  AND filename=?", new String[] { sPath, sName }))
            {
                if (cur.getCount() > 0)
                {
                    cur.moveToFirst();
                    ret = cur.getInt(getIndex(cur, "_id"));
                }
                else
                {
                    ret = DUPLICATE_CHECK_NOTDUP;
                }
            }
        }
        catch (Exception e)
        {
            ret = DUPLICATE_CHECK_ERROR;
            CMLog.trace(e.getStackTrace());
        }
        finally
        {
            if (mFavoriteFileDBHelper != null)
                mFavoriteFileDBHelper.close();

            if (read_db != null)
                read_db.close();
        }
        return ret;
    }

    /**
     * The cache is cleared and the table trimmed before reading, so the rebuilt map holds at most
     * 255 entries.
     */
    public void syncCacheDataFromDB()
    {
        mCache.clear();
        shrinkFavoriteDB();

        PLSQLiteDatabase read_db = null;
        try
        {
            read_db = mFavoriteFileDBHelper.getReadableDatabaseEx();

            String c = "SELECT *" +
                    "   FROM FavoriteFiles"
                    +"  ORDER BY last_accessed"+" ASC";
            // With ascending order, when two rows resolve to the same absolute path, the later put
            // of the more recently accessed row is the one kept.
            try (Cursor cursor = read_db.rawQuery(c, null))
            {
                while (cursor.moveToNext())
                {
                    String filename = cursor.getString(getIndex(cursor, "filename"));
                    String path = cursor.getString(getIndex(cursor, "path"));
                    String storageid = cursor.getString(getIndex(cursor, "storageid"));
                    String storagename =cursor.getString(getIndex(cursor, "storagename"));
                    String fileid = cursor.getString(getIndex(cursor, "fileid"));
                    String parent_fileid = cursor.getString(getIndex(cursor, "parent_fileid"));
                    String contentsrc = cursor.getString(getIndex(cursor, "contentsrc"));
                    long size = cursor.getLong(getIndex(cursor, "size"));
                    long last_modified = cursor.getLong(getIndex(cursor, "last_modified"));
                    long last_accessed = cursor.getLong(getIndex(cursor, "last_accessed"));
                    int  drm_type = cursor.getInt(getIndex(cursor, "drm_type"));
                    FileListItem fi = makeFileItem(filename, path, storageid, storagename, fileid, parent_fileid, contentsrc, size, last_modified, last_accessed, drm_type);
                    PLFile favoriteFile = new PLFile(fi.getAbsolutePath());

                    // A row with a null or empty storage id is cached only if its file exists on
                    // disk; a missing file stays in the table but not in the map.
                    if(storageid != null && storageid.length() != 0) { // entries with a storage id are kept without checking the local file
                        mCache.put(favoriteFile.getAbsolutePath(), fi);
                    } else if(favoriteFile.exists()) {
                        mCache.put(favoriteFile.getAbsolutePath(), fi);
                    }
                }
            }
            catch (Exception e)
            {
                // Errors while reading rows are logged here; items put before the failure stay in
                // the map, and the outer finally still closes helper and connection.
                CMLog.trace(e.getStackTrace());
            }
        }
        catch (Exception e)
        {
            CMLog.trace(e.getStackTrace());
        }
        finally
        {
            if (mFavoriteFileDBHelper != null)
                mFavoriteFileDBHelper.close();

            if (read_db != null)
                read_db.close();
        }
    }

    /**
     * Returns -1 for a null cursor; otherwise returns getColumnIndex, which also gives -1 for an
     * unknown column name.
     */
    private int getIndex(Cursor cur, String name){

        if ( cur == null ) {
            return -1;
        }

        return cur.getColumnIndex(name);
    }
}
