/*
 * Exchanges authorization codes and refresh tokens for OAuth tokens over HTTP POST, and keeps an
 * account's receive and send HostAuth records in step with the result. fetchAccessToken and
 * refetchAccessToken share one pattern: validate params, open a connection through openConnection,
 * post a form body, and map the HTTP status and parsed JSON into an ExchangeStatus rather than
 * throwing for the failures they catch. validateOAuthAccount sits on top of them. Under a
 * class-wide lock it compares the caller's access token with the stored one and refreshes only
 * when they match. It then calls refreshGraphTokens and updateGraphAccessToken to get a second
 * token for the Graph host before writing both HostAuths back, reporting through a TokenCallback
 * and, on failure, an IOException.
 */
package com.pelvaro.oauth;

import android.content.Context;
import android.text.TextUtils;

import citrix.java.net.URL;

import com.pelvaro.LogHelper;
import com.pelvaro.common.FeatureFlags;
import com.pelvaro.email.EmailPolicyManager;
import com.pelvaro.email.OAuthStatus;
import com.pelvaro.email.OAuthStatusRegistry;
import com.pelvaro.emailcommon.exception.SyncBlockException;
import com.pelvaro.emailcommon.http.HttpRequest2;
import com.pelvaro.emailcommon.http.ResponseBase;
import com.pelvaro.emailcommon.http.HttpUrlConnRequest;
import com.pelvaro.emailcommon.provider.Account;
import com.pelvaro.emailcommon.provider.HostAuth;
import com.pelvaro.emailcommon.utility.TunnelSocketFactories;

import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.IOUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * Fetches and refreshes the OAuth and Graph access tokens of an account.
 */
public class OAuthClient implements OAuthService
{

    private final static String TAG = "OAuth";

    /**
     * Static, so one lock covers every instance and every account: two threads validating at once
     * are serialized, and the second sees the token the first already stored instead of refreshing
     * again.
     */
    private static final Object LOCK = new Object();

    /**
     * Exchanges an authorization code for tokens and reports each handled outcome as an
     * ExchangeStatus on the returned object. A 200 with a parsable body carrying an access token
     * gives SUCCESS, and any other 200 gives FAILED_BADRESPONSE. A 400 gives FAILED_BADREQUEST
     * with the parsed error body, and any other code gives FAILED_GENERIC.
     */
    @Override
    public OAuthService.ExchangeResponse fetchAccessToken(OAuthService.FetchAccessTokenParams params) {
        OAuthService.ExchangeResponse result = new OAuthService.ExchangeResponse();
        ResponseBase response = null;
        InputStream inputStream = null;

        try
        {
            // A null params, empty URL or empty code becomes FAILED_ILLEGAL_ARGUMENT through the
            // catch below, before any network call is made.
            if (params == null || TextUtils.isEmpty(params.getUrlPath()) || TextUtils.isEmpty(params.getCode()))
            {
                throw new IllegalArgumentException("Illegal arguments in fetchAccessTokenFromCode()");
            }

            LogHelper.info(TAG, "Inside fetchAccessTokenFromCode" + "");
            HttpRequest2 request  = openConnection(URL.createObject(params.getUrlPath()));
            // The body must be set before connect() and send(); getBytes can throw
            // UnsupportedEncodingException, which is an IOException and so maps to FAILED_IOERROR.
            request.setBody(buildAuthCodeBody(params).getBytes("UTF-8"));
            request.connect();
            response = request.send();
            int statusCode = response.getStatusCode();
            if (statusCode == 200) { // HttpURLConnection.HTTP_OK
                // Succeeded with token response. Parse the response.
                LogHelper.info(TAG, "FetchAccessTokenResponse fetch succeeded, code : " + statusCode);
                inputStream = response.getContentStream();
                if (inputStream != null) {
                    // parseSuccessResponse returns null when any required field is missing, so a
                    // 200 whose body has, say, no refresh_token still ends as FAILED_BADRESPONSE.
                    OAuthService.GraphTokenResponse oAuthTokenResponse = parseSuccessResponse(IOUtils.toString(inputStream, "UTF-8"));
                    if (oAuthTokenResponse != null && !TextUtils.isEmpty(oAuthTokenResponse.getAccessToken())) {
                        LogHelper.info(TAG, "Access token successfully fetched from the code");
                        result.setStatus(ExchangeStatus.SUCCESS);
                    }
                    else {

                        if (oAuthTokenResponse == null) {
                            LogHelper.error(TAG, "OAuthTokenResponse is null");
                        }
                        else {
                            LogHelper.error(TAG, "AccessToken inside OAuthTokenResponse is null");
                        }

                        result.setStatus(ExchangeStatus.FAILED_BADRESPONSE);
                    }
                    // The parsed response is attached even on FAILED_BADRESPONSE and may be null,
                    // so callers must check status before reading it.
                    result.setResponse(oAuthTokenResponse);
                }
                else {
                    LogHelper.error(TAG, "Couldn't fetch OAuth token as the stream is null");
                    result.status = ExchangeStatus.FAILED_BADRESPONSE;
                }
            }
            else if (statusCode == 400) { // HttpStatus.SC_BAD_REQUEST
                LogHelper.error(TAG, "Couldn't fetch OAuth token. Bad request response");
                result.status = ExchangeStatus.FAILED_BADREQUEST;
                // On 400 the details come from the error stream, not the content stream; if that
                // stream is null the status stays FAILED_BADREQUEST with no response attached.
                inputStream = response.getErrorStream();
                if (inputStream != null) {
                    String errorResponse = IOUtils.toString(inputStream, "UTF-8");
                    LogHelper.error(TAG, "OAuth error response : \n" + errorResponse);
                    result.setResponse(parseErrorResponse(errorResponse));
                }
            }
            else {
                LogHelper.error(TAG, "FetchAccessTokenResponse fetch failed, code : " + statusCode);
                result.status = ExchangeStatus.FAILED_GENERIC;
            }
        }
        catch (IllegalStateException e)
        {
            LogHelper.error(TAG, "IllegalStateException occurred while fetching the token");
            result.status = ExchangeStatus.FAILED_GENERIC;
        }
        catch (IOException e) {
            LogHelper.error(TAG, "IOException occurred while fetching the token");
            result.status = ExchangeStatus.FAILED_IOERROR;
        }
        catch (IllegalArgumentException e) {
            LogHelper.error(TAG, "IllegalArgumentException occurred while fetching the token");
            result.status = ExchangeStatus.FAILED_ILLEGAL_ARGUMENT;
        }
        finally {
            // Runs on every path, including the argument check, where both are still null and
            // nothing is released.
            if (response != null) response.release();
            if (inputStream != null) IOUtils.closeQuietly(inputStream);
        }
        return result;
    }

