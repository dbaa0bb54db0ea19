package com.pelvaro.nsg.auth;

import com.pelvaro.sdk.mamservices.internal.network.UserAgent;
import static com.pelvaro.nsg.auth.AuthResult2.AuthStatus.SUCCESS;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.pelvaro.nsg.auth.AuthResult2.AuthStatus;
import com.pelvaro.nsg.config.ClientConfig;
import com.pelvaro.nsg.config.NsgConfig;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.CookieHandler;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLEncoder;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

/**
 * MDX MVP AsyncTask implementation This AsyncTask performs authentication with
 * the NSG server.
 */

public class NsgLoginTask extends AsyncTask<Void, Void, AuthResult2> {

    private static final String TAG = "MDX-NSGAuthAsyncTask";

    private static final String OAUTH_TOKEN_HEADER = "NSG_OAuthToken";
    private static final String OAUTH_TRUE_VALUE = "true";

    private AuthParams args;
    private NsgConfig vpnConfig;
    private boolean sessionCookieFound;
    private CookieHandler cookieHandler;
    private Context context = null;
    private LoginCallback callback = null;
    private HttpsURLConnection connection;
    private int passwordMode = -1;
    private boolean oauthEnabled = false;

    private HashSet<NameValuePair> cookies = new HashSet<NameValuePair>();

    /**
     * Call back mechanism
     */
    public interface LoginCallback {
        public void onComplete(final Context context, final AuthParams args,
                final AuthResult2 loginResult);
    }

    private static final TrustManager[] TRUST_MANAGERS = defaultTrustManagers();

    private HostnameVerifier hostnameVerifier = HttpsURLConnection.getDefaultHostnameVerifier();

    private static TrustManager[] defaultTrustManagers() {
        try {
            final TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the platform's default trust store. If loading
            // fails, the field is null, and SSLContext.init then falls back to its own default
            // trust.
            tmf.init((KeyStore) null);
            return tmf.getTrustManagers();
        } catch (NoSuchAlgorithmException | KeyStoreException e) {
            Log.e(TAG, "Unable to load the platform trust managers", e);
            return null;
        }
    }

    public static TrustManager[] getTrustManagers() {
        return TRUST_MANAGERS;
    }

    /**
     * @param ctx   the context
     * @param aargs the authentication parameters
     * @param cb    a callback object to indicate when the async task has completed
     */

    public NsgLoginTask(final Context ctx, final AuthParams aargs,
            final LoginCallback cb) {
        context = ctx;
        args = aargs;
        callback = cb;
    }

    /**
     * Parse the Set-Cookie headers of the current connection and collect the unexpired cookies.
     * These cookies are used in the following requests.
     */
    private void parseSetCookies() {
        // Only unexpired cookies are kept, by name and value; attributes such as path and domain
        // are dropped. The set persists across steps, so later requests see cookies from every
        // earlier response.
        final List<String> setCookies = connection.getHeaderFields().get("Set-Cookie");
        if (null == setCookies) return;
        for (String header : setCookies) {
            try {
                final List<HttpCookie> cookieList = HttpCookie.parse(header);
                if ((null == cookieList) || (cookieList.isEmpty())) continue;

                for (HttpCookie cookie : cookieList) {
                    if (cookie.hasExpired()) continue;
                    final NameValuePair nvp = new NameValuePair(cookie.getName(), cookie.getValue());
                    cookies.add(nvp);
                }
            } catch (NullPointerException e) {
                Log.d(TAG, MessageFormat.format("{0} -- Null header for the cookie : {1}", connection.getURL(), header));
            }
        }
    }

