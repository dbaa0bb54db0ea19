/*
 * Builds the EWS endpoint URL for one account and creates POST requests against it that carry SOAP
 * XML headers. The constructor first normalizes the login and domain held in the HostAuth, then
 * resolves the service URL once, preferring a policy-supplied EWS host and falling back to the
 * HostAuth address and port. Requests come from a shared static factory: one path uses a
 * client-certificate alias, the other uses login, password, domain and OAuth access token, and
 * both apply the policy SSL socket factory and hostname verifier unless secure browse covers the
 * host. OAuth validation hands a callback to an OAuthClient. That callback shares the account and
 * hostAuth fields with the rest of the client: it marks the token expired, cancels sync and blocks
 * it, or reloads HostAuth after new tokens arrive.
 */
package com.pelvaro.ews.request;

import android.net.Uri;
import android.os.RemoteException;
import android.text.TextUtils;


import com.pelvaro.LogHelper;
import com.pelvaro.common.FeatureFlags;
import com.pelvaro.email.CertCache;
import com.pelvaro.email.Email;
import com.pelvaro.email.EmailPolicyManager;
import com.pelvaro.email.OAuthStatus;
import com.pelvaro.email.OAuthStatusRegistry;
import com.pelvaro.emailcommon.exception.SyncBlockException;
import com.pelvaro.emailcommon.http.HttpRequest2;
import com.pelvaro.emailcommon.http.HttpUrlConnRequest;
import com.pelvaro.emailcommon.provider.Account;
import com.pelvaro.emailcommon.provider.HostAuth;
import com.pelvaro.ews.model.EwsExchangeVersion;
import com.pelvaro.exchange.ExchangeController;
import com.pelvaro.exchange.ExchangeService;
import com.pelvaro.oauth.OAuthClient;
import com.pelvaro.oauth.OAuthService;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;

import org.apache.http.conn.ssl.AllowAllHostnameVerifier;
import org.apache.http.conn.ssl.BrowserCompatHostnameVerifier;

/**
 * Base class for EWS clients: builds the service URL and the HTTP requests.
 */
public abstract class BaseEwsClient {

    protected static final String LOG_TAG = "b";
    private Account account;
    private HostAuth hostAuth;
    /**
     * Resolved once by initUrl in the constructor and reused by every createRequest call; it stays
     * null if the final URL build throws.
     */
    private URL serviceUrl;
    /**
     * Only a default, because the constructor always overwrites it with the version it is given.
     */
    private EwsExchangeVersion serverVersion = EwsExchangeVersion.Exchange2010_SP2;
    private final String urlFormat = "%s://%s:%s/EWS/Exchange.asmx";

    /**
     * Handed to OAuthClient by refreshOAuthToken, so it runs during token validation and can
     * change hostAuth or end that call with a SyncBlockException.
     */
    private OAuthService.TokenCallback mOAuthCallBack =  new OAuthService.TokenCallback() {
        @Override
        public void onTokenResult(OAuthStatus.ExpirationReason authFailureReason) throws SyncBlockException {
            // record the expiration reason against the account id
            LogHelper.debug(LOG_TAG, "notifyForOAuthExpiration for reason :  " + authFailureReason);
            // An id of -1 skips the registry update, but sync is still cancelled below.
            if (account.getId() != -1L) {

                OAuthStatus status = OAuthStatusRegistry.getResolution(account.getId());

                // With no entry yet, one is created already marked expired; an existing entry is
                // updated in place.
                if (status == null) {
                    OAuthStatusRegistry.putResolution(account.getId(), true, authFailureReason);
                } else {
                    status.setExpirationReason(authFailureReason);
                    status.setExpired(true);
                }
            }

            // cancel sync now
            try {
                // Only RemoteException is caught here, so after a successful cancel the
                // SyncBlockException leaves onTokenResult. If the cancel itself throws
                // RemoteException, the error is only logged and nothing is thrown.
                ExchangeController.getServiceCallback().cancelAccountSync(account.getId());
                // block the sync because of the invalid OAuth token
                throw new SyncBlockException(1, account.getId());
            } catch (RemoteException e) {
                LogHelper.error(LOG_TAG,"Remote Exception received" + e.getMessage());
            }
        }

        @Override
        public void onTokensReceived(String accessToken, String refreshToken) {
            // The token arguments are not read; HostAuth is reloaded from storage, so later
            // createRequest and refreshOAuthToken calls use the stored tokens.
            hostAuth = HostAuth.restoreHostAuthWithId(Email.getAppContext(), account.getHostAuthKeyReceived());
        }
    };

