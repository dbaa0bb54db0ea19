package com.pelvaro.email.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * The app's own media store: files the user adds (camera pictures, shared files copied in for
 * sending) kept per account under the app's files folder, named by content uris
 * content://com.pelvaro.email.mediastore/ACCOUNT_ID/NAME. As a provider it opens those files for
 * reading and writing (compose copies shared files in through it) and tells their name and size.
 */
public class MediaStoreProvider extends ContentProvider {
    public static final String AUTHORITY = "com.pelvaro.email.mediastore";
    private static final String ROOT_DIR = "mediastore";

    public static boolean isMediaStoreUri(Uri uri) {
        return uri != null && "content".equals(uri.getScheme()) && AUTHORITY.equals(uri.getAuthority());
    }

    public static boolean isMediaStoreUri(String uri) {
        return uri != null && isMediaStoreUri(Uri.parse(uri));
    }

    /** A uri of this store. */
    public static boolean isProviderUri(String uri) {
        return isMediaStoreUri(uri);
    }

    /** The file behind a uri of this store (it may not exist yet). */
    public static File resolveMediaFile(Context context, Uri uri) {
        File file = new File(context.getFilesDir(), ROOT_DIR);
        List<String> segments = uri.getPathSegments();
        for (String segment : segments) {
            if (!"..".equals(segment)) {
                file = new File(file, segment.replace('/', '_'));
            }
        }
        return file;
    }

    public static File resolveMediaFile(Context context, String uri) {
        return resolveMediaFile(context, Uri.parse(uri));
    }

    /** The file behind a uri of this store, or null for any other uri. */
    public static File getFile(Context context, Uri uri) {
        return isMediaStoreUri(uri) ? resolveMediaFile(context, uri) : null;
    }

    public static File getFile(Context context, String uri) {
        return uri == null ? null : getFile(context, Uri.parse(uri));
    }

    /** A new uri for a picture of the account, for the camera to write to. */
    public static Uri buildNewImageUri(long accountId) {
        return new Uri.Builder().scheme("content").authority(AUTHORITY)
                .appendPath(Long.toString(accountId))
                .appendPath("IMG_" + System.currentTimeMillis() + ".jpg").build();
    }

    /** A new uri in the account's part of this store for a file of the given name. */
    public static Uri createUri(long accountId, String fileName) {
        String name = (fileName == null || fileName.isEmpty()) ? "file" : fileName.replace('/', '_');
        return new Uri.Builder().scheme("content").authority(AUTHORITY)
                .appendPath(Long.toString(accountId))
                .appendPath(System.currentTimeMillis() + "_" + name).build();
    }

    /** A new uri in the account's part of this store. */
    public static Uri createUri(long accountId) {
        return createUri(accountId, null);
    }

    /** Whether the uri is one of this store whose file holds content. */
    public static boolean isAttachmentCached(Context context, Uri uri) {
        File file = getFile(context, uri);
        return file != null && file.isFile() && file.length() > 0;
    }

    /**
     * Copies the content of contentUri into the account's part of this store. Returns the new
     * uri as a string, or null when the content could not be read or written.
     */
    public static String copyToMediaStore(Context context, Uri contentUri, long accountId) {
        String name = contentUri.getLastPathSegment();
        if (name == null || name.isEmpty()) {
            name = "file";
        }
        Uri target = new Uri.Builder().scheme("content").authority(AUTHORITY)
                .appendPath(Long.toString(accountId))
                .appendPath(System.currentTimeMillis() + "_" + name.replace('/', '_')).build();
        File file = resolveMediaFile(context, target);
        file.getParentFile().mkdirs();
        try (InputStream in = citrix.android.content.ContentResolver.openInputStream(
                citrix.android.content.Context.getContentResolver(context), contentUri);
             OutputStream out = new FileOutputStream(file)) {
            if (in == null) {
                file.delete();
                return null;
            }
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } catch (IOException | RuntimeException e) {
            file.delete();
            return null;
        }
        return target.toString();
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    /** The file of the uri, its folder made first when it is opened for writing. */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        File file = resolveMediaFile(getContext(), uri);
        if (!"r".equals(mode)) {
            file.getParentFile().mkdirs();
        }
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
    }

    /** The file's name (_display_name) and size (_size), as asked; no row for a missing file. */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        File file = resolveMediaFile(getContext(), uri);
        String[] columns = projection != null ? projection : new String[] {"_display_name", "_size"};
        MatrixCursor cursor = new MatrixCursor(columns);
        if (file.isFile()) {
            Object[] row = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) {
                row[i] = "_size".equals(columns[i]) ? (Object) file.length() : "_display_name".equals(columns[i]) ? file.getName() : null;
            }
            cursor.addRow(row);
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("Files are written through openFile: " + uri);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return resolveMediaFile(getContext(), uri).delete() ? 1 : 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
