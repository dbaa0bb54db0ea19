package com.pelvaro.sdk.appcore.auth;

import android.text.TextUtils;

import androidx.annotation.VisibleForTesting;

import citrix.java.net.URL;

import com.pelvaro.sdk.appcore.config.AuthResult2;
import com.pelvaro.sdk.appcore.config.GatewayCredentials;
import com.pelvaro.sdk.appcore.config.GatewaySession;
import com.pelvaro.sdk.appcore.gateway.GatewayAuthenticator;
import com.pelvaro.sdk.appcore.gateway.UserAgentProvider;
import com.pelvaro.sdk.logging.api.Logger;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.List;
import java.util.Locale;

import javax.net.ssl.HttpsURLConnection;

/**
 * Provides authentication and session verification for an NSG using OZ HttpURLConnection.
 *
 */
public class CvpnAuthHandler implements AuthHandler {

    private static final Logger logger = Logger.getLogger("AuthHttpHandler");
    private final String gatewayUrl;
    private final String bearerToken;

    public CvpnAuthHandler(GatewayCredentials credentials) {
        this.gatewayUrl = credentials.getGateway();
        this.bearerToken = credentials.getAuthToken();
    } 

    /**
     * Processes a redirect response from the initial login request.
     * Session cookies are expected to be stored already.
     *
     * @param connection The HttpsURLConnection response from the gateway.
     */
    private AuthResult2 handleRedirect(URLConnection connection, GatewayAuthenticator authenticator) {
        String location = citrix.java.net.URLConnection.getHeaderField(connection, "Location");
        if (TextUtils.isEmpty(location)) {
            return AuthResult2.ERROR_GENERIC;
        } else if (location.equals("/epa/epa.html")) {
            return AuthResult2.ERROR_END_POINT_ANALYSIS_NOT_SUPPORTED;
        }

        // check if we logged in without providing credentials
        String cookie = authenticator.getCookie("NSC_AAAC");
        if (TextUtils.isEmpty(cookie)) {
            return AuthResult2.ERROR_AUTH_METHOD_NOT_SUPPORTED;
        }

        logger.debug1("Session cookie obtained, skipping explicit login call");
        // Marking the session as logged in lets the flow skip the explicit login POST.
        authenticator.setLoggedIn(true);
        return AuthResult2.SUCCESS;
    }

    /**
     * Build the login body sent in an HTTP POST request using URL encoding.
     * The username and password are placeholder values.
     *
     * @return The login body as a string.
     */
    private static String buildLoginBody() {
        // On an encoding failure the body is returned partial or empty rather than throwing.
        StringBuilder body = new StringBuilder();
        try {
            String username = "dummy";
            String password = "dummy";

            body.append("login=");
            body.append(URLEncoder.encode(username, "UTF-8"));

            body.append("&passwd=");
            body.append(URLEncoder.encode(password, "UTF-8"));
        } catch (UnsupportedEncodingException ex) {
            logger.critical("unsupported encoding type: UTF-8");
        }

        return body.toString();
    }

    /**
     * Processes a redirect response from the login POST.
     * Redirect response should include cookies in HTTP headers.
     *
     * @param connection The HttpsURLConnection response from the gateway.
     */
    private AuthResult2 handleSessionRedirect(URLConnection connection, GatewayAuthenticator authenticator) {
        String location = citrix.java.net.URLConnection.getHeaderField(connection, "Location");
        if (TextUtils.isEmpty(location)) {
            return AuthResult2.ERROR_GENERIC;
        }

        // check for any cookies included in the response headers
        List<String> cookieHeaders = citrix.java.net.URLConnection.getHeaderFields(connection).get("Set-Cookie");
        authenticator.setCookies(cookieHeaders);

        String locationLc = location.toLowerCase(Locale.ENGLISH);
        // This handler expects the setclient?andr redirect, where NgsAuthHandler expects
        // setclient?cvpn.
        if (locationLc.equals("/cgi/setclient?andr") || locationLc.equals("/vpns/choices.html")) {

            String cookie = authenticator.getCookie("NSC_AAAC");
            if (TextUtils.isEmpty(cookie)) {
                logger.critical("no cookie included in login response!");
                return AuthResult2.ERROR_RESPONSE_MISSING_SESSION_COOKIE;
            }

            return AuthResult2.SUCCESS;

        } else if (locationLc.equals("/vpns/postepa.html")) {
            return AuthResult2.ERROR_END_POINT_ANALYSIS_NOT_SUPPORTED;
        }

        String cookie = authenticator.getCookie("NSC_VPNERR");
        if (TextUtils.isEmpty(cookie)) {
            return AuthResult2.ERROR_GENERIC;
        } else {
            logger.error("login failed with invalid credentials");
            return AuthResult2.ERROR_INVALID_CREDENTIALS;
        }
    }

