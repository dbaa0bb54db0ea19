package com.pelvaro.MAM.Android.AuthSSO.MITM;

import android.text.TextUtils;

import com.pelvaro.MAM.Android.AuthSSO.pki.MdxLogger;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class UrlNormalizer {
    private static MdxLogger log = MdxLogger.getInstance();
    /**
     * Written by parseUri after a successful first parse, and read only when both direct parses
     * fail.
     */
    private static URI lastAbsoluteUri;

    /**
     * Re-encodes the query and the fragment of a URI string; the part before
     * the query is kept as is.
     * 
     * @param uriString
     *            - The string representation of the {@link URI} to normalize
     * @return normalized URI string
     */
    public static String normalizeUri(String uriString) {
        String res = null;
        String queryString = "";
        String fragment = "";
        String originalUri = uriString;

        log.info("MDX-MITM-Utils", "Original URI is: " + uriString);
        if (uriString != null) {
            // The fragment is split off at the first '#' before the query is looked for, so a '?'
            // after the '#' stays in the fragment.
            if (uriString.contains("#")) {
                int index = uriString.indexOf("#");
                String rawFragment = uriString.substring(index + 1);
                // Decoding before encoding avoids double-encoding text that is already escaped:
                // "f%20g" and "f g" both become "f+g", since URLEncoder writes a space as '+'.
                fragment = encodePathSegment(decodePathSegment(rawFragment));
                uriString = uriString.substring(0, index);
            }

            if (uriString.contains("?")) {
                int index = uriString.indexOf("?");
                String rawQuery = uriString.substring(index + 1);
                queryString = normalizeQuery(rawQuery);
                uriString = uriString.substring(0, index);
            }

            // The path part is left untouched, and an empty query or fragment drops its separator:
            // "/a?" becomes "/a", and "/a?x=b c#f g" becomes "/a?x=b+c#f+g".
            res = uriString
                    + ((queryString != null && queryString.length() > 0) ? "?"
                            + queryString : queryString)
                    + ((fragment.length() > 0) ? "#" + fragment : fragment);
        } else {
            res = uriString;
        }
        log.info("MDX-MITM-Utils", "Encoded URI is: " + originalUri);
        return res;
    }

    /**
     * The parameter String is converted to a URI object.
     * 
     * @param path
     *            URI path to convert.
     * 
     */
    static URI parseUri(String path, String lastAbsolutePath) {
        URI uri = null;
        try {
            uri = new URI(path);
            // A relative path instead resets lastAbsoluteUri from lastAbsolutePath; if that string
            // fails to parse, control goes to the fallback below even though path itself parsed.
            if (uri.isAbsolute())
                lastAbsoluteUri = uri;
            else
                lastAbsoluteUri = new URI(lastAbsolutePath);
        } catch (URISyntaxException e) {
            try {
                log.warning("MDX-MITM-Utils", "URISyntaxException1: " + e.getMessage() + ", index of the bad syntax: " + e.getIndex());
                // Second attempt: re-encode the query and fragment, then parse again.
                path = normalizeUri(path);
                uri = new URI(path);
            } catch (URISyntaxException ex) {
                // Last attempt: resolve path against lastAbsoluteUri and rebuild it through the
                // multi-argument URI constructor, which quotes illegal characters. With no earlier
                // absolute URI this step is skipped, and whatever uri holds is returned, which is
                // null when no parse succeeded.
                URL url = null;
                if (lastAbsoluteUri != null) {
                    try {
                        url = new URL(lastAbsoluteUri.toURL(), path);
                    } catch (MalformedURLException e1) {
                        log.error("MDX-MITM-Utils", "Unable to create a URL object using URI and last absolute URL: " + e1.getMessage());
                        return null;
                    }
                }
                if (url != null) {
                    try {
                        uri = new URI(url.getProtocol(), url.getUserInfo(), url.getHost(), url.getPort(), url.getPath(), url.getQuery(),
                                url.getRef());
                    } catch (Exception e1) {
                        log.error("MDX-MITM-Utils", "Unable to get valid URI from request.");
                        return null;
                    }
                }
            }
        }
        return uri;
    }

    /**
     * Encodes a URI segment with {@link URLEncoder}.
     * 
     * @param uriSegment
     *            - The string representation of the segment to encode
     * @return encoded {@link URI} component
     */
    private static String encodePathSegment(String uriSegment) {
        try {
            // URLEncoder does form encoding, so a space becomes '+' and '/' becomes "%2F"; UTF-8
            // is always supported, so the catch is not expected to run.
            uriSegment = URLEncoder.encode(uriSegment, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            log.error("MDX-MITM-Utils", "Failed to decoded URI segment: '" + uriSegment + "'. Exception msg: " + e.getMessage());
        }
        return uriSegment;
    }

    /**
     * Encode query component of a URI
     * 
     * @param query
     *            i.e. 'client=Android'
     * @return encoded {@link URI} query component
     */
    private static String normalizeQuery(String query) {
        log.debug("MDX-MITM-Utils", "Original Query is: " + query);

        // Encode every param key and value pair, separated by '='. Each pair is
        // separated by '&'
        if (query != null) {
            List<String> encodedQuery = new ArrayList<String>();
            List<String> listOfKVPair = new ArrayList<String>();
            if (query.contains("&")) {
                // String.split drops trailing empty pieces, so "a=1&" yields one pair and loses
                // the trailing '&'; inner empty pieces, as in "a&&b", are kept.
                listOfKVPair = Arrays.asList(query.split("&"));
            } else {
                listOfKVPair.add(query);
            }

            for (String keyValuePair : listOfKVPair) {
                log.debug("MDX-MITM-Utils", "Original segment is: " + keyValuePair);

                try {
                    if (keyValuePair.contains("=")) {
                        // Only the first '=' separates key from value, so "a=b=c" becomes
                        // "a=b%3Dc".
                        int indexOfEquals = keyValuePair.indexOf("=");
                        keyValuePair = 
                            URLEncoder.encode(decodePathSegment(keyValuePair.substring(0, indexOfEquals)), "UTF-8")
                            + "=" 
                            + URLEncoder.encode(decodePathSegment(keyValuePair.substring(indexOfEquals + 1)), "UTF-8");
                    } else {
                        keyValuePair = decodePathSegment(keyValuePair);
                        keyValuePair = URLEncoder.encode(keyValuePair, "UTF-8");
                    }

                } catch (UnsupportedEncodingException e) {
                    log.error("MDX-MITM-Utils", "Failed to encode URI: '" + keyValuePair + "'. Exception msg: " + e.getMessage());
                }
                log.debug("MDX-MITM-Utils", "Encoded segment is: " + keyValuePair);
                encodedQuery.add(keyValuePair);
            }
            // The encoded pairs are rejoined with '&' in their original order.
            query = android.text.TextUtils.join("&", encodedQuery);
        }
        log.debug("MDX-MITM-Utils", "Processed Query is: " + query);
        return query;
    }

    /**
     * Decodes segments of a URI
     * 
     * @param uriSegment
     *            - The string representation of the segment to decode
     * @return decoded segment
     */
    private static String decodePathSegment(String uriSegment) {
        try {
            // URLDecoder turns '+' into a space and decodes %XX escapes, and it throws
            // IllegalArgumentException on a malformed escape such as "100%".
            uriSegment = URLDecoder.decode(uriSegment, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            log.error("MDX-MITM-Utils", "Failed to decoded URI segment: '" + uriSegment + "'. Exception msg: " + e.getMessage());
        } catch (IllegalArgumentException e) {
            try {
                // Encoding then decoding gives back the input, so a malformed segment passes
                // through as it is: "100%" comes back as "100%", which the caller's encode then
                // turns into "100%25".
                uriSegment = URLEncoder.encode(uriSegment, "UTF-8");
                uriSegment = URLDecoder.decode(uriSegment, "UTF-8");
            } catch (UnsupportedEncodingException ex) {
                log.error("MDX-MITM-Utils", "Failed to decoded URI segment: '" + uriSegment + "'. Exception msg: " + ex.getMessage());
            }
        }
        return uriSegment;
    }

    static String buildUrl(String modedScheme, String host, String port) {
        // port 80 and 443 are defaults, so if those ports are specified they can be omitted.
        return new StringBuffer().append(modedScheme).append("://").append(host).append(portSuffix(port, modedScheme)).toString();
    }

    static String portSuffix(String port, String scheme) {
        // Scheme and port are compared as case-sensitive strings, so "HTTPS" or "0443" keep the
        // port suffix.
        if ("http".equals(scheme) && "80".equals(port)) {
            return "";
        }
        if ("https".equals(scheme) && "443".equals(port)) {
            return "";
        }
        return ":" + port;
    }
}
