package com.pelvaro.email.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.pelvaro.emailcommon.utility.AttachmentUtilities;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;

/**
 * The attachments the app has downloaded, named by content uris
 * content://com.pelvaro.email.attachmentprovider/ACCOUNT_ID/ATTACHMENT_ID/...: a download
 * (the sync's AttachmentLoader) writes the file through its uri, a viewer reads it.
 */
public class AttachmentProvider extends ContentProvider {

    @Override
    public boolean onCreate() {
        return true;
    }

    /** The attachment's file, in the mode asked ("r", or "w" for a download). */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        File file = AttachmentUtilities.getAttachmentFile(getContext(), Long.parseLong(uri.getPathSegments().get(0)),
                AttachmentUtilities.getAttachmentId(uri));
        file.getParentFile().mkdirs();
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
    }

    /** The files carry no rows: AttachmentUtilities.getDataPath keeps the uri itself. */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    /** Whether the downloaded file behind an attachment uri is there. */
    public static boolean attachmentExists(Context context, Uri uri) {
        List<String> segments = uri.getPathSegments();
        if (segments.size() < 2) {
            return false;
        }
        try {
            long accountId = Long.parseLong(segments.get(0));
            long attachmentId = AttachmentUtilities.getAttachmentId(uri);
            File file = AttachmentUtilities.getAttachmentFile(context, accountId, attachmentId);
            return file.exists();
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