    /**
     * Builds the form body by plain concatenation, with no encoding of the values. For grant type
     * G, code C, redirect R and client K the result is
     * grant_type=G&code=C&redirect_uri=R&client_id=K. The code_verifier pair is appended only when
     * getResourceUri() is non-null, so an empty string still adds the pair with an empty value.
     */
    String buildAuthCodeBody(OAuthService.FetchAccessTokenParams params) {
        String body = "grant_type=" + params.getGrantType()
                + "&code=" + params.getCode()
                + "&redirect_uri=" + params.getRedirectUri()
                + "&client_id=" + params.getClientId();

        if (params.getResourceUri() != null)
        {
            body += "&code_verifier=" +params.getResourceUri();
        }

        return body;
    }


    /**
     * Exchanges a refresh token for new tokens with the same argument check, cleanup and exception
     * mapping as fetchAccessToken, but a finer status split. A 401 or 403 means
     * FAILED_REFRESH_TOKEN_EXPIRED directly. A 400 is raised to that status when its error code is
     * invalid_grant or interaction_required. validateOAuthAccount relies on that status to tell a
     * dead refresh token from other failures.
     */
    @Override
    public OAuthService.ExchangeResponse refetchAccessToken(OAuthService.RefetchAccessTokenParams params) {
        OAuthService.ExchangeResponse result = new OAuthService.ExchangeResponse();
        ResponseBase response = null;
        InputStream inputStream = null;
        try
        {
            if (params == null || TextUtils.isEmpty(params.getUrlPath()) || TextUtils.isEmpty(params.getRefreshToken()))
            {
                throw new IllegalArgumentException("Illegal arguments in fetchAccessTokenFromRefreshToken()");
            }

            LogHelper.info(TAG, "Inside fetchAccessTokenFromRefreshToken" + "");
            HttpRequest2 request  = openConnection(URL.createObject(params.getUrlPath()));
            // Unlike buildAuthCodeBody, this body carries a resource pair taken from
            // getResourceUri() and no redirect_uri.
            String bodyStr = "grant_type=" + params.getGrantType() +
                    "&refresh_token=" + params.getRefreshToken() +
                    "&client_id=" + params.getClientId() +
                    "&resource=" + params.getResourceUri();
            request.setBody(bodyStr.getBytes("UTF-8"));
            request.connect();
            response = request.send();
            int resultCode = response.getStatusCode();
            LogHelper.info(TAG, "fetchAccessTokenFromRefreshToken fetch succeeded, code : " + resultCode);

            switch (resultCode) {
                case 200: //Success
                    inputStream = response.getContentStream();
                    if (inputStream != null) {
                        OAuthService.GraphTokenResponse oAuthTokenResponse = parseSuccessResponse(IOUtils.toString(inputStream, "UTF-8"));
                        if (oAuthTokenResponse != null && !TextUtils.isEmpty(oAuthTokenResponse.getAccessToken())) {
                            LogHelper.info(TAG, "Access token successfully fetched from the refresh token");
                            result.status = ExchangeStatus.SUCCESS;
                        }
                        else {
                            if (oAuthTokenResponse == null) {
                                LogHelper.error(TAG, "OAuthTokenResponse is null");
                            }
                            else {
                                LogHelper.error(TAG, "AccessToken inside OAuthTokenResponse is null");
                            }

                            result.status = ExchangeStatus.FAILED_BADRESPONSE;
                        }

                        result.response = oAuthTokenResponse;
                    }
                    else {
                        LogHelper.error(TAG, "Couldn't fetch OAuth token as the stream is null");
                        result.status = ExchangeStatus.FAILED_BADRESPONSE;
                    }
                    break;

                case 400:   //Parse response for errors
                    LogHelper.error(TAG, "Error response while fetching token from Refresh token : Code : " + resultCode);
                    result.status = ExchangeStatus.FAILED_BADREQUEST;
                    inputStream = response.getErrorStream();
                    if (inputStream != null) {
                        String errorResponse = IOUtils.toString(inputStream, "UTF-8");
                        LogHelper.error(TAG, "OAuth error response : \n" + errorResponse);
                        // parseErrorResponse stores the server's error code in the accessToken
                        // field, which is why the check below reads getAccessToken(). For a body
                        // {"error":"invalid_grant"} with no error_description, the parser still
                        // returns the object with that code set, and the status becomes
                        // FAILED_REFRESH_TOKEN_EXPIRED. Any other code leaves FAILED_BADREQUEST.
                        OAuthService.BaseTokenResponse tokenErrorResponse = parseErrorResponse(errorResponse);
                        if(tokenErrorResponse != null && !TextUtils.isEmpty(tokenErrorResponse.getAccessToken()))
                        {
                            if(tokenErrorResponse.getAccessToken().compareToIgnoreCase("invalid_grant")==0 || tokenErrorResponse.getAccessToken().compareToIgnoreCase("interaction_required")==0)
                            {
                                //Invalid Refresh Token
                                result.status = ExchangeStatus.FAILED_REFRESH_TOKEN_EXPIRED;
                            }
                        }
                        result.response = tokenErrorResponse;
                    }
                    break;

                // 401 and 403 are treated as an expired refresh token without reading any body.
                case 401:
                case 403:
                    //Invalid Refresh token.
                    LogHelper.error(TAG, "Error response while fetching token from Refresh token : Code : " + resultCode);
                    result.status = ExchangeStatus.FAILED_REFRESH_TOKEN_EXPIRED;
                    break;

                default:
                    LogHelper.error(TAG, "Error response while fetching token from Refresh token : Code : " + resultCode);
                    result.status = ExchangeStatus.FAILED_GENERIC;
                    break;
            }
        }
        catch (IllegalStateException e)
        {
            LogHelper.error(TAG, "IllegalStateException occurred while fetching the token  from Refresh token");
            result.status = ExchangeStatus.FAILED_GENERIC;
        }
        catch (IOException e) {
            LogHelper.error(TAG, "IOException occurred while fetching the token from Refresh token");
            result.status = ExchangeStatus.FAILED_IOERROR;
        }
        catch (IllegalArgumentException e) {
            LogHelper.error(TAG, "IllegalArgumentException occurred while fetching the token  from Refresh token");
            result.status = ExchangeStatus.FAILED_ILLEGAL_ARGUMENT;
        }
        finally {
            if (response != null) response.release();
            if (inputStream != null) IOUtils.closeQuietly(inputStream);
        }
        return result;
    }

