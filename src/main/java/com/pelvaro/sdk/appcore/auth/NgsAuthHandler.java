package com.pelvaro.sdk.appcore.auth;

import android.text.TextUtils;

import androidx.annotation.VisibleForTesting;

import citrix.java.net.URL;

import com.pelvaro.sdk.appcore.config.AuthResult2;
import com.pelvaro.sdk.appcore.config.GatewayCredentials;
import com.pelvaro.sdk.appcore.config.GatewaySession;
import com.pelvaro.sdk.appcore.gateway.GatewayAuthenticator;
import com.pelvaro.sdk.logging.api.Logger;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URLConnection;
import java.util.List;
import java.util.Locale;

import javax.net.ssl.HttpsURLConnection;

/**
 * Provides authentication and session verification for an NSGv2 using OZ HttpURLConnection.
 *
 */
public class NgsAuthHandler implements AuthHandler {

    private static final Logger logger = Logger.getLogger("NgsAuthHttpHandler");
    private final String gatewayUrl;
    private final String authDomain;
    private final String token;


    public NgsAuthHandler(GatewayCredentials credentials) {
        this.gatewayUrl = credentials.getGateway();
        this.authDomain = credentials.getAuthDomain();
        this.token = credentials.getAuthToken();
    }

    /**
     * Processes a redirect response from the login request.
     * Redirect response should include cookies in HTTP headers.
     *
     * @param connection The HttpsURLConnection response from the gateway.
     */
    private AuthResult2 handleRedirect(URLConnection connection, GatewayAuthenticator authenticator) {
        String location = citrix.java.net.URLConnection.getHeaderField(connection, "Location");

        if (TextUtils.isEmpty(location)) {
            return AuthResult2.ERROR_GENERIC;
        }

        // check for any cookies included in the response headers
        List<String> cookieHeaders = citrix.java.net.URLConnection.getHeaderFields(connection).get("Set-Cookie");
        // Cookies are stored before any Location check so that the NSC_AAAC and NSC_VPNERR lookups
        // below can see them.
        authenticator.setCookies(cookieHeaders);

        // Locale.ENGLISH keeps the comparison stable on devices whose default locale changes case
        // rules.
        String locationLc = location.toLowerCase(Locale.ENGLISH);
        if (locationLc.equals("/cgi/setclient?cvpn") || locationLc.equals("/vpns/choices.html")) {

            String cookie = authenticator.getCookie("NSC_AAAC");
            if (TextUtils.isEmpty(cookie)) {
                logger.critical("no cookie included in login response!");
                return AuthResult2.ERROR_RESPONSE_MISSING_SESSION_COOKIE;
            }
            return AuthResult2.SUCCESS;

        } else if (locationLc.equals("/vpns/postepa.html")) {
            return AuthResult2.ERROR_END_POINT_ANALYSIS_NOT_SUPPORTED;
        }

        // default to logger error / access denied
        String cookie = authenticator.getCookie("NSC_VPNERR");
        if (TextUtils.isEmpty(cookie)) {
            return AuthResult2.ERROR_GENERIC;
        } else {
            logger.error("login failed with invalid credentials");
            return AuthResult2.ERROR_INVALID_CREDENTIALS;
        }
    }

    /**
     * Processes an authentication challenge response from an NGs appliance.
     *
     * @param connection response to /cgi/login request as produced by OZ
     * @param authenticator An authenticator keeping track of login context and can be used to store important data for reuse for follow on calls.
     * @return Result of this request
     * @throws MalformedURLException if bad server url sent wrongly from server
     */
    private AuthResult2 handleAuthenticateChallenge(URLConnection connection, GatewayAuthenticator authenticator) throws MalformedURLException {
        String authenHeader = citrix.java.net.URLConnection.getHeaderField(connection, "WWW-Authenticate");
        if (TextUtils.isEmpty(authenHeader)) {
            return AuthResult2.ERROR_GENERIC;
        }
        // The authentication header contains a quoted url of the form
        // locations="https://auth.example"
        String searchString = "locations=";
        int locationsIndex = authenHeader.indexOf(searchString);
        if (locationsIndex < 0) {
            return AuthResult2.ERROR_GENERIC;
        }

        int startingQuote = authenHeader.indexOf('"', locationsIndex);
        if (startingQuote < 0) {
            return AuthResult2.ERROR_GENERIC;
        }

        int endingQuote = authenHeader.indexOf('"', startingQuote + 1);
        // Adjacent quotes mean an empty URL, which is rejected like a missing one.
        if ((endingQuote < 0)
                || (endingQuote - startingQuote == 1)) {
            return AuthResult2.ERROR_GENERIC;
        }

        // store the challenge header and the quoted locations url
        String dingSoaUrl = authenHeader.substring(startingQuote + 1, endingQuote);
        // The whole challenge header is kept as the auth token, not just the extracted URL.
        authenticator.setAuthToken(authenHeader);
        authenticator.setGatewayUrl(URL.createObject(dingSoaUrl));

        // A parsed challenge still reports authorization required; the caller is expected to
        // authenticate at the stored URL.
        return AuthResult2.ERROR_AUTHORIZATION_REQUIRED;
    }

