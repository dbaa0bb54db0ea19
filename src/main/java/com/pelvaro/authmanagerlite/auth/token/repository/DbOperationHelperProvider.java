package com.pelvaro.authmanagerlite.auth.token.repository;

import com.pelvaro.authmanagerlite.token.TokenStore;

import e.f.b.q;

/**
 * Deferred lookup of a TokenStore binding; the qualifier handed in picks which store, such as the
 * primary one.
 */
public final class DbOperationHelperProvider extends e.f.b.k implements e.f.a.a_2 {
    final e.f.a.a_2 $parameters;
    final org.b.b.h.a_2 $qualifier;
    final org.b.b.j.a_2 $scope;

    public DbOperationHelperProvider(org.b.b.j.a_2 aScope, org.b.b.h.a_2 aQualifier, e.f.a.a_2 parameters) {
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
        // Runs once per lazy field, on first access through the getter.
        return aScope.a(q.b(TokenStore.class), aQualifier, parameters);
    }
}
