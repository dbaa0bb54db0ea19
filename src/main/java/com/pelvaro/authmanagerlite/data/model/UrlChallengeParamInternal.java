/*
 * Immutable pairing of a service URL string with an auth challenge, both required, compared,
 * hashed and printed by those two values.
 */
package com.pelvaro.authmanagerlite.data.model;

import kotlin.jvm.internal.Intrinsics;

public final class UrlChallengeParamInternal {
    private final String serviceUrl;
    private final AuthChallenge authChallenge;

    public final String getServiceUrl() {
        return serviceUrl;
    }

    public final AuthChallenge getAuthChallenge() {
        return authChallenge;
    }

    /**
     * Both arguments are checked before either field is set, so neither getter can return null.
     */
    public UrlChallengeParamInternal(String serviceUrl, AuthChallenge authChallenge) {
        Intrinsics.checkParameterIsNotNull(serviceUrl, "serviceUrl");
        Intrinsics.checkParameterIsNotNull(authChallenge, "authChallenge");

        this.serviceUrl = serviceUrl;
        this.authChallenge = authChallenge;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (other instanceof UrlChallengeParamInternal) {
            UrlChallengeParamInternal otherObj = (UrlChallengeParamInternal) other;
            if (!Intrinsics.areEqual(this.serviceUrl, otherObj.serviceUrl)) return false;
            if (!Intrinsics.areEqual(this.authChallenge, otherObj.authChallenge)) return false;
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Starts from the URL string's hash and adds the challenge's hash with the multiplier 31;
        // the null branches never apply because the constructor rejects null.
        int result = serviceUrl != null ? serviceUrl.hashCode() : 0;
        final int prime = 31;
        result = result * prime + (authChallenge != null ? authChallenge.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "UrlChallengeParamInternal(serviceUrl=" + serviceUrl +
                ", authChallenge=" + authChallenge + ')';
    }
}
