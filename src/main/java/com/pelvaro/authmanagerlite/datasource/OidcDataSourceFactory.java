/*
 * Resolves OidcDiscoveryDataSource from a Koin scope when invoke runs, with the captured qualifier
 * and parameters, letting a lazy holder defer building the discovery data source until it is first
 * read.
 */
package com.pelvaro.authmanagerlite.datasource;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.core.qualifier.Qualifier;
import org.koin.core.scope.Scope;

public final class OidcDataSourceFactory extends Lambda implements Function0 {
    final Scope scope;
    final Function0 parameters;
    final Qualifier qualifier;

    public OidcDataSourceFactory(Scope scope, Qualifier qualifier, Function0 parameters) {
        super(0);
        this.scope = scope;
        this.qualifier = qualifier;
        this.parameters = parameters;
    }

    @Override
    public final Object invoke() {
        Scope scope = this.scope;
        Qualifier qualifier = this.qualifier;
        Function0 parameterDefinition = this.parameters;
        // Every invoke repeats the scope lookup; caching comes only from the lazy wrapper.
        return scope.get(Reflection.getOrCreateKotlinClass(OidcDiscoveryDataSource.class), qualifier, parameterDefinition);
    }
}
