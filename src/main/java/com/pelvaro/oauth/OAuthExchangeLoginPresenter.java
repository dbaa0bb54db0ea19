/*
 * Drives the OAuth authorization-code sign-in for a mail account and reports each outcome to the
 * view. loadAccount seeds the login hint, the password and the SetupData account; generateState
 * must then run before getAuthUrl, and buildAuthUrl stores the PKCE verifier that exchangeCode
 * later sends. When the browser returns, handleRedirect checks the state and error parameters and
 * exchanges the code for tokens. The tokens are written into the account's receiving and sending
 * HostAuth records, and a second request fetches a token for the graph host. exchangeCode reads
 * the account from SetupData, which loadAccount sets only when the id resolves to a stored
 * account.
 */
package com.pelvaro.oauth;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.VisibleForTesting;

import com.pelvaro.LogHelper;
import com.pelvaro.common.FeatureFlags;
import com.pelvaro.ctxandroidsdk.CtxObfuscationHelper;
import com.pelvaro.email.EmailPolicyManager;
import com.pelvaro.email.OAuthStatusRegistry;
import com.pelvaro.email.activity.setup.AccountSetupInitiate;
import com.pelvaro.email.activity.setup.SetupData;
import com.pelvaro.email.crypto.SecureTokenGenerator;
import com.pelvaro.emailcommon.provider.Account;
import com.pelvaro.emailcommon.provider.EmailContent;
import com.pelvaro.emailcommon.provider.HostAuth;
import com.pelvaro.oauth.OAuthService.ExchangeResponse;
import com.pelvaro.oauth.OAuthService.ExchangeStatus;
import com.pelvaro.oauth.OAuthService.FetchAccessTokenParams;
import com.pelvaro.oauth.OAuthService.GraphTokenResponse;
import com.pelvaro.oauth.OAuthService.RefetchAccessTokenParams;

import org.apache.commons.lang3.StringUtils;

import java.util.Locale;
import java.util.UUID;

public class OAuthExchangeLoginPresenter implements OAuthContract.OAuthPresenter {

    private static final String TAG = "d";

    /**
     * Random UUID set by generateState, sent as the state parameter and compared against the
     * redirect's state; processRedirect calls a method on it, so generateState must run before any
     * redirect is processed.
     */
    private String authState;
    /**
     * Email appended to the authorize URL; set by setLoginHint, or by loadAccount from the stored
     * account or the default email.
     */
    private String loginHint;
    /**
     * Taken from the existing account's receiving HostAuth or from the default source;
     * isValidEmail requires it to be non-empty.
     */
    private String password;

    private OAuthContract.OAuthView view;
    /**
     * Read once at construction; decides whether buildAuthUrl adds a code challenge.
     */
    private final boolean pkceEnabled;

    public void setLoginHint(String loginHint) {
        this.loginHint = loginHint;
    }

    @Override
    public String getPassword() {
        return password;
    }

    /**
     * Selects the client id and login host for the authorize URL; exchangeCode reads the flag
     * again instead of using this field.
     */
    private final boolean usGovCloud;
    /**
     * Set only when buildAuthUrl runs with PKCE on and passed to the code exchange; it stays null
     * if PKCE is never used.
     */
    private String codeVerifier;
    private String codeChallenge;

    /**
     * Performs both token requests in exchangeCode; the constructor creates it as an OAuthClient.
     */
    private OAuthService tokenService;

    public OAuthExchangeLoginPresenter(OAuthContract.OAuthView view) {
        this.view = view;
        this.tokenService = new OAuthClient();
        pkceEnabled = FeatureFlags.isOathPkce();
        usGovCloud = OAuthHelper.isFeatureEnabled();
    }

    /**
     * With PKCE on, each call also makes a fresh verifier and challenge through buildAuthUrl.
     */
    @Override
    public String getAuthUrl() {
        // Without a state the redirect could never be matched, so an empty state is treated as a
        // call-order error.
        if (StringUtils.isEmpty(authState)) {
            LogHelper.error("OAuth", "mAuthState of OAuthExchangeLoginPresenter shouldn't be empty");
            throw new IllegalStateException("Empty mAuthState");
        }
        String url = buildAuthUrl(pkceEnabled, usGovCloud);

        // The hint is URL encoded before it is appended.
        if (!TextUtils.isEmpty(loginHint)) {
            url = url + "&login_hint=" + Uri.encode(loginHint);
        }
        return url;
    }

