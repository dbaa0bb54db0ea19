/*
 * Keeps a SQLite table, RecentFiles, of recently opened files and turns its rows back into
 * FileListItem lists, newest first by last_accessed. Each method that touches the table opens its
 * own RecentFileDBHelper and database handle, runs one query or statement, and closes both in a
 * finally block. Exceptions are logged and swallowed, so callers get an empty, partial or default
 * result instead of an error. Writes first run a duplicate check that returns the matching row's
 * _id or a negative sentinel; a match leads to an update of that row and no match leads to an
 * insert. Reading the list first trims the table to the newest MAX_KEEPING_FILE_COUNT rows.
 */
package com.privenex.filemanager.database.recent;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.privenex.base.CMLog;
import com.privenex.base.file.FileListItem;
import com.privenex.define.CMDefine;
import com.privenex.define.CMModelDefine;
import com.privenex.filemanager.database.RecentFileDBHelper;
import com.privenex.porting.B2BConfig;
import com.privenex.porting.PLFile;
import com.privenex.porting.PLSQLiteDatabase;
import com.privenex.util.FileUtils;

import java.util.ArrayList;

public class RecentFileManager
{
	static private final String RFM_LOGTAG = "RecentFileMgr";
	
	/**
	 * Both limits come from the same model value: MAX_PROVIDING_FILE_COUNT caps how many items
	 * getRecentFiles returns, and MAX_KEEPING_FILE_COUNT caps how many rows shrinkRecentDB leaves
	 * in the table.
	 */
	static private final int MAX_PROVIDING_FILE_COUNT = CMModelDefine.I.MAX_RECENT_COUNT();
	static private final int MAX_KEEPING_FILE_COUNT = CMModelDefine.I.MAX_RECENT_COUNT();
	
	/**
	 * Both sentinels are negative so callers can tell them apart from a found row's _id;
	 * updateFileByRename relies on this by treating any result of 0 or less as no match.
	 */
	static private final int	DUPLICATE_CHECK_NOTDUP	= -1;
	static private final int	DUPLICATE_CHECK_ERROR	= -2;
	
	/**
	 * volatile is needed for the double-checked locking in getInstance, so another thread never
	 * sees a reference to an instance that is only partly built.
	 */
	static private volatile RecentFileManager	mRecentFileManager	= null;

	/**
	 * The first null check avoids taking the lock once the instance exists; the second, inside the
	 * lock, stops two threads that both passed the first check from creating two instances.
	 */
	public static RecentFileManager getInstance()
	{
		if (mRecentFileManager == null)
		{
			synchronized (RecentFileManager.class)
			{
				if (mRecentFileManager == null)
				{
					mRecentFileManager = new RecentFileManager();
				}
			}
		}
		return mRecentFileManager;
	}

	/**
	 * Walks the rows newest first and returns false at the first row whose file still exists on
	 * disk. It returns true when the table has no rows, when no listed file exists, or when the
	 * query fails. Unlike getRecentFiles it neither trims the table nor checks the feature flag.
	 */
	public boolean isEmpty (Context context)
	{
		RecentFileDBHelper	recentHelper	= new RecentFileDBHelper(context);
		PLSQLiteDatabase		recentDB		= null;
		
		try
		{
			recentDB = recentHelper.getReadableDatabaseEx();

			Cursor c = recentDB.rawQuery("SELECT * "
									   + "  FROM RecentFiles "
									   + " ORDER BY last_accessed DESC", null);
			
			try {
				FileListItem	fi	= new FileListItem();
				while (c.moveToNext())
				{
					fi = new FileListItem();
					fi.path			= c.getString(getIndex(c, "path"));
					fi.name			= c.getString(getIndex(c, "filename"));
					fi.accountId	= null;

					if (fi.accountId == null || fi.accountId.length() == 0)
					{
						if (new PLFile(fi.getAbsolutePath()).exists())
						{
							return false;
						}
					}
					else
					{
						return false;
					}
				}
			}catch(Throwable th) {
				// The rethrow keeps the finally below in charge of closing the cursor, and the
				// outer catch then logs the exception.
				throw th;
			}finally{
				if (c != null) {c.close();}
			}
		}
		catch (Exception e)
		{
			CMLog.trace(e.getStackTrace());
		}
		finally
		{
			// This runs on the early return false as well, so the helper and the handle are closed
			// on every path.
			recentHelper.close();
			if (null != recentDB)	recentDB.close();
		}
		return true;
	}
	