    /**
     * Fetch the vpn config from the server, using the session cookie obtained
     * earlier
     *
     * @return AuthResult authentication result (ok or error with details).
     * @throws IOException
     */
    private AuthResult2 fetchConfig() throws IOException {
        try {
            if (isCancelled()) {
                return new AuthResult2(AuthStatus.ERROR_USER_CANCELLED, "User cancelled operation");
            }

            connection = openConnection3(args.gateway + "/cfg");
            applyConnectionSettings();
            final NameValuePair nvp = findCookie("NSC_AAAC");
            // Same precondition as setClient: NSC_AAAC must have been collected by an earlier
            // step.
            connection.setRequestProperty("Cookie", nvp.toString());
            connection.connect();
            Log.d(TAG, "Get /Cfg Response Code " + connection.getResponseCode());
            switch (connection.getResponseCode()) {
                case HttpURLConnection.HTTP_OK:
                    break;
                case HttpURLConnection.HTTP_FORBIDDEN:
                    return new AuthResult2(AuthStatus.ERROR_ACCESS_DENIED, "Login failed - Access denied");
                default:
                    Log.e(TAG, "Error fetching /cfg");
                    return new AuthResult2(AuthStatus.ERROR_GENERIC, "Login failed - /cfg failed, response code = "
                            + connection.getResponseCode());
            }

            // read config string
            // setup input stream
            final InputStream is = connection.getInputStream();
            final byte[] buffer = new byte[8192];
            final ByteArrayOutputStream ostream = new ByteArrayOutputStream();
            int readCount;
            while ((readCount = is.read(buffer)) != -1) {
                ostream.write(buffer, 0, readCount);
            }
            // store all vpn config as a string
            final byte[] bytes = ostream.toByteArray();
            final ClientConfig cClientConfig;
            try {
                cClientConfig = new ClientConfig(bytes, args.gateway);
            } catch (final Exception ex) {
                Log.e(TAG, "Received bad vpn config from server");
                return new AuthResult2(AuthResult2.AuthStatus.ERROR_BAD_VPN_CONFIG,
                        "Login failed - bad config received", ex);
            }

            // parse() returning null is treated like a constructor failure: the config is bad.
            if ((vpnConfig = cClientConfig.parse()) == null) {
                return new AuthResult2(AuthResult2.AuthStatus.ERROR_BAD_VPN_CONFIG,
                        "Login failed - bad config received");
            }
            vpnConfig.setRealm(UserAgent.getUserAgent(true));
            final int port = URI.create(args.gateway).getPort();
            vpnConfig.setVersion(port == -1 ? 443 : port);
            return new AuthResult2();
        } finally {
            // disconnect connection if peer still open
            if (connection != null)
                connection.disconnect();
        }
    }

    private AuthResult2 checkVpnIndex() throws IOException {
        try {
            if (isCancelled()) {
                return new AuthResult2(AuthStatus.ERROR_USER_CANCELLED, "User cancelled operation");
            }

            // start new http connection
            connection = openConnection3(args.gateway + "/vpn/index.html");
            applyConnectionSettings();
            connection.connect();

            // check response
            final int responseCode = connection.getResponseCode();
            // Cookies are parsed before the switch so that pwcount, the OAuth header and NSC_AAAC
            // are all available to the branches below.
            parseSetCookies();
            switch (responseCode) {
                case HttpURLConnection.HTTP_OK:
                    // login page returned with 200, determine password mode
                    passwordMode = getPasswordMode();
                    // determine if oAuth bearer token is required
                    oauthEnabled = isOAuthEnabled();
                    break;
                case HttpURLConnection.HTTP_MOVED_TEMP:
                    final String location = connection.getHeaderField("Location");
                    // If location is null/empty, the server is returning something we do not expect
                    if ((location == null) || TextUtils.isEmpty(location))
                        return new AuthResult2(AuthResult2.AuthStatus.ERROR_GENERIC, "Login failed - null/empty redirect location");

                    // A redirect to the pre-auth EPA page means the gateway requires endpoint
                    // analysis, which this client rejects.
                    if (location.equalsIgnoreCase("/epa/epa.html")) {
                        return new AuthResult2(AuthResult2.AuthStatus.ERROR_END_POINT_ANALYSIS_NOT_SUPPORTED, "Login failed - Pre-auth EPA enabled on server, failing");
                    }

                    final NameValuePair sessionCookie = findCookie("NSC_AAAC");
                    if ((sessionCookie != null) && (!TextUtils.isEmpty(sessionCookie.getValue()))) {
                        Log.i(TAG, "Session cookie obtained, skipping explicit login call");
                        sessionCookieFound = true;
                    } else {
                        Log.e(TAG, "Auth not Supported");
                        return new AuthResult2(AuthResult2.AuthStatus.ERROR_AUTH_METHOD_NOT_SUPPORTED, "Login failed - Gateway not configured with supported Authentication type");
                    }
                    break;
                case HttpURLConnection.HTTP_FORBIDDEN:
                    return new AuthResult2(AuthStatus.ERROR_ACCESS_DENIED, "Login failed - Access denied");
                default:
                    Log.e(TAG, "Error while creating NSG session " + responseCode);
                    return new AuthResult2(AuthStatus.ERROR_GENERIC, "Login failed - /vpn/index.html failed, response code = "
                            + responseCode);
            }
            return new AuthResult2();
        } finally {
            // disconnect connection if peer still open
            if (connection != null)
                connection.disconnect();
        }
    }

