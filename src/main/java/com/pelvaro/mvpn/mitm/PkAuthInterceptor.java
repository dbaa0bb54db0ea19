/*
 * Handles 401 responses on their way back to the caller. When the response carries a PK challenge,
 * the answer PkinitOperations computes from it is attached as an extra response header. Otherwise,
 * a bare Negotiate challenge on a direct connection with modeSwitching true in the context drains
 * the body and throws KerberosAuthException. This relies on ConnectFactory.connect having stored
 * wrappedSocket in the same context.
 */
package com.pelvaro.mvpn.mitm;

import android.content.Context;
import android.text.TextUtils;

import java.io.IOException;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpException;
import org.apache.http.HttpResponse;
import org.apache.http.HttpResponseInterceptor;
import org.apache.http.protocol.HttpContext;

import com.pelvaro.mvpn.cert.Logger2;
import com.pelvaro.mvpn.cert.PkinitOperations;

public class PkAuthInterceptor implements HttpResponseInterceptor {
    private static Logger2 logger = Logger2.getInstance();
    private Context appContext;

    public PkAuthInterceptor(Context context) {
        this.appContext = context;
    }

    @Override
    public void process(HttpResponse response, HttpContext context) throws HttpException, IOException {
        String blob = null;
        int responseCode = response.getStatusLine().getStatusCode();
        if (responseCode == 401) {
            logger.debug("MVPN-MITM-KerberosInt", "Got 401 response, start PK processing");
            String challenge = PkinitOperations.extractChallenge(response);
            if (!TextUtils.isEmpty(challenge)) {
                blob = PkinitOperations.handleChallenge(challenge, context, this.appContext);
                if (!TextUtils.isEmpty(blob)) {
                    // The header is added to the response object itself, so later interceptors and
                    // the caller see it; nothing is sent to the server here.
                    response.addHeader("CustomPKOpChallengeResponse", blob);
                } else {
                    logger.debug("MVPN-MITM-KerberosInt", "Respose blob is empty or null");
                }
            } else {
                Header authHeader[] = response.getHeaders("www-authenticate");
                for (Header h : authHeader) {
                    // Exact, case-sensitive match: a value such as Negotiate followed by a token
                    // does not trigger the fallback.
                    if (h.getValue().equals("Negotiate")) {
                        Boolean isModeSwitching = (Boolean) context.getAttribute("modeSwitching");
                        WrappedSocket wrappedSocket = (WrappedSocket) context.getAttribute("wrappedSocket");
						//If in direct mode and the Negotiate auth failed, fall back to the AG route
                        if (wrappedSocket.isMode("direct") && isModeSwitching) {
                            HttpEntity entity = response.getEntity();
                            // Reads out the body before throwing so the connection is not left
                            // holding unread response data.
                            if(entity != null)
                                entity.consumeContent();
                            logger.debug("MVPN-MITM-KerberosInt", "Fallback to securebrowse");
                            throw new KerberosAuthException();
                        }

                        // Only the first matching Negotiate header is checked.
                        break;
                    }
                }
            }
        }
    }
}
