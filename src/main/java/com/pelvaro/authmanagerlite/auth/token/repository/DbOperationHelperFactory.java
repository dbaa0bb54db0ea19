/*
 * Resolves the TokenStore binding from a captured Koin scope when the owning Lazy is first read.
 * DsAuthNetworkDataSource uses it through getDbOperationHelper whenever a parsed token is written
 * to the local store.
 */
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
    final org.koin.core.scope.Scope scope;
    final org.koin.core.qualifier.Qualifier qualifier;
    final Function0 parameters;

    public DbOperationHelperFactory(org.koin.core.scope.Scope scope, org.koin.core.qualifier.Qualifier qualifier, Function0 parameters) {
        super(0);
        this.scope = scope;
        this.qualifier = qualifier;
        this.parameters = parameters;
    }

    @Override
    public final Object invoke() {
        org.koin.core.scope.Scope koinScope = this.scope;
        org.koin.core.qualifier.Qualifier koinQualifier = this.qualifier;
        Function0 koinParameters = this.parameters;
        // Koin's get throws if no TokenStore is bound under the given qualifier, so a missing
        // definition shows up on first read of the Lazy, not when the factory is built.
        return koinScope.get(Reflection.getOrCreateKotlinClass(TokenStore.class), koinQualifier, koinParameters);
    }
}