	/**
	 * Rows with an empty or null storageid are local and are included only if the file still
	 * exists. Rows with a storage id are included without a disk check. For example, with a limit
	 * of 20 and 25 rows, the trim deletes the 5 oldest; if 2 of the remaining local files are
	 * gone, the list holds 18 items.
	 */
	public ArrayList<FileListItem> getRecentFiles(Context context)
	{
		ArrayList<FileListItem> fileList = new ArrayList<FileListItem>();
		RecentFileDBHelper	recentFilesHelper	= new RecentFileDBHelper(context);
		
		// The trim opens and closes its own writable handle, so it has finished before the read
		// below starts.
		shrinkRecentDB(context);
		
		PLSQLiteDatabase		recentFilesDB		= null;
		try
		{
			recentFilesDB = recentFilesHelper.getReadableDatabaseEx();
			Cursor c = recentFilesDB.rawQuery("SELECT * "
											+ "  FROM RecentFiles "
											+ " ORDER BY last_accessed DESC", null);
			
			try {
				FileListItem	fi;
				int	c1		= 0;
				while (c.moveToNext())
				{
					int 	pkey			= c.getInt(getIndex(c, "_id"));
					c.getString(getIndex(c, "_data"));
					String	filename		= c.getString(getIndex(c, "filename"));
					String	path			= c.getString(getIndex(c, "path"));
					String	storageId		= c.getString(getIndex(c, "storageid"));
					String	storageName		= c.getString(getIndex(c, "storagename"));
					String	fileId			= c.getString(getIndex(c, "fileid"));
					String	parentFileId	= c.getString(getIndex(c, "parent_fileid"));
					String	contentSrc		= c.getString(getIndex(c, "contentsrc"));
					long	size			= c.getLong(getIndex(c, "size"));
					long	lastModify		= c.getLong(getIndex(c, "last_modified"));
					long	lastAccess		= c.getLong(getIndex(c, "last_accessed"));
					int		drmType			= c.getInt(getIndex(c, "drm_type"));
					// If filename is null, makeFileItem throws a NullPointerException; the outer
					// catch logs it and the method returns only the items gathered before that
					// row.
					fi	= makeFileItem (pkey, filename, path, storageId, storageName, fileId, parentFileId, contentSrc, size, lastModify, lastAccess, drmType);

					if (storageId == null || storageId.length() == 0)
					{
						if (new PLFile(fi.getAbsolutePath()).exists())
						{
							fileList.add(fi);
							++c1;
						}
					}
					else
					{
						++c1;
						fileList.add(fi);
					}

					// c1 counts only the rows that were added, so rows skipped for missing files
					// do not use up the limit.
					if (c1 == MAX_PROVIDING_FILE_COUNT)	break;
				}
			}catch(Throwable th) {
				throw th;
			}finally{
				if (c != null) {c.close();}
			}
		}
		catch (Exception e)
		{
			// An exception part way through the loop still returns fileList, which then holds only
			// the rows read so far.
			CMLog.trace(e.getStackTrace());
		}
		finally
		{
			recentFilesHelper.close();
			if (null != recentFilesDB)	recentFilesDB.close();
		}
		return fileList;
	}
	
