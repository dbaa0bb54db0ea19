/*
 * Immutable holder for one OIDC endpoint URL, compared, hashed and printed by that string alone.
 */
package com.pelvaro.authmanagerlite.data.model;

import kotlin.jvm.internal.Intrinsics;

public final class OIDCEndpointParams {
    private final String oidcEndpointUrl;

    public final String getOidcEndpointUrl() {
        return oidcEndpointUrl;
    }

    /**
     * Rejects a null URL at construction, so getOidcEndpointUrl never returns null; an empty
     * string still passes.
     */
    public OIDCEndpointParams(String oidcEndpointUrl) {
        Intrinsics.checkParameterIsNotNull(oidcEndpointUrl, "oidcEndpointUrl");
        this.oidcEndpointUrl = oidcEndpointUrl;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (other instanceof OIDCEndpointParams) {
            OIDCEndpointParams otherObj = (OIDCEndpointParams) other;
            if (!Intrinsics.areEqual(this.oidcEndpointUrl, otherObj.oidcEndpointUrl)) return false;
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Uses the URL string's own hash, which matches equals on that single field.
        return oidcEndpointUrl != null ? oidcEndpointUrl.hashCode() : 0;
    }

    @Override
    public String toString() {
        return "OIDCEndpointParams(oidcEndpointUrl=" + oidcEndpointUrl + ')';
    }
}
