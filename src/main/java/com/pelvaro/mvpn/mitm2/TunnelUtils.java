/*
 * Helpers for the tunnel: URI port defaults, proxy id and port read from the current tunnel state,
 * DNS resolution, and classification of SSL exceptions. handleClientCertError links the last of
 * these to the certificate manager: an exception judged to be a client-certificate failure, and
 * not matched by a known transport error text, makes ClientCertManager revoke the current
 * certificate and fetch another.
 */
package com.pelvaro.mvpn.mitm2;

import android.content.Context;
import android.os.Binder;

import com.pelvaro.mvpn.cert.ClientCertManager;
import com.pelvaro.mvpn.cert.Logger2;
import com.pelvaro.mvpn.helper.TunnelStateHelper;
import com.pelvaro.sdk.appcore.model.TunnelState;

import java.net.InetAddress;
import java.net.URI;
import java.net.UnknownHostException;

import javax.net.ssl.SSLException;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLProtocolException;

public class TunnelUtils
{
    private static Logger2 logger = Logger2.getInstance();
    /**
     * Compared against lowercased error text, so these fragments must be written in lower case.
     */
    private static final String[] knownSslErrors = {"i/o error", "broken pipe", "closed by peer", "closed by peer"};

    public static int getPortOrDefault (int defaultPort, URI uri)
    {
        return uri.getPort() != -1 ? uri.getPort() : defaultPort;
    }

    public static String getProxyId (Context context)
    {
        String proxyId = null;
        // Clearing the Binder calling identity makes the state lookup run as this process rather
        // than as an IPC caller; the identity is restored before returning.
        long ident = Binder.clearCallingIdentity ();

        TunnelState tunnel = TunnelStateHelper.getTunnelState(context);
        if (tunnel != null) {
            proxyId = tunnel.getProxyId();
        }

        Binder.restoreCallingIdentity (ident);
        return proxyId;
    }

    public static int getProxyPort(Context context) {
        long ident = Binder.clearCallingIdentity();

        // Stays -1 when no tunnel state is available.
        int proxyPort = -1;
        TunnelState tunnel = TunnelStateHelper.getTunnelState(context);
        if (tunnel != null) {
            proxyPort = tunnel.getProxyPort();
        }

        Binder.restoreCallingIdentity (ident);
        return proxyPort;
    }

    public static String resolveHostAddress (URI uri)
    {
        String hostAddress = null;
        if (uri != null) {
            try {
                // Blocking DNS lookup; an unresolvable host gives null, as does a null URI.
                hostAddress = InetAddress.getByName (uri.getHost ()).getHostAddress ();
            } catch (UnknownHostException exp) {
                logger.errorWithThrowable("MVPN-MITM-LoggerUtils",  "UnknownHostException", exp);
            }
        }

        return hostAddress;
    }

    /**
     * Returns true for every client-certificate error, including those whose text matches a known
     * transport error and therefore skip the refresh.
     */
    public static boolean handleClientCertError(Context context, boolean isAGCert, SSLException exp) {
        if (isClientCertError(exp)) {
            logger.debug("MVPN-MITM-LoggerUtils", "Client cert exception");

            // Check if the exception found in this list.
            if (!hasKnownError(exp)) {
                // Refresh the client certificate
                final ClientCertManager certMan = ClientCertManager.getInstance(context) ;
                certMan.clearCert(context, isAGCert, true);
            }

            return true;
        }
        else {
            logger.debug("MVPN-MITM-LoggerUtils", "Non-client cert exception");
            return false;
        }
    }

    private static boolean matchesKnownError(String e) {
        e = e.toLowerCase();
        for (String knownSslError : TunnelUtils.knownSslErrors) {
            if (e.contains(knownSslError)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Any exception with no cause, or whose cause is itself an SSLException, matches the second
     * test. Example: a handshake exception caused by a SocketException matches none of the tests
     * and gives false.
     */
    public static boolean isClientCertError (SSLException exp)
    {
        return (((exp instanceof SSLProtocolException)) ||
               ((exp instanceof SSLException) && ((exp.getCause  () == null) || (exp.getCause() instanceof SSLException))) ||
               ((exp instanceof SSLHandshakeException) && (exp.getCause () instanceof SSLProtocolException)));
    }

    public static boolean hasKnownError(SSLException exp) {
        if (exp.getCause() != null) {
            // A Throwable's toString includes its class name as well as its message, so both are
            // searched.
            String underlyingError = exp.getCause().toString();
            if (matchesKnownError(underlyingError)) {
                return true;
            }
        }

        if (exp.getMessage() != null) {
            String message = exp.getMessage();
            if (matchesKnownError(message)) {
                return true;
            }
        }

        return false;
    }
}