	/**
	 * The subquery selects the _id of the newest MAX_KEEPING_FILE_COUNT rows by last_accessed, and
	 * every other row is deleted. With a limit of 20 and 23 rows, the 3 least recently accessed
	 * rows are removed.
	 */
	private void shrinkRecentDB(Context context)
	{
		RecentFileDBHelper	recentFilesHelper	= new RecentFileDBHelper(context);
		PLSQLiteDatabase		recentFilesDB		= null;
		try
		{
			recentFilesDB = recentFilesHelper.getWritableDatabaseEx();
			recentFilesDB.execSQL("DELETE FROM RecentFiles "
								+ " WHERE _id NOT IN (SELECT _id "
								+ "  FROM RecentFiles "
								+ "  ORDER BY last_accessed DESC LIMIT " + MAX_KEEPING_FILE_COUNT + ")");
		}
		catch (Exception e)
		{
			CMLog.trace(e.getStackTrace());
		}
		finally
		{
			recentFilesHelper.close();
			if (null != recentFilesDB)	recentFilesDB.close();
		}
	}
	
	/**
	 * Splits the stored filename at its last dot: "report.final.docx" gives name "report.final"
	 * and ext "docx", ".bashrc" gives an empty name and ext "bashrc", and a name with no dot keeps
	 * the whole string with ext null. Every item is marked as a file (type 1, isFolder false).
	 */
	private FileListItem makeFileItem(int index, String name, String path, long size, long lastModified, long lastAccessed, int drmType)
	{	
		FileListItem	fi	= new FileListItem();
		int				endIndex;
		
		fi.recentPkey	= index;
		fi.type			= 1;
		fi.isFolder		= false;
		fi.path			= path;

		endIndex  = name.lastIndexOf(".");
		if (endIndex == -1)
		{
			fi.name	= name;
			fi.ext	= null;
		}
		else
		{
			fi.name	= name.substring(0, endIndex);
			fi.ext	= name.substring(endIndex + 1);
		}

		fi.size			= size;
		fi.updateTime	= lastModified;
		fi.accessTime	= lastAccessed;
		
		return fi;	
	}

	/**
	 * Builds the item the same way as the shorter overload; getRecentFiles passes it every column
	 * it read from the cursor row.
	 */
	private FileListItem makeFileItem(int index, String name, String path, String storageId, String storageName, String fileId, String parentFileId, String contentSrc, long size, long lastModified, long lastAccessed, int drmType)
	{	
		FileListItem	fi	= new FileListItem();
		int				endIndex;
		
		fi.recentPkey	= index;
		fi.type			= 1;
		fi.isFolder		= false;
		fi.path			= path;

		endIndex  = name.lastIndexOf(".");
		if (endIndex == -1)
		{
			fi.name	= name;
			fi.ext	= null;
		}
		else
		{
			fi.name	= name.substring(0, endIndex);
			fi.ext	= name.substring(endIndex + 1);
		}

		fi.size			= size;
		fi.updateTime	= lastModified;
		fi.accessTime	= lastAccessed;

		return fi;	
	}


	/**
	 * Matches existing rows on the _data column through the PLFile overload of checkDuplicateFile.
	 * A match refreshes that row's size, modification time and access time; no match inserts a new
	 * row built from the file on disk.
	 */
	public void InsertFileInfoToDB(Context context, String filePath)
	{
		if (!B2BConfig.USE_RecentFileDB())	return;

		// BlackBerry 앱에서는 GOOD_OFFICE_DOC_FOLDER 하위 파일이 아니면 무시한다.
		if (B2BConfig.isBlackBerryApp())
		{
			if (!filePath.startsWith(CMDefine.OfficeDefaultPath.GOOD_OFFICE_DOC_FOLDER))	return;
		}
		
		// 중복 체크 후에..
		// 없으면 삽입
		// 있으면 업데이트
		PLFile	file		= new PLFile(filePath);
		// A lookup error is only logged, so nothing is written for this call.
		int		checkVal	= checkDuplicateFile(context, file);

		if (checkVal == DUPLICATE_CHECK_ERROR)
		{
			CMLog.e(RFM_LOGTAG, "checkDuplicateFile error");
		}
		else if (checkVal == DUPLICATE_CHECK_NOTDUP)
		{
			insertFile(context, file);	// 삽입!!
		}
		else
		{
			updateFile(context, file, checkVal);	// 업데이트!!
		}
	}
	
