/*
 * On a 403 or 504 response, looks for an NS-Error header equal to sslErrorHeader; if the
 * connection in the context's wrappedSocket attribute is in AG mode and modeSwitching is true, it
 * throws TunnelException. Other statuses are only logged.
 */
package com.pelvaro.MAM.Android.AuthSSO.MITM;

import java.io.IOException;

import org.apache.http.Header;
import org.apache.http.HttpException;
import org.apache.http.HttpResponse;
import org.apache.http.HttpResponseInterceptor;
import org.apache.http.protocol.HttpContext;

import com.pelvaro.MAM.Android.AuthSSO.pki.MdxLogger;

public class SslErrorInterceptor implements HttpResponseInterceptor {

  /**
   * Compared with equals against the header's String value, so the match is exact and
   * case-sensitive.
   */
  private static final Object sslErrorHeader = "X-Citrix-SSL-Error";
  private static MdxLogger logger = MdxLogger.getInstance();
  private final int errorStatusCode = 504;

  private void checkSslError(HttpResponse response, HttpContext context) throws TunnelException {
    Header sslErrorHeaderValue = response.getFirstHeader("NS-Error");
    if (sslErrorHeaderValue != null && sslErrorHeader.equals(sslErrorHeaderValue.getValue())) {
      // Once the header matches, both context attributes must be set, because the Boolean is
      // unboxed and con is dereferenced.
      Boolean isModeSwitchingAttempt = (Boolean) context.getAttribute("modeSwitching");
      MitmConnection con = (MitmConnection) context.getAttribute("wrappedSocket");
      // check if it is secure browse mode and if switching modes
      if (con.isMode("AG") && isModeSwitchingAttempt) {
         // fall back to tunnel mode
        throw new TunnelException();
      }
    }
  }

  @Override
  public void process(HttpResponse response, HttpContext context) throws HttpException,
      IOException {
    int statusCode = response.getStatusLine().getStatusCode();
    if (statusCode == 403 || statusCode == errorStatusCode) {
      checkSslError(response, context);
    } else {
      logger.debug("MDX-MITM-ClientCertInt", "AG returned " + statusCode);
    }
  }

}
