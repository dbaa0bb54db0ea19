package com.pelvaro.authmanagerlite.auth.token.repository;

import com.pelvaro.authmanagerlite.request.RequestBuilder;

import e.f.b.q;

/**
 * Deferred lookup of the RequestBuilder binding, used to build request bodies and authorization
 * headers.
 */
public final class DsAuthUtilsProvider extends e.f.b.k implements e.f.a.a_2 {
    final e.f.a.a_2 $parameters;
    final org.b.b.h.a_2 $qualifier;
    final org.b.b.j.a_2 $scope;

    public DsAuthUtilsProvider(org.b.b.j.a_2 aScope, org.b.b.h.a_2 aQualifier, e.f.a.a_2 parameters) {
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
        // Resolution happens only when invoked, so a missing binding fails at first use.
        return aScope.a(q.b(RequestBuilder.class), aQualifier, parameters);
    }
}