    /**
     * Fills the three placeholders of AUTHORIZE_URL_FORMAT in order: login host, client id, state.
     */
    @VisibleForTesting
    String buildAuthUrl(boolean pkceEnabled, boolean usGovCloud) {
        String md5clientId;
        String authUrl = null;
        String o365UsGovClientAppId = "jt~Z6>J#UjAN+W:q#-YiD~*[<s&Ygp{%.iG|";
        String o365ClientAppId = "jKSV:nE#U<pGVW:pOUY@sNW[lu'(6E|P-7?~";
        // Each cloud has its own stored string, which the helper turns into the client id.
        if (usGovCloud) {
            md5clientId = CtxObfuscationHelper.unobfuscateSecret(o365UsGovClientAppId);
        } else {
            md5clientId = CtxObfuscationHelper.unobfuscateSecret(o365ClientAppId);
        }

        String microsoftLoginUrl;
        if (usGovCloud) {
            microsoftLoginUrl = "login.microsoftonline.us";
        } else {
            microsoftLoginUrl = "login.microsoftonline.com";
        }

        // A new random verifier is generated and its hash is sent as the challenge with method
        // S256. Calling this again replaces the verifier, so the exchange always sends the
        // verifier of the URL built last.
        if (pkceEnabled) {
            SecureTokenGenerator secureTokenGenerator = new SecureTokenGenerator();
            codeVerifier = secureTokenGenerator.generateToken();
            codeChallenge = secureTokenGenerator.hash(codeVerifier);
            // The challenge fills a fourth placeholder appended after the format's three.
            authUrl = String.format(OAuthUrls.AUTHORIZE_URL_FORMAT + "&code_challenge_method=S256&code_challenge=%s",
                    microsoftLoginUrl, md5clientId, authState, codeChallenge);
        } else {
            authUrl = String.format(OAuthUrls.AUTHORIZE_URL_FORMAT, microsoftLoginUrl, md5clientId, authState);
        }
        return authUrl;
    }

    /**
     * The whole URI is lowercased with the default locale before the prefix test, so scheme and
     * host match in any case; a null URI returns false.
     */
    @Override
    public boolean isRedirectUri(Uri uri) {
        return uri != null && uri.toString().toLowerCase(Locale.getDefault()).startsWith("ctxmailoauth://mail.example");
    }

    @Override
    public void handleRedirect(Uri data) {
        processRedirect(data);
    }

    /**
     * Requires a non-empty stored password as well as a non-empty address that EmailPolicyManager
     * accepts as a trusted host.
     */
    @Override
    public boolean isValidEmail(String email) {
        return !TextUtils.isEmpty(password) && !TextUtils.isEmpty(email) && EmailPolicyManager.isTrustedHost(email);
    }

    /**
     * Replaces any earlier state, so a redirect carrying the older value is then reported as a
     * mismatch.
     */
    @Override
    public void generateState() {
        authState = UUID.randomUUID().toString();
    }

    /**
     * Checks in a fixed order: state first, then an error parameter, then the code. A null URI
     * produces no result for the view.
     */
    private void processRedirect(Uri uri) {
        if (uri != null) {
            String code = uri.getQueryParameter("code");
            String state = uri.getQueryParameter("state");
            String error = uri.getQueryParameter("error");

            // State is checked before the error, so a redirect with a foreign state counts as a
            // mismatch even if it also carries an error. Example: a stored state abc-1 and a
            // returned ABC-1 match, because the comparison ignores case.
            if (TextUtils.isEmpty(state) || !authState.equalsIgnoreCase(state)) {
                LogHelper.error("OAuth", "State mismatched while connecting to 0365 server!!!");
                view.showResult(OAuthContract.OAuthView.OAuthResult.STATE_MISMATCHED);
            } else if (!TextUtils.isEmpty(error)) {
                // Only access_denied, in any case, maps to ACCESS_DENIED; any other error string
                // is reported as a server error.
                if ("access_denied".equalsIgnoreCase(error)) {
                    LogHelper.error("OAuth", "Access denied while connecting to 0365 server, Error : " + error);
                    view.showResult(OAuthContract.OAuthView.OAuthResult.ACCESS_DENIED);
                } else {
                    LogHelper.error("OAuth", "Server error while connecting to 0365 server, Error : " + error);
                    view.showResult(OAuthContract.OAuthView.OAuthResult.SERVER_ERROR);
                }
            } else if (!TextUtils.isEmpty(code)) {
                exchangeCode(code);
            } else {
                // A matching state with neither an error nor a code is still reported as a
                // failure.
                LogHelper.error("OAuth", "Server error while connecting to 0365 server, Unknown error.");
                view.showResult(OAuthContract.OAuthView.OAuthResult.SERVER_ERROR);
            }
        }
    }

