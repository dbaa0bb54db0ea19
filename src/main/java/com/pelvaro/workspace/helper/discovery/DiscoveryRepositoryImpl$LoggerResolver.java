/*
 * Zero-argument function that fetches the Logger2 definition from the captured Koin scope when
 * invoked. DiscoveryRepositoryImpl builds it with a null qualifier, so the unnamed logger
 * definition is used, and keeps it in a lazy so the fetch waits for the first log call.
 */
package com.pelvaro.workspace.helper.discovery;

import com.pelvaro.workspace.helper.common.Logger2;

import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

// Lazily resolves the logger from the Koin scope.
public final class DiscoveryRepositoryImpl$LoggerResolver extends Lambda implements kotlin.jvm.functions.Function0
{
    final org.koin.core.scope.Scope scope;
    final org.koin.core.qualifier.Qualifier qualifier;
    final kotlin.jvm.functions.Function0 parameters;
    
    public DiscoveryRepositoryImpl$LoggerResolver(final org.koin.core.scope.Scope scope, final org.koin.core.qualifier.Qualifier qualifier, final kotlin.jvm.functions.Function0 parameters) {
        super(0);
        this.scope = scope;
        this.qualifier = qualifier;
        this.parameters = parameters;
    }
    
    @Override
    public final Object invoke() {
        // Resolution is by Kotlin class plus qualifier; a missing definition makes Koin throw here
        // instead of returning null.
        return this.scope.get(Reflection.getOrCreateKotlinClass(Logger2.class), this.qualifier, this.parameters);
    }
}
