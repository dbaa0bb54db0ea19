/*
 * Declares the token-exchange contract and the value types passed across it. A caller packs the
 * endpoint, authorization code and client credentials into AccessTokenParams, and an
 * implementation returns a TokenResponse. That response's TokenResult says how the exchange ended,
 * and its OAuthResponse holds either parsed success fields or a parsed error. TokenResponse starts
 * out as FAILED_GENERIC with no payload, so an implementation only needs to set what it learns.
 */
package com.pelvaro.slack;

import android.content.Context;

import androidx.annotation.VisibleForTesting;

public interface AccessTokenClient {

    /**
     *  Fetches an access token for the code in the given params.
     *
     *  If any parameter is invalid or the access token could not be
     *  fetched, the result of the returned response tells so.
     *
     *  @return      response
     */
    TokenResponse fetchAccessToken(AccessTokenParams params,Context context);

     /**
      * Holds all six values given to the constructor and offers no setters; grantType is stored
      * and printed by toString but has no getter.
      */
     class AccessTokenParams {
        private String urlPath;
        private String code;
        private String grantType;
        private String redirectUri;
        private String clientId;
        private String clientSecret;
        public AccessTokenParams(String urlPath, String code, String grantType, String redirectUri, String clientId, String clientSecret) {
            this.urlPath = urlPath;
            this.code = code;
            this.grantType = grantType;
            this.redirectUri = redirectUri;
            this.clientId = clientId;
            this.clientSecret = clientSecret;
        }

         @Override
         public String toString() {
             return "{\nFetchAccessTokenParams : \n"+
                     "Url Path : "+urlPath+"\n"+
                     "Code : "+code+"\n"+
                     "Grant Type : "+grantType+"\n"+
                     "Redirect Uri : "+redirectUri+"\n"+
                     "Client Id : "+clientId+"\n"+
                     "Client Secret : "+clientSecret+"\n}";
         }

         public String getUrlPath() {
             return urlPath;
         }

         public String getCode() {
             return code;
         }

         public String getRedirectUri() {
             return redirectUri;
         }

         public String getClientId() {
             return clientId;
         }

         public String getClientSecret() {
             return clientSecret;
         }
     }

    /**
     * Outcome of a fetch; in HttpAccessTokenClient only SUCCESS means a non-empty access token was
     * parsed from a 200 reply.
     */
    enum TokenResult{
        SUCCESS,
        FAILED_GENERIC,
        FAILED_IOERROR,
        FAILED_BADREQUEST,
        FAILED_BADRESPONSE,
        FAILED_REFRESH_TOKEN_EXPIRED,
        FAILED_ILLEGAL_ARGUMENT,
    }

    /**
     * Marker type that lets TokenResponse carry either an OAuthSuccessResponse or an
     * OAuthErrorResponse; callers tell them apart with instanceof, as SlackOAuthHandler does.
     */
    interface OAuthResponse {}

    class TokenResponse {
        private OAuthResponse response=null;
        /**
         * Defaults to FAILED_GENERIC, so a response whose result is never set still reads as a
         * failure.
         */
        private TokenResult result= TokenResult.FAILED_GENERIC;

        public OAuthResponse getResponse() {
            return response;
        }

        public void setResponse(OAuthResponse response) {
            this.response = response;
        }

        public TokenResult getResult() {
            return result;
        }

        public void setResult(TokenResult result) {
            this.result = result;
        }

    }

    /**
     * Fields parsed from a successful token reply; HttpAccessTokenClient returns no instance at
     * all when any of the four JSON keys is missing.
     */
    @VisibleForTesting
    class OAuthSuccessResponse implements OAuthResponse {
        private String accessToken;
        private String scope;
        private String userId;
        private String teamId;

        public String getAccessToken() {
            return accessToken;
        }

        public void setAccessToken(String accessToken) {
            this.accessToken = accessToken;
        }

        public String getScope() { return scope; }

        public void setScope(String scope) {
            this.scope = scope;
        }

        public String getUserId() { return userId; }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getTeamId() {
            return teamId;
        }

        public void setTeamId(String teamId) {
            this.teamId = teamId;
        }
    }

    /**
     * Package-visible fields filled directly by the parser from the error and error_description
     * keys.
     */
    class OAuthErrorResponse implements OAuthResponse{
        @VisibleForTesting
        String error;
        @VisibleForTesting
        String errorDescription;
    }
}