    /**
     * Calls tokenService synchronously and waits for both token responses before the view hears
     * the outcome.
     */
    private void exchangeCode(String code) {
        LogHelper.debug("OAuth", "Processing code from the uri");

        boolean usGovCloud = OAuthHelper.isFeatureEnabled();
        // Host passed to buildRefreshRequest for the second request; it follows the same cloud
        // flag as the first.
        String graphTokenHost = usGovCloud ? "https://graph.microsoft.us" : "https://graph.microsoft.com";

        FetchAccessTokenParams fetchAccessTokenParams = OAuthHelper.buildAuthCodeRequest(code, usGovCloud, codeVerifier);
        ExchangeResponse fetchAccessTokenResponse = tokenService.fetchAccessToken(fetchAccessTokenParams);

        if (fetchAccessTokenResponse != null) {
            // Success needs both the SUCCESS status and a GraphTokenResponse body. Any other
            // combination takes the failure branch below, where only FAILED_IOERROR maps to
            // NO_NETWORK.
            if (fetchAccessTokenResponse.status == ExchangeStatus.SUCCESS
                    && (fetchAccessTokenResponse.response instanceof GraphTokenResponse)) {

                GraphTokenResponse tokenResponse = ((GraphTokenResponse) fetchAccessTokenResponse.response);
                String accessToken = tokenResponse.getAccessToken();
                String refreshToken = tokenResponse.getRefreshToken();

                // The account must already have been set through SetupData, by loadAccount, or
                // this dereference fails.
                Account oAuthAccount = SetupData.getAccount();

                // The first token pair goes into both the receiving and the sending HostAuth,
                // which also moves each to its redirect address and clears its password fields.
                updateHostAuthForOAuth2(oAuthAccount.getHostAuthReceived(), accessToken, refreshToken);
                updateHostAuthForOAuth2(oAuthAccount.getHostAuthSend(), accessToken, refreshToken);

                // The second request uses the refresh token just received. Its result only sets
                // the graph access token, and a failure is just logged, so the outcome is still
                // SUCCESS.
                RefetchAccessTokenParams refetchParams = OAuthHelper.buildRefreshRequest(refreshToken, usGovCloud, graphTokenHost);

                ExchangeResponse refetchAccessTokenResponse = tokenService.refetchAccessToken(refetchParams);
                if (refetchAccessTokenResponse != null) {
                    if (refetchAccessTokenResponse.status == ExchangeStatus.SUCCESS
                            && (refetchAccessTokenResponse.response instanceof GraphTokenResponse)) {

                        GraphTokenResponse refetchTokenResponse = ((GraphTokenResponse) refetchAccessTokenResponse.response);

                        if (oAuthAccount.getHostAuthReceived() != null) {
                            oAuthAccount.getHostAuthReceived().setGraphAccessToken(refetchTokenResponse.getAccessToken());
                        }
                        if (oAuthAccount.getHostAuthSend() != null) {
                            oAuthAccount.getHostAuthSend().setGraphAccessToken(refetchTokenResponse.getAccessToken());
                        }

                        LogHelper.info("OAuth", "FetchAccessTokenResponse for Graph Token succesful." + ExchangeStatus.SUCCESS.name());

                    } else if (refetchAccessTokenResponse.status == ExchangeStatus.FAILED_IOERROR) {
                        LogHelper.error("OAuth", "FetchAccessTokenResponse for Graph Token failed. " + ExchangeStatus.FAILED_IOERROR.name());
                    } else {
                        LogHelper.error("OAuth", "FetchAccessTokenResponse for Graph Token failed with error code." + refetchAccessTokenResponse.status);
                    }
                } else {
                    LogHelper.error("OAuth", "FetchAccessTokenResponse for Graph Token is null");
                }

                LogHelper.debug("OAuth", "Going to validate OAuth for address : " + oAuthAccount.getHostAuthReceived().getAddress());
                // -1 is the value loadAccount also treats as no account; for any other id, the
                // registry's entry for this id is removed.
                if (oAuthAccount.getId() != -1L) {
                    OAuthStatusRegistry.removeResolution(oAuthAccount.getId());
                }
                view.showResult(OAuthContract.OAuthView.OAuthResult.SUCCESS);
            } else {
                if (fetchAccessTokenResponse.status == ExchangeStatus.FAILED_IOERROR) {
                    view.showResult(OAuthContract.OAuthView.OAuthResult.NO_NETWORK);
                } else {
                    view.showResult(OAuthContract.OAuthView.OAuthResult.GENERIC_OAUTH_ERROR);
                }
            }
        } else {
            // A null response counts as a generic error, not a network error.
            view.showResult(OAuthContract.OAuthView.OAuthResult.GENERIC_OAUTH_ERROR);
            LogHelper.error("OAuth", "FetchAccessTokenResponse is null");
        }
    }