    /**
     *
     * Checks if the OAuth token is valid. If the token has expired(unauthorised challenge by the server)
     * refresh the token.
     *
     * @param callback - {@link OAuthService.TokenCallback}. Callback for sending tokens to listener or
     *                 for handling refresh token expiration.
     * @param accessToken - access token that has expired.
     * @param refreshToken - refresh token to generate new access token
     * @return true if token validated successfully(either initially or after refreshing).
     * @throws IOException
     */


    @Override
    public boolean validateOAuthAccount(Context context, Account account, OAuthService.TokenCallback callback,
                                      String accessToken, String refreshToken)
            throws IOException, SyncBlockException {

        // Returns true or throws: every path that leaves this false ends in the IOException below,
        // so callers never receive false.
        boolean isTokenValidated = false;
        // Reads and writes of the stored tokens happen under LOCK. onTokensReceived is called
        // after the lock is released, while onTokenResult for an expired refresh token is called
        // while it is still held.
        synchronized (LOCK) {
            // A resolution already marked expired means the account is known to need new sign-in,
            // so the method fails with SyncBlockException before any network call.
            OAuthStatus oAuthStatus = OAuthStatusRegistry.getResolution(account.getId());
            if (oAuthStatus != null && oAuthStatus.isExpired()) {
                throw new SyncBlockException(1, account.getId());
            }

            // Tokens are compared against the receive HostAuth only; the send HostAuth is restored
            // so it can be updated in step.
            HostAuth receivedHostAuth = HostAuth.restoreHostAuthWithId(context, account.getHostAuthKeyReceived());
            HostAuth sendHostAuth = HostAuth.restoreHostAuthWithId(context, account.getHostAuthKeySend());
            if(receivedHostAuth != null) {
                // Example: two syncs fail with token A. The first refreshes and stores B. The
                // second, once it gets the lock, finds stored B not equal to A and takes the else
                // branch, reusing B instead of spending the refresh token again.
                String storedAccessToken = receivedHostAuth.getOAuthAccessToken();
                // Refresh only if the access token used for the request is still the stored one;
                // otherwise it has already been refreshed.
                if(accessToken.compareTo(storedAccessToken) == 0) {
                    LogHelper.debug(TAG, "executeHttpRequest:Processing oauth challenge " + "");
                    boolean isGCCHigh = OAuthHelper.isFeatureEnabled();
                    String emailId = EmailPolicyManager.getResourceUri();
                    // The value from EmailPolicyManager.getResourceUri() fills the third argument
                    // of buildRefreshRequest, the slot refreshGraphTokens fills with a Graph host;
                    // the flag and refresh token passed are the same in both calls.
                    OAuthService.ExchangeResponse response = refetchAccessToken(OAuthHelper.buildRefreshRequest(refreshToken, isGCCHigh, emailId));
                    if (response != null) {
                        LogHelper.debug(TAG, "Response recieved from server with status code : " + response.status);
                        // Only a GraphTokenResponse carries the refresh token copied below; a
                        // BaseTokenResponse from a 400 does not.
                        if (response.status == OAuthService.ExchangeStatus.SUCCESS
                                && response.response != null && response.response instanceof OAuthService.GraphTokenResponse) {
                            OAuthService.GraphTokenResponse resp = (OAuthService.GraphTokenResponse) response.response;
                            String access_token = resp.getAccessToken();
                            String refresh_token = resp.getRefreshToken();
                            receivedHostAuth.setOAuthAccessToken(access_token);
                            receivedHostAuth.setOAuthRefreshToken(refresh_token);
                            // Both HostAuths get the same pair so receive and send stay usable
                            // after one refresh.
                            sendHostAuth.setOAuthAccessToken(access_token);
                            sendHostAuth.setOAuthRefreshToken(refresh_token);

                            // Updating Graph tokens
                            boolean isGraphTokenUpdated = refreshGraphTokens(context, receivedHostAuth, sendHostAuth, refreshToken, false);
                            //Update HostAuth in DB
                            receivedHostAuth.update(context, receivedHostAuth.toContentValues());
                            sendHostAuth.update(context, sendHostAuth.toContentValues());

                            isTokenValidated = true;
                            // The locals are reassigned so the callback after the lock receives
                            // the new tokens rather than the ones passed in.
                            accessToken = access_token;
                            refreshToken = refresh_token;
                            LogHelper.debug(TAG, "Is Graph token Updated: " + isGraphTokenUpdated);
                            // Clearing the resolution lets later calls pass the expiry check at
                            // the top.
                            OAuthStatusRegistry.removeResolution(account.getId());
                        } else if (response.status == OAuthService.ExchangeStatus.FAILED_REFRESH_TOKEN_EXPIRED) {
                            isTokenValidated = false;
                            LogHelper.error(TAG, "Got REFRESH_TOKEN_EXPIRED error while refreshing access token. Notifying OAuth expiration");
                            // The callback learns of the expiry here, yet the method still throws
                            // IOException below because the flag stays false.
                            if (callback != null)
                                callback.onTokenResult(OAuthStatus.ExpirationReason.REASON_OAUTH_REFRESH_TOKEN_EXPIRED);
                            accessToken = null;
                            refreshToken = null;
                        } else {
                            isTokenValidated = false;
                            LogHelper.error(TAG, "Got unknown error while refreshing access token, Status : " + response.status);
                        }
                    } else {
                        isTokenValidated = false;
                        LogHelper.error(TAG, "Got null response while fetching access token from refresh token");
                    }
                }
                else {
                    // The stored token differs from the caller's, so another call already
                    // refreshed it; the stored pair is handed to the callback without a network
                    // request.
                    isTokenValidated = true;
                    LogHelper.info(TAG, "Oauth unauthorized challenge could have already be resolved.");
                    accessToken = receivedHostAuth.getOAuthAccessToken();
                    refreshToken = receivedHostAuth.getOAuthRefreshToken();
                }

            } else {
                isTokenValidated = false;
                LogHelper.error(TAG, "HostAuth is null. Account HostAuth key : " + account.getHostAuthKeyReceived());
            }
        }


        // Only this branch reaches onTokensReceived; the thrown IOException lets the caller retry
        // the request.
        if(isTokenValidated) {
            LogHelper.info(TAG, "Oauth unauthorized challenge resolved");
            if (callback!=null)
                callback.onTokensReceived(accessToken, refreshToken);
        }
        else {
            LogHelper.error(TAG, "Oauth unauthorized challenge couldn't be resolved. Throwing IOException for retry");
            throw new IOException("Oauth unauthorized challenge couldn't be resolved");
        }


        return isTokenValidated;


    }

