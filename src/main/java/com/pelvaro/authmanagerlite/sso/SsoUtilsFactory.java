package com.pelvaro.authmanagerlite.sso;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.core.qualifier.Qualifier;
import org.koin.core.scope.Scope;

/**
 * Deferred Koin lookup of SsoUtils, used as the initializer of a lazy field; each invoke repeats
 * the lookup, so the lazy wrapper is what keeps it to one.
 */
public final class SsoUtilsFactory extends Lambda implements Function0 {
    final /* synthetic */ Scope scope;
    final /* synthetic */ Qualifier qualifier;
    final /* synthetic */ Function0 parameters;

    public SsoUtilsFactory(Scope scope, Qualifier qualifier, Function0 parameters) {
        super(0);
        this.scope = scope;
        this.qualifier = qualifier;
        this.parameters = parameters;
    }

    @Override
    public final Object invoke() {
        return this.scope.get(Reflection.getOrCreateKotlinClass(SsoUtils.class), this.qualifier, this.parameters);
    }
}
