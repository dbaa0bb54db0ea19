/*
 * Supplies the Logger2 from a Koin scope when invoked. PrimaryOidcDataSource wraps it in a Kotlin
 * lazy with a null qualifier, so the logger is looked up at the first log line rather than when
 * the data source is constructed.
 */
package com.pelvaro.authmanagerlite.auth.token.repository;

import com.pelvaro.authmanagerlite.contracts.Logger2;

import kotlin.jvm.internal.Reflection;

public final class LoggerProvider extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function0 {
    final kotlin.jvm.functions.Function0 $parameters;
    final org.koin.core.qualifier.Qualifier $qualifier;
    final org.koin.core.scope.Scope $scope;

    public LoggerProvider(org.koin.core.scope.Scope aScope, org.koin.core.qualifier.Qualifier aQualifier, kotlin.jvm.functions.Function0 parameters) {
        // Arity 0 matches Function0, so invoke takes no arguments.
        super(0);
        this.$scope = aScope;
        this.$qualifier = aQualifier;
        this.$parameters = parameters;
    }

    @Override
    public final Object invoke() {
        org.koin.core.scope.Scope aScope = this.$scope;
        org.koin.core.qualifier.Qualifier aQualifier = this.$qualifier;
        kotlin.jvm.functions.Function0 parameters = this.$parameters;
        // The lookup runs on each call, so any caching comes from the lazy wrapper, not from this
        // class.
        return aScope.get(Reflection.getOrCreateKotlinClass(Logger2.class), aQualifier, parameters);
    }
}