	/**
	 * Unlike the PLFile overload, this one finds duplicates by splitting filePath into its path
	 * and filename columns, and stores the caller's size, times and ids instead of reading them
	 * from disk.
	 */
	public void InsertFileInfoToDB(Context context, String filePath, long size, long lastModified, int drmType, String storageId, String fileId, String parentFileId, String contentSrc)
	{
		if (!B2BConfig.USE_RecentFileDB())	return;

		// BlackBerry 앱에서는 GOOD_OFFICE_DOC_FOLDER 하위 파일이 아니면 무시한다.
		if (B2BConfig.isBlackBerryApp())
		{
			if (!filePath.startsWith(CMDefine.OfficeDefaultPath.GOOD_OFFICE_DOC_FOLDER))	return;
		}
		
		// A missing parent id is stored as an empty string rather than NULL.
		if (parentFileId == null)
		{
			parentFileId = "";
		}
		
		// 중복 체크 후에..
		// 없으면 삽입
		// 있으면 업데이트
		int		checkVal	= checkDuplicateFile(context, filePath, "Local", storageId);

		if (checkVal == DUPLICATE_CHECK_ERROR)
		{
			CMLog.e(RFM_LOGTAG, "checkDuplicateFile error");
		}
		else if (checkVal == DUPLICATE_CHECK_NOTDUP)
		{
			insertFile(context, filePath, size, lastModified, storageId, "Local", fileId, parentFileId, contentSrc);	// 삽입!!
		}
		else
		{
			// An update rewrites size, fileid, contentsrc and both timestamps; storageid and
			// parent_fileid keep the values from the first insert.
			updateFile(context, filePath, size, lastModified, fileId, contentSrc, checkVal);	// 업데이트!!
		}
	}
	
	/**
	 * This is two steps, each with its own database session: first find the row's _id by _data,
	 * then delete by that _id. An unknown path or a failed lookup deletes nothing.
	 */
	public void deleteFile(Context context, String filePath)
	{
		if (!B2BConfig.USE_RecentFileDB())	return;

		int	rResults	= checkDuplicateFile(context, filePath);
		if (rResults == DUPLICATE_CHECK_NOTDUP ||
			rResults == DUPLICATE_CHECK_ERROR)
		{
			return;	// 에러 or 없음!!
		}
		// 중복 체크 결과(DB의 Index)를 가지고 삭제를 한다.
		RecentFileDBHelper	recentFilesHelper	= new RecentFileDBHelper(context);
		PLSQLiteDatabase		recentFilesDB		= null;
		try
		{
			recentFilesDB = recentFilesHelper.getWritableDatabaseEx();
			// rResults is an int, so joining it into the SQL needs no quoting.
			recentFilesDB.execSQL("DELETE FROM RecentFiles WHERE _id=" + rResults);
		}
		catch (Exception e)
		{
			CMLog.trace(e.getStackTrace());
		}
		finally
		{
			recentFilesHelper.close();
			if (null != recentFilesDB)	recentFilesDB.close();
		}	
	}
	
