/*
 * Rewrites a client request so it goes through the gateway, unless its host is on the exclusion
 * list. A rewritten request gets the gateway host as Host, its Cookie headers merged with the
 * session cookie, and a gateway header. It may also get a User-Agent swap from
 * Helper.proxyCredentials and an appended token. Its request line is rebuilt from
 * MitmConstants.pathPrefix plus scheme, host, port, path, query and fragment. Headers, params and
 * entity are copied onto a new BasicHttpEntityEnclosingRequest, and the "UrlRewritten" context
 * attribute records which path was taken. Settings come from the static Helper fields and the
 * ConnectionParams singleton.
 */
package com.pelvaro.MAM.Android.AuthSSO.MITM;

import android.content.Context;
import android.text.TextUtils;

import com.pelvaro.MAM.Android.AuthSSO.pki.MdxLogger;
import com.pelvaro.MAM.Android.AuthSSO.proxy.Helper;
import com.pelvaro.MAM.Android.AuthSSO.rewritemode.ConnectionParams;

import java.net.URI;
import java.util.ArrayList;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpRequest;
import org.apache.http.message.BasicHttpEntityEnclosingRequest;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HttpContext;

public class AGRequestFactory implements RequestRewriter {
    private static MdxLogger LOG = MdxLogger.getInstance();

    /**
     * The constructor copies the caller's list, so later changes to that list are not seen here;
     * passing null makes the ArrayList copy constructor throw NullPointerException.
     */
    private ArrayList<String> excludedUrls;
    private boolean addPkopUserAgent;
    private AGRequestFactory(boolean addPkop, ArrayList<String> excludedUrls) {
        this.addPkopUserAgent = addPkop;
        this.excludedUrls = new ArrayList<>(excludedUrls);
    }

    public static RequestRewriter create(boolean addPkopUserAgent, ArrayList<String> excludedUrlList) {
        return new AGRequestFactory(addPkopUserAgent, excludedUrlList);
    }

    /**
     * Joins all User-Agent values with single spaces and drops the trailing space the loop leaves,
     * so "A" and "B" give "A B". With zero or one User-Agent header it returns an empty string,
     * which tells the caller to leave the header alone.
     */
    private static String combineUserAgents(HttpRequest request) {
        Header[] uaList = request.getHeaders("User-Agent");
        String combinedUA = "";
        if (uaList != null && uaList.length > 1) {
            StringBuilder ans = new StringBuilder();
            for (Header ua : uaList) {
                ans.append(ua.getValue()).append(" ");
            }
            combinedUA = ans.toString();
            combinedUA = combinedUA.substring(0, combinedUA.length() - 1);
            if (Helper.secureBrowseEnabled) {
                LOG.info("MDX-MITM-AGRequest", "Combined User-Agents: " + combinedUA);
            }
        }
        return combinedUA;
    }