    /**
     * Seeds SetupData, loginHint and password in one of three cases: an existing account, the
     * first account, or a further account next to others.
     */
    @Override
    public void loadAccount(Context context, long accountId) {
        if (context == null) {
            throw new IllegalArgumentException("Context is expected");
        }
        Account account = null;
        HostAuth hostAuth = null;
        // -1 means no account id. Both HostAuth records are fetched or created here, and the
        // receiving one supplies the password.
        if (accountId != -1L) {
            account = Account.restoreAccountWithId(context, accountId);
            if (account != null) {
                hostAuth = account.getOrCreateHostAuthRecv(context);
                account.getOrCreateHostAuthSend(context);
            }
        }

        // Counts all stored accounts; the count is used only to detect the first-account case.
        int accountsCount = EmailContent.count(context, Account.CONTENT_URI);

        if (account != null) {
            LogHelper.debug(TAG, "Initializing for OAuth account, id " + accountId);
            // SetupData gets the account here and exchangeCode reads it later; the other two
            // branches leave SetupData unchanged.
            SetupData.init(2, account);
            loginHint = account.getEmailAddress();
            if (hostAuth != null) {
                password = hostAuth.getPassword();
            }
        } else if (accountsCount == 0 && loginHint == null) {
            LogHelper.debug(TAG, "Initializing for OAuth first account");
            loginHint = getDefaultEmail(context);
            password = getDefaultPassword(context);
        } else {
            LogHelper.debug(TAG, "Initializing OAuth for secondary account");
        }
    }

    /**
     * Returns AccountSetupInitiate's email for first-account setup; marked VisibleForTesting.
     */
    @VisibleForTesting
    public String getDefaultEmail(Context context) {
        return AccountSetupInitiate.getEmailFromMDX2(context);
    }

    /**
     * Returns AccountSetupInitiate's password for first-account setup; marked VisibleForTesting.
     */
    @VisibleForTesting
    public String getDefaultPassword(Context context) {
        return AccountSetupInitiate.getPasswordFromMDX2(context);
    }

    /**
     * Turns a HostAuth from password login into OAuth. It stores the tokens, picks the server
     * address, clears the password credentials and changes two flag bits; a null HostAuth is only
     * logged.
     */
    @VisibleForTesting
    static void updateHostAuthForOAuth2(HostAuth hostAuth, String accessToken, String refreshToken) {
        if (hostAuth != null) {
            hostAuth.setOAuthAccessToken(accessToken);
            hostAuth.setOAuthRefreshToken(refreshToken);

            // A pending redirect address wins and is then set to null, so it applies only once.
            // Otherwise an empty address falls back to EmailPolicyManager's hostname, and an
            // existing address is kept.
            if (!TextUtils.isEmpty(hostAuth.getOAuthRedirectAddress())) {
                LogHelper.info("OAuth", "Changing the server address from " + hostAuth.getAddress() + " to " + hostAuth.getOAuthRedirectAddress());
                hostAuth.setAddress(hostAuth.getOAuthRedirectAddress());
                hostAuth.setOAuthRedirectAddress(null);
            } else if (TextUtils.isEmpty(hostAuth.getAddress())) {
                LogHelper.info("OAuth", "Redirect address is empty, changing the server address to default server address : outlook.office365.com");
                hostAuth.setAddress(EmailPolicyManager.getO365Hostname());
            }

            hostAuth.setDomain(null);
            hostAuth.setLogin(null);
            hostAuth.setPassword(null);
            // Drop the password credential flag and mark the host auth as OAuth
            hostAuth.setFlags(hostAuth.getFlags() & ~4);
            hostAuth.setFlags(hostAuth.getFlags() | 0x20);
            hostAuth.setPasswordIV(null);
        } else {
            LogHelper.error("OAuth", "In updateHostAuthForOAuth(), hostAuth is null");
        }
    }
}