    /**
     * Call the /cgi/login web service to establish an NSG session
     *
     * @return AuthResult authentication result (ok or error with details).
     */
    private AuthResult2 postLogin() throws IOException {
        try {
            if (isCancelled()) {
                return new AuthResult2(AuthStatus.ERROR_USER_CANCELLED, "User cancelled operation");
            }

            // setup new connection
            connection = openConnection3(args.gateway + "/cgi/login");
            connection.setRequestMethod("POST");
            connection.setDoInput(true);
            connection.setDoOutput(true);
            applyConnectionSettings();

            // write request
            final StringBuilder output = new StringBuilder();
            // passwordMode is -1 for token mode, so no form fields are sent then and the body may
            // be empty. args.clientCert holds the first password and args.clientKey the second, as
            // the code reads them.
            if (passwordMode >= 0) {
                if ((args.username == null) || (args.clientCert == null)) {
                    return new AuthResult2(AuthResult2.AuthStatus.ERROR_MISSING_CREDENTIALS,
                            "Login failed - Gateway login requires username and password");
                }

                final String username = URLEncoder.encode(args.username, "UTF-8");
                final String password = URLEncoder.encode(new String(args.clientCert), "UTF-8");
                output.append("login=").append(username).append("&passwd=").append(password);
                // If two password authentication is enabled
                if (passwordMode == 2) {
                    if (args.clientKey == null)
                        return new AuthResult2(AuthResult2.AuthStatus.ERROR_MISSING_CREDENTIALS,
                                "Login failed - Gateway login requires second password");
                    final String clientKey = URLEncoder.encode(new String(args.clientKey), "UTF-8");
                    output.append("&passwd1=").append(clientKey);
                }
            }
            if (oauthEnabled) {
                if (args.oauthToken == null) {
                    return new AuthResult2(AuthResult2.AuthStatus.ERROR_MISSING_CREDENTIALS,
                            "Login failed - Gateway login requires OAuth token");
                }
                final String bearerDirective = "Bearer " + new String(args.oauthToken);
                connection.setRequestProperty("Authorization", bearerDirective);
            }

            final OutputStream osw = connection.getOutputStream();
            final BufferedWriter writer = createWriter(osw);
            writer.write(output.toString());
            writer.flush();
            writer.close();
            osw.close();

            int responseCode = connection.getResponseCode();
            // A gateway that wants only an OAuth token (pwcount -1) can answer the empty-body POST
            // with 500; the login is retried once with placeholder credentials plus the bearer
            // token, and the retry's response code replaces the first one.
            if (oauthEnabled && (passwordMode == -1) && (responseCode == HttpURLConnection.HTTP_INTERNAL_ERROR)) {
                if (connection != null)
                    connection.disconnect();
                // retryLogin also assigns the field, so the finally block disconnects the retried
                // connection.
                connection = retryLogin();
                responseCode = connection.getResponseCode();
            }

            Log.d(TAG, "/cgi/login response code " + responseCode);

            switch (responseCode) {
                case HttpURLConnection.HTTP_MOVED_TEMP:
                    // redirect after login - get the location
                    final String location = connection.getHeaderField("Location");
                    // If location is null/empty, the server is returning something we do not expect
                    if (TextUtils.isEmpty(location))
                        return new AuthResult2(AuthResult2.AuthStatus.ERROR_GENERIC, "Login failed - null/empty redirect location");
                    else
                        parseSetCookies();

                    // Only these two redirect targets count as a successful login, and only if
                    // NSC_AAAC is also present; any other target fails.
                    if (location.equalsIgnoreCase("/cgi/setclient?andr") || location.equalsIgnoreCase("/vpns/choices.html")) {
                        final NameValuePair sessionCookie = findCookie("NSC_AAAC");
                        if ((sessionCookie == null) || (TextUtils.isEmpty(sessionCookie.getValue()))) {
                            Log.e(TAG, "Server response missing session cookie", new Throwable());
                            return new AuthResult2(AuthStatus.ERROR_RESPONSE_MISSING_SESSION_COOKIE, "Login failed - did not receive session cookie");
                        }
                    } else if (location.equalsIgnoreCase("/vpns/postepa.html")) {
                        return new AuthResult2(AuthResult2.AuthStatus.ERROR_END_POINT_ANALYSIS_NOT_SUPPORTED, "Login failed - Post-auth EPA enabled on server, failing");
                    } else {
                        // NSC_VPNERR carries the gateway's error for rejected credentials; its
                        // value is passed on in the message.
                        final NameValuePair errorCookie = findCookie("NSC_VPNERR");
                        if ((errorCookie != null) && (!TextUtils.isEmpty(errorCookie.getValue()))) {
                            final String error = "Login failed - Invalid credentials, error: " + errorCookie.getValue();
                            Log.e(TAG, error);
                            return new AuthResult2(AuthResult2.AuthStatus.ERROR_INVALID_CREDENTIALS, error);
                        } else {
                            return new AuthResult2(AuthResult2.AuthStatus.ERROR_GENERIC, "Login failed - /cgi/login failed, response code = "
                                    + responseCode);
                        }
                    }

                    Log.d(TAG, "Session cookie obtained");
                    break;

                case HttpURLConnection.HTTP_FORBIDDEN:
                    // no success here...
                    return new AuthResult2(AuthStatus.ERROR_ACCESS_DENIED, "Login failed - Access denied");

                default:
                    // Error
                    return new AuthResult2(AuthStatus.ERROR_GENERIC, "Login failed - /cgi/login failed, response code = "
                            + responseCode);
            }
            // all ok (well, to get this far, anyway)
            return new AuthResult2();
        } finally {
            // disconnect connection if peer still open
            if (connection != null)
                connection.disconnect();
        }
    }

