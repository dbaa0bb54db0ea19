/*
 * Holds the inputs of an authorization-code exchange with the token endpoint. toQueryMap turns six
 * of them into request parameters, and getTokenEndpointUrl supplies the target. Once a token comes
 * back, createOidcDbParam pairs it with the user, store URL, domain, client id and scope for
 * saveOidcData. Equality, hashing and toString cover all ten fields.
 */
package com.pelvaro.authmanagerlite.oidc;

import com.pelvaro.authmanagerlite.data.model.OAuthToken;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;
import java.util.Map;

public final class TokenEndpointExchangeCodeQueryParams {
    private final String codeVerifier;
    private final String clientID;
    private final String ctxAuthDomain;
    private final String tokenEndpointUrl;

    private final String redirectUri;

    private final String userId;
    private final String storeUrl;
    private final String grantType;
    private final String code;
    private final String scope;

    public TokenEndpointExchangeCodeQueryParams(String code, String grantType, String clientID, String ctxAuthDomain, String codeVerifier, String tokenEndpointUrl, String redirectUri, String storeUrl, String userId, String scope) {
        this.code = code;
        this.grantType = grantType;
        this.clientID = clientID;
        this.ctxAuthDomain = ctxAuthDomain;
        this.codeVerifier = codeVerifier;
        this.tokenEndpointUrl = tokenEndpointUrl;
        this.redirectUri = redirectUri;
        this.storeUrl = storeUrl;
        this.userId = userId;
        this.scope = scope;
    }

    /**
     * The stored clientId and scope later become two of the three keys that queryToken filters on,
     * together with the auth record id.
     */
    public final OIDCDbDataParams createOidcDbParam(OAuthToken oAuthToken) {
        return new OIDCDbDataParams(this.userId, this.storeUrl, this.ctxAuthDomain, this.clientID, this.scope, oAuthToken);
    }

    /**
     * The map includes code, grant_type, client_id, ctx_auth_domain, code_verifier and
     * redirect_uri. The endpoint URL, store URL, user id and scope are left out, and a null field
     * goes in as a null value.
     */
    public final Map<String, String> toQueryMap() {
        Map<String, String> queryMap = new HashMap<>();
        queryMap.put("code", code);
        queryMap.put("grant_type", grantType);
        queryMap.put("client_id", clientID);
        queryMap.put("ctx_auth_domain", ctxAuthDomain);
        queryMap.put("code_verifier", codeVerifier);
        queryMap.put("redirect_uri", redirectUri);
        return queryMap;

    }

    public final String getTokenEndpointUrl() {
        return tokenEndpointUrl;
    }

    @Override
    public boolean equals(Object obj) {
        // Compares field by field with Intrinsics.areEqual, so two nulls count as equal; since the
        // class is final, the instanceof check admits only this exact type.
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof TokenEndpointExchangeCodeQueryParams)) {
            return false;
        }
        TokenEndpointExchangeCodeQueryParams o = (TokenEndpointExchangeCodeQueryParams) obj;
        return Intrinsics.areEqual(this.code, o.code) &&
                Intrinsics.areEqual(this.grantType, o.grantType) &&
                Intrinsics.areEqual(this.clientID, o.clientID) &&
                Intrinsics.areEqual(this.ctxAuthDomain, o.ctxAuthDomain) &&
                Intrinsics.areEqual(this.codeVerifier, o.codeVerifier) &&
                Intrinsics.areEqual(this.tokenEndpointUrl, o.tokenEndpointUrl) &&
                Intrinsics.areEqual(this.redirectUri, o.redirectUri) &&
                Intrinsics.areEqual(this.storeUrl, o.storeUrl) &&
                Intrinsics.areEqual(this.userId, o.userId) &&
                Intrinsics.areEqual(this.scope, o.scope);

    }

    @Override
    public int hashCode() {
        // Folds the fields with multiplier 31 in the same order that equals compares them, and
        // each null adds 0. With every field null the result is 0; with only code set to "a", 97
        // is multiplied by 31 nine times, with int overflow wrapping.
        int result = code != null ? code.hashCode() : 0;
        result = 31 * result + (grantType != null ? grantType.hashCode() : 0);
        result = 31 * result + (clientID != null ? clientID.hashCode() : 0);
        result = 31 * result + (ctxAuthDomain != null ? ctxAuthDomain.hashCode() : 0);
        result = 31 * result + (codeVerifier != null ? codeVerifier.hashCode() : 0);
        result = 31 * result + (tokenEndpointUrl != null ? tokenEndpointUrl.hashCode() : 0);
        result = 31 * result + (redirectUri != null ? redirectUri.hashCode() : 0);
        result = 31 * result + (storeUrl != null ? storeUrl.hashCode() : 0);
        result = 31 * result + (userId != null ? userId.hashCode() : 0);
        result = 31 * result + (scope != null ? scope.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "TokenEndpointExchangeCodeQueryParams" + "(" +
                "code=" + code + ", " +
                "grantType=" + grantType + ", " +
                "clientID=" + clientID + ", " +
                "ctxAuthDomain=" + ctxAuthDomain + ", " +
                "codeVerifier=" + codeVerifier + ", " +
                "tokenEndpointUrl=" + tokenEndpointUrl + ", " +
                "redirectUri=" + redirectUri + ", " +
                "storeUrl=" + storeUrl + ", " +
                "userId=" + userId + ", " +
                "scope=" + scope + ")";
    }

    // Default-argument constructor: bit 2 of mask selects the default grant type
    public TokenEndpointExchangeCodeQueryParams(String code, String grantType, String clientID, String ctxAuthDomain, String codeVerifier, String tokenEndpointUrl, String redirectUri, String storeUrl, String userId, String scope, int mask, DefaultConstructorMarker marker) {
        // Only bit 2 is tested. Mask 2 or 3 replaces grantType with "authorization_code" whatever
        // was passed, while mask 0 or 1 keeps the argument.
        this(code,
                (mask & 2) != 0 ? "authorization_code" : grantType, clientID, ctxAuthDomain, codeVerifier, tokenEndpointUrl, redirectUri, storeUrl, userId, scope);
    }

    /**
     * The Companion class declares only constructors.
     */
    public static final Companion Companion = new Companion(null);

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