	/**
	 * Finds the row by its path and filename columns, the same way the nine-argument
	 * InsertFileInfoToDB does, rather than by _data.
	 */
	public void deleteFile(Context context, String filePath, int type, String storageId)
	{
		if (!B2BConfig.USE_RecentFileDB())	return;

		int rResultId	= checkDuplicateFile(context, filePath, "Local", storageId);
		if (rResultId == DUPLICATE_CHECK_NOTDUP ||
			rResultId == DUPLICATE_CHECK_ERROR)
		{
			return;	// 에러 or 없음!!
		}
		// 중복 체크 결과(DB의 Index)를 가지고 삭제를 한다.
		RecentFileDBHelper	recentFilesHelper	= new RecentFileDBHelper(context);
		PLSQLiteDatabase		recentFilesDB		= null;
		try
		{
			recentFilesDB = recentFilesHelper.getWritableDatabaseEx();
			recentFilesDB.execSQL("DELETE FROM RecentFiles WHERE _id=" + rResultId);
		}
		catch (Exception e)
		{
			CMLog.trace(e.getStackTrace());
		}
		finally
		{
			recentFilesHelper.close();
			if (null != recentFilesDB)	recentFilesDB.close();
		}
	}
	
	/**
	 * Removes every row in one statement; it does nothing when the recent-file feature is turned
	 * off.
	 */
	public void deleteAll(Context context)
	{
		if (!B2BConfig.USE_RecentFileDB())	return;

        RecentFileDBHelper	recentFilesHelper	= new RecentFileDBHelper(context);
        PLSQLiteDatabase		recentFilesDB		= null;
        try
        {
                recentFilesDB = recentFilesHelper.getWritableDatabaseEx();
                recentFilesDB.execSQL("DELETE FROM RecentFiles");
        }
        catch (Exception e)
        {
                CMLog.trace(e.getStackTrace());
        }
        finally
        {
                recentFilesHelper.close();
                if (null != recentFilesDB)	recentFilesDB.close();
        }

	}

	/**
	 * Keeps the extension from the old path: renaming "/docs/a.txt" to "b" stores "b.txt", and a
	 * path with no dot stores "b". Only the filename column changes; _data and path keep the old
	 * value.
	 */
	public void updateFileByRename(Context context, String filePath, String newName)
	{
		if (!B2BConfig.USE_RecentFileDB())	return;

		int	rResults	= checkDuplicateFile(context, filePath);
		if (rResults <= 0)
		{
			return;	// 업데이트가 될 내용이 없다
		}
		// 확장자를 이름에 추가한다
		int dotPos = filePath.lastIndexOf(".");
		String ext = (dotPos < 0) ? "" : filePath.substring(dotPos);
		newName += ext;
		// 중복 체크 결과(DB의 Index)를 가지고 updateName 한다
		RecentFileDBHelper	recentFilesHelper	= new RecentFileDBHelper(context);
		PLSQLiteDatabase		recentFilesDB		= null;
		try
		{
			recentFilesDB = recentFilesHelper.getWritableDatabaseEx();
			// escapeQuotes doubles any double quote in the name so it stays inside the quoted
			// value.
			recentFilesDB.execSQL("UPDATE RecentFiles"
								+ "   SET filename=\"" + escapeQuotes(newName) + "\""
								+ " WHERE _id=" + rResults);
		}
		catch (Exception e)
		{
			CMLog.trace(e.getStackTrace());
		}
		finally
		{
			recentFilesHelper.close();
			if (null != recentFilesDB)	recentFilesDB.close();
		}
	}
	
