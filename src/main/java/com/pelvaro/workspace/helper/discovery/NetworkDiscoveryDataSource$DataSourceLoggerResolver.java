/*
 * Zero-argument function that fetches the unnamed Logger2 definition from the captured Koin scope.
 * NetworkDiscoveryDataSource keeps it in a lazy, so the lookup happens on the first log call,
 * which may run inside a subscribe callback.
 */
package com.pelvaro.workspace.helper.discovery;

import com.pelvaro.workspace.helper.common.Logger2;

import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

// Lazily resolves the logger from the Koin scope.
public final class NetworkDiscoveryDataSource$DataSourceLoggerResolver extends Lambda implements kotlin.jvm.functions.Function0
{
    final org.koin.core.scope.Scope scope;
    final org.koin.core.qualifier.Qualifier qualifier;
    final kotlin.jvm.functions.Function0 parameters;
    
    public NetworkDiscoveryDataSource$DataSourceLoggerResolver(final org.koin.core.scope.Scope scope, final org.koin.core.qualifier.Qualifier qualifier, final kotlin.jvm.functions.Function0 parameters) {
        super(0);
        this.scope = scope;
        this.qualifier = qualifier;
        this.parameters = parameters;
    }
    
    @Override
    public final Object invoke() {
        // Resolution is by Kotlin class plus qualifier. A null qualifier selects the default,
        // unnamed definition.
        return this.scope.get(Reflection.getOrCreateKotlinClass(Logger2.class), this.qualifier, this.parameters);
    }
}
