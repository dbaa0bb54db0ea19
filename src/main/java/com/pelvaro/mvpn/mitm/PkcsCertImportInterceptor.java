/*
 * After a 200 response, calls PkinitOperations.clearPkinit, but only when the context's
 * PKCS_CERT_IMPORTED attribute is the string "true".
 */
package com.pelvaro.mvpn.mitm;

import android.text.TextUtils;

import java.io.IOException;

import org.apache.http.HttpException;
import org.apache.http.HttpResponse;
import org.apache.http.HttpResponseInterceptor;
import org.apache.http.protocol.HttpContext;

import com.pelvaro.mvpn.cert.PkinitOperations;

public class PkcsCertImportInterceptor implements HttpResponseInterceptor {
    @Override
    public void process(HttpResponse response, HttpContext context) throws HttpException, IOException {
        int responseCode = response.getStatusLine().getStatusCode();
        if (responseCode == 200) {
            String certImported = (String) context.getAttribute("PKCS_CERT_IMPORTED");
            // Any other value, including null or "TRUE", leaves the state alone.
            if (!TextUtils.isEmpty(certImported) && "true".equals(certImported)) {
                PkinitOperations.clearPkinit(context);
            }
        }
    }
}
