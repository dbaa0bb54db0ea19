/*
 * Response interceptor that throws RemoteErrorException with the configured loginUrl as its reason
 * when a response shows the session has ended: a 302 judged expired by its cookies or Location, or
 * a 401 or 403 whose session-expired header parses as true. Any other response passes through
 * unchanged.
 */
package com.pelvaro.MAM.Android.AuthSSO.MITM;

import java.io.IOException;
import java.net.HttpCookie;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpException;
import org.apache.http.HttpResponse;
import org.apache.http.HttpResponseInterceptor;
import org.apache.http.HttpStatus;
import org.apache.http.protocol.HttpContext;

public class SessionExpiryInterceptor implements HttpResponseInterceptor {

  private String loginUrl;

  public SessionExpiryInterceptor(String loginUrl) {
    this.loginUrl = loginUrl;
  }

  /**
   * Set-Cookie headers are scanned in order: an expired NSC_AAAC cookie sets the result, and a
   * header holding NSC_TASS resets it to false and ends the cookie scan. A matching Location then
   * forces true regardless.
   */
  private boolean isSessionExpired(HttpResponse response) {
    boolean result = false;
    Header[] headers = response.getHeaders("set-cookie");
    if (headers != null && headers.length > 0) {
      for (Header header : headers) {
        String val = header.getValue();
        // For "NSC_AAAC=x; Max-Age=0" this yields one cookie whose hasExpired is true; a malformed
        // value throws IllegalArgumentException out of process.
        List<HttpCookie> cookies = HttpCookie.parse(val);
        if (cookies != null && cookies.size() > 0) {
          boolean foundTass = false;
          for (HttpCookie cookie : cookies) {
            final String TASS = "NSC_TASS";
            final String AAAC = "NSC_AAAC";
            final String cookieName = cookie.getName();
            if (TASS.equals(cookieName)) {
              foundTass = true;
              break;
            }
            if (AAAC.equals(cookieName) && cookie.hasExpired()) {
              result = true;
            }
          }
          if (foundTass) {
            result = false;
            break;
          }
        }
      }
    }
    Header[] redirectHeaders = response.getHeaders("Location");
    if (redirectHeaders != null && redirectHeaders.length > 0) {
      for (Header header : redirectHeaders) {
        String val = header.getValue();
        String endsWith = "/vpn/index.html";
        if (endsWith.equalsIgnoreCase(val))
          result = true;
      }
    }
    return result;
  }

  private boolean hasSessionExpiredHeader(HttpResponse response) {
    Header header = response.getFirstHeader("X-Citrix-Session-Expired");
    boolean result = false;
    if (header != null) {
      // Only "true" in any letter case gives true; "1" or "yes" give false.
      result = Boolean.parseBoolean(header.getValue());
    }
    return result;
  }

  @Override
  public void process(HttpResponse response, HttpContext context) throws HttpException,
      IOException {
    int statusCode = response.getStatusLine().getStatusCode();
    switch (statusCode) {
    case HttpStatus.SC_MOVED_TEMPORARILY: {
      if (isSessionExpired(response))
        throw new RemoteErrorException(loginUrl);
      break;
    }
    case HttpStatus.SC_UNAUTHORIZED: //401
    case HttpStatus.SC_FORBIDDEN: { //403
      if (hasSessionExpiredHeader(response))
        throw new RemoteErrorException(loginUrl);
      break;
    }
    }

  }

}
