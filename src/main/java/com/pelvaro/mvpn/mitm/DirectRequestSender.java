/*
 * Direct-mode route that turns an absolute-form request line into origin form (path plus query),
 * so the request can go straight to its host. It keeps the method, the headers and any entity, and
 * always marks the context as not rewritten.
 */
package com.pelvaro.mvpn.mitm;

import com.pelvaro.mvpn.gateway.ConnectionParams;

import java.net.URI;
import java.net.URISyntaxException;

import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpRequest;
import org.apache.http.message.BasicHttpEntityEnclosingRequest;
import org.apache.http.protocol.HttpContext;

public class DirectRequestSender implements ModeRoute {

    private static HttpRequest toRelativeRequest(HttpRequest request, HttpContext context) {
        HttpRequest relativeRequest = request;

        String url = request.getRequestLine().getUri();
        // This is set first, so unparseable and relative requests are also marked as not
        // rewritten.
        context.setAttribute("UrlRewritten", Boolean.valueOf(false));
        URI uri;
        try {
            uri = URI.create(url);
        } catch (IllegalArgumentException e) {
            return request;
        }

        // Only absolute URIs are changed; a relative one such as /a?b is returned exactly as it
        // came in.
        if (uri.isAbsolute()) {
            String host = uri.getHost() != null ? uri.getHost() : uri.getRawAuthority();
            int port = uri.getPort();
            String scheme = uri.getScheme();
            URI parent;
            try {
                parent = new URI(scheme + "://" + host
                        + (port == -1? "" : ":" + Integer.toString(port))
                        + "/");
                relative: {
                    String target = (uri.getRawPath() == null || uri.getRawPath().isEmpty()
                            ? "/" : uri.getRawPath())
                            + (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery());
                    relativeRequest = new BasicHttpEntityEnclosingRequest(
                            request.getRequestLine().getMethod(), target);
                    relativeRequest.setHeaders(request.getAllHeaders());
                    // The entity is carried over only when the source request had one, so the new
                    // request otherwise has none.
                    if (request instanceof HttpEntityEnclosingRequest) {
                        ((BasicHttpEntityEnclosingRequest) relativeRequest)
                                .setEntity(((HttpEntityEnclosingRequest)request).getEntity());
                    }
                }
            } catch (URISyntaxException e) {
                // If the scheme and host cannot be rebuilt as a URI, the request is sent
                // unchanged.
                return request;
            }
        }

        return relativeRequest;
    }
    @Override
    public HttpRequest rewrite(HttpRequest request, String scheme, String host,
            String port, ConnectionParams params, HttpContext context) {

        return toRelativeRequest(request, context);
    }

}
