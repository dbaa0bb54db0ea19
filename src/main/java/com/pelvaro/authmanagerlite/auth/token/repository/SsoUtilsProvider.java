/*
 * Supplies SsoUtils from a Koin scope when invoked. PrimaryTokenSource wraps it in a Kotlin lazy
 * with a null qualifier. Its saveToken calls insertSsoToken after the superclass save, so the
 * lookup is deferred until the first primary token is stored.
 */
package com.pelvaro.authmanagerlite.auth.token.repository;

import com.pelvaro.authmanagerlite.sso.SsoUtils;

import kotlin.jvm.internal.Reflection;

public final class SsoUtilsProvider extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function0 {
    final kotlin.jvm.functions.Function0 $parameters;
    final org.koin.core.qualifier.Qualifier $qualifier;
    final org.koin.core.scope.Scope $scope;

    public SsoUtilsProvider(org.koin.core.scope.Scope aScope, org.koin.core.qualifier.Qualifier aQualifier, kotlin.jvm.functions.Function0 parameters) {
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
        return aScope.get(Reflection.getOrCreateKotlinClass(SsoUtils.class), aQualifier, parameters);
    }
}
