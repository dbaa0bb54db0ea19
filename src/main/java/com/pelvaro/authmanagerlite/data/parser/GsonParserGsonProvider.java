/*
 * Supplies the Gson used by GsonParser. As the initializer of a Kotlin lazy, it runs on the first
 * getGson call and asks the captured scope for a Gson instance with the stored qualifier and
 * parameters.
 */
package com.pelvaro.authmanagerlite.data.parser;

import com.google.gson.Gson;

import kotlin.jvm.internal.Reflection;

public final class GsonParserGsonProvider
        extends kotlin.jvm.internal.Lambda
        implements kotlin.jvm.functions.Function0 {
    /**
     * GsonParser passes null for these and for the qualifier, so the default Gson binding is
     * requested.
     */
    final kotlin.jvm.functions.Function0 $parameters;

    final org.koin.core.qualifier.Qualifier $qualifier;

    final org.koin.core.scope.Scope $scope;

    public GsonParserGsonProvider(org.koin.core.scope.Scope scope,
                                        org.koin.core.qualifier.Qualifier qualifier, kotlin.jvm.functions.Function0 parameters) {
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
        return scope.get(Reflection.getOrCreateKotlinClass(Gson.class), qualifier,
                parameters);
    }
}
