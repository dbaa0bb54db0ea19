package com.pelvaro.authmanagerlite.auth.token.repository;

import com.pelvaro.authmanagerlite.network2.ApiClient;

import e.f.b.q;

/**
 * Deferred lookup of the ApiClient binding that supplies the authentication API used for network
 * requests.
 */
public final class NetworkTokenProviderProvider extends e.f.b.k implements e.f.a.a_2 {
    final e.f.a.a_2 $parameters;
    final org.b.b.h.a_2 $qualifier;
    final org.b.b.j.a_2 $scope;

    public NetworkTokenProviderProvider(org.b.b.j.a_2 aScope, org.b.b.h.a_2 aQualifier, e.f.a.a_2 parameters) {
        super(0);
        this.$scope = aScope;
        this.$qualifier = aQualifier;
        this.$parameters = parameters;
    }

    @Override
    public final Object invoke() {
        org.b.b.j.a_2 aScope = this.$scope;
        org.b.b.h.a_2 aQualifier = this.$qualifier;
        e.f.a.a_2 parameters = this.$parameters;
        // A lookup failure surfaces only when the network provider is first used.
        return aScope.a(q.b(ApiClient.class), aQualifier, parameters);
    }
}
