/*
 * Supplies a BuildUtils on demand by asking a captured Koin scope for it, so that a Lazy can put
 * off the lookup until first use. The scope, qualifier and parameters are fixed at construction,
 * and each invoke repeats the same scope.get call. Caching is left to whatever wraps this
 * function.
 */
package com.pelvaro.authmanagerlite.crypto;

import com.pelvaro.authmanagerlite.events.BuildUtils;

import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

public final class BuildUtilsFactory extends Lambda implements kotlin.jvm.functions.Function0 {
    final kotlin.jvm.functions.Function0 $parameters;
    final org.koin.core.qualifier.Qualifier $qualifier;
    final org.koin.core.scope.Scope $scope;

    public BuildUtilsFactory(org.koin.core.scope.Scope scope, org.koin.core.qualifier.Qualifier qualifier, kotlin.jvm.functions.Function0 parameters) {
        // Arity 0 tells the Lambda base that invoke takes no arguments.
        super(0);
        this.$scope = scope;
        this.$qualifier = qualifier;
        this.$parameters = parameters;
    }

    @Override
    public final Object invoke() {
        org.koin.core.scope.Scope scope = this.$scope;
        org.koin.core.qualifier.Qualifier qualifier = this.$qualifier;
        kotlin.jvm.functions.Function0 parameters = this.$parameters;
        return scope.get(Reflection.getOrCreateKotlinClass(BuildUtils.class), qualifier, parameters);
    }
}
