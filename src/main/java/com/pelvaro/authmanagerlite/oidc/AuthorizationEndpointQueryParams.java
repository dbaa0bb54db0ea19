/*
 * Holds the eight values of an authorization request and turns them into a query string that
 * starts with '?' and can be appended directly to an authorization endpoint. toQueryParams maps
 * the fields to their request keys, and it adds acr_values, which getAcrValues builds from
 * authDomain. buildQueryString then URL-encodes each value from that map. A second constructor
 * fills in 'code' and 'S256' when the mask asks for defaults, and OidcAuthUrlBuilder uses it with
 * mask 5. Equality and hashing cover all eight fields.
 */
package com.pelvaro.authmanagerlite.oidc;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public final class AuthorizationEndpointQueryParams {
    public static final Companion Companion = new Companion(null);
    private final String authDomain;
    private final String clientId;
    private final String codeChallengeMethod;
    /**
     * Sent as the code_challenge parameter, not as a verifier; OidcAuthUrlBuilder passes its
     * computed challenge into this slot.
     */
    private final String codeVerifier;
    private final String redirectUri;
    private final String responseType;
    private final String scope;
    private final String state;

    /**
     * Every argument must be non-null; a null one throws before any field is set.
     */
    public AuthorizationEndpointQueryParams(String responseType, String scope, String codeChallengeMethod, String clientID, String redirectUri, String authDomain, String codeVerifier, String state) {
        Intrinsics.checkNotNullParameter(responseType, "responseType");
        Intrinsics.checkNotNullParameter(scope, "scope");
        Intrinsics.checkNotNullParameter(codeChallengeMethod, "codeChallengeMethod");
        Intrinsics.checkNotNullParameter(clientID, "clientID");
        Intrinsics.checkNotNullParameter(redirectUri, "redirectUri");
        Intrinsics.checkNotNullParameter(authDomain, "authDomain");
        Intrinsics.checkNotNullParameter(codeVerifier, "codeVerifier");
        Intrinsics.checkNotNullParameter(state, "state");
        this.responseType = responseType;
        this.scope = scope;
        this.codeChallengeMethod = codeChallengeMethod;
        this.clientId = clientID;
        this.redirectUri = redirectUri;
        this.authDomain = authDomain;
        this.codeVerifier = codeVerifier;
        this.state = state;
    }

    // Bits 1 and 4 of the mask select the default response type and challenge method
    public AuthorizationEndpointQueryParams(String responseType, String scope, String codeChallengeMethod, String clientID, String redirectUri, String authDomain, String codeVerifier, String state, int mask, DefaultConstructorMarker marker) {
        // Example: mask 5 has both bits set (5 & 1 = 1, 5 & 4 = 4), so responseType becomes 'code'
        // and codeChallengeMethod becomes 'S256' whatever was passed, which lets callers pass null
        // for those two; with mask 0 the arguments are used as given, and a null one fails the
        // non-null check.
        this((mask & 1) != 0 ? "code" : responseType, scope, (mask & 4) != 0 ? "S256" : codeChallengeMethod, clientID, redirectUri, authDomain, codeVerifier, state);
    }

    public final String buildQueryString() throws UnsupportedEncodingException {
        Map<String, String> queryParams = toQueryParams();
        StringBuilder builder = new StringBuilder();
        builder.append("?");
        // Iteration follows HashMap order, so the parameters need not appear in the order they
        // were put; keys are appended without encoding.
        for (Map.Entry entry : queryParams.entrySet()) {
            builder.append((String) entry.getKey());
            builder.append("=");
            String encode = URLEncoder.encode((String) entry.getValue(), "UTF-8");
            Intrinsics.checkNotNullExpressionValue(encode, "URLEncoder.encode(keyEntry.value, \"UTF-8\")");
            // URLEncoder writes a space as '+' and a literal plus as '%2B', so replacing '+'
            // changes only spaces: the scope 'openid profile' becomes 'openid+profile' and then
            // 'openid%20profile'.
            builder.append(StringsKt.replace(encode, "+", "%20", false));
            builder.append("&");
        }
        // Drops the trailing '&' after the last pair; toQueryParams always returns eight entries,
        // so there is always one '&' to remove and the leading '?' is never cut.
        builder.setLength(builder.length() - 1);
        String sb = builder.toString();
        Intrinsics.checkNotNullExpressionValue(sb, "queryBuilder.toString()");
        return sb;
    }

    /**
     * For authDomain 'acme' this returns 'tenant:acme product:fd nr:1'; the domain is inserted
     * unencoded here, and buildQueryString later encodes the whole value, spaces and colons
     * included.
     */
    public final String getAcrValues(String authDomain) {
        Intrinsics.checkNotNullParameter(authDomain, "authDomain");
        return "tenant:" + authDomain + " product:fd nr:1";
    }

    /**
     * Builds a new HashMap on each call, so changes a caller makes to the result do not reach this
     * object.
     */
    public final Map<String, String> toQueryParams() {
        Map<String, String> map = new HashMap<>();
        map.put("response_type", this.responseType);
        map.put("client_id", this.clientId);
        map.put("redirect_uri", this.redirectUri);
        map.put("scope", this.scope);
        map.put("acr_values", getAcrValues(this.authDomain));
        map.put("code_challenge", this.codeVerifier);
        map.put("code_challenge_method", this.codeChallengeMethod);
        map.put("state", this.state);
        return map;
    }

    @Override
    public String toString() {
        return "AuthorizationEndpointQueryParams(responseType=" + this.responseType + ", scope=" + this.scope + ", codeChallengeMethod=" + this.codeChallengeMethod + ", clientID=" + this.clientId + ", redirectUri=" + this.redirectUri + ", authDomain=" + this.authDomain + ", codeVerifier=" + this.codeVerifier + ", state=" + this.state + ")";
    }

    @Override
    public int hashCode() {
        String str = this.responseType;
        int i2 = 0;
        int hashCode = (str != null ? str.hashCode() : 0) * 31;
        String str2 = this.scope;
        int hashCode2 = (hashCode + (str2 != null ? str2.hashCode() : 0)) * 31;
        String str3 = this.codeChallengeMethod;
        int hashCode3 = (hashCode2 + (str3 != null ? str3.hashCode() : 0)) * 31;
        String str4 = this.clientId;
        int hashCode4 = (hashCode3 + (str4 != null ? str4.hashCode() : 0)) * 31;
        String str5 = this.redirectUri;
        int hashCode5 = (hashCode4 + (str5 != null ? str5.hashCode() : 0)) * 31;
        String str6 = this.authDomain;
        int hashCode6 = (hashCode5 + (str6 != null ? str6.hashCode() : 0)) * 31;
        String str7 = this.codeVerifier;
        int hashCode7 = (hashCode6 + (str7 != null ? str7.hashCode() : 0)) * 31;
        String str8 = this.state;
        if (str8 != null) {
            i2 = str8.hashCode();
        }
        return hashCode7 + i2;
    }

    @Override
    public boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof AuthorizationEndpointQueryParams) {
                AuthorizationEndpointQueryParams authorizationEndpointQueryParams = (AuthorizationEndpointQueryParams) obj;
                if (Intrinsics.areEqual(this.responseType, authorizationEndpointQueryParams.responseType) && Intrinsics.areEqual(this.scope, authorizationEndpointQueryParams.scope) && Intrinsics.areEqual(this.codeChallengeMethod, authorizationEndpointQueryParams.codeChallengeMethod) && Intrinsics.areEqual(this.clientId, authorizationEndpointQueryParams.clientId) && Intrinsics.areEqual(this.redirectUri, authorizationEndpointQueryParams.redirectUri) && Intrinsics.areEqual(this.authDomain, authorizationEndpointQueryParams.authDomain) && Intrinsics.areEqual(this.codeVerifier, authorizationEndpointQueryParams.codeVerifier) && Intrinsics.areEqual(this.state, authorizationEndpointQueryParams.state)) {
                    return true;
                }
                return false;
            }
            return false;
        }
        return true;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