    /**
     * Call the /cgi/setclient web service to establish an NSG session
     *
     * @return AuthResult authentication result (ok or error with details).
     */
    private AuthResult2 setClient() throws IOException {
        try {
            if (isCancelled()) {
                return new AuthResult2(AuthStatus.ERROR_USER_CANCELLED, "User cancelled operation");
            }
            // setup new connection
            connection = openConnection3(args.gateway + "/cgi/setclient?andr");
            applyConnectionSettings();
            // check for session cookie
            final NameValuePair nvp = findCookie("NSC_AAAC");
            // Assumes NSC_AAAC was collected earlier; if it is absent, nvp is null and this throws
            // a NullPointerException, which doInBackground turns into ERROR_GENERIC.
            connection.setRequestProperty("Cookie", nvp.toString());
            connection.connect();
            // check response
            Log.d(TAG, "SetClient Response Code " + connection.getResponseCode());
            // For /cgi/setclient a 302 is success and a 200 means the session limit was reached,
            // the reverse of the usual meaning. 480 is a gateway-specific license status.
            switch (connection.getResponseCode()) {
                case HttpURLConnection.HTTP_OK:
                    // a 200 answer means the session limit has been reached
                    return new AuthResult2(AuthStatus.ERROR_SESSION_LIMIT_REACHED, "Login failed - Session limit reached");
                case HttpURLConnection.HTTP_MOVED_TEMP:
                    break;
                case HttpURLConnection.HTTP_FORBIDDEN:
                    // no success here...
                    return new AuthResult2(AuthStatus.ERROR_ACCESS_DENIED, "Login failed - Access denied");
                case 480: // License limit exceeded
                    return new AuthResult2(AuthStatus.ERROR_LICENSE_EXCEEDED, "Login failed - License limit exceeded");
                default:
                    // Error
                    return new AuthResult2(AuthStatus.ERROR_GENERIC, "Login failed - /cgi/setclient?andr failed, response code = "
                            + connection.getResponseCode());
            }
            // all ok (well, to get this far anyway)
            return new AuthResult2();
        } finally {
            // disconnect connection if peer still open
            if (connection != null)
                connection.disconnect();
        }
    }

