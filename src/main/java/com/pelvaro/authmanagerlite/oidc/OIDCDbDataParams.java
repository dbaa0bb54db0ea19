/*
 * Immutable value holder for a user id, store URL, auth domain, client id, scope and OAuthToken,
 * all of which must be non-null at construction. Each value has a getter, and equals, hashCode and
 * toString are all based on the same six fields. Two instances built from equal arguments
 * therefore compare equal and hash alike.
 */
package com.pelvaro.authmanagerlite.oidc;

import com.pelvaro.authmanagerlite.data.model.OAuthToken;

import kotlin.jvm.internal.Intrinsics;

public final class OIDCDbDataParams {
    private final String authDomain;
    private final String clientId;
    private final OAuthToken oAuthToken;
    private final String scope;
    private final String storeUrl;
    private final String userId;

    /**
     * The six arguments are checked in order; the first null one throws and nothing is stored.
     */
    public OIDCDbDataParams(String userId, String storeUrl, String authDomain, String clientId, String scope, OAuthToken oAuthToken) {
        Intrinsics.checkNotNullParameter(userId, "userId");
        Intrinsics.checkNotNullParameter(storeUrl, "storeUrl");
        Intrinsics.checkNotNullParameter(authDomain, "authDomain");
        Intrinsics.checkNotNullParameter(clientId, "clientId");
        Intrinsics.checkNotNullParameter(scope, "scope");
        Intrinsics.checkNotNullParameter(oAuthToken, "oAuthToken");
        this.userId = userId;
        this.storeUrl = storeUrl;
        this.authDomain = authDomain;
        this.clientId = clientId;
        this.scope = scope;
        this.oAuthToken = oAuthToken;
    }

    public final String getAuthDomain() {
        return this.authDomain;
    }

    public final String getClientId() {
        return this.clientId;
    }

    /**
     * Returns the stored token reference itself.
     */
    public final OAuthToken getOAuthToken() {
        return this.oAuthToken;
    }

    public final String getScope() {
        return this.scope;
    }

    public final String getStoreUrl() {
        return this.storeUrl;
    }

    public final String getUserId() {
        return this.userId;
    }

    @Override
    public String toString() {
        // The token is printed through its own toString, so what appears for it depends on
        // OAuthToken.
        return "OIDCDbDataParams(userId=" + this.userId + ", storeUrl=" + this.storeUrl + ", authDomain=" + this.authDomain + ", clientId=" + this.clientId + ", scope=" + this.scope + ", oAuthToken=" + this.oAuthToken + ")";
    }

    @Override
    public int hashCode() {
        String str = this.userId;
        int i2 = 0;
        int hashCode = (str != null ? str.hashCode() : 0) * 31;
        String str2 = this.storeUrl;
        int hashCode2 = (hashCode + (str2 != null ? str2.hashCode() : 0)) * 31;
        String str3 = this.authDomain;
        int hashCode3 = (hashCode2 + (str3 != null ? str3.hashCode() : 0)) * 31;
        String str4 = this.clientId;
        int hashCode4 = (hashCode3 + (str4 != null ? str4.hashCode() : 0)) * 31;
        String str5 = this.scope;
        int hashCode5 = (hashCode4 + (str5 != null ? str5.hashCode() : 0)) * 31;
        OAuthToken oAuthToken = this.oAuthToken;
        if (oAuthToken != null) {
            i2 = oAuthToken.hashCode();
        }
        return hashCode5 + i2;
    }

    @Override
    public boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof OIDCDbDataParams) {
                OIDCDbDataParams oIDCDbDataParams = (OIDCDbDataParams) obj;
                if (Intrinsics.areEqual(this.userId, oIDCDbDataParams.userId) && Intrinsics.areEqual(this.storeUrl, oIDCDbDataParams.storeUrl) && Intrinsics.areEqual(this.authDomain, oIDCDbDataParams.authDomain) && Intrinsics.areEqual(this.clientId, oIDCDbDataParams.clientId) && Intrinsics.areEqual(this.scope, oIDCDbDataParams.scope) && Intrinsics.areEqual(this.oAuthToken, oIDCDbDataParams.oAuthToken)) {
                    return true;
                }
                return false;
            }
            return false;
        }
        return true;
    }
}
