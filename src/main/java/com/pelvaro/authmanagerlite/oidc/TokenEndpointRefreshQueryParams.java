/*
 * Carries the inputs for a refresh-token request and, in AccessTokenDbDataSource, for the local
 * token lookup. toQueryMap builds nine request parameters and takes client id, redirect URI and
 * scope from the OIDCConfiguration. createOidcDbParam pairs a new token with that same client id
 * and scope, so the saved row matches later lookups. The refresh and access tokens can be replaced
 * on an existing instance, and equality and hashing include them.
 */
package com.pelvaro.authmanagerlite.oidc;

import com.pelvaro.authmanagerlite.data.model.OAuthToken;
import com.pelvaro.authmanagerlite.data.model.OIDCConfiguration;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;
import java.util.Map;

/*
 * These are params passed to refresh token endpoint
 * */
public final class TokenEndpointRefreshQueryParams {
    private final String ctxAuthDomain;
    private final String tokenEndpointUrl;


    /**
     * Both tokens can be replaced through setters, and toQueryMap reads their current values.
     */
    private String refreshToken;
    private String accessToken;


    private final String userId;
    private final String storeUrl;
    private String grantType;
    private final OIDCConfiguration oidcConfiguration;

    public TokenEndpointRefreshQueryParams(String grantType, String refreshToken, String accessToken, String ctxAuthDomain, String tokenEndpointUrl, String userId, String storeUrl,
                              OIDCConfiguration oidcConfiguration) {
        this.grantType = grantType;
        this.refreshToken = refreshToken;
        this.accessToken = accessToken;
        this.ctxAuthDomain = ctxAuthDomain;
        this.tokenEndpointUrl = tokenEndpointUrl;
        this.userId = userId;
        this.storeUrl = storeUrl;
        this.oidcConfiguration = oidcConfiguration;
    }

    /**
     * Client id and scope come from the configuration, the same values queryToken binds as
     * selection arguments. A token saved here is therefore found by a later lookup with the same
     * configuration and auth record.
     */
    public final OIDCDbDataParams createOidcDbParam(OAuthToken oAuthToken) {
        return new OIDCDbDataParams(this.userId, this.storeUrl, this.ctxAuthDomain, oidcConfiguration.getAthenaClientID(), oidcConfiguration.getScope(), oAuthToken);
    }

    /**
     * A null field, such as a null refresh token, goes into the map as a null value. The endpoint
     * URL is not included.
     */
    public final Map<String, String> toQueryMap() {
        Map<String, String> queryMap = new HashMap<>();
        queryMap.put("grant_type", grantType);
        queryMap.put("client_id", oidcConfiguration.getAthenaClientID());
        queryMap.put("refresh_token", this.refreshToken);
        queryMap.put("ctx_auth_domain", ctxAuthDomain);
        queryMap.put("ctx_access_token", this.accessToken);
        queryMap.put("redirect_uri", oidcConfiguration.getOauthRedirectUri());
        queryMap.put("scope", oidcConfiguration.getScope());
        queryMap.put("user_id", userId);
        queryMap.put("store_url", storeUrl);
        return queryMap;
    }

    /**
     * Changing either token changes equals and hashCode, so an instance must not be changed while
     * it is a key in a hash-based collection.
     */
    public final void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public final String getRefreshToken() {
        return this.refreshToken;
    }

    public final void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public final String getAccessToken() {
        return this.accessToken;
    }

    public final String getCtxAuthDomain() {
        return this.ctxAuthDomain;
    }

    public final String getTokenEndpointUrl() {
        return this.tokenEndpointUrl;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof TokenEndpointRefreshQueryParams)) {
            return false;
        }
        TokenEndpointRefreshQueryParams o = (TokenEndpointRefreshQueryParams) obj;
        // Compares all eight fields, and the OIDCConfiguration through its own equals.
        return Intrinsics.areEqual(this.grantType, o.grantType) &&
                Intrinsics.areEqual(this.refreshToken, o.refreshToken) &&
                Intrinsics.areEqual(this.accessToken, o.accessToken) &&
                Intrinsics.areEqual(this.ctxAuthDomain, o.ctxAuthDomain) &&
                Intrinsics.areEqual(this.tokenEndpointUrl, o.tokenEndpointUrl) &&
                Intrinsics.areEqual(this.userId, o.userId) &&
                Intrinsics.areEqual(this.storeUrl, o.storeUrl) &&
                Intrinsics.areEqual(this.oidcConfiguration, o.oidcConfiguration);

    }

    public final String getUserId() {
        return this.userId;
    }

    public final String getStoreUrl() {
        return this.storeUrl;
    }

    public final OIDCConfiguration getOidcConfiguration() {
        return this.oidcConfiguration;
    }

    @Override
    public int hashCode() {
        // Uses the same field order as equals with multiplier 31, and each null adds 0.
        int result = grantType != null ? grantType.hashCode() : 0;
        result = 31 * result + (refreshToken != null ? refreshToken.hashCode() : 0);
        result = 31 * result + (accessToken != null ? accessToken.hashCode() : 0);
        result = 31 * result + (ctxAuthDomain != null ? ctxAuthDomain.hashCode() : 0);
        result = 31 * result + (tokenEndpointUrl != null ? tokenEndpointUrl.hashCode() : 0);
        result = 31 * result + (userId != null ? userId.hashCode() : 0);
        result = 31 * result + (storeUrl != null ? storeUrl.hashCode() : 0);
        result = 31 * result + (oidcConfiguration != null ? oidcConfiguration.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "TokenEndpointRefreshQueryParams" + "(" +
                "grantType=" + grantType + ", " +
                "refreshToken=" + refreshToken + ", " +
                "accessToken=" + accessToken + ", " +
                "ctxAuthDomain=" + ctxAuthDomain + ", " +
                "tokenEndpointUrl=" + tokenEndpointUrl + ", " +
                "userId=" + userId + ", " +
                "storeUrl=" + storeUrl + ", " +
                "oidcConfiguration=" + oidcConfiguration + ")";
    }

    // Default-argument constructor: mask bits select defaults for grant type, tokens and user id
    public TokenEndpointRefreshQueryParams(String grantType, String refreshToken, String accessToken, String ctxAuthDomain, String tokenEndpointUrl, String userId, String storeUrl, OIDCConfiguration oidcConfiguration, int mask, DefaultConstructorMarker marker) {
        // Only bits 1, 2, 4 and 32 are tested. For example, mask 7 gives grant "refresh_token"
        // with empty refresh and access tokens; ctxAuthDomain, tokenEndpointUrl, storeUrl and
        // oidcConfiguration are always taken from the arguments.
        this((mask & 1) != 0 ? "refresh_token" : grantType, (mask & 2) != 0 ? "" : refreshToken, (mask & 4) != 0 ? "" : accessToken, ctxAuthDomain, tokenEndpointUrl, (mask & 32) != 0 ? "" : userId, storeUrl, oidcConfiguration);
    }

    public static final Companion Companion = new Companion(null);

    public static final class Companion {
        private Companion() {
        }
        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