    /**
     * Use OZ util function to create a new connection
     * @param urlString Full url string representing endpoint to connect to
     * @return Configured HttpsURLConnection suitable for use
     * @throws IOException if creating connection failed
     */
    @VisibleForTesting
    HttpsURLConnection openConnection(String urlString) throws IOException {
        return ConnectionFactory.createConnection(URL.createObject(urlString));
    }

    @Override
    public AuthResult2 prepare(GatewayAuthenticator authenticator) throws IOException {
        // This gateway type needs no probe request; prepare only marks that an OAuth token is
        // required.
        authenticator.setOauthTokenRequired("true");
        return AuthResult2.SUCCESS;
    }

    @Override
    public AuthResult2 login(GatewayAuthenticator authenticator) throws IOException {
        // create url endpoint for login
        String loginEndpoint = String.format("%s/cgi/login", this.gatewayUrl);
        // The connection is opened outside the try, so a failure here throws before any disconnect
        // is needed.
        HttpsURLConnection con = openConnection(loginEndpoint);

        citrix.javax.net.ssl.HttpsURLConnection.setRequestMethod(con, "POST");

        if (!TextUtils.isEmpty(this.token)) {
            // The token is sent with the CitrixAuth scheme; without a token the POST carries no
            // Authorization header.
            String bearerToken = String.format("CitrixAuth %s", this.token);
            citrix.javax.net.ssl.HttpsURLConnection.setRequestProperty(con, "Authorization", bearerToken);
        }

        // optional authentication domain
        if (!TextUtils.isEmpty(this.authDomain)) {
            citrix.javax.net.ssl.HttpsURLConnection.setRequestProperty(con, "X-Citrix-Athena-Auth-Domain", this.authDomain);
        }

        try {
            citrix.javax.net.ssl.HttpsURLConnection.connect(con);

            int responseCode = citrix.javax.net.ssl.HttpsURLConnection.getResponseCode(con);
            // Only 302 and 401 carry information worth parsing; everything except 403 collapses
            // into a generic error.
            switch (responseCode) {
                case 302:
                    return handleRedirect(con, authenticator);

                case 401:
                    return handleAuthenticateChallenge(con, authenticator);

                case 403:
                    return AuthResult2.ERROR_ACCESS_DENIED;

                default:
                    return AuthResult2.ERROR_GENERIC;
            }
        } finally {
            if (con != null) {
                citrix.javax.net.ssl.HttpsURLConnection.disconnect(con);
            }
        }
    }

    @Override
    public AuthResult2 verifySession(GatewayAuthenticator authenticator) throws IOException {
        HttpsURLConnection con = null;

        try {
            // create url endpoint for setclient
            String loginSetClientEndpoint = String.format("%s/cgi/setclient?cvpn", this.gatewayUrl);
            con = openConnection(loginSetClientEndpoint);

            // send the auth token cookie
            String cookie = authenticator.getAaacCookieHeader();
            citrix.javax.net.ssl.HttpsURLConnection.setRequestProperty(con, "Cookie", cookie);

            citrix.javax.net.ssl.HttpsURLConnection.connect(con);

            int responseCode = citrix.javax.net.ssl.HttpsURLConnection.getResponseCode(con);
            switch (responseCode) {
                case 200:
                    return AuthResult2.SUCCESS;

                case 302:
                    return AuthResult2.ERROR_SESSION_LIMIT_REACHED;

                case 403:
                    return AuthResult2.ERROR_ACCESS_DENIED;

                case 480:
                    return AuthResult2.ERROR_LICENSE_EXCEEDED;

                default:
                    return AuthResult2.ERROR_GENERIC;
            }
        } finally {
            if (con != null) {
                citrix.javax.net.ssl.HttpsURLConnection.disconnect(con);
            }
        }
    }

    @Override
    public AuthResult2 fetchConfig(GatewayAuthenticator authenticator) throws IOException {
        // obtain the gateway configuration using the parser
        GatewaySession gateway = VpnConfigParser.parseGateway(gatewayUrl);
        if (gateway == null) {
            return AuthResult2.ERROR_GATEWAY_UNREACHABLE;
        }

        authenticator.setSession(gateway);
        return AuthResult2.SUCCESS;
    }
}