    /**
     * <p>
     * This method fetches a Graph access token and sets it on the given {@link HostAuth}s.
     * </p>
     * @param context :         {@link Context} used to store the updated {@link HostAuth}s.
     * @param receivedHostAuth: Receive {@link HostAuth} that needs to be updated.
     * @param sendHostAuth:     Send {@link HostAuth} that needs to be updated.
     * @param mAccessToken:     Refresh token used to request the Graph token.
     * @param toUpdateHostAuth: Whether the updated {@link HostAuth}s are stored.
     * @return : Returns a bool indicating status of graph token update.
     */
    public boolean refreshGraphTokens(Context context, HostAuth receivedHostAuth, HostAuth sendHostAuth,
                                         String mAccessToken, boolean toUpdateHostAuth) {
            // Requests a second token with the given refresh token and the Graph host as the third
            // argument to buildRefreshRequest, picking the .us host when
            // OAuthHelper.isFeatureEnabled() is true. Any exception, including one from the
            // database update, is logged and turned into false, so callers never see it.
            try {
                String mAuthEndpoint;
                if(OAuthHelper.isFeatureEnabled()) mAuthEndpoint = "https://graph.microsoft.us";
                else mAuthEndpoint = "https://graph.microsoft.com";
                OAuthService.ExchangeResponse response = refetchAccessToken(
                        OAuthHelper.buildRefreshRequest(mAccessToken, OAuthHelper.isFeatureEnabled(), mAuthEndpoint));
                boolean didGraphAccessTokenUpdate = updateGraphAccessToken(receivedHostAuth, sendHostAuth, response);
                // Stores only when the token was set and the caller asked for it;
                // validateOAuthAccount passes false and stores both records itself.
                if (didGraphAccessTokenUpdate && toUpdateHostAuth) {
                    receivedHostAuth.update(context, receivedHostAuth.toContentValues());
                    sendHostAuth.update(context, sendHostAuth.toContentValues());
                }
                return didGraphAccessTokenUpdate;
            } catch (Exception e) {
                LogHelper.error("Error in updating the token.", e.getMessage());
            }

        return false;
    }



