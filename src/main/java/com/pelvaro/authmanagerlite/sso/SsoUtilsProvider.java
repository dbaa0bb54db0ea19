package com.pelvaro.authmanagerlite.sso;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.core.qualifier.Qualifier;
import org.koin.core.scope.Scope;

/**
 * Lazy factory that fetches SsoUtils from the given Koin scope with the stored qualifier and
 * parameters each time it is invoked.
 */
public final class SsoUtilsProvider extends Lambda implements Function0 {
    final Scope scope;
    final Qualifier qualifier;
    final Function0 defaultParams;

    public final Object invoke() {
        return this.scope.get(Reflection.getOrCreateKotlinClass(SsoUtils.class), this.qualifier, this.defaultParams);
    }

    public SsoUtilsProvider(Scope scope, Qualifier qualifier, Function0 defaultParams) {
        super(0);
        this.scope = scope;
        this.qualifier = qualifier;
        this.defaultParams = defaultParams;
    }
}
