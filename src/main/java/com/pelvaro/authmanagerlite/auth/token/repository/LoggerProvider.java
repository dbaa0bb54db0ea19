package com.pelvaro.authmanagerlite.auth.token.repository;

import com.pelvaro.authmanagerlite.contracts.Logger2;

import e.f.b.q;

/**
 * Deferred lookup of the Logger2 binding, passed to the lazy logger field so resolution waits
 * until first use.
 */
public final class LoggerProvider extends e.f.b.k implements e.f.a.a_2 {
    final e.f.a.a_2 $parameters;
    final org.b.b.h.a_2 $qualifier;
    final org.b.b.j.a_2 $scope;

    public LoggerProvider(org.b.b.j.a_2 aScope, org.b.b.h.a_2 aQualifier, e.f.a.a_2 parameters) {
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
        // A null qualifier and parameters mean the default, unqualified Logger2 binding is
        // resolved.
        return aScope.a(q.b(Logger2.class), aQualifier, parameters);
    }
}