    /**
     * Find the password mode required by the NSG server for login
     *
     * @return integer indicating password mode required (-1, 0 or 2)
     */
    private int getPasswordMode() {
        // An absent or unrecognised pwcount falls back to 0, single-password mode; only "0", "2"
        // and "-1" are recognised, with whitespace trimmed.
        final NameValuePair nvp = findCookie("pwcount");
        int rv = 0;
        if (nvp != null) {
            final String pwcount = nvp.getValue();
            if (pwcount != null) {
                final String cVal = pwcount.trim();
                // default (0 = single password login mode)
                if (cVal.equals("0")) {
                    rv = 0;

                    // 2 = two password login mode
                } else if (cVal.equals("2")) {
                    rv = 2;

                    // -1 = token login mode
                } else if (cVal.equals("-1")) {
                    rv = -1;
                }
            }
        }
        return rv;
    }

    private void applyConnectionSettings() {
        try {
            final SSLContext ctx = SSLContext.getInstance("TLSv1.2");
            // Persistent logins use the platform trust managers and hostname verifier; otherwise
            // the caller's trust managers are used with the connection's default verifier. If
            // TLSv1.2 setup fails, the error is only logged and the connection keeps its default
            // socket factory.
            ctx.init(null, args.persistent ? getTrustManagers() : args.trustManagers, null);

            // Redirects are not followed because each step inspects the 302 Location header and
            // Set-Cookie itself.
            connection.setInstanceFollowRedirects(false);
            connection.setRequestProperty("User-Agent", UserAgent.getUserAgent(true));
            connection.setSSLSocketFactory(ctx.getSocketFactory());
            if (args.persistent)
                connection.setHostnameVerifier(hostnameVerifier);

        } catch (NoSuchAlgorithmException | KeyManagementException e) {
            Log.d(TAG, "Ignoring exception in setBasicHeaders()", e);
        }
    }

    /**
     * Test the response headers for the presence of the OAuth token header.
     *
     * @return true if present and holding the oAuth enabled value
     */
    private boolean isOAuthEnabled() {
        // test the OAuth token header value - only expecting true or not present
        final String oAuthHeaderValue = connection.getHeaderField(OAUTH_TOKEN_HEADER);
        Log.d(TAG, "OAuthHeaderValue: " + oAuthHeaderValue);

        // Only the value "true", ignoring case and surrounding whitespace, enables OAuth; a
        // missing header means disabled.
        final boolean rv = oAuthHeaderValue != null && oAuthHeaderValue.trim().equalsIgnoreCase(OAUTH_TRUE_VALUE);

        if (!rv) {
            Log.d(TAG, "Gateway server not configured with oAuth");
        }
        return rv;
    }

    /**
     * @param name name of the cookie
     * @return cookie object (if any)
     */
    protected NameValuePair findCookie(final String name) {
        // Names match ignoring case and the first match wins; with several cookies of the same
        // name in the set, which one is returned depends on HashSet iteration order.
        Iterator<NameValuePair> iterator = cookies.iterator();
        while (iterator.hasNext()) {
            final NameValuePair nvp = iterator.next();
            if (nvp.getName().equalsIgnoreCase(name))
                return nvp;
        }

        return null;
    }

    /**
     * Open an HTTPS connection to the given URL.
     *
     * @param url url to open connection to
     * @return URL connection
     * @throws IOException URL connection creation error
     */
    protected HttpsURLConnection openConnection3(final String url) throws IOException {
        final URL cfgUrl = new URL(url);
        return (HttpsURLConnection) cfgUrl.openConnection();
    }

    /**
     * Create a UTF-8 buffered writer for the output stream.
     *
     * @param os output stream to use
     * @return the buffered writer for the output stream
     * @throws UnsupportedEncodingException
     */
    protected BufferedWriter createWriter(final OutputStream os) throws UnsupportedEncodingException {
        return new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
    }

