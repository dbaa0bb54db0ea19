package com.pelvaro.authmanagerlite.auth.token.repository;

import com.pelvaro.authmanagerlite.sso.SsoUtils;

import e.f.b.q;

/**
 * Deferred lookup of the SsoUtils binding, which saveToken uses to insert the SSO copy of a token.
 */
public final class SsoUtilsProvider extends e.f.b.k implements e.f.a.a_2 {
    final e.f.a.a_2 $parameters;
    final org.b.b.h.a_2 $qualifier;
    final org.b.b.j.a_2 $scope;

    public SsoUtilsProvider(org.b.b.j.a_2 aScope, org.b.b.h.a_2 aQualifier, e.f.a.a_2 parameters) {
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
        // A missing binding fails only when the first save is made.
        return aScope.a(q.b(SsoUtils.class), aQualifier, parameters);
    }
}
