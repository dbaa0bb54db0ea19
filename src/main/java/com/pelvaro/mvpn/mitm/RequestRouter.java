/*
 * Gateway route that rewrites a request to pass through the gateway, unless the target host is on
 * the exclusion list. It sets Host to the gateway host, merges every Cookie header with the
 * session cookie, adds a gateway header and swaps or combines User-Agent values. It then rebuilds
 * the request line as the gateway base URL followed by scheme, host, optional port and the
 * original path, query and fragment. The UrlRewritten context attribute records which path was
 * taken, for later response handling.
 */
package com.pelvaro.mvpn.mitm;

import android.text.TextUtils;

import com.pelvaro.mvpn.MAM.Android.AuthSSO.proxy.Helper;
import com.pelvaro.mvpn.cert.Logger2;
import com.pelvaro.mvpn.gateway.ConnectionParams;

import java.net.URI;
import java.util.ArrayList;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpRequest;
import org.apache.http.message.BasicHttpEntityEnclosingRequest;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HttpContext;

public class RequestRouter implements ModeRoute {

    private static Logger2 log = Logger2.getInstance();
    private boolean pkOpEnabled;
    private ArrayList<String> excludedHosts;
    private RequestRouter(boolean isPkOpEnabled,
            ArrayList<String> exclusionList) {
        pkOpEnabled = isPkOpEnabled;
        // The list is copied, so later changes to the caller's list do not affect routing; a null
        // list throws NullPointerException here.
        excludedHosts = new ArrayList<String>(exclusionList);
    }
    public static ModeRoute create(boolean isPkOpEnabled,
            ArrayList<String> exclusionList) {
        return new RequestRouter(isPkOpEnabled, exclusionList);
    }
    /**
     * Collapses all Cookie headers into one string, with each value followed by "; " and the
     * session cookie last. Example: "a=1" and "b=2" with session S give "a=1; b=2; S", and with no
     * cookies the result is just S. It removes the old Cookie headers, so the caller must set the
     * result back.
     */
    private String mergeCookies(HttpRequest request) {
            Header[] cookieList = request.getHeaders("Cookie");
            StringBuffer finalCookieBuff = new StringBuffer();

            if (cookieList != null) {
                for (Header cookie : cookieList) {
                    finalCookieBuff.append(cookie.getValue()).append("; ");
                }
                request.removeHeaders("Cookie");
            }

            finalCookieBuff.append(ConnectionParams.getInstance().getSessionCookie());

            return finalCookieBuff.toString();
    }
    /**
     * A null list means no match. Example: "Example.COM" matches "example.com", while a null
     * element never matches.
     */
    static boolean containsIgnoreCase(ArrayList<String> list, String element) {
        if (list == null) {
            return false;
        } else {
            for (String itrElement : list) {
                if (itrElement.equalsIgnoreCase(element)) {
                    return true;
                }
            }
            return false;
        }
    }
    /**
     * Joins several User-Agent values with single spaces and drops the trailing space. Example:
     * "A" and "B 1" give "A B 1". With zero or one header it returns an empty string, so the
     * caller leaves the header alone.
     */
    private static String combineUserAgents(HttpRequest req) {
        Header[] oldHeader = req.getHeaders("User-Agent");
        StringBuilder builder = new StringBuilder();
        String combined = "";

        if (oldHeader != null && oldHeader.length > 1) {

            for (Header agent : oldHeader) {
                builder.append(agent.getValue()).append(" ");
            }

            int len = builder.toString().length();
            combined = builder.toString().substring(0, len - 1);

            if (Helper.isDebugEnabled()) {
                log.info("MVPN-MITM-AGRequest", "Combined User-Agents: "
                        + combined);
            }
        }

        return combined;
    }