	/**
	 * Fills the row from the file itself: _data is the absolute path, path is getPath() cut before
	 * its last "/", size and last_modified come from disk, last_accessed is now, and the storage
	 * columns are empty strings.
	 */
	private void insertFile(Context context, PLFile newFile)
	{
		if (!B2BConfig.USE_RecentFileDB())	return;
		
		RecentFileDBHelper	recentFileHelper	= new RecentFileDBHelper(context);
		PLSQLiteDatabase		recentFileDB		= null;
		
		try
		{
			recentFileDB = recentFileHelper.getWritableDatabaseEx();
			
			String	sData 			= newFile.getAbsolutePath();
			String	sFileName 		= newFile.getName();
			String	sPath 			= newFile.getPath();
			String	sStorageId 		= "";
			String	sStorageName 	= "";
			String	sFileId 		= "";
			String	sParentFileId 	= "";
			// If getPath() has no "/", lastIndexOf gives -1 and substring throws; the outer catch
			// logs it and no row is inserted.
			sPath					= sPath.substring(0, sPath.lastIndexOf("/"));
			long	lSize			= newFile.length();
			long	lLastModify		= newFile.lastModified();
			long	lLastAccess		= System.currentTimeMillis();
			String	sContentSrc		= "";
			// The inner catch logs a failed insert, while the outer catch covers opening the
			// database and building the values.
			try
			{
				ContentValues newValues = new ContentValues();
				newValues.put("_data", sData);
				newValues.put("filename", sFileName);
				newValues.put("path", sPath);
				newValues.put("storageid", sStorageId);
				newValues.put("storagename", sStorageName);
				newValues.put("fileid", sFileId);
				newValues.put("parent_fileid", sParentFileId);
				newValues.put("contentsrc", sContentSrc);
				newValues.put("size", lSize);
				newValues.put("last_modified", lLastModify);
				newValues.put("last_accessed", lLastAccess);

				recentFileDB.insert("RecentFiles", null, newValues);
			}
			catch (Exception e)
			{
				CMLog.trace(e.getStackTrace());
			}
		}
		catch (Exception e)
		{
			CMLog.trace(e.getStackTrace());
		}
		finally
		{
			recentFileHelper.close();
			if (null != recentFileDB)	recentFileDB.close();
		}
	}
	
	/**
	 * The path is split the same way checkDuplicateFile's four-argument overload splits it, so a
	 * later lookup for the same path finds this row.
	 */
	private void insertFile(Context context, String newFileName, long size, long lastModified, String storageId, String storageName, String fileId, String parentFileId, String contentSrc)
	{
		if (!B2BConfig.USE_RecentFileDB())	return;
		
		RecentFileDBHelper	recentFileHelper	= new RecentFileDBHelper(context);
		PLSQLiteDatabase		recentFileDB		= null;
		
		try
		{
			recentFileDB = recentFileHelper.getWritableDatabaseEx();
			
			String	sData 			= newFileName;
			String	sFileName 		= sData.substring(sData.lastIndexOf("/") + 1);
			String	sPath 			= newFileName;
			// "/a/b.doc" gives path "/a", "/b.doc" gives "/", and "b.doc" gives an empty path;
			// filename is the text after the last "/", or the whole string if there is none.
			int lastSlashPos = sPath.lastIndexOf("/");
			if (lastSlashPos < 0)
				sPath = "";
			else if (lastSlashPos == 0)
				sPath = "/";
			else
				sPath = sPath.substring(0, lastSlashPos);
			long	lSize			= size;
			long	lLastAccess		= System.currentTimeMillis();
			
			try
			{
				// Values are given by column name, so the table's column order does not matter.
				ContentValues newValues = new ContentValues();
				newValues.put("_data", sData);
				newValues.put("filename", sFileName);
				newValues.put("path", sPath);
				newValues.put("storageid", storageId);
				newValues.put("storagename", storageName);
				newValues.put("fileid", fileId);
				newValues.put("parent_fileid", parentFileId);
				newValues.put("contentsrc", contentSrc);
				newValues.put("size", lSize);
				newValues.put("last_modified", lastModified);
				newValues.put("last_accessed", lLastAccess);

				recentFileDB.insert("RecentFiles", null, newValues);
			}
			catch (Exception e)
			{
				CMLog.trace(e.getStackTrace());
			}
		}
		catch (Exception e)
		{
			CMLog.trace(e.getStackTrace());
		}
		finally
		{
			recentFileHelper.close();
			if (null != recentFileDB)	recentFileDB.close();
		}
	}