    private OAuthClient oauthHelper = new OAuthClient();

    public EwsExchangeVersion getServerVersion() {
        return serverVersion;
    }

    /**
     * Static, so every client instance shares this single factory and the verifiers it installs.
     */
    private static HttpRequestFactory factory = new HttpRequestFactory() {

        @Override
        public HttpRequest2 postRequest(URL url, HttpRequest2.HttpMethod method, String username,
                String password, String domain, boolean trustAllServerCerts, boolean usingMDXClientCerts,String oAuthAccessToken) throws IOException {
            HttpRequest2 result;
            result = new HttpUrlConnRequest(url , method, username, password, domain, usingMDXClientCerts,oAuthAccessToken);
            applySslSettings(url, result, trustAllServerCerts, null);
            return result;
        }

        @Override
        public HttpRequest2 postRequest(URL url, HttpRequest2.HttpMethod method,
                boolean trustAllServerCerts, String clientCertAlias) throws IOException {
            HttpRequest2 result;
            // No credentials are set on this variant; the client certificate alias only reaches
            // the socket factory in applySslSettings.
            result = new HttpUrlConnRequest(url, method);
            applySslSettings(url, result, trustAllServerCerts, clientCertAlias);
            return result;
        }

        private void applySslSettings(URL url, HttpRequest2 result, boolean trustAllServerCerts, String clientCertAlias)
                throws IOException {
            // If secure browse is enabled for the host, neither a socket factory nor a verifier is
            // set, and the request keeps its own defaults.
            if (!EmailPolicyManager.isSecureBrowseEnabled(citrix.java.net.URL.getHost(url))) {
                SSLSocketFactory socketFactory = ExchangeController.getResultForStatus(true, citrix.java.net.URL.getPort(url))
                        .getSocketFactory(url, trustAllServerCerts, clientCertAlias);

                // When the controller returns no socket factory, the hostname verifier is left at
                // its default as well.
                if (socketFactory != null) {
                    result.setSslSocketFactory(socketFactory);

                    // Trusting all certificates goes with the allow-all verifier; otherwise the
                    // browser-compatible verifier checks the host name against the certificate.
                    if (trustAllServerCerts) {
                        result.setHostnameVerifier(allowAllVerifier);
                    } else {
                        result.setHostnameVerifier(browserCompatVerifier);
                    }
                }
            }
        }

    };

    /**
     * The two request-building paths used by createRequest: credentials with an OAuth token, or a
     * client certificate alias.
     */
    static public interface HttpRequestFactory {
        HttpRequest2 postRequest(URL url, HttpRequest2.HttpMethod method, String username,
                String password, String domain, boolean trustAllServerCerts, boolean usingMDXClientCerts, String oAuthAccessToken) throws IOException;
        HttpRequest2 postRequest(URL url, HttpRequest2.HttpMethod method,
                boolean trustAllServerCerts, String clientCertAlias) throws IOException;
    }

    public static final HostnameVerifier allowAllVerifier = new AllowAllHostnameVerifier();
    public static final HostnameVerifier browserCompatVerifier = new BrowserCompatHostnameVerifier();
    /**
     * The account and hostAuth must be assigned before initUrl, because buildUrl falls back to
     * hostAuth's address and port. sanitizeHostAuth changes the HostAuth object passed in, not a
     * copy made here.
     */
    public BaseEwsClient(final Account account, final HostAuth hostAuth, final EwsExchangeVersion exchangeVersion) {
        this.account = account;
        this.hostAuth = hostAuth;
        sanitizeHostAuth(hostAuth);
        this.serverVersion = exchangeVersion;

        initUrl();
    }

