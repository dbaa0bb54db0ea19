/*
 * Supplies a TokenManager from a Koin scope when invoked. PrimaryTokenSource wraps it in a Kotlin
 * lazy over the root scope with the qualifier primaryDbDataSourceName, so the lookup runs at first
 * use of the primary token manager, not at construction.
 */
package com.pelvaro.authmanagerlite.auth.token.repository;

import com.pelvaro.authmanagerlite.token.TokenManager;

import kotlin.jvm.internal.Reflection;

public final class DbDataSourceProvider extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function0 {
    final kotlin.jvm.functions.Function0 $parameters;
    final org.koin.core.qualifier.Qualifier $qualifier;
    final org.koin.core.scope.Scope $scope;

    public DbDataSourceProvider(org.koin.core.scope.Scope aScope, org.koin.core.qualifier.Qualifier aQualifier, kotlin.jvm.functions.Function0 parameters) {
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
        // The captured qualifier and parameters reach Scope.get unchanged, so the qualifier picks
        // which TokenManager binding is returned.
        return aScope.get(Reflection.getOrCreateKotlinClass(TokenManager.class), aQualifier, parameters);
    }
}