	/**
	 * Stamping last_accessed with the current time moves the row to the front of the newest-first
	 * order used by getRecentFiles and shrinkRecentDB.
	 */
	private void updateFile(Context context, PLFile newFile, int fileToUpdate)
	{
		if (!B2BConfig.USE_RecentFileDB())	return;

		RecentFileDBHelper	recentFileHelper	= new RecentFileDBHelper(context);
		PLSQLiteDatabase		recentFileDB		= null;
		
		try
		{
			recentFileDB = recentFileHelper.getWritableDatabaseEx();
			// The values are numbers, so they go into the SQL without quotes.
			recentFileDB.execSQL("UPDATE RecentFiles "
								+ "SET size=" + newFile.length() + ", "
								+ "last_modified=" + newFile.lastModified() + ", "
								+ "last_accessed=" + System.currentTimeMillis()
								+ " WHERE _id=" + fileToUpdate);
		}
		catch (Exception e)
		{
			CMLog.trace(e.getStackTrace());
		}
		finally
		{
			recentFileHelper.close();
			if (null != recentFileDB)	recentFileDB.close();
		}
	}

	private void updateFile(Context context, String newFileName, long size, long lastModified, String fileId, String contentSrc, int fileToUpdate)
	{
		if (!B2BConfig.USE_RecentFileDB())	return;
		
		RecentFileDBHelper	recentFileHelper	= new RecentFileDBHelper(context);
		PLSQLiteDatabase		recentFileDB		= null;
		
		try
		{
			recentFileDB = recentFileHelper.getWritableDatabaseEx();
			// If fileId or contentSrc is null, escapeQuotes returns null and string joining writes
			// the text null between the quotes.
			recentFileDB.execSQL("UPDATE RecentFiles "
								+ "SET size=" + size + ", "
								+ "fileid=\"" + escapeQuotes(fileId) + "\", "
								+ "contentsrc=\"" + escapeQuotes(contentSrc) + "\", "
								+ "last_modified=" + lastModified + ", "
								+ "last_accessed=" + System.currentTimeMillis()
								+ " WHERE _id=" + fileToUpdate);
		}
		catch (Exception e)
		{
			CMLog.trace(e.getStackTrace());
		}
		finally
		{
			recentFileHelper.close();
			if (null != recentFileDB)	recentFileDB.close();
		}
	}

	/**
	 * Compares _data with both forms of the path that FileUtils.rootSeparator gives for its true
	 * and false flag, so a row stored under either form matches. The values are bound as query
	 * arguments, so no escaping is needed.
	 */
	private int checkDuplicateFile(Context context, PLFile fileToCheck)
	{
		RecentFileDBHelper	recentFileHelper	= new RecentFileDBHelper(context);
		String				fileToCheckPath		= fileToCheck.getPath();
		PLSQLiteDatabase		recentFileDB		= null;

		try
		{
			recentFileDB = recentFileHelper.getReadableDatabaseEx();
			Cursor cursor = recentFileDB.query("RecentFiles",
											null,
											"_data = ? OR _data = ?",
											new String[]{FileUtils.rootSeparator(fileToCheckPath, true), FileUtils.rootSeparator(fileToCheckPath, false)},
											null, null, null);
			try {
				// If several rows match, the _id of the first row in cursor order is returned.
				if (cursor.getCount() > 0)
				{
					cursor.moveToFirst();

					return cursor.getInt(getIndex(cursor, "_id"));	//중복됨!! 해당 행의 _id를 넘김.
				}
			}catch(Throwable th) {
				throw th;
			}finally{
				if (cursor != null) {cursor.close();}
			}
		}
		catch (Exception e)
		{
			CMLog.trace(e.getStackTrace());
			// The finally below still closes the helper and the handle after this return.
			return DUPLICATE_CHECK_ERROR;
		}
		finally
		{
			recentFileHelper.close();
			if (null != recentFileDB)	recentFileDB.close();
		}
		return DUPLICATE_CHECK_NOTDUP;
	}
	