    protected void sanitizeHostAuth(HostAuth hostAuth) {
        if (hostAuth != null) {
            if(!TextUtils.isEmpty(hostAuth.getLogin())){
                if(FeatureFlags.isPdlSyncChange()){
                    String login = hostAuth.getLogin();
                    // Only the first backslash splits; any later backslashes stay in the username.
                    int sepIndex = login.indexOf('\\');
                    if(sepIndex != -1){
                        String domain = login.substring(0, sepIndex);
                        String username = login.substring(sepIndex + 1, login.length());
                        if (username.contains("@")) {
                            hostAuth.setLogin(username);
                			hostAuth.setDomain("");
                		} else {
		                    hostAuth.setLogin(username);
		                    hostAuth.setDomain(domain);
                		}
                    }else if(login.contains("@")){
                        hostAuth.setDomain("");
                    }else{
						LogHelper.info(LOG_TAG," Did not sanitize HostAuthInfo...");
					}
                }else{
                    // Uri.encode turns "@" into %40 and a backslash into %5C, so these checks look
                    // for the encoded forms.
                    String decUrl = Uri.encode(hostAuth.getLogin());
                    if(decUrl.contains("%40")){ // @
                        hostAuth.setDomain("");
                    }else if(decUrl.contains("%5C")){
                        // Adding 3 skips the three characters of "%5C"; decoding each side
                        // restores any other characters that were encoded.
                        String user = Uri.decode(decUrl.substring(decUrl.indexOf("%5C") +3, decUrl.length()));
                        String domain = Uri.decode(decUrl.substring(0, decUrl.indexOf("%5C")));
                        hostAuth.setLogin(user);
                        hostAuth.setDomain(domain);
                    }else{
						LogHelper.info(LOG_TAG," Did not sanitize HostAuthInfo...");
					}
                }
            }
        }
    }

    /**
     * A MalformedURLException from the fallback build is logged and swallowed, which leaves
     * serviceUrl null.
     */
    private void initUrl(){
        try {
            serviceUrl = buildUrl(EmailPolicyManager.getEwsHostName());
        } catch (MalformedURLException e) {
            LogHelper.error(LOG_TAG, " EWS: prepareUrlFromHostAuth: " + e.getMessage());
        }
    }

    URL buildUrl(String ewsHostNameWithPort) throws MalformedURLException{
        String protocol = null;
        String host = null;
        int port = -1;
        URL providedUrl = null;
        URL resultUrl = null;

        if (!TextUtils.isEmpty(ewsHostNameWithPort)) {
            ewsHostNameWithPort = ewsHostNameWithPort.trim();

            if (!TextUtils.isEmpty(ewsHostNameWithPort)) {

                boolean reconstructUrl = false;

                try {
                    providedUrl = citrix.java.net.URL.createObject(ewsHostNameWithPort);
                } catch (MalformedURLException e) {
                    reconstructUrl = true;
                }

                if (reconstructUrl) {
                    // Attempt to add https:// as prefix if there is no protocol
                    // specified to avoid MalformedURLException.
                    ewsHostNameWithPort = ewsHostNameWithPort.toLowerCase(Locale.US);

                    if ((!ewsHostNameWithPort.startsWith("https://"))
                            && (!ewsHostNameWithPort.startsWith("http://"))) {
                        ewsHostNameWithPort = "https://" + ewsHostNameWithPort;
                    }
                    try {
                        providedUrl = citrix.java.net.URL.createObject(ewsHostNameWithPort);
                    } catch (MalformedURLException e) {
                        LogHelper.error(LOG_TAG, " EWS: buildUrl: " + e.getMessage());
                    }
                }

                if (providedUrl != null) {
                    protocol = citrix.java.net.URL.getProtocol(providedUrl);
                    host = citrix.java.net.URL.getHost(providedUrl);

                    port = citrix.java.net.URL.getPort(providedUrl);

                    if (port == -1) {
                        port = citrix.java.net.URL.getDefaultPort(providedUrl);
                    }
                }
            }
        }

        // An empty or unparsable policy value reaches this branch with host null, so the account's
        // server settings decide the endpoint.
        if (TextUtils.isEmpty(host) || (port == -1)
                || TextUtils.isEmpty(protocol)) {

            LogHelper.verbose(LOG_TAG, "Using Exchange Server for EWS request");

            resultUrl = citrix.java.net.URL.createObject(String.format(
                    urlFormat,
                    "https",
                    hostAuth.getAddress(), hostAuth.getPort()));
        } else {
            LogHelper.verbose(LOG_TAG, "Using EWSHostName from policy for EWS request");

            // Only protocol, host and port are kept from the policy URL; any path it had is
            // replaced by the fixed EWS path.
            resultUrl = citrix.java.net.URL.createObject(String.format(urlFormat, protocol,
                    host, port));
        }

        return resultUrl;
    }

