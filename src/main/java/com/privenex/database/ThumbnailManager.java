/*
 * Keeps document thumbnails and properties in a single table keyed by the document path. One
 * instance, built on the application context, serves every caller. InsertFileInfoToDB replaces the
 * path's row and stamps it with the file's current modification time. isModified compares that
 * stamp with the file again. getThumbnailItem turns a row back into a ThumbnailItem and decodes
 * the stored image. The database methods are synchronized on the instance, and the helpers without
 * the keyword call into them.
 */
package com.privenex.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.graphics.Bitmap;

import com.privenex.porting.PLSQLiteOpenHelper;
import com.privenex.porting.db.DBColumn;
import com.privenex.porting.db.DBColumnType;
import com.privenex.porting.db.DBTable;

import java.io.File;

/**
 * The thumbnail store: one row per document path with its thumbnail (an encoded image), the
 * document's title, author, last editor, page and word counts, and the file's modification time
 * when the row was written. A row whose time differs from the file's counts as modified.
 */
public class ThumbnailManager extends PLSQLiteOpenHelper {

	private static final String DB_NAME = "PrivenexThumbnail.db";
	private static final int DB_VERSION = 1;
	private static final String TABLE = "Thumbnail";
	/**
	 * F_PATH is the key in every where clause below.
	 */
	private static final String F_PATH = "path";
	private static final String F_UPDATE_TIME = "update_time";
	private static final String F_THUMBNAIL = "thumbnail";
	private static final String F_TITLE = "title";
	private static final String F_AUTHOR = "author";
	private static final String F_LAST_EDITOR = "last_editor";
	private static final String F_PAGE = "page";
	private static final String F_WORD = "word";

	/**
	 * Created lazily by getInstance and then shared by all callers.
	 */
	private static ThumbnailManager sInstance;

	private ThumbnailManager(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	public static synchronized ThumbnailManager getInstance(Context context) {
		// Only the first caller's context is kept. The application context is preferred, so the
		// singleton does not hold an activity, and the given context is used if it returns null.
		if (sInstance == null)
			sInstance = new ThumbnailManager(context.getApplicationContext() != null ? context.getApplicationContext() : context);
		return sInstance;
	}

	@Override
	protected DBTable getTable() {
		return new DBTable(TABLE
				, new DBColumn(F_PATH, DBColumnType.TEXT)
				, new DBColumn(F_UPDATE_TIME, DBColumnType.LONG)
				, new DBColumn(F_THUMBNAIL, DBColumnType.BLOB)
				, new DBColumn(F_TITLE, DBColumnType.TEXT)
				, new DBColumn(F_AUTHOR, DBColumnType.TEXT)
				, new DBColumn(F_LAST_EDITOR, DBColumnType.TEXT)
				, new DBColumn(F_PAGE, DBColumnType.INTEGER)
				, new DBColumn(F_WORD, DBColumnType.INTEGER));
	}

	/** Writes (or replaces) the row of a document. */
	public synchronized void InsertFileInfoToDB(String path, byte[] thumbnail, String title, String author, String lastEditor, int pages, int words) {
		ContentValues values = new ContentValues();
		values.put(F_PATH, path);
		// File.lastModified gives 0 for a missing file. A row written for a missing path therefore
		// stores 0, and isModified later finds 0 == 0 and reports it unchanged.
		values.put(F_UPDATE_TIME, new File(path).lastModified());
		values.put(F_THUMBNAIL, thumbnail);
		values.put(F_TITLE, title);
		values.put(F_AUTHOR, author);
		values.put(F_LAST_EDITOR, lastEditor);
		values.put(F_PAGE, pages);
		values.put(F_WORD, words);
		SQLiteDatabase db = getWritableDatabase();
		// Deleting before inserting keeps at most one row per path, as long as every write goes
		// through this method.
		db.delete(TABLE, F_PATH + "=?", new String[] { path });
		db.insert(TABLE, null, values);
	}

	/** Whether the document changed since its row was written (or has no row). */
	public synchronized boolean isModified(String path) {
		// Only the time column is needed for the comparison.
		Cursor c = getReadableDatabase().query(TABLE, new String[] { F_UPDATE_TIME }, F_PATH + "=?", new String[] { path }, null, null, null);
		try {
			// A missing row counts as modified. For example, a stored 1000 against a file time of
			// 2000 gives true.
			return !c.moveToFirst() || c.getLong(0) != new File(path).lastModified();
		} finally {
			// Closed in finally, so the cursor is released on both return paths.
			c.close();
		}
	}

	public synchronized void deleteFile(String path) {
		// Deleting a path that has no row changes nothing.
		getWritableDatabase().delete(TABLE, F_PATH + "=?", new String[] { path });
	}

	public Bitmap getThumbnail(Context context, File file) {
		ThumbnailItem item = getThumbnailItem(context, file);
		// Null when there is no row. A row can still have a null thumbnail when the blob was empty
		// or could not be decoded.
		return item == null ? null : item.thumbnail;
	}

	public ThumbnailItem getThumbnailItem(Context context, File file) {
		// Passes fixed defaults for the service type and the account.
		return getThumbnailItem(context, file.getAbsolutePath(), 0, "");
	}

	/** The row of a document; null when it has none. Service type and account name its storage. */
	public synchronized ThumbnailItem getThumbnailItem(Context context, String path, int serviceType, String accountId) {
		// A null projection fetches every column, so the lookups by name below all succeed.
		Cursor c = getReadableDatabase().query(TABLE, null, F_PATH + "=?", new String[] { path }, null, null, null);
		try {
			if (!c.moveToFirst())
				return null;
			ThumbnailItem item = new ThumbnailItem();
			File file = new File(path);
			// The row holds the full path, but the item splits it. For example, "/sdcard/a.docx"
			// gives path "/sdcard" and name "a.docx", and a bare file name gives path "".
			item.path = file.getParent() == null ? "" : file.getParent();
			item.setName(file.getName());
			// This is the time stamped when the row was written, not the file's current time.
			item.updateTime = c.getLong(c.getColumnIndexOrThrow(F_UPDATE_TIME));
			byte[] data = c.getBlob(c.getColumnIndexOrThrow(F_THUMBNAIL));
			// Without this check, an empty or null blob would reach decodeByteArray, which returns
			// null when the bytes are not an image.
			if (data != null && data.length > 0)
				item.thumbnail = BitmapFactory.decodeByteArray(data, 0, data.length);
			item.docTitle = c.getString(c.getColumnIndexOrThrow(F_TITLE));
			item.docAuthor = c.getString(c.getColumnIndexOrThrow(F_AUTHOR));
			item.docLastEditor = c.getString(c.getColumnIndexOrThrow(F_LAST_EDITOR));
			item.docPage = c.getInt(c.getColumnIndexOrThrow(F_PAGE));
			item.docWord = c.getInt(c.getColumnIndexOrThrow(F_WORD));
			return item;
		} finally {
			c.close();
		}
	}
}
