package com.pelvaro.mvpn.mitm;

import android.text.TextUtils;
import android.webkit.URLUtil;

import com.pelvaro.mvpn.cert.Logger2;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.net.URLEncoder;

public class UrlUtils {

    private static Logger2 log = Logger2.getInstance();
    /**
     * Holds the last absolute URI seen by parseUri, or the fqdn base passed with a relative one,
     * and is shared by all callers.
     */
    private static URI lastAbsoluteUri;

    /**
     * Decoding before encoding keeps existing escapes from being encoded twice. Example: "%20"
     * becomes " ", then "%20" again. Slashes are kept as path separators.
     */
    private static String encodeIfInvalid(String uri) {
        // Only URLs that URLUtil rejects are re-encoded; "+" is escaped first so that decoding
        // keeps it as a literal plus. Example: "a b+c" becomes "a%20b%2Bc".
        if (!URLUtil.isValidUrl(uri)) {
            try {
                uri = URLEncoder.encode(
                        URLDecoder.decode(uri.replace("+", "%2B"), "utf-8"), "UTF-8")
                        .replace("+", "%20").replace("%2F", "/");
            } catch (UnsupportedEncodingException e) {
                log.warn("MVPN-MITM-LoggerUtils",
                        " did not find a valid URI with encoding "
                                + e.getMessage());
            }
        }
        return uri;
    }
    static String buildUrl(String scheme, String host, String port) {
        return new StringBuffer().append(scheme).append("://").append(host)
                .append(portSuffix(port, scheme)).toString();
    }

    /**
     * Re-encodes each query value and keeps the part up to and including "?" as it is. Example:
     * "p?a=x y&b=%41" becomes "p?a=x+y&b=A". Any failure returns the input unchanged.
     */
    public static String normalizeQuery(String url, boolean forceEncoding) {
        String newUrl = null;
        // Holds one past the "?", so 0 means there is no query.
        int queryIndex = url.indexOf("?")+1;
        try {
            // With no query and forceEncoding false, the else branch runs with an empty prefix and
            // treats the whole URL as the query.
            if (queryIndex == 0 && forceEncoding) {
                newUrl = encodeIfInvalid(url);
            } else {
                String host = url.substring(0, queryIndex);
                String query = url.substring(queryIndex);
                String[] queryParams = query.split("&");

                for (int i=0; i<queryParams.length; i++) {
                    String[] tokens = queryParams[i].split("=");
                    // An odd token count such as "a", "a=" or "a=b=c" throws, and the URL is
                    // returned unchanged.
                    if (tokens.length%2 > 0) {
                        throw new UnsupportedEncodingException(
                                "invalid query, encoding failed");
                    }
                    String value = tokens[1];
                    try {
                        value = URLDecoder.decode(value, "utf-8");
                    } catch (IllegalArgumentException e) {
                        // A bare '%' is kept as typed and encoded below.
                    }
                    tokens[1] = URLEncoder.encode(value, "utf-8");
                    queryParams[i] = TextUtils.join("=", tokens);
                }

                newUrl = host + TextUtils.join("&", queryParams);
            }
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            log.warn("MVPN-MITM-LoggerUtils",
                    "Problem while failed URI :" + url + " Exception msg: "
                            + e.getMessage());
            newUrl = url;
        }

        return newUrl;
    }

    /**
     * Parses the request-line URL, falling back first to normalizeQuery with forced encoding and
     * then to resolving against lastAbsoluteUri. It returns null when resolution or conversion
     * fails, or when no base has been stored yet.
     */
    static URI parseUri(String requestLineUrl, String fqdn) {
        URI parsedUri = null;
        try {
            parsedUri = new URI(requestLineUrl);
            // keep track of just the protocol/host
            // part as well
            if (parsedUri.isAbsolute()) {
                // A successful direct parse updates the shared base: the URI itself if it is
                // absolute, otherwise the fqdn.
                lastAbsoluteUri = parsedUri;
            } else {
                lastAbsoluteUri = new URI(fqdn);
            }
        }
        catch (URISyntaxException e) {
            log.warn("MVPN-MITM-LoggerUtils", "URISyntaxException1: "
                    + e.getMessage() + " index of the bad syntax :"
                    + e.getIndex());

            try {
                // A normalized parse returns at once and leaves lastAbsoluteUri unchanged.
                requestLineUrl = normalizeQuery(requestLineUrl, true);
                parsedUri = new URI(requestLineUrl);
                return parsedUri;
            }
            catch (URISyntaxException e1) {
                java.net.URL wholeUrl = null;
                // The text is resolved against the stored base as a URL, then split into parts for
                // the multi-argument URI constructor, which quotes illegal characters.
                if (lastAbsoluteUri != null) {
                    try {
                        wholeUrl = citrix.java.net.URL.createObject(
                                lastAbsoluteUri.toURL(), requestLineUrl);
                    } catch (java.net.MalformedURLException ex) {
                        log.error("MVPN-MITM-LoggerUtils",
                                "Unable to create a URL object usign URI and "
                                        + "last absolute URL: " + ex.getMessage());
                        return null;
                    }
                }

                if (wholeUrl != null) {
                    try {
                        parsedUri = new URI(
                                citrix.java.net.URL.getProtocol(wholeUrl),
                                citrix.java.net.URL.getUserInfo(wholeUrl),
                                citrix.java.net.URL.getHost(wholeUrl),
                                citrix.java.net.URL.getPort(wholeUrl),
                                citrix.java.net.URL.getPath(wholeUrl),
                                citrix.java.net.URL.getQuery(wholeUrl),
                                citrix.java.net.URL.getRef(wholeUrl));
                    } catch (Exception ex) {
                        log.error("MVPN-MITM-LoggerUtils",
                                "Unable to get valid URI from request.");
                        return null;
                    }
                }
            }
        }

        return parsedUri;
    }

    /**
     * Returns empty for http on 80 and https on 443, and ":" plus the port otherwise; a null port
     * gives ":null".
     */
    static String portSuffix(String port, String scheme) {
        if ("http".equals(scheme) && "80".equals(port)) {
            return "";
        } else if ("https".equals(scheme) && "443".equals(port)) {
            return "";
        } else {
            return ":" + port;
        }
    }
}