    /**
     * Client-certificate accounts get a request with no credentials; all others pass login,
     * password, domain and the current OAuth access token. The same POST headers are added in both
     * cases.
     */
    public HttpRequest2 createRequest(boolean connClose) throws IOException {
        HttpRequest2 result;

        if(hostAuth.isUsingMDXClientCert()){
            result = factory.postRequest(this.serviceUrl, HttpRequest2.HttpMethod.POST, hostAuth.shouldTrustAllServerCerts(),
                    hostAuth.getClientCertAlias());
        } else {
            result = factory.postRequest(this.serviceUrl, HttpRequest2.HttpMethod.POST, this.hostAuth.getLogin(),
                    this.hostAuth.getPassword(), this.hostAuth.getDomain(), this.hostAuth.shouldTrustAllServerCerts(), connClose,this.hostAuth.getOAuthAccessToken());
        }
        setHeaders(result);
        return result;
    }

    /**
     * These headers describe a UTF-8 XML body and ask for a persistent connection.
     */
    private void setHeaders(HttpRequest2 request) {
        request.addHeader("Content-Type", "text/xml; charset=utf-8");
        request.addHeader("Accept", "*/*");
        request.addHeader("Accept-Charset", "UTF-8");
        request.addHeader("Connection", "Keep-Alive");
        request.addHeader("User-Agent", ExchangeService.USER_AGENT);
    }

    public String getServerAddress() {
        return hostAuth.getAddress();
    }

    /**
     * True when the account has any of the four certificate-cache states: expired, cached, pending
     * or stored.
     */
    public boolean isSyncEnabled() {
        return CertCache.isExpired(this.account.getId())
                || CertCache.isCached(this.account.getId())
                || CertCache.isPending(this.account.getId())
                || CertCache.isStored(this.account.getId());
    }

    public boolean usesClientCert() {
        // Returns false when hostAuth is null.
        return (hostAuth != null && hostAuth.isUsingMDXClientCert()) ? true : false;
    }

    public boolean supportsEws() {
        return checkEwsSupport(this.account, this.hostAuth);
    }

    /**
     * Static so callers can check support without building a client. It is false for a null
     * account or a Lotus Notes server. When the feature flag allows client certificates with EWS
     * it is true even if hostAuth is null; otherwise it needs a HostAuth that does not use a
     * client certificate.
     */
    public static boolean checkEwsSupport(Account account, HostAuth hostAuth) {
        return account != null
                && !account.isLotusNotesServer()
                && ((hostAuth != null && !hostAuth.isUsingMDXClientCert()) || FeatureFlags.isClientCertificateAndEws());
    }

    /**
     * Validates the OAuth tokens of the current account.
     */
    public boolean refreshOAuthToken() throws SyncBlockException,IOException {
    	// Passes the tokens held now. The callback may then reload hostAuth, or throw
    	// SyncBlockException to block sync.
    	return oauthHelper.validateOAuthAccount(Email.getAppContext(), account, mOAuthCallBack, hostAuth.getOAuthAccessToken(), hostAuth.getOAuthRefreshToken());
    }
}