    /**
     * Calls the login service again with dummy username and password, sending the OAuth token if present.
     */
    HttpsURLConnection retryLogin() throws IOException {
        // setup new connection
        connection = openConnection3(args.gateway + "/cgi/login");
        connection.setRequestMethod("POST");
        connection.setDoInput(true);
        connection.setDoOutput(true);
        applyConnectionSettings();

        final StringBuilder output = new StringBuilder();

        // get username/password
        final String username = URLEncoder.encode("dummy", "UTF-8");
        final String password = URLEncoder.encode("dummy", "UTF-8");
        output.append("login=").append(username).append("&passwd=").append(password);

        if (args.oauthToken != null) {
            final String bearerDirective = "Bearer " + new String(args.oauthToken);
            connection.setRequestProperty("Authorization", bearerDirective);
        }

        final OutputStream osw = connection.getOutputStream();
        final BufferedWriter writer = createWriter(osw);
        writer.write(output.toString());
        writer.flush();
        writer.close();
        osw.close();

        return connection;
    }

    @Override
    protected AuthResult2 doInBackground(final Void... params) {
        // Reset so a reused instance doesn't keep the previous run's skip-login decision.
        sessionCookieFound = false;
        cookieHandler = java.net.CookieHandler.getDefault();
        if (args == null) {
            return new AuthResult2(AuthResult2.AuthStatus.ERROR_NULL_ARGS, "Null auth args passed!");
        }
        if (args.gateway == null) {
            return new AuthResult2(AuthResult2.AuthStatus.ERROR_MISSING_GATEWAY_FQDN,
                    "Login failed - server address not set");
        }
        try {
            // clean up any previous cookies found (in case we're re-logging in)
            cookies.clear();
            // disable the default cookie handler, as only successful login should result in cookies being
            // saved
            java.net.CookieHandler.setDefault(null);
            // Order matters: /vpn/index.html sets pwcount and OAuth state and may already yield
            // NSC_AAAC; /cgi/login then needs that state, and /cgi/setclient and /cfg send the
            // NSC_AAAC cookie that the earlier steps collected.
            AuthResult2 lStatus = checkVpnIndex();
            if (lStatus.status != SUCCESS)
                return lStatus;

            // if we have not found a session cookie in the response from /vpn/index.html, do a post to /cgi/login
            if (!sessionCookieFound) {
                lStatus = postLogin();
                if (lStatus.status != SUCCESS)
                    return lStatus;
            }

            lStatus = setClient();
            if (lStatus.status != SUCCESS)
                return lStatus;

            lStatus = fetchConfig();
            return lStatus;

        } catch (final IOException ioe) {
            return new AuthResult2(AuthStatus.ERROR_GATEWAY_UNREACHABLE, "Login failed - exception thrown: "
                    + ioe.getMessage(), ioe);
        } catch (final Exception e) {
            return new AuthResult2(AuthStatus.ERROR_GENERIC, "Login failed - exception thrown: " + e.getMessage(), e);
        }
    }

    @Override
    protected void onPostExecute(final AuthResult2 result) {
        Log.d(TAG, "NSG Login result = " + result);
        // reset previous cookie handler (default in this case)
        java.net.CookieHandler.setDefault(cookieHandler);
        // if we were successful in getting the session cookie, store it in the cookie handler and update the
        // result object
        if (result.status == SUCCESS) {
            // Only NSC_AAAC is handed to the restored handler, scoped to the gateway URI, and only
            // on success.
            if (cookieHandler != null) {
                try {
                    Log.d(TAG, "Setting AAAC Cookie in Cookie Handler");
                    List<String> setCookiesList = new ArrayList<String>(
                            Arrays.asList(findCookie("NSC_AAAC").toString()));

                    Map<String, List<String>> headerFields = new HashMap<String, List<String>>();
                    headerFields.put("Set-Cookie", setCookiesList);

                    cookieHandler.put(new URI(args.gateway), headerFields);
                } catch (URISyntaxException e) {
                    Log.d(TAG, "URISyntaxException while setting cookie in the cookiehandler");
                } catch (IOException e) {
                    Log.d(TAG, "IOException while setting cookie in the cookiehandler");
                }
            }
            // give the caller the session cookie for future use in the servlet auth
            result.cookie = findCookie("NSC_AAAC").toString();
            result.gatewayHost = args.gateway;
            result.config = vpnConfig;
        }
        // run the callback if we have it
        if (callback != null) {
            callback.onComplete(context, args, result);
        }
    }

    @Override
    protected void onCancelled() {
        if (cookieHandler != null)
            java.net.CookieHandler.setDefault(cookieHandler);
    }
}