    /**
     *<p>
     *  This method does the actual process of setting the received access token as
     *  Graph access token in the receivedHostAuth and sendHostAuth passed.
     * </p>
     * @param receivedHostAuth: Receive HostAuth that gets the Graph access token.
     * @param sendHostAuth:     Send HostAuth that gets the Graph access token.
     * @param response:         A {@link com.pelvaro.oauth.OAuthService.ExchangeResponse} representing
     *                          response of graph host request
     * @return                  A boolean indicating whether update is successful.
     */
    protected boolean updateGraphAccessToken(HostAuth receivedHostAuth, HostAuth sendHostAuth,
                                             ExchangeResponse response){

        // Only the response's access token is copied, into the Graph field of both HostAuths. A
        // null response, a status other than SUCCESS or a response that is not a
        // GraphTokenResponse leaves both untouched and returns false.
        boolean didUpdateAccessToken = false;
        try {
            if (response != null && response.status == ExchangeStatus.SUCCESS && response.response instanceof OAuthService.GraphTokenResponse){
                OAuthService.GraphTokenResponse resp = (OAuthService.GraphTokenResponse)response.response;
                String access_token = resp.getAccessToken();
                receivedHostAuth.setGraphAccessToken(access_token);
                sendHostAuth.setGraphAccessToken(access_token);
                didUpdateAccessToken = true;
            } else {
                if (response != null) {
                    LogHelper.error(TAG, "Graph Token update unsuccessful. Error code. "+response.status.name());
                } else {
                    LogHelper.error(TAG, "Graph Token update unsuccessful. Null Response.");
                }
            }
        } catch (Exception e){
        }
        return didUpdateAccessToken;
    }

