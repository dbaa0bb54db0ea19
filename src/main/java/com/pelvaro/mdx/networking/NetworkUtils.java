/*
 * Classifies connection targets for policy checks. It recognizes loopback host names, decides
 * which URI schemes and hosts count as network targets, and maps a loopback flag to the
 * LocalhostConnections or NetworkAccess policy through PolicyManager. isConnectionBlocked combines
 * these for URIs, while connectionStatus serves callers that already know whether the host is
 * loopback.
 */
package com.pelvaro.mdx.networking;

import android.text.TextUtils;
import android.util.Log;

import com.pelvaro.mdx.managers.PolicyManager;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NetworkUtils {

    public enum ConnectionStatus {
	    NETWORK_CONNECTION_UNBLOCKED,
        NETWORK_CONNECTION_LOCALHOST_BLOCKED,
        NETWORK_CONNECTION_EXTERNAL_BLOCKED
    }

    static final Pattern loopbackPattern =
            Pattern.compile("127\\.([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\.([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\.([01]?\\d\\d?|2[0-4]\\d|25[0-5])$");

    private static String fileScheme="file";
    private static String jarScheme="jar";
    private static String contentScheme="content";
    private static String httpScheme="http";
    private static String httpsScheme="https";
    private static String pdfHost="pdf";

    public static boolean isLocalhost(String key) {
        if (key == null || key.length() == 0) {
            return false;
        }
        boolean ret = "localhost".equalsIgnoreCase(key);
        if (ret) {
            return true;
        }

        Matcher m = loopbackPattern.matcher(key);
        if (m.matches()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * A null, empty or unparsable string yields a null URI, which isSchemeUnsupported reports as
     * unsupported, so the method returns true.
     */
    public static boolean isBlockedUriString(String url) {
        URI _uri = parseUri(url);
        return isSchemeUnsupported(_uri);
    }


    public static URI parseUri( String url ) {
        URI uri = null;

        if (url != null && !url.isEmpty()) {
            try {
                uri = new URI( url );
            } catch(URISyntaxException ex) {
            }
        }

        return uri;
    }

    public static boolean isConnectionBlocked(URI target, boolean defaultVal) {
        boolean isBlocked = false;
        String host;
        // A null target returns false here, unlike isBlockedUriString, where a missing URI returns
        // true.
        if (target != null) {
            host = target.getHost();
            isBlocked = (host != null)?isLocalhost(host):false;
            if(isBlocked) {
                isBlocked = PolicyManager.getBooleanPolicy("LocalhostConnections",defaultVal, false);
            }
            else
            {
                isBlocked = isSchemeUnsupported(target);

                // an unsupported target is blocked only when network access is restricted
                if(isBlocked)
                {
                    isBlocked  = PolicyManager.getBooleanPolicy("NetworkAccess",defaultVal, false);
                }
            }
        }
        return isBlocked;
    }

    public static ConnectionStatus hostConnectionStatus(String hostName, boolean defaultVal) {
        boolean loopback = (!TextUtils.isEmpty(hostName)) ? isLocalhost(hostName) : false;
        return connectionStatus(loopback, defaultVal);
    }

    public static ConnectionStatus connectionStatus(boolean isLoopback, boolean defaultVal) {
        if (isLoopback) {
            if (PolicyManager.getBooleanPolicy("LocalhostConnections",defaultVal, false)) {
                return ConnectionStatus.NETWORK_CONNECTION_LOCALHOST_BLOCKED;
            }
        } else {
            if (PolicyManager.getBooleanPolicy("NetworkAccess",defaultVal, false)) {
                return ConnectionStatus.NETWORK_CONNECTION_EXTERNAL_BLOCKED;
            }
        }
        return ConnectionStatus.NETWORK_CONNECTION_UNBLOCKED;
    }

    /**
     * Returns false only for the file, jar and content schemes, and for http or https with host
     * "pdf" or a loopback host. Every other case returns true, including a null URI, an empty
     * scheme, a null host and any dotted external host. A dotless host such as "intranet" also
     * returns true, after logging a warning.
     */
    public static boolean isSchemeUnsupported(URI target) {
        String scheme;
        String host;
        if(target != null) {
            scheme = target.getScheme();
            host = target.getHost();
        }
        else
        {
            return true;
        }
        if (TextUtils.isEmpty(scheme)) {
            return true;
        } else if (  scheme.equalsIgnoreCase(fileScheme)
                  || scheme.equalsIgnoreCase(jarScheme)
                  || scheme.equalsIgnoreCase(contentScheme)) {
            return false;
        } else if (  scheme.equalsIgnoreCase(httpScheme)
                  || scheme.equalsIgnoreCase(httpsScheme)
                  ) {
            // The "pdf" host comparison is case-sensitive, unlike the scheme checks above.
            if ( pdfHost.equals(host) )
            {
                // the "pdf" host is not treated as a network target
               return false;
            }
            else if (!TextUtils.isEmpty(host)) {
                if (isLocalhost(host)) {
                    return false;
                } else if (!host.contains(".")) {
                    Log.w("MDX-NetworkingUtils", "non-FQDN hostname in network op.");
                    return true;
                }
            }
            return true;
        }
        return true;
    }
}
