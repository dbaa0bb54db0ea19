package com.pelvaro.authmanagerlite.auth.token.repository;

import com.pelvaro.authmanagerlite.token.TokenManager;

import e.f.b.q;

/**
 * Deferred lookup of a TokenManager binding; the qualifier passed in selects the primary database
 * source.
 */
public final class DbDataSourceProvider extends e.f.b.k implements e.f.a.a_2 {
    final e.f.a.a_2 $parameters;
    final org.b.b.h.a_2 $qualifier;
    final org.b.b.j.a_2 $scope;

    public DbDataSourceProvider(org.b.b.j.a_2 aScope, org.b.b.h.a_2 aQualifier, e.f.a.a_2 parameters) {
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
        // Resolved once, when the owning lazy field is first read.
        return aScope.a(q.b(TokenManager.class), aQualifier, parameters);
    }
}