    /**
     * getString and getLong throw when a key is absent, so token_type, scope, access_token,
     * refresh_token, expires_in and expires_on are required. id_token, client_info and
     * ext_expires_in use the opt getters and default to an empty string or 0. Any JSON error,
     * including an empty body, yields null, which callers map to FAILED_BADRESPONSE.
     */
    private OAuthService.GraphTokenResponse parseSuccessResponse(String jsonSuccessResponse)
    {
        OAuthService.GraphTokenResponse response = null;
        try
        {
            JSONObject jsonObjectResponse = new JSONObject(jsonSuccessResponse);
            response = new OAuthService.GraphTokenResponse();
            response.tokenType = jsonObjectResponse.getString("token_type");
            response.idToken = jsonObjectResponse.optString("id_token");
            response.scope = jsonObjectResponse.getString("scope");
            response.setAccessToken(jsonObjectResponse.getString("access_token"));
            response.setRefreshToken(jsonObjectResponse.getString("refresh_token"));
            response.clientInfo = jsonObjectResponse.optString("client_info");
            response.expiresIn = jsonObjectResponse.getLong("expires_in");
            response.extExpiresIn = jsonObjectResponse.optLong("ext_expires_in");
            response.expiresAt = jsonObjectResponse.getLong("expires_on");
        } catch (JSONException e) {
            LogHelper.error(TAG, "JSONException occurred while parsing OAuthSucceessResponse" + e);
            response = null;
        }

        return response;
    }

    /**
     * Maps error into the accessToken field and error_description into tokenType. The object is
     * created before the reads, so if error_description is missing the JSONException is logged but
     * the partly filled object is still returned. A body that is not a JSON object yields null.
     */
    private OAuthService.BaseTokenResponse parseErrorResponse(String errorResponse)
    {
        OAuthService.BaseTokenResponse response = null;
        try
        {
            JSONObject jsonObjectResponse = new JSONObject(errorResponse);
            response = new OAuthService.BaseTokenResponse();
            response.setAccessToken(jsonObjectResponse.getString("error"));
            response.tokenType = jsonObjectResponse.getString("error_description");

        } catch (JSONException e) {
            LogHelper.error(TAG, "JSONException occurred while parsing OAuthErrorResponse");
        }

        return response;
    }

    /**
     * Every request is a POST. When FeatureFlags.isSecureNetworkConnections() is true, the
     * connection's TLS sockets come from TunnelSocketFactories. Nothing is opened here; callers
     * set the body, then call connect() and send().
     */
    public HttpRequest2 openConnection(java.net.URL url) throws IOException {
        HttpRequest2 conn = new HttpUrlConnRequest(url,
                HttpRequest2.HttpMethod.POST);
        if (FeatureFlags.isSecureNetworkConnections())
            conn.setSslSocketFactory(TunnelSocketFactories.getSocketFactory());

        return conn;
    }
}