    static boolean listContainsIgnoreCase(ArrayList<String> items, String token) {
        if (items == null) {
            return false;
        }
        for (String item : items) {
            if (item.equalsIgnoreCase(token)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public HttpRequest rewrite(HttpRequest request, String reqUrlScheme, String reqUrlHost, String reqUrlPort, ConnectionParams connParams, HttpContext httpCtx, Context context) {
        // An excluded host is marked as not rewritten, and the request is returned unchanged,
        // headers included.
        if (excludedUrls != null && listContainsIgnoreCase(excludedUrls, reqUrlHost)) {
            httpCtx.setAttribute("UrlRewritten", false);
            if (Helper.secureBrowseEnabled) {
                LOG.info("MDX-MITM-AGRequest", "Not rewriting URL :" + request.getRequestLine().toString());
            }
            return request;
        } else {
            if (Helper.secureBrowseEnabled) {
                LOG.info("MDX-MITM-AGRequest", "Re-writing URL :" + request.getRequestLine().toString());
            }
            // Host carries the gateway host from connParams, while the cookie that
            // buildCookieHeader appends comes from the ConnectionParams singleton instead.
            request.setHeader("Host", connParams.getHost());
            request.setHeader("Cookie", buildCookieHeader(request));
            request.addHeader("X-Citrix-Gateway", connParams.getHost());

            // Check for Helper class arguments.
            if (Helper.proxyCredentials != null &&!TextUtils.isEmpty(Helper.proxyCredentials.second)) {
                // proxyCredentials.first is the text to look for in User-Agent values and second
                // is its replacement. A null first replaces every User-Agent header; otherwise
                // only headers containing first are swapped. Replacements are added at the end of
                // the header list.
                String firstUserAgentPart = Helper.proxyCredentials.first == null?"null":Helper.proxyCredentials.first;
                LOG.debug("MDX-MITM-AGRequest", "Helper user agent first: " + firstUserAgentPart);
                LOG.debug("MDX-MITM-AGRequest", "Helper user agent second: " + Helper.proxyCredentials.second);

                if(Helper.proxyCredentials.first == null) {
                    LOG.debug("MDX-MITM-AGRequest", "Removing all User Agent headers and replacing with: " + Helper.proxyCredentials.second);

                    request.removeHeaders("User-Agent");
                    request.addHeader("User-Agent", Helper.proxyCredentials.second);

                } else {
                    for (Header currHeader : request.getHeaders("User-Agent")) {
                        LOG.debug("MDX-MITM-AGRequest", "UserAgent check got: " + currHeader.getValue());
                        if (currHeader.getValue().contains(Helper.proxyCredentials.first)) {
                            LOG.debug("MDX-MITM-AGRequest", "Replacing User Agent: " + currHeader + " with: " + Helper.proxyCredentials.second);
                            request.removeHeader(currHeader);
                            request.addHeader("User-Agent", Helper.proxyCredentials.second);
                        }
                    }
                }


            }

            // The token is appended to the first User-Agent header only. A request with no
            // User-Agent gets the token alone as its User-Agent.
            if (addPkopUserAgent && connParams.getToken().contains("CitrixPKOp")) {
                // With User-Agent "App/2" and token T the header becomes "App/2 T"; the token is
                // added only when it contains the marker string checked above.
                Header firstUserAgent = request.getFirstHeader("User-Agent");
                request.setHeader("User-Agent", firstUserAgent == null ? connParams.getToken() : firstUserAgent.getValue() + " " + connParams.getToken());
            }

            // This scheme/host/port string is handed to UrlNormalizer.parseUri as a base, together
            // with the request URI.
            String fqdnUrl = UrlNormalizer.buildUrl(reqUrlScheme, reqUrlHost, reqUrlPort);
            LOG.info("MDX-MITM-AGRequest", "fqdn formed : " + fqdnUrl);

            String reqURI = request.getRequestLine().getUri();
            // Collapse a leading double slash into a single one
            if (reqURI.startsWith("//")) {
                reqURI = reqURI.substring(1);
            }
            URI rawURI = UrlNormalizer.parseUri(reqURI, fqdnUrl);

            // When parseUri yields null the method returns null without setting "UrlRewritten".
            // The Host, Cookie and User-Agent changes above have already been applied to the
            // original request by then.
            if (rawURI != null) {
                // With scheme "https", host "intranet.local", path "/docs" and query "q=1" the
                // line becomes pathPrefix + "https/intranet.local" + the port suffix +
                // "/docs?q=1". Raw path, query and fragment keep their percent-encoding, and an
                // empty path becomes "/".
                String url = MitmConstants.pathPrefix + reqUrlScheme + "/" + reqUrlHost
                        + UrlNormalizer.portSuffix(reqUrlPort, reqUrlScheme);
                String rawPath = rawURI.getRawPath();
                if(TextUtils.isEmpty(rawPath)) {
                    rawPath = "/";
                }

                url += rawPath;
                LOG.info("MDX-MITM-AGRequest", " url to be accessed : " + url);
                if (!TextUtils.isEmpty(rawURI.getRawQuery())) {
                    url = url + "?" + rawURI.getRawQuery();
                }

                if (!TextUtils.isEmpty(rawURI.getRawFragment())) {
                    url = url + "#" + rawURI.getRawFragment();
                }
                if (Helper.secureBrowseEnabled) {
                    LOG.info("MDX-MITM-AGRequest", "Final url after rewriting is : " + url.toString());
                }
                BasicHttpEntityEnclosingRequest retVal = new BasicHttpEntityEnclosingRequest(request.getRequestLine().getMethod(), url, request.getProtocolVersion());
                Header[] headers = request.getAllHeaders();
                HttpParams params = request.getParams();
                HttpEntity entity = null;
                // The body is carried over only when the original is a
                // BasicHttpEntityEnclosingRequest.
                if (request instanceof BasicHttpEntityEnclosingRequest) {
                    BasicHttpEntityEnclosingRequest entityRequest = (BasicHttpEntityEnclosingRequest) request;
                    entity =  entityRequest.getEntity();
                }

                retVal.setHeaders(headers);

                // Headers were copied first, so this merge sees any swapped User-Agent values and
                // the appended token, and several User-Agent headers collapse into one.
                String combinedUA = combineUserAgents(retVal);

                if (!TextUtils.isEmpty(combinedUA)) {
                    retVal.removeHeaders("User-Agent");
                    retVal.addHeader("User-Agent", combinedUA);
                }


                retVal.setParams(params);
                if (entity != null) {
                    retVal.setEntity(entity);
                }
                httpCtx.setAttribute("UrlRewritten", true);
                return retVal;
            } else {
                return null;
            }
        }
    }

    /**
     * Joins every Cookie header value with "; ", removes those headers and appends the session
     * cookie. "a=1" and "b=2" with session cookie "S=x" give "a=1; b=2; S=x"; with no Cookie
     * headers the result is the session cookie alone.
     */
    private String buildCookieHeader(HttpRequest request) {
        Header[] cookies = request.getHeaders("Cookie");
        StringBuffer cookiebuff = new StringBuffer();
        if(cookies != null) {
            for (Header cookie : cookies) {
                cookiebuff.append(cookie.getValue()).append("; ");
            }
            request.removeHeaders("Cookie");
        }
        cookiebuff.append(ConnectionParams.getInstance().getCookie());
        return cookiebuff.toString();
    }

}
