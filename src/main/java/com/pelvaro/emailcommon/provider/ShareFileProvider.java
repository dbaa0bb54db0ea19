/*
 * Extends the androidx FileProvider to create empty vCard files in a vcard_files folder under the
 * app's files directory and hand out content URIs for them, plus a cleanup that deletes every file
 * in that folder. For vCard URIs, the query override answers with one row: its _data column holds
 * the file's text rather than a path, mime_type is fixed, and any other requested column is copied
 * from the base FileProvider's own cursor. Other URIs go straight to the base query.
 */
package com.pelvaro.emailcommon.provider;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import androidx.core.content.FileProvider;

import citrix.android.content.ContentProvider;
import citrix.android.content.ContentResolver;

import com.pelvaro.LogHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * File provider for vCard sharing. Creates vCard files in the app's files directory and
 * hands out content uris for them, so they can be shared with other applications.
 */
public class ShareFileProvider extends FileProvider
{
    private static final String TAG = ShareFileProvider.class.getSimpleName();

    private static final String VCARD_FILES_DIR_NAME = "vcard_files";

    /**
     * Used when a caller queries a vCard URI with a null projection, so the row then holds the
     * content and the MIME type.
     */
    private final String[] defaultProjection = new String[] {"_data", "mime_type"};

    /**
     * An existing file with the same displayName is deleted and replaced by a new empty file, so
     * the caller must write the vCard after this returns. The URI uses authority
     * com.pelvaro.mail.sharefileprovider, which must match a configured FileProvider entry, or
     * getUriForFile throws.
     */
    public static Uri createVCardUri(final Context context, final String displayName)
    {
        File tempDir = new File(citrix.android.content.Context.getFilesDir(context), VCARD_FILES_DIR_NAME);
        if (tempDir.exists() || tempDir.mkdirs())
        {

            File vCardFile = new File(tempDir, displayName);
            Uri contentUri = null;
            try
            {
                if (vCardFile.exists())
                {
                    vCardFile.delete();
                }
                boolean created = vCardFile.createNewFile();
                LogHelper.debug(TAG, "vCard Uri generated: " + created);
            }
            catch (IOException e)
            {
                // A failed create is only logged; a URI is still built and returned for the path.
                LogHelper.error(TAG, "Error occured while creating new vcard file: " + e.getMessage());
            }

            contentUri = FileProvider.getUriForFile(context, "com.pelvaro.mail.sharefileprovider", vCardFile);
            return contentUri;
        }
        else
        {
            // Returns null only when the folder neither exists nor can be created.
            return null;
        }
    }

    public static void deleteVCardFiles(final Context context)
    {
        File tempDir = new File(citrix.android.content.Context.getFilesDir(context), VCARD_FILES_DIR_NAME);
        // listFiles returns null when the folder is missing, and then nothing is deleted or
        // logged.
        File[] oldVCardFiles = tempDir.listFiles();
        if (oldVCardFiles != null)
        {
            for (File file : oldVCardFiles)
            {
                if (file.exists())
                {
                    file.delete();
                }
            }
            LogHelper.debug(TAG, "vCards deleted: " + oldVCardFiles.length);
        }
    }


    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {

        // getType comes from FileProvider and is based on the file's extension, so only files
        // whose extension maps to text/x-vcard take this path.
        if ("text/x-vcard".equals(getType(uri))) {
            if (projection == null) {
                projection = defaultProjection;
            }

            // Lookup the columns and their values
            String[] cols = new String[projection.length];
            // i counts the filled slots. It can end below projection.length when a column can't be
            // supplied.
            Object[] values = new Object[projection.length];
            int i = 0;
            // Query only if there is any projection which does not match the fixed columns
            Cursor c = null;

            try {
                for (String column: projection) {

                    if ("_data".equals(column)) {
                        cols[i] = "_data";
                        values[i++] = readFileData(uri);

                    } else if ("mime_type".equals(column)) {
                        cols[i] = "mime_type";
                        values[i++] = "text/x-vcard";
                    }
                    else {
                        cols[i] = column;
                        // The base query runs at most once, with the full projection, and its
                        // first row serves every extra column.
                        if (c == null) {
                            c = super.query(uri, projection, selection, selectionArgs, sortOrder);
                        }
                        if (c != null) {
                            c.moveToFirst();
                            int index = c.getColumnIndex(column);
                            // When the base cursor lacks the column, i is not advanced, so the
                            // next column overwrites that name in cols[i] and the missing column
                            // is left out. For example, projection {"_data","_size","x"} gives a
                            // two-column row if the base has _size but not x.
                            if (index >= 0) {
                                values[i++] = c.getString(index);
                            }
                        }
                    }
                }

            } finally {
                if (c != null) {
                    c.close();
                }
            }

            // Trims both arrays to the i filled slots so names and values line up for the
            // MatrixCursor.
            cols = truncateStrings(cols, i);
            values = truncateObjects(values, i);

            MatrixCursor cursor = new MatrixCursor(cols, 1);
            cursor.addRow(values);

            return cursor;

        } else {
            return super.query(uri, projection, selection, selectionArgs, sortOrder);
        }
    }

    /**
     * Reads the file through the content resolver and returns its text in the platform encoding,
     * the one the vCard was written in. A read error yields whatever was read so far.
     */
    private Object readFileData(Uri uri) {
        ByteArrayOutputStream ret = new ByteArrayOutputStream();
        InputStream is=null;

        try {
            is = ContentResolver.openInputStream(citrix.android.content.Context.getContentResolver(ContentProvider.getContext(this)), uri);
            int content;
            // Reads one byte at a time into memory, so the whole file ends up held as one string
            // in the returned row.
            while ((content = is.read()) != -1) {
                ret.write(content);
            }
        } catch (IOException e) {
            LogHelper.error(TAG, "Error occured while fetching file data: " + e.getMessage());
        } finally {
            try {
                if (is != null)
                    is.close();
            } catch (IOException ignore) {}
        }

        return ret.toString();
    }

    /**
     * newSize never exceeds the array length, since i grows by at most one per projection entry.
     */
    private static String[] truncateStrings(String[] strings, int newSize) {

        String[] truncated = new String[newSize];
        System.arraycopy(strings, 0, truncated, 0, newSize);
        return truncated;
    }

    private static Object[] truncateObjects(Object[] objects, int newSize) {

        Object[] truncated = new Object[newSize];
        System.arraycopy(objects, 0, truncated, 0, newSize);
        return truncated;
    }




}
