/*
 * A zero-argument Kotlin function object that captures a Koin scope, a qualifier and a parameter
 * supplier at construction. Each time invoke runs, it asks that scope for the instance bound to
 * BuildUtils. SsoUtils wraps it in a lazy delegate, so the lookup happens once.
 */
package com.pelvaro.authmanagerlite.sso;

import com.pelvaro.authmanagerlite.events.BuildUtils;

import kotlin.jvm.internal.Reflection;

// Resolves the build utilities from the Koin scope when the lazy delegate is first read.
public final class BuildUtilsFactory extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function0 {
    final kotlin.jvm.functions.Function0 parameters;
    final org.koin.core.qualifier.Qualifier qualifier;
    final org.koin.core.scope.Scope scope;

    public BuildUtilsFactory(org.koin.core.scope.Scope scope, org.koin.core.qualifier.Qualifier qualifier, kotlin.jvm.functions.Function0 parameters) {
        super(0);
        this.scope = scope;
        this.qualifier = qualifier;
        this.parameters = parameters;
    }

    @Override
    public final Object invoke() {
        org.koin.core.scope.Scope scope = this.scope;
        org.koin.core.qualifier.Qualifier qualifier = this.qualifier;
        kotlin.jvm.functions.Function0 parameters = this.parameters;
        // The qualifier and parameters pass through unchanged, and SsoUtils gives null for both,
        // so the lookup is by type alone. The result is typed Object, so the caller casts it.
        return scope.get(Reflection.getOrCreateKotlinClass(BuildUtils.class), qualifier, parameters);
    }
}
