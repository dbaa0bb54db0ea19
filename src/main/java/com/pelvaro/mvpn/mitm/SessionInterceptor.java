/*
 * Turns responses that signal an ended session into a SessionExpiredException tagged with the
 * stage given at construction. A 302 counts when isRedirectToLogin finds the cookie or Location
 * pattern. A 401 or 403 counts when it carries the session-expired header set to true. Every other
 * status passes through untouched.
 */
package com.pelvaro.mvpn.mitm;

import java.io.IOException;
import java.net.HttpCookie;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpException;
import org.apache.http.HttpResponse;
import org.apache.http.HttpResponseInterceptor;
import org.apache.http.protocol.HttpContext;

public class SessionInterceptor implements HttpResponseInterceptor {

    private String reason = null;

    public SessionInterceptor(String stage) {
        reason = stage;
    }

    private boolean isSessionExpired(HttpResponse response) {
        Header expired = response.getFirstHeader("X-Citrix-Session-Expired");
        if (expired == null) {
            return false;
        }
        // parseBoolean ignores case, so "TRUE" counts, while any other value, such as "1", does
        // not.
        return Boolean.parseBoolean(expired.getValue());
    }

    private boolean isRedirectToLogin(HttpResponse response) {
        Header cookies[] = response.getHeaders("set-cookie");
        boolean found = false;
        if (cookies != null && cookies.length > 0) {
            cookie_label4:
            for (Header c : cookies) {
                // A malformed cookie value makes HttpCookie.parse throw IllegalArgumentException,
                // which leaves this method uncaught.
                List<HttpCookie> parsed = HttpCookie.parse(c.getValue());
                if (parsed != null && parsed.size() > 0) {
                    for (HttpCookie cookie : parsed) {
                        // An NSC_TASS cookie overrides any expired NSC_AAAC cookie seen so far
                        if ("NSC_TASS".equals(cookie.getName())) {
                            found = false;
                            break cookie_label4;
                        }
                        // hasExpired is true for a max-age of zero or an expiry already past.
                        // Example: an expired NSC_AAAC followed by NSC_TASS gives false, while
                        // NSC_TASS first ends the scan before NSC_AAAC is seen.
                        if ("NSC_AAAC".equals(cookie.getName()) && cookie.hasExpired()) {
                            found = true;
                        }
                    }
                }
            }
        }

        Header loc[] = response.getHeaders("Location");
        if (loc != null && loc.length > 0) {
            for (Header l : loc) {
                // Checked after the cookies, so this Location sets found even when an NSC_TASS
                // cookie cleared it.
                if ("/vpn/index.html".equalsIgnoreCase(l.getValue()))
                    found = true;
            }
        }
        return found;

    }

    @Override
    public void process(HttpResponse response, HttpContext context) throws HttpException, IOException {
        int responseCode = response.getStatusLine().getStatusCode();
        if (responseCode == 302) {
            if (isRedirectToLogin(response)) {
                throw new SessionExpiredException(reason);
            }
        } else if (responseCode == 403 || responseCode == 401) {
            if (isSessionExpired(response)) {
                throw new SessionExpiredException(reason);
            }
        }
    }
}
