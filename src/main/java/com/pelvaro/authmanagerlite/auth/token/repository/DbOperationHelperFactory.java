package com.pelvaro.authmanagerlite.auth.token.repository;

import com.pelvaro.authmanagerlite.token.TokenStore;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

/**
 * Resolves TokenStore from the captured Koin scope. The owner passes the
 * "primaryDBHelper" qualifier, so a different binding could otherwise be picked.
 */
public final class DbOperationHelperFactory extends Lambda implements Function0 {
    final org.b.b.j.a_2 scope;
    final org.b.b.h.a_2 qualifier;
    final Function0 parameters;

    public DbOperationHelperFactory(org.b.b.j.a_2 scope, org.b.b.h.a_2 qualifier, Function0 parameters) {
        super(0);
        this.scope = scope;
        this.qualifier = qualifier;
        this.parameters = parameters;
    }

    @Override
    public final Object invoke() {
        org.b.b.j.a_2 koinScope = this.scope;
        org.b.b.h.a_2 koinQualifier = this.qualifier;
        Function0 koinParameters = this.parameters;
        // Each call performs a scope lookup. Caching is left to the LazyKt.lazy wrapper that owns
        // this lambda.
        return koinScope.a(Reflection.getOrCreateKotlinClass(TokenStore.class), koinQualifier, koinParameters);
    }
}
