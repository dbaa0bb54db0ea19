/*
 * Response interceptor that acts only on a 200 response whose context attribute PKCS_CERT_IMPORTED
 * is the string "true": it then calls PkinitOperations.clearPkinitState on the HTTP context. Any
 * other status or attribute value leaves the context as it is.
 */
package com.pelvaro.MAM.Android.AuthSSO.MITM;

import android.text.TextUtils;

import java.io.IOException;

import org.apache.http.HttpException;
import org.apache.http.HttpResponse;
import org.apache.http.HttpResponseInterceptor;
import org.apache.http.HttpStatus;
import org.apache.http.protocol.HttpContext;

import com.pelvaro.MAM.Android.AuthSSO.pki.PkinitOperations;

public class CertImportInterceptor implements HttpResponseInterceptor {

  @Override
  public void process(HttpResponse response, HttpContext context) throws HttpException,
      IOException {
    int status = response.getStatusLine().getStatusCode();
    if (status == HttpStatus.SC_OK) {
      String val = (String) context.getAttribute("PKCS_CERT_IMPORTED");
      if (!TextUtils.isEmpty(val) && "true".equals(val)) {
        PkinitOperations.clearPkinitState(context);
      }
    }
  }
  
}