    @Override
    public HttpRequest rewrite(HttpRequest request, String scheme, String host,
            String port, ConnectionParams params, HttpContext context) {

        BasicHttpEntityEnclosingRequest rewritten = null;
        // An excluded host keeps its original request and is marked as not rewritten; the match
        // uses the host argument, not the Host header.
        if (excludedHosts != null
                && containsIgnoreCase(excludedHosts, host)) {
            context.setAttribute("UrlRewritten", Boolean.valueOf(false));
            if (Helper.isDebugEnabled()) {
                log.info("MVPN-MITM-AGRequest", "Not rewriting URL :"
                        + request.getRequestLine().toString());
            }
            return request;
        } else {
            if (Helper.isDebugEnabled()) {
                log.info("MVPN-MITM-AGRequest", "Re-writing URL :"
                        + request.getRequestLine().toString());
            }
        }

        // Host and Cookie are changed before the request is copied below, so the rebuilt request
        // inherits them.
        request.setHeader("Host", params.getGatewayHost());

        String cookies = mergeCookies(request);
        request.setHeader("Cookie", cookies);
        request.addHeader("X-Citrix-Gateway", params.getGatewayHost());

        // The second credential value is the replacement user agent, and the first, when set, is
        // the text that picks which User-Agent headers to replace.
        if (Helper.getCredentials() != null
                && !TextUtils.isEmpty(Helper.getCredentials().second)) {
            log.debug("MVPN-MITM-AGRequest", "Helper user agent first: "
                    + (Helper.getCredentials().first == null ? "null"
                            : Helper.getCredentials().first));
            log.debug("MVPN-MITM-AGRequest", "Helper user agent second: "
                    + Helper.getCredentials().second);

            // With no match text, every User-Agent header is dropped and a single header with the
            // second value is added.
            if (Helper.getCredentials().first == null) {
                log.debug("MVPN-MITM-AGRequest",
                        "Removing all User Agent headers and replacing with: "
                                + Helper.getCredentials().second);
                request.removeHeaders("User-Agent");
                request.addHeader("User-Agent", Helper.getCredentials().second);
            } else {
                // Each header whose value contains the first credential value is removed and one
                // header with the second value is added, so several matches add several copies,
                // which are joined later.
                for (Header header : request.getHeaders("User-Agent")) {

                    log.debug("MVPN-MITM-AGRequest", "UserAgent check got: "
                            + header.getValue());

                    if (header.getValue().contains(
                            Helper.getCredentials().first)) {

                        log.debug("MVPN-MITM-AGRequest",
                                "Replacing User Agent: "
                                        + header
                                        + " with: "
                                        + Helper.getCredentials().second);

                        request.removeHeader(header);
                        request.addHeader("User-Agent",
                                Helper.getCredentials().second);

                    }
                }
            }
        }
        // A request with no User-Agent gets the suffix alone as its User-Agent.
        if (pkOpEnabled) {
            // The suffix is appended only when the flag is on and the suffix holds the marker.
            // Example: first User-Agent "UA/1" with suffix S becomes "UA/1 S", and setHeader
            // replaces only that first header.
            if (params.getUserAgentSuffix().contains(
                    "CitrixPKOp")) {
                Header firstUserAgent = request.getFirstHeader("User-Agent");
                request.setHeader(
                        "User-Agent",
                        firstUserAgent == null ? params.getUserAgentSuffix()
                                : firstUserAgent.getValue() + " " + params.getUserAgentSuffix());
            }
        }

        String fqdn = UrlUtils.buildUrl(scheme, host, port);
        log.info("MVPN-MITM-AGRequest", "fqdn formed : " + fqdn);

        String requestUri = request.getRequestLine().getUri();
        // A leading "//" would parse as a network-path reference with the first segment as
        // authority, so one slash is dropped. Example: "//a/b" becomes "/a/b".
        if (requestUri.startsWith("//")) {
            requestUri = requestUri.substring(1);
        }
        URI uri = UrlUtils.parseUri(requestUri, fqdn);

        // When no URI can be parsed, no request is built and null is returned without setting
        // UrlRewritten.
        if (uri != null) {
            // Example: base B, scheme http, host h, port 8080 and path /p with query q=1 give
            // "Bhttp/h:8080/p?q=1"; default ports are left out.
            String url = com.pelvaro.mvpn.gateway.GatewayUrl.getBaseUrl() + scheme
                    + "/" + host + UrlUtils.portSuffix(port, scheme);

            String path = uri.getRawPath();
            if (TextUtils.isEmpty(path)) {
                path = "/";
            }
            url += path;
            log.info("MVPN-MITM-AGRequest", " url to be accessed : " + url);

            if (!TextUtils.isEmpty(uri.getRawQuery())) {
                url = url + "?" + uri.getRawQuery();
            }

            if (!TextUtils.isEmpty(uri.getRawFragment())) {
                url = url + "#" + uri.getRawFragment();
            }

            if (Helper.isDebugEnabled()) {
                log.info("MVPN-MITM-AGRequest", "Final url after rewriting is : "
                        +url.toString());
            }

            // Keeps the original method and protocol version, and the headers, params and entity
            // are copied over below.
            rewritten = new BasicHttpEntityEnclosingRequest(request
                    .getRequestLine().getMethod(), url, request
                    .getProtocolVersion());

            Header[] headers = request.getAllHeaders();
            HttpParams httpParams = request.getParams();

            HttpEntity entity = null;
            // Only BasicHttpEntityEnclosingRequest instances bring their entity across; other
            // request types give none.
            if (request instanceof BasicHttpEntityEnclosingRequest) {
                entity = ((BasicHttpEntityEnclosingRequest) request).getEntity();
            }

            rewritten.setHeaders(headers);

            // Runs on the copy after all header edits, so several User-Agent headers, such as
            // those added by the replacement loop, end up as one space-joined header.
            String combined = combineUserAgents(rewritten);

            if (!TextUtils.isEmpty(combined)) {
                rewritten.removeHeaders("User-Agent");
                rewritten.addHeader("User-Agent", combined);
            }

            rewritten.setParams(httpParams);

            if (entity != null) {
                rewritten.setEntity(entity);
            }

            // Set to true only after a request has been rebuilt successfully.
            context.setAttribute("UrlRewritten", Boolean.valueOf(true));

        }

        return rewritten;
    }

}
