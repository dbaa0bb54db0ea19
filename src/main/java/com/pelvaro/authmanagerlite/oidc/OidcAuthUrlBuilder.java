/*
 * Builds an OIDC authorization URL for one login attempt and keeps the values needed later in that
 * flow. The constructor resolves a PKCECodeVerifierUtil from the Koin root scope. It then creates
 * a random verifier, that verifier's challenge and a separate random state, all fixed for the life
 * of the object. getAuthorizationUrl joins the discovery endpoint's authorization URL with a query
 * string from AuthorizationEndpointQueryParams. The other getters return the stored values or read
 * the client id, redirect URI and scope from the configuration.
 */
package com.pelvaro.authmanagerlite.oidc;

import com.pelvaro.authmanagerlite.AmlKoinComponent;
import com.pelvaro.authmanagerlite.data.model.OIDCConfiguration;
import com.pelvaro.authmanagerlite.data.model.OIDCDiscoveryEndpoint;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.Lazy;
import kotlin.LazyKt;

import java.io.UnsupportedEncodingException;

public final class OidcAuthUrlBuilder implements AmlKoinComponent {
    static final kotlin.reflect.KProperty[] $$delegatedProperties;
    private final String authDomain;
    private final String codeChallenge;
    private final String codeVerifier;
    private final OIDCConfiguration oidcConfiguration;
    private final OIDCDiscoveryEndpoint oidcDiscoveryEndpoint;
    /**
     * Resolved lazily, but the constructor uses it at once, so the lookup actually happens during
     * construction.
     */
    private final Lazy pkceCodeVerifier$delegate;
    private final String state;
    private final String storeUrl;
    private final String userId;

    static {
        kotlin.reflect.KProperty pkceCodeVerifierProperty = (kotlin.reflect.KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(OidcAuthUrlBuilder.class), "pkceCodeVerifier", "getPkceCodeVerifier()Lcom/pelvaro/authmanagerlite/oidc/PKCECodeVerifierUtil;"));
        $$delegatedProperties = new kotlin.reflect.KProperty[]{pkceCodeVerifierProperty};
    }

    public OidcAuthUrlBuilder(String authDomain, String storeUrl, String userId, OIDCConfiguration oidcConfiguration, OIDCDiscoveryEndpoint oidcDiscoveryEndpoint) {
        Intrinsics.checkNotNullParameter(authDomain, "authDomain");
        Intrinsics.checkNotNullParameter(storeUrl, "storeUrl");
        Intrinsics.checkNotNullParameter(userId, "userId");
        Intrinsics.checkNotNullParameter(oidcConfiguration, "oidcConfiguration");
        Intrinsics.checkNotNullParameter(oidcDiscoveryEndpoint, "oidcDiscoveryEndpoint");
        this.authDomain = authDomain;
        this.storeUrl = storeUrl;
        this.userId = userId;
        this.oidcConfiguration = oidcConfiguration;
        this.oidcDiscoveryEndpoint = oidcDiscoveryEndpoint;
        final org.koin.core.qualifier.Qualifier qualifier = null;
        final kotlin.jvm.functions.Function0 parameters = null;
        final org.koin.core.scope.Scope scope = getKoin().getRootScope();
        // The delegate must be assigned before the three lines below, because they read it through
        // getPkceCodeVerifier; reordering them would hit a null delegate.
        this.pkceCodeVerifier$delegate = LazyKt.lazy(new kotlin.jvm.functions.Function0() {
            @Override
            public Object invoke() {
                return scope.get(Reflection.getOrCreateKotlinClass(PKCECodeVerifierUtil.class), qualifier, parameters);
            }
        });
        this.codeVerifier = getPkceCodeVerifier().generateVerifier();
        // The challenge is derived from this object's own verifier, so the two stay paired; each
        // new builder gets a new pair.
        this.codeChallenge = getPkceCodeVerifier().computeChallenge(this.codeVerifier);
        // State comes from the same random generator as the verifier, but it is a separate,
        // independent value.
        this.state = getPkceCodeVerifier().generateVerifier();
    }

    private final PKCECodeVerifierUtil getPkceCodeVerifier() {
        Lazy delegate = this.pkceCodeVerifier$delegate;
        kotlin.reflect.KProperty property = $$delegatedProperties[0];
        return (PKCECodeVerifierUtil) delegate.getValue();
    }

    public final String getAuthDomain() {
        return this.authDomain;
    }

    public final String getAuthorizationUrl() throws UnsupportedEncodingException {
        String athenaClientID = this.oidcConfiguration.getAthenaClientID();
        String oauthRedirectUri = this.oidcConfiguration.getOauthRedirectUri();
        String str = this.authDomain;
        // Passes null for the response type and the challenge method with mask 5, so they become
        // 'code' and 'S256'; the challenge, not the verifier, goes into the URL, placed directly
        // after the endpoint string.
        return this.oidcDiscoveryEndpoint.getAuthorizationEndpoint() + new AuthorizationEndpointQueryParams(null, this.oidcConfiguration.getScope(), null, athenaClientID, oauthRedirectUri, str, this.codeChallenge, this.state, 5, null).buildQueryString();
    }

    public final String getClientId() {
        return this.oidcConfiguration.getAthenaClientID();
    }

    /**
     * The unhashed verifier whose SHA-256 challenge was sent in the authorization URL.
     */
    public final String getCodeVerifier() {
        return this.codeVerifier;
    }

    public final OIDCDiscoveryEndpoint getOidcDiscoveryEndpoint() {
        return this.oidcDiscoveryEndpoint;
    }

    public final String getRedirectUri() {
        return this.oidcConfiguration.getOauthRedirectUri();
    }

    public final String getScope() {
        return this.oidcConfiguration.getScope();
    }

    public final String getState() {
        return this.state;
    }

    public final String getStoreUrl() {
        return this.storeUrl;
    }

    public final String getUserId() {
        return this.userId;
    }

    @Override
    public org.koin.core.Koin getKoin() {
        return AmlKoinComponent.AmlKoinHelper.resolveKoin(this);
    }
}
