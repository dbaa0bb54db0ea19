/*
 * Adds response interceptors to an HTTP processor according to three inputs: whether the URL was
 * rewritten, the connection's mode, and whether the response is a 200.
 */
package com.pelvaro.MAM.Android.AuthSSO.MITM;

import android.content.Context;

import com.pelvaro.MAM.Android.AuthSSO.pki.MdxLogger;
import com.pelvaro.MAM.Android.AuthSSO.rewritemode.ConnectionParams;

import org.apache.http.protocol.BasicHttpProcessor;
import org.apache.http.protocol.HttpContext;

public class InterceptorConfigurer {
    private static MdxLogger log = MdxLogger.getInstance();
    void addInterceptors(HttpContext localContext, MitmConnection conn, Boolean is200Response, BasicHttpProcessor httpProcessor, Context context) {
        boolean addedInterceptor = false; 

        ConnectionParams connectionParams = ConnectionParams.getInstance();
        // Stays empty when no ConnectionParams instance exists, and is passed on to
        // SessionExpiryInterceptor.
        String cookieName = "";
        
        if (connectionParams != null) {
            cookieName = connectionParams.getCookie();
        }
        // Find and add the response interceptors
        if ((Boolean) localContext.getAttribute("UrlRewritten") == true) {

            // Rewritten AG connections get certificate import, session expiry and Kerberos
            // handling, in that order, and a 200 response adds SSL error handling last; rewritten
            // connections in other modes get nothing.
            if (conn.isMode("AG") && !is200Response) {
                httpProcessor.addResponseInterceptor(new CertImportInterceptor());
                httpProcessor.addResponseInterceptor(new SessionExpiryInterceptor(cookieName));
                httpProcessor.addResponseInterceptor(new KerberosChallengeInterceptor(context));
                addedInterceptor = true; 
            } else if (conn.isMode("AG") && is200Response) {
                httpProcessor.addResponseInterceptor(new CertImportInterceptor());
                httpProcessor.addResponseInterceptor(new SessionExpiryInterceptor(cookieName));
                httpProcessor.addResponseInterceptor(new KerberosChallengeInterceptor(context));
                httpProcessor.addResponseInterceptor(new SslErrorInterceptor());
                addedInterceptor = true; 
            }
        } else {
            // Without rewriting, only a direct connection with a 200 response gets interceptors:
            // certificate import, then Kerberos.
            if (conn.isMode("direct") && is200Response) {
                httpProcessor.addResponseInterceptor(new CertImportInterceptor());
                httpProcessor.addResponseInterceptor(new KerberosChallengeInterceptor(context));
                addedInterceptor = true;
            }
        }
        String logMessage = "No Response interceptor";
        if (addedInterceptor) {
            logMessage = "Response interceptor added";
        }
        log.debug("MDX-MITM-BaseHandler", logMessage);
    }
}
