/*
 * Forwards every insert, query, update, delete and type lookup to the Account or Mailbox content
 * URI that the match type selects. The call goes through the content resolver obtained from the
 * imported wrapper Context class. Each forwarded call runs between Binder.clearCallingIdentity and
 * Binder.restoreCallingIdentity, so it is made with this process's identity rather than the
 * incoming caller's. The caller's identity is restored in finally, even when the call throws.
 */
package com.pelvaro.note.provider.adapter;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Binder;

import citrix.android.content.ContentResolver;

import com.pelvaro.emailcommon.provider.Account;
import com.pelvaro.emailcommon.provider.Mailbox;
import com.pelvaro.note.provider.ProviderAdapter;

import java.util.List;

public class AccountUriProviderAdapter implements ProviderAdapter {
    /**
     * Maps a match type to its target URI; unlisted types yield null, which each caller passes on
     * unchanged.
     */
    private static Uri resolveUri(Uri uri, int matchType) {
        Uri resolved;
        switch (matchType) {
            case 40960:
                resolved = Account.CONTENT_URI;
                break;
            case 36864:
                resolved = Mailbox.CONTENT_URI;
                break;
            case 36866:
                List<String> path = uri.getPathSegments();
                // Appends path segments 2 and 3 after the literal; a URI with segments [a, b, 7,
                // 3] becomes the Mailbox content URI text followed by
                // "mailboxIdFromAccountAndType/7/3".
                resolved = Uri.parse(Mailbox.CONTENT_URI.toString()
                        + "mailboxIdFromAccountAndType" + '/' + path.get(2) + '/' + path.get(3));
                break;
            case 36865:
                // Keeps only the numeric last path segment and re-roots it under
                // Mailbox.CONTENT_URI; a URI ending in "/5" becomes Mailbox.CONTENT_URI with id 5
                // appended.
                resolved = ContentUris.withAppendedId(Mailbox.CONTENT_URI, ContentUris.parseId(uri));
                break;
            default:
                resolved = null;
                break;
        }

        return resolved;
    }

    @Override
    public String getType(Context context, Uri uri, int matchType) {
        long token = Binder.clearCallingIdentity();
        try {
            Uri resolved = resolveUri(uri, matchType);

            // getType calls the resolver's own getType. The other four methods pass the resolver
            // as the first argument to the static helpers of the imported ContentResolver class.
            return citrix.android.content.Context.getContentResolver(context).getType(resolved);
        } finally {
            Binder.restoreCallingIdentity(token);
        }
    }

    @Override
    public Uri insert(Context context, Uri uri, int matchType, ContentValues values) {
        long token = Binder.clearCallingIdentity();
        try {
            Uri resolved = resolveUri(uri, matchType);

            return ContentResolver.insert(
                    citrix.android.content.Context.getContentResolver(context), resolved, values);
        } finally {
            Binder.restoreCallingIdentity(token);
        }
    }

    @Override
    public int delete(Context context, Uri uri, int matchType, String selection,
            String[] selectionArgs) {
        long token = Binder.clearCallingIdentity();
        try {
            Uri resolved = resolveUri(uri, matchType);

            return ContentResolver.delete(
                    citrix.android.content.Context.getContentResolver(context), resolved, selection, selectionArgs);
        } finally {
            Binder.restoreCallingIdentity(token);
        }
    }

    @Override
    public int update(Context context, Uri uri, int matchType, ContentValues values,
            String selection, String[] selectionArgs) {
        long token = Binder.clearCallingIdentity();
        try {
            Uri resolved = resolveUri(uri, matchType);

            return ContentResolver.update(
                    citrix.android.content.Context.getContentResolver(context), resolved, values, selection,
                    selectionArgs);
        } finally {
            Binder.restoreCallingIdentity(token);
        }
    }

    @Override
    public Cursor query(Context context, Uri uri, int matchType, String[] projection,
            String selection, String[] selectionArgs, String sortOrder) {
        long token = Binder.clearCallingIdentity();
        try {
            Uri resolved = resolveUri(uri, matchType);

            return ContentResolver.query(
                    citrix.android.content.Context.getContentResolver(context), resolved, projection, selection, selectionArgs,
                    sortOrder);
        } finally {
            Binder.restoreCallingIdentity(token);
        }
    }
}
