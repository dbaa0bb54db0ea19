/*
 * Exposes the live state of the in-process MITM proxy in Helper through a content provider whose
 * authority is the package name plus ".com.pelvaro.managedApp.MITM". onCreate registers four
 * single-segment paths, and query answers each with a one-row, one-column MatrixCursor read from
 * Helper at query time. isSocketClosed is the client side of the first path: it builds the same
 * authority from a Context and reads the int column back as a boolean. The other static getters go
 * through MitmUtils instead, and insert, update, delete and getType do nothing.
 */
package com.pelvaro.mdx.networking;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Binder;
import android.text.TextUtils;

import com.pelvaro.MAM.Android.AuthSSO.certsupport.MitmUtils;
import com.pelvaro.MAM.Android.AuthSSO.proxy.Helper;
import com.pelvaro.MAM.Android.ManagedApp.CtxProxyApp;
import com.pelvaro.mdx.annotation.proguard.KeepPublicClassPublicMembers;
import com.pelvaro.mdx.plugins.Logging;

@KeepPublicClassPublicMembers
public class CtxMITMContentProvider extends ContentProvider {

    /**
     * Each constant is both the URI path registered in onCreate and the single column name of the
     * cursor returned for that path.
     */
    public static final String SOCKET_CLOSED = "socketClosed";
    public static final String MITM_PROXY_ID = "proxyId";
    public static final String MITM_PROXY_PORT = "proxyPort";
    public static final String MITM_LOOPBACK_PORT = "loopbackPort";


    private String authority;
    private final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    public static String getProxyId(Context context) {
        return MitmUtils.getProxyId(context);
    }

    public static int getProxyPort(Context context) {
        return MitmUtils.getProxyPort(context);
    }

    public static int getProxyLoopbackPort(Context context) {
        return MitmUtils.getLoopbackPort(context);
    }


    /**
     * Queries the socketClosed path and returns true only when the first row's column equals 1; a
     * null or empty cursor gives false. The calling Binder identity is cleared for the query and
     * restored afterwards, so the query runs under this process's identity rather than that of an
     * inbound IPC caller.
     */
    public static boolean isSocketClosed(Context context) {
        boolean r = false;

        final long identity = Binder.clearCallingIdentity();

        // Must match the authority built in onCreate, or the query matches no path and gets a null
        // cursor back.
        String tempAuthority = context.getPackageName() + ".com.pelvaro.managedApp.MITM";
        Uri.Builder uriBuilder = new Uri.Builder();
        uriBuilder.path(SOCKET_CLOSED);
        uriBuilder.authority(tempAuthority);
        uriBuilder.scheme("content");
        Uri uri = uriBuilder.build();
        Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                r = (cursor.getInt(cursor.getColumnIndex(SOCKET_CLOSED)) == 1);
            }
            cursor.close();
        }

        Binder.restoreCallingIdentity(identity);
        return r;
    }

    @Override
    public void attachInfo(Context context, ProviderInfo info) {
        // CtxProxyApp receives the provider info before the framework attach, which is what goes
        // on to call onCreate.
        CtxProxyApp.attachInfo(this, info);
        super.attachInfo(context, info);
    }

    @Override
    public boolean onCreate() {
        authority = getContext().getPackageName() + ".com.pelvaro.managedApp.MITM";
        // Codes 1 to 4 are the cases in query; any other path matches NO_MATCH and falls to the
        // default branch.
        uriMatcher.addURI(authority, SOCKET_CLOSED, 1);
        uriMatcher.addURI(authority, MITM_PROXY_ID, 2);
        uriMatcher.addURI(authority, MITM_PROXY_PORT, 3);
        uriMatcher.addURI(authority, MITM_LOOPBACK_PORT, 4);
        return true;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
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
    public Cursor query(Uri uri, String[] projection,
                        String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = null;
        String loggingTag = "MDX-MITM";
        // An unknown URI is logged and answered with a null cursor rather than an exception.
        switch (this.uriMatcher.match(uri)) {
            case 1:
                cursor = new MatrixCursor(new String[]{SOCKET_CLOSED});
                // isSocketClosed compares against 1, so true must map to 1 and false to 0.
                int sClosed = Helper.isProxyStopped() ? 1 : 0; // the boolean is stored as int
                cursor.addRow(new Object[]{sClosed});
                Logging.getPlugin().Info(loggingTag, "MITM Socket closed = " + (sClosed == 1));
                break;
            case 2:
                cursor = new MatrixCursor(new String[]{MITM_PROXY_ID});
                final String proxyId = Helper.getAgentToken();
                cursor.addRow(new Object[]{proxyId});
                // Only whether the token is empty is logged, never the token itself.
                Logging.getPlugin().Info(loggingTag, "MITM get proxy ID =" + (!TextUtils.isEmpty(proxyId) ? "Valid..." : "null"));
                break;
            case 3:
                cursor = new MatrixCursor(new String[]{MITM_PROXY_PORT});
                int port = Helper.getProxyPort();
                cursor.addRow(new Object[]{port});
                Logging.getPlugin().Info(loggingTag, "MITM get proxyPort=" + port);
                break;
            case 4:
                cursor = new MatrixCursor(new String[]{MITM_LOOPBACK_PORT});
                // The loopback column is filled from Helper.getProxyStatus(), the same value the
                // start services send back as arg2.
                int loopback = Helper.getProxyStatus();
                cursor.addRow(new Object[]{loopback});
                Logging.getPlugin().Info(loggingTag, "MITM get loopback port=" + loopback);
                break;
            default:
                Logging.getPlugin().Error(loggingTag, "Failed to query with unknown uri, " + uri);
                break;
        }
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
