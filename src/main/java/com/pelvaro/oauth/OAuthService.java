/*
 * Declares the token service used during OAuth sign-in, plus the value types passed to and from
 * it. A caller builds a FetchAccessTokenParams for the code exchange or a RefetchAccessTokenParams
 * for a refresh request. It gets back an ExchangeResponse whose status says whether the request
 * worked, and on success it casts the body to a concrete type such as GraphTokenResponse.
 * validateOAuthAccount takes a TokenCallback that can receive tokens or an expiration reason.
 */
package com.pelvaro.oauth;

import android.content.Context;

import androidx.annotation.VisibleForTesting;

import com.pelvaro.email.OAuthStatus;
import com.pelvaro.emailcommon.exception.SyncBlockException;
import com.pelvaro.emailcommon.provider.Account;

import java.io.IOException;

public interface OAuthService {


    /**
     * Marker type: callers check the concrete class with instanceof before they read tokens.
     */
    interface TokenResponse {
    }

    /**
     * Receives either a new token pair or an expiration reason; only onTokenResult may throw
     * SyncBlockException.
     */
    interface TokenCallback {
        void onTokensReceived(String accessToken, String refreshToken);

        void onTokenResult(OAuthStatus.ExpirationReason reason)
                throws SyncBlockException;
    }

    /**
     * Holds every field of the code-exchange request. Values are set only by the constructor and
     * read through getters, and the client secret has no getter.
     */
    class FetchAccessTokenParams {
        public FetchAccessTokenParams(String urlPath, String code, String grantType, String redirectUri, String clientId, String clientSecret, String resourceUri) {
            this.urlPath = urlPath;
            this.code = code;
            this.grantType = grantType;
            this.redirectUri = redirectUri;
            this.clientId = clientId;
            this.clientSecret = clientSecret;
            this.resourceUri = resourceUri;
        }

        private String urlPath;
        private String code;
        private String grantType;
        private String redirectUri;
        private String clientId;
        private String clientSecret;
        private final String resourceUri;

        /**
         * Builds a multi-line dump with one field per line, covering every field except
         * resourceUri.
         */
        @Override
        public String toString() {
            return "{" + "\n" +
                    "FetchAccessTokenParams : " + "\n" +
                    "Url Path : " + urlPath + "\n" +
                    "Code : " + code + "\n" +
                    "Grant Type : " + grantType + "\n" +
                    "Redirect Uri : " + redirectUri + "\n" +
                    "Client Id : " + clientId + "\n" +
                    "Client Secret : " + clientSecret + "\n" +
                    "}";
        }

        public String getUrlPath() {
            return urlPath;
        }

        public String getCode() {
            return code;
        }

        public String getGrantType() {
            return grantType;
        }

        public String getRedirectUri() {
            return redirectUri;
        }

        public String getClientId() {
            return clientId;
        }

        public String getResourceUri() {
            return resourceUri;
        }
    }

    /**
     * Holds the refresh request; like the fetch params, only its constructor fills it, and the
     * client secret has no getter.
     */
    class RefetchAccessTokenParams {
        public RefetchAccessTokenParams(String urlPath, String grantType, String refreshToken, String resourceUri, String clientId, String clientSecret) {
            this.urlPath = urlPath;
            this.grantType = grantType;
            this.refreshToken = refreshToken;
            this.resourceUri = resourceUri;
            this.clientId = clientId;
            this.clientSecret = clientSecret;
        }

        private String urlPath;
        private String grantType;
        private String refreshToken;
        private String resourceUri;
        private String clientId;
        private String clientSecret;

        /**
         * Lists all six fields, one per line.
         */
        @Override
        public String toString() {
            return "{" + "\n" +
                    "RefetchAccessTokenParams : " + "\n" +
                    "Url Path : " + urlPath + "\n" +
                    "Grant Type : " + grantType + "\n" +
                    "Refresh token : " + refreshToken + "\n" +
                    "Resource Uri : " + resourceUri + "\n" +
                    "Client Id : " + clientId + "\n" +
                    "Client Secret : " + clientSecret + "\n" +
                    "}";
        }

        public String getUrlPath() {
            return urlPath;
        }

        public String getGrantType() {
            return grantType;
        }

        public String getRefreshToken() {
            return refreshToken;
        }

        public String getResourceUri() {
            return resourceUri;
        }

        public String getClientId() {
            return clientId;
        }
    }

    /**
     * Outcome of a token request. The presenter maps FAILED_IOERROR to a no-network result and
     * treats every value other than SUCCESS as a failure.
     */
    enum ExchangeStatus {
        SUCCESS,
        FAILED_GENERIC,
        FAILED_IOERROR,
        FAILED_BADREQUEST,
        FAILED_BADRESPONSE,
        FAILED_REFRESH_TOKEN_EXPIRED,
        FAILED_ILLEGAL_ARGUMENT
    }

    /**
     * Starts as FAILED_GENERIC with no body, so an implementation that returns it untouched
     * reports a generic failure. The fields are protected, which lets code in the same package,
     * such as the presenter, read them directly.
     */
    class ExchangeResponse {
        protected TokenResponse response = null;
        protected ExchangeStatus status = ExchangeStatus.FAILED_GENERIC;

        public TokenResponse getResponse() {
            return response;
        }

        public void setResponse(TokenResponse response) {
            this.response = response;
        }

        public ExchangeStatus getStatus() {
            return status;
        }

        public void setStatus(ExchangeStatus status) {
            this.status = status;
        }
    }

    /**
     * Body with only an access token; the presenter's checks accept only GraphTokenResponse, so it
     * treats this type as a failure.
     */
    class BaseTokenResponse implements TokenResponse {
        protected String tokenType;

        private String accessToken;

        public String getAccessToken() {
            return accessToken;
        }

        public void setAccessToken(String accessToken) {
            this.accessToken = accessToken;
        }
    }

    /**
     * Body carrying both tokens plus expiry and identity fields; only the two tokens have
     * accessors, and the other fields are protected for package code.
     */
    @VisibleForTesting
    class GraphTokenResponse implements TokenResponse {

        protected String tokenType;

        protected long expiresIn;

        protected long extExpiresIn;

        protected long expiresAt;

        protected String scope;

        protected String idToken;

        protected String clientInfo;

        private String accessToken;

        public String getAccessToken() {
            return accessToken;
        }

        public void setAccessToken(String accessToken) {
            this.accessToken = accessToken;
        }

        private String refreshToken;

        public String getRefreshToken() {
            return refreshToken;
        }

        public void setRefreshToken(String refreshToken) {
            this.refreshToken = refreshToken;
        }
    }

    /**
     * Returns whether the account passed validation, or throws IOException or SyncBlockException
     * instead of returning.
     */
    boolean validateOAuthAccount(Context context, Account account, OAuthService.TokenCallback callback, String emailAddress, String password) throws IOException, SyncBlockException;

    /**
     * Exchanges an authorization code for tokens; the presenter treats a null return as a generic
     * failure.
     */
    ExchangeResponse fetchAccessToken(FetchAccessTokenParams fetchAccessTokenParams);

    /**
     * Gets a new token from a refresh token; the presenter logs a null or failed result but still
     * completes sign-in.
     */
    ExchangeResponse refetchAccessToken(RefetchAccessTokenParams refetchAccessTokenParams);
}
