/*
 * Chooses which response interceptors to attach to a response processor. The choice depends on
 * whether the route rewrote the URL, on the socket's mode and on the pkOpEnabled flag. The session
 * cookie, when a ConnectionParams instance exists, goes to the session interceptor.
 */
package com.pelvaro.mvpn.mitm;

import android.content.Context;

import com.pelvaro.mvpn.cert.Logger2;
import com.pelvaro.mvpn.gateway.ConnectionParams;

import org.apache.http.protocol.BasicHttpProcessor;
import org.apache.http.protocol.HttpContext;

public class MitmHandlerBase {

    private static Logger2 log = Logger2.getInstance();

    void configureProcessor(HttpContext context, WrappedSocket socket,Boolean pkOpEnabled,
            BasicHttpProcessor responseProcessor, Context context2) {
        ConnectionParams connParams = ConnectionParams.getInstance();
        // Stays empty when there is no ConnectionParams instance, and SessionInterceptor then gets
        // the empty string.
        String sessionId = "";
        if (connParams != null) {
            sessionId = connParams.getSessionCookie();
        }

        // The attribute must be present, because unboxing a null value throws
        // NullPointerException, so a route has to set it before this runs.
        boolean urlRewritten = (Boolean) context.getAttribute("UrlRewritten");

        boolean interceptorAdded = true;
        // Rewritten requests in AG mode get cert import, session and auth interceptors, and the
        // SSL error interceptor only when the flag is true.
        if (urlRewritten) {
            if ((socket.isMode("AG")) && (!pkOpEnabled.booleanValue())) {
                responseProcessor.addResponseInterceptor(new PkcsCertImportInterceptor());
                responseProcessor.addResponseInterceptor(new SessionInterceptor(sessionId));
                responseProcessor.addResponseInterceptor(new PkAuthInterceptor(context2));
            } else if (socket.isMode("AG") && pkOpEnabled.booleanValue()) {
                responseProcessor.addResponseInterceptor(new PkcsCertImportInterceptor());
                responseProcessor.addResponseInterceptor(new SessionInterceptor(sessionId));
                responseProcessor.addResponseInterceptor(new PkAuthInterceptor(context2));
                responseProcessor.addResponseInterceptor(new SslErrorInterceptor());
            } else {
                interceptorAdded = false;
            }
        } else {
            // Requests that were not rewritten get interceptors only in direct mode with the flag
            // on, and never the session interceptor.
            if (socket.isMode("direct") && pkOpEnabled.booleanValue()) {
                responseProcessor.addResponseInterceptor(new PkcsCertImportInterceptor());
                responseProcessor.addResponseInterceptor(new PkAuthInterceptor(context2));
            } else {
                interceptorAdded = false;
            }
        }


        if (interceptorAdded) {
            log.debug("MVPN-MITM-BaseHandler", "Response interceptor added");
        } else {
            log.debug("MVPN-MITM-BaseHandler", "No Response interceptor");
        }

    }
}