    private AuthResult2 processResponseBody(URLConnection con, GatewayAuthenticator authenticator) throws IOException{
        AuthResult2 result = AuthResult2.ERROR_GENERIC;

        // response is a stream containing the configuration
        try (InputStream response = citrix.java.net.URLConnection.getInputStream(con)) {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] dataBuffer = new byte[8192];
            int dataLen;

            // read from the input stream and write to the output stream
            while ((dataLen = response.read(dataBuffer)) != -1) {
                buffer.write(dataBuffer, 0, dataLen);
            }

            result = parseConfig(buffer.toByteArray(), authenticator);
        }

        return result;
    }

    @Override
    public AuthResult2 prepare(GatewayAuthenticator authenticator) throws IOException {
        HttpsURLConnection con = null;

        try {
            // create url endpoint for login
            String loginEndpoint = String.format("%s/cgi/login", this.gatewayUrl);
            con = openConnection(loginEndpoint);

            citrix.javax.net.ssl.HttpsURLConnection.connect(con);

            int responseCode = citrix.javax.net.ssl.HttpsURLConnection.getResponseCode(con);

            // check for any cookies included in the response headers
            List<String> cookieHeaders = citrix.javax.net.ssl.HttpsURLConnection.getHeaderFields(con).get("Set-Cookie");
            authenticator.setCookies(cookieHeaders);

            switch (responseCode) {
                case 200:
                    // extract the password count
                    authenticator.parsePasswordCount();
                    // The header value is passed through as a string; a missing header gives
                    // whatever setOauthTokenRequired makes of null.
                    String oauthToken = citrix.javax.net.ssl.HttpsURLConnection.getHeaderField(con, "NSG_OAuthToken");
                    authenticator.setOauthTokenRequired(oauthToken);
                    return AuthResult2.SUCCESS;

                case 403:
                    return AuthResult2.ERROR_ACCESS_DENIED;

                case 302:
                    return handleRedirect(con, authenticator);

                default:
                    return AuthResult2.ERROR_GENERIC;
            }

        } finally {
            if (con != null) {
                citrix.javax.net.ssl.HttpsURLConnection.disconnect(con);
            }
        }
    }

    /**
     * Use OZ API to parse the response body into a useable Gateway instance
     * @param response the response data to be parsed
     * @param authenticator An authenticator keeping track of logged in context and is configured based on the result.
     */
    @VisibleForTesting
    AuthResult2 parseConfig(byte[] response, GatewayAuthenticator authenticator) {
        VpnConfigParser parser = new VpnConfigParser(response);

        // An empty gateway URL is rejected before URI.create, which would otherwise be parsed
        // below.
        if (TextUtils.isEmpty(gatewayUrl) || !parser.loadGateway(this.gatewayUrl)) {
            return AuthResult2.ERROR_GATEWAY_UNREACHABLE;
        }

        GatewaySession gateway = parser.parseBuffer();
        if (gateway == null) {
            return AuthResult2.ERROR_BAD_VPN_CONFIG;
        }

        // extract the server port
        URI uri = URI.create(gatewayUrl);
        int port = uri.getPort();
        gateway.setGatewayPort((port != -1) ? port : 443);

        // populate the user agent
        String useragent = UserAgentProvider.getUserAgent();
        gateway.setUserAgent(useragent);

        authenticator.setSession(gateway);
        return AuthResult2.SUCCESS;
    }

    /**
     * Use OZ util function to create a new connection
     * @param urlString Full url string representing endpoint to connect to
     * return Configured HttpsURLConnection suitable for use
     */
    @VisibleForTesting
    HttpsURLConnection openConnection(String urlString) throws IOException {
        return ConnectionFactory.createConnection(URL.createObject(urlString));
    }

    @Override
    public AuthResult2 login(GatewayAuthenticator authenticator) throws IOException {
        // create url endpoint for login
        String loginEndpoint = String.format("%s/cgi/login", this.gatewayUrl);
        HttpsURLConnection con = openConnection(loginEndpoint);

        citrix.javax.net.ssl.HttpsURLConnection.setRequestMethod(con, "POST");
        citrix.javax.net.ssl.HttpsURLConnection.setDoInput(con, true);
        citrix.javax.net.ssl.HttpsURLConnection.setDoOutput(con, true);

        // These early returns come before the try, so each disconnects the opened connection
        // itself.
        if (authenticator.getPasswordCount() != -1) {
            // we expect no password count
            citrix.javax.net.ssl.HttpsURLConnection.disconnect(con);
            return AuthResult2.ERROR_MISSING_CREDENTIALS;
        }
        if (authenticator.isOauthTokenRequired()) {
            // use the supplied bearer token, if available
            if (TextUtils.isEmpty(bearerToken)) {
                citrix.javax.net.ssl.HttpsURLConnection.disconnect(con);
                return AuthResult2.ERROR_MISSING_CREDENTIALS;
            }
            String bearerString = "Bearer " + bearerToken;
            citrix.javax.net.ssl.HttpsURLConnection.setRequestProperty(con, "Authorization", bearerString);
        }

        try {
            AuthResult2 result;

            // perform the login POST
            try (OutputStream out = citrix.javax.net.ssl.HttpsURLConnection.getOutputStream(con)) {
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(out, "UTF-8"));
                writer.write(buildLoginBody());
                writer.flush();
                // Closing the writer also closes the output stream, so the outer
                // try-with-resources then closes it a second time.
                writer.close();

                citrix.javax.net.ssl.HttpsURLConnection.connect(con);
                int responseCode = citrix.javax.net.ssl.HttpsURLConnection.getResponseCode(con);

                switch (responseCode) {
                    case 302:
                        result = handleSessionRedirect(con, authenticator);
                        break;

                    case 403:
                        result = AuthResult2.ERROR_ACCESS_DENIED;
                        break;

                    default:
                        result = AuthResult2.ERROR_GENERIC;
                        break;
                }
            }

            return result;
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
            String loginSetClientEndpoint = String.format("%s/cgi/setclient?andr", this.gatewayUrl);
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
                    // On setclient a redirect is read as the session limit being reached, not as a
                    // login step.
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

        HttpsURLConnection con = null;
        try {
            AuthResult2 result;
            // create url endpoint for /cfg
            String loginEndpoint = String.format("%s/cfg", this.gatewayUrl);
            con = openConnection(loginEndpoint);

            // We expect the session cookie to be stored - configure 'Cookie' request header
            String authcookie = authenticator.getAaacCookieHeader();
            citrix.javax.net.ssl.HttpsURLConnection.setRequestProperty(con, "Cookie", authcookie);

            // Make request
            citrix.javax.net.ssl.HttpsURLConnection.connect(con);

            int responseCode = citrix.javax.net.ssl.HttpsURLConnection.getResponseCode(con);
            switch (responseCode) {
                case 200:
                    // The body must be read before the finally block disconnects the connection.
                    result = processResponseBody(con, authenticator);
                    break;

                case 403:
                    result = AuthResult2.ERROR_ACCESS_DENIED;
                    break;

                default:
                    result = AuthResult2.ERROR_GENERIC;
                    break;
            }

            return result;
        } finally {
            if (con != null) {
                citrix.javax.net.ssl.HttpsURLConnection.disconnect(con);
            }
        }
    }
}
