/*
 * Helpers for the local proxy path. Three methods each read one value from a content provider
 * whose authority is the app's package name plus a fixed suffix: the loopback port, the proxy ID
 * and the proxy port. Each clears the Binder calling identity around the query. Other methods sort
 * SSLExceptions into client certificate failures and other failures. When a failure is a client
 * certificate error that does not look like a dropped connection, the ClientCert singleton is
 * asked to revoke and refetch the matching certificate. The rest are small utilities that resolve
 * a host, default a port and tell the app manager service that a cookie expired.
 */
package com.pelvaro.MAM.Android.AuthSSO.certsupport;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;

import com.pelvaro.MAM.Android.AuthSSO.pki.ClientCert;
import com.pelvaro.MAM.Android.AuthSSO.pki.MdxLogger;

import java.net.InetAddress;
import java.net.URI;
import java.net.UnknownHostException;

import javax.net.ssl.SSLException;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLProtocolException;

public class MitmUtils {

    private static MdxLogger logger = MdxLogger.getInstance();

    /**
     * Queries the loopbackPort path on the MITM authority and reads the loopbackPort column of the
     * first row. Returns -1 when the provider gives no cursor or an empty one.
     */
    public static int getLoopbackPort(Context applicationContext)
    {
        // Clearing the calling identity makes the query run as this app's own process even when
        // called on a Binder thread. The token is restored just before returning so the caller's
        // identity comes back.
        long token = Binder.clearCallingIdentity();
        int port = -1;
        String authority = applicationContext.getPackageName()+".com.pelvaro.managedApp.MITM";
        Uri.Builder builder = new Uri.Builder();
        builder.path("loopbackPort").authority(authority).scheme("content");
        ContentResolver cr = applicationContext.getContentResolver();
        Cursor cur = cr.query(builder.build(), null, null, null, null);

        if (cur != null)
        {
            if (cur.moveToFirst())
            {
                port = cur.getInt(cur.getColumnIndex("loopbackPort"));
            }
            cur.close();
        }
        Binder.restoreCallingIdentity(token);
        return port;
    }

    /**
     * Same lookup pattern on the proxyId path. Returns null when there is no cursor or no row.
     */
    public static String getProxyId(Context applicationContext)
    {
        long token = Binder.clearCallingIdentity();
        String proxyId = null;
        String authority = applicationContext.getPackageName()+".com.pelvaro.managedApp.MITM";
        Uri.Builder builder = new Uri.Builder();
        builder.path("proxyId").authority(authority).scheme("content");
        ContentResolver cr = applicationContext.getContentResolver();
        Cursor cur = cr.query(builder.build(), null, null, null, null);

        if (cur != null)
        {
            if (cur.moveToFirst())
            {
                proxyId = cur.getString(cur.getColumnIndex("proxyId"));
            }
            cur.close();
        }
        Binder.restoreCallingIdentity(token);
        return proxyId;
    }

    /**
     * Same lookup pattern on the proxyPort path, with -1 as the not-found value.
     */
    public static int getProxyPort(Context applicationContext)
    {
        long token = Binder.clearCallingIdentity();
        String authority = applicationContext.getPackageName()+".com.pelvaro.managedApp.MITM";
        Uri.Builder builder = new Uri.Builder();
        builder.path("proxyPort").authority(authority).scheme("content");
        ContentResolver cr = applicationContext.getContentResolver();
        Cursor cur = cr.query(builder.build(), null, null, null, null);
        int appport = -1;

        if (cur != null)
        {
            if (cur.moveToFirst())
            {
                appport = cur.getInt(cur.getColumnIndex("proxyPort"));
            }
            cur.close();
        }
        Binder.restoreCallingIdentity(token);
        return appport;
    }

    /**
     * Targets the CtxAppManager service in this same package by explicit class name, using the
     * action AGCookieExpired.
     */
    public static void notifyCookieExpired(Context applicationContext){
        // Send notification to CtxAppMgr.
        Intent intent = new Intent();
        intent.setClassName(applicationContext.getPackageName(), "com.pelvaro.MAM.Android.ManagedApp.CtxAppManager");
        intent.setAction("AGCookieExpired");
        try {
            applicationContext.startService(intent);
        } catch (IllegalStateException e) {
            // On Android O and later, startService throws IllegalStateException while the app is
            // in the background, so the same intent is sent as a broadcast instead. On older
            // versions the exception is simply swallowed.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                applicationContext.sendBroadcast(intent);
            }
        }
    }

    public static int getPortOrDefault(int def, URI uri) {
        int port;

        if (uri.getPort()!=-1) {
            port = uri.getPort();
        } else {
            port = def;
        }

        return port;
    }

    private static final String[] ioErrorKeywords = {"i/o error", "broken pipe", "closed by peer", "closed by peer"};

    /**
     * Lowercases first so that text such as "Broken pipe" or "I/O error" matches. The argument
     * must not be null, which hasConnectionErrorMessage makes sure of.
     */
    private static boolean containsConnectionErrorKeyword( String errorMessage ) {
        errorMessage = errorMessage.toLowerCase();
        for (String keyword : ioErrorKeywords) {
            if (errorMessage.contains(keyword)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Checks the cause's toString, which holds its class name and message, before falling back to
     * the exception's own message. True means the failure looks like a broken or closed connection
     * rather than a certificate problem.
     */
    public static boolean hasConnectionErrorMessage(SSLException e) {
        boolean result = false;

        Throwable cause = e.getCause();
        if (cause != null) {
            result = containsConnectionErrorKeyword(cause.toString());
        }
        if (!result) {
            String message = e.getMessage();
            if (message != null) {
                result = containsConnectionErrorKeyword(message);
            }
        }

        return result;
    }

    /**
     * Returns the textual IP address of the URI's host. Gives null when the URI is null or the
     * name can't be resolved. The lookup may block on DNS.
     */
    public static String resolveHostAddress(URI hostUri) {
        String hostIpAddress = null;
        try {
            if (hostUri != null) {
                String hostName = hostUri.getHost();
                InetAddress address = InetAddress.getByName(hostName);
                hostIpAddress = address.getHostAddress();
            }
        } catch (UnknownHostException e) {
            logger.error("MDX-MITM-LoggerUtils", "UnknownHostException", e);
        }
        return hostIpAddress;
    }

    /**
     * True for an SSLProtocolException, for any SSLException with no cause or with an SSLException
     * cause, and for a handshake exception that wraps a protocol exception.
     */
    protected static boolean isClientCertError(SSLException e) {
        return e instanceof SSLProtocolException
                || (e instanceof SSLException && (e.getCause() == null || e.getCause() instanceof SSLException))
                || (e instanceof SSLHandshakeException && e.getCause() instanceof SSLProtocolException);
    }

    /**
     * Returns whether the exception was handled as a client certificate error. The cert is cleared
     * only when the message doesn't point to a broken connection, so a network drop does not
     * revoke a working certificate. isClientCertFlow selects the AG cert in ClientCert.clearCert,
     * and passing true for checkCertId revokes only if the cached cert ID still matches.
     */
    public static boolean handleSslException(Context context, boolean isClientCertFlow, SSLException ssle) {
        if (isClientCertError(ssle)) {
            logger.debug("MDX-MITM-LoggerUtils", "Client cert exception");
            if (!MitmUtils.hasConnectionErrorMessage(ssle)) {
                ClientCert.getInstance(context).clearCert(context, isClientCertFlow, true);
            }
            return true;
        } else {
            logger.debug("MDX-MITM-LoggerUtils", "Non-client cert exception");
            return false;
        }

    }

}