	/**
	 * Works like the PLFile overload but takes the path as a string, as deleteFile and
	 * updateFileByRename have it.
	 */
	private int checkDuplicateFile(Context context, String fileToCheck)
	{
		RecentFileDBHelper	recentFileHelper	= new RecentFileDBHelper(context);
		PLSQLiteDatabase		recentFileDB		= null;

		try
		{
			recentFileDB = recentFileHelper.getReadableDatabaseEx();
			Cursor cursor = recentFileDB.query("RecentFiles",
											null,
											"_data = ? OR _data = ?",
											new String[]{FileUtils.rootSeparator(fileToCheck, true), FileUtils.rootSeparator(fileToCheck, false)},
											null, null, null);
			try {
				if (cursor.getCount() > 0)
				{
					cursor.moveToFirst();
					return cursor.getInt(getIndex(cursor, "_id"));	//중복됨!! 해당 행의 _id를 넘김.
				}
			}catch(Throwable th) {
				throw th;
			}finally{
				if (cursor != null) {cursor.close();}
			}
		}
		catch (Exception e)
		{
			CMLog.trace(e.getStackTrace());
			return DUPLICATE_CHECK_ERROR;
		}
		finally
		{
			recentFileHelper.close();
			if (null != recentFileDB)	recentFileDB.close();
		}
		return DUPLICATE_CHECK_NOTDUP;
	}
	
	/**
	 * Looks for a row whose path and filename columns equal the two parts of newFileName. The
	 * parts are split by the same rule the nine-argument insertFile uses, and the values are
	 * escaped into double-quoted SQL text instead of being bound.
	 */
	private int checkDuplicateFile(Context context, String newFileName, String storageName, String storageId)
	{
		RecentFileDBHelper	recentFilesHelper	= new RecentFileDBHelper(context);
		PLSQLiteDatabase		recentFilesDB		= null;
		
		int lastSlashPos = newFileName.lastIndexOf("/");
		String	sPath 			= "";
		if (lastSlashPos < 0)
			sPath = "";
		else if (lastSlashPos == 0)
			sPath = "/";
		else
			sPath = newFileName.substring(0, lastSlashPos);
		// When there is no "/", lastSlashPos + 1 is 0 and the whole string is the filename.
		String	sFileName 		= newFileName.substring(lastSlashPos + 1);
		
		try
		{
			recentFilesDB = recentFilesHelper.getReadableDatabaseEx();
			Cursor c = recentFilesDB.rawQuery("SELECT * "
											+ "FROM RecentFiles "
											+ "WHERE path=\"" + escapeQuotes(sPath) + "\" "
											+ "  AND filename=\"" + escapeQuotes(sFileName) + "\"", null);
			try {
				if (c.getCount () > 0)
				{
					c.moveToFirst();
					return c.getInt(getIndex(c, "_id"));	//중복됨!! 해당 행의 _id를 넘김.
				}
			}catch(Throwable th) {
				throw th;
			}finally{
				if (c != null) {c.close();}
			}
		}
		catch (Exception e)
		{
			CMLog.trace(e.getStackTrace());
			return DUPLICATE_CHECK_ERROR;
		}
		finally
		{
			recentFilesHelper.close();
			if (null != recentFilesDB)	recentFilesDB.close();
		}
		return DUPLICATE_CHECK_NOTDUP;
	}
	
	/**
	 * Returns -1 for a null cursor; otherwise it gives Cursor.getColumnIndex's result, which is
	 * also -1 when the column is missing.
	 */
	private int getIndex (Cursor c, String key)
	{
		if (c == null)
			return -1;
		
		return c.getColumnIndex(key);
	}

	// SQL 문자열의 큰따옴표 안에 넣을 값의 큰따옴표를 이스케이프한다. null은 그대로 둔다.
	private static String escapeQuotes(String value)
	{
		if (value == null)
			return null;
		
		// Doubling is how SQL writes a quote inside a quoted token: He said "hi" becomes He said
		// ""hi"".
		return value.replace("\"", "\"\"");
	}
}
