package com.pelvaro.MAM.Android.AuthSSO.MITM;

import android.content.Context;
import android.text.TextUtils;

import com.pelvaro.MAM.Android.AuthSSO.certsupport.MitmUtils;
import com.pelvaro.MAM.Android.AuthSSO.pki.MdxLogger;
import com.pelvaro.MAM.Android.AuthSSO.proxy.Helper;
import com.pelvaro.MAM.Android.AuthSSO.rewritemode.ConnectionParams;

import java.net.URI;
import java.net.URISyntaxException;

import org.apache.http.Header;
import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpRequest;
import org.apache.http.message.BasicHttpEntityEnclosingRequest;
import org.apache.http.protocol.HttpContext;

public class PassThruRequestFactory implements RequestRewriter {

    private static MdxLogger LOG = MdxLogger.getInstance();

    private static HttpRequest makeRelativeRequest(HttpRequest request, HttpContext httpCtx, Context context) {
        String strUri = request.getRequestLine().getUri();

        // Set first, so unparseable, relative and absolute requests are all marked as not
        // rewritten.
        httpCtx.setAttribute("UrlRewritten", false);

        URI uri = null;
        try {
            uri = URI.create(strUri);
        } catch (IllegalArgumentException e) {
            return request;
        }

        // User-Agent merging happens before the absolute check, so relative requests get it too;
        // an unparseable URI has already returned before this step.
        String userAgent = getOriginalUserAgent2(request, context);
        if (!TextUtils.isEmpty(userAgent)) {
            request.removeHeaders("User-Agent");
            request.addHeader("User-Agent", userAgent);
        }

        if (!uri.isAbsolute()) {
            return request;
        }

        // java.net.URI leaves getHost null for an authority it cannot parse as a server name, and
        // the raw authority is used in that case.
        String host = uri.getHost() != null ? uri.getHost() : uri.getRawAuthority();
        int port = uri.getPort();
        String scheme = uri.getScheme();

        String base;
        try {
            // Building this URI throws URISyntaxException when scheme, host and port do not form a
            // valid URI, and the original request is then returned at the end.
            base = new URI(
                    scheme + "://" +
                            host +
                            (port == -1 ? "" : ":" + Integer.toString(port)) +
                            "/"
            ).toString();

            String newStr = (uri.getRawPath() == null || uri.getRawPath().isEmpty() ? "/" : uri.getRawPath())
                    + (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery());
            // Unlike the gateway path, neither the protocol version nor the params of the original
            // are passed on; headers and any entity are copied below.
            BasicHttpEntityEnclosingRequest transformedRequest = new BasicHttpEntityEnclosingRequest(
                    request.getRequestLine().getMethod(),
                    newStr
            );
            transformedRequest.setHeaders(request.getAllHeaders());
            if (request instanceof HttpEntityEnclosingRequest) {
                transformedRequest.setEntity(((HttpEntityEnclosingRequest) request).getEntity());
            }
            return transformedRequest;
        } catch (URISyntaxException e) {
        }
        return request;
    }

    @Override
    public HttpRequest rewrite(HttpRequest request, String reqUrlScheme, String reqUrlHost, String reqUrlPort, ConnectionParams connParams, HttpContext httpCtx, Context context) {
        return makeRelativeRequest(request, httpCtx, context);
    }

    /**
     * Returns the merged value only when there are two or more User-Agent headers, "" otherwise,
     * and null on any exception; the caller treats both as nothing to replace. With proxy id "PX",
     * "App/1 PX" and "Web/2" give "App/1  Web/2", since removing the id leaves the space before
     * it.
     */
    private static String getOriginalUserAgent2(HttpRequest request, Context context){
        String originalUserAgent = "";
        try {
            Header[] uaList = request.getHeaders("User-Agent");
            String combinedUA = "";
            if (uaList != null && uaList.length > 1) {
                StringBuilder ans = new StringBuilder();
                for (Header ua : uaList) {
                    String proxyAgent = MitmUtils.getProxyId(context);
                    // Strip the proxy's own identifier from the user-agent value.
                    String userAgentValue = ua.getValue();
                    if (!TextUtils.isEmpty(proxyAgent)
                            && userAgentValue != null &&
                            userAgentValue.contains(proxyAgent)) {
                        userAgentValue = userAgentValue.replace(proxyAgent, "");
                    }
                    ans.append(userAgentValue).append(" ");
                }
                combinedUA = ans.toString();
                combinedUA = combinedUA.substring(0, combinedUA.length() - 1);
                originalUserAgent = combinedUA;
                if (Helper.secureBrowseEnabled) {
                    LOG.info("MDX-MITM-PassThruReq", "Original User-Agents: " + originalUserAgent);
                }
            }
        } catch (Exception ex){
            LOG.error("MDX-MITM-PassThruReq", "getOriginalUserAgent() failed: " + ex.getMessage());
            originalUserAgent = null;
        }

        return originalUserAgent;
    }
}
