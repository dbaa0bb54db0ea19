/*
 * On a 403 or 504 whose NS-Error header equals the value in sslErrorHeader, throws
 * ClientCertException when the connection stored by ConnectFactory is in AG mode and the context's
 * modeSwitching attribute is true. Other statuses are only logged.
 */
package com.pelvaro.mvpn.mitm;

import java.io.IOException;

import org.apache.http.Header;
import org.apache.http.HttpException;
import org.apache.http.HttpResponse;
import org.apache.http.HttpResponseInterceptor;
import org.apache.http.protocol.HttpContext;

import com.pelvaro.mvpn.cert.Logger2;

public class SslErrorInterceptor implements HttpResponseInterceptor {

    /**
     * Declared as Object but holds a String, so the equals call below compares text.
     */
    private static final Object sslErrorHeader = "X-Citrix-SSL-Error";
    private static Logger2 logger = Logger2.getInstance();

    private void checkSslError(HttpResponse response, HttpContext context)
            throws ClientCertException {
        Header error = response.getFirstHeader("NS-Error");
        if (error != null && sslErrorHeader.equals(error.getValue())) {
            Boolean isModeSwitching = (Boolean) context.getAttribute("modeSwitching");
            WrappedSocket wrappedSocket = (WrappedSocket) context.getAttribute("wrappedSocket");
            // A 403 or 504 that has the header but a direct socket, or modeSwitching false,
            // returns normally.
            if (wrappedSocket.isMode("AG") && isModeSwitching) {
                throw new ClientCertException();
            }
        }
    }

    @Override
    public void process(HttpResponse response, HttpContext context)
            throws HttpException, IOException {
        int responseCode = response.getStatusLine().getStatusCode();
        if (responseCode == 403 || responseCode == 504) {
            checkSslError(response, context);
        } else {
            logger.debug("MVPN-MITM-ClientCertInt", "AG returned " + responseCode);
        }
    }

}
