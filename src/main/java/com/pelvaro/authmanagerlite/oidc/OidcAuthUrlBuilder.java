package com.pelvaro.authmanagerlite.oidc;

import com.pelvaro.authmanagerlite.AmlKoinComponent;
import com.pelvaro.authmanagerlite.data.model.OIDCConfiguration;
import com.pelvaro.authmanagerlite.data.model.OIDCDiscoveryEndpoint;

import e.f.b.j;
import e.f.b.o;
import e.f.b.q;
import e.h_2;
import e.i_2;

import java.io.UnsupportedEncodingException;

/**
 * Builds an OIDC authorization URL, creating a fresh PKCE verifier, challenge and state per
 * instance.
 */
public final class OidcAuthUrlBuilder implements AmlKoinComponent {
    static final e.i.e_2[] $$delegatedProperties;
    private final String authDomain;
    private final String codeChallenge;
    private final String codeVerifier;
    private final OIDCConfiguration oidcConfiguration;
    private final OIDCDiscoveryEndpoint oidcDiscoveryEndpoint;
    private final h_2 pkceCodeVerifier$delegate;
    private final String state;
    private final String storeUrl;
    private final String userId;

    static {
        e.i.e_2 pkceCodeVerifierProperty = (e.i.e_2) q.a(new o(q.b(OidcAuthUrlBuilder.class), "pkceCodeVerifier", "getPkceCodeVerifier()Lcom/pelvaro/authmanagerlite/oidc/PKCECodeVerifierUtil;"));
        $$delegatedProperties = new e.i.e_2[]{pkceCodeVerifierProperty};
    }

    public OidcAuthUrlBuilder(String authDomain, String storeUrl, String userId, OIDCConfiguration oidcConfiguration, OIDCDiscoveryEndpoint oidcDiscoveryEndpoint) {
        j.c(authDomain, "authDomain");
        j.c(storeUrl, "storeUrl");
        j.c(userId, "userId");
        j.c(oidcConfiguration, "oidcConfiguration");
        j.c(oidcDiscoveryEndpoint, "oidcDiscoveryEndpoint");
        this.authDomain = authDomain;
        this.storeUrl = storeUrl;
        this.userId = userId;
        this.oidcConfiguration = oidcConfiguration;
        this.oidcDiscoveryEndpoint = oidcDiscoveryEndpoint;
        final org.b.b.h.a_2 qualifier = null;
        final e.f.a.a_2 parameters = null;
        final org.b.b.j.a_2 scope = getKoin().b();
        // The lazy delegate must be assigned before the verifier calls below, or the getter reads
        // an unset field.
        this.pkceCodeVerifier$delegate = i_2.a(new e.f.a.a_2() {
            @Override
            public Object invoke() {
                return scope.a(q.b(PKCECodeVerifierUtil.class), qualifier, parameters);
            }
        });
        // The verifier stays here for the token exchange; only the challenge goes into the URL.
        this.codeVerifier = getPkceCodeVerifier().generateVerifier();
        this.codeChallenge = getPkceCodeVerifier().computeChallenge(this.codeVerifier);
        // State is a separate random value of the same form, used to match the redirect back to
        // this request.
        this.state = getPkceCodeVerifier().generateVerifier();
    }

    private final PKCECodeVerifierUtil getPkceCodeVerifier() {
        h_2 delegate = this.pkceCodeVerifier$delegate;
        e.i.e_2 property = $$delegatedProperties[0];
        return (PKCECodeVerifierUtil) delegate.a();
    }

    public final String getAuthDomain() {
        return this.authDomain;
    }

    public final String getAuthorizationUrl() throws UnsupportedEncodingException {
        String athenaClientID = this.oidcConfiguration.getAthenaClientID();
        String oauthRedirectUri = this.oidcConfiguration.getOauthRedirectUri();
        String str = this.authDomain;
        // Nulls with mask 5 select the defaults "code" and "S256".
        return this.oidcDiscoveryEndpoint.getAuthorizationEndpoint() + new AuthorizationEndpointQueryParams(null, this.oidcConfiguration.getScope(), null, athenaClientID, oauthRedirectUri, str, this.codeChallenge, this.state, 5, null).buildQueryString();
    }

    public final String getClientId() {
        return this.oidcConfiguration.getAthenaClientID();
    }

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
    public org.b.b.a_2 getKoin() {
        return AmlKoinComponent.DefaultImpls.getKoin(this);
    }
}
