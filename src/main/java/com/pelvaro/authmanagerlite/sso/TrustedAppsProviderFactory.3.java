/*
 * Stores a Koin scope, a qualifier and a parameter supplier. When invoked, it returns the
 * CertHashUtils bound in that scope, which SsoUtils reads through a lazy to run its provider trust
 * check.
 */
package com.pelvaro.authmanagerlite.sso;

import kotlin.jvm.internal.Reflection;

// Resolves the trusted apps provider from the Koin scope when the lazy delegate is first read.
public final class TrustedAppsProviderFactory extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function0 {
    final kotlin.jvm.functions.Function0 parameters;
    final org.koin.core.qualifier.Qualifier qualifier;
    final org.koin.core.scope.Scope scope;

    public TrustedAppsProviderFactory(org.koin.core.scope.Scope scope, org.koin.core.qualifier.Qualifier qualifier, kotlin.jvm.functions.Function0 parameters) {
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
        // CertHashUtils resolves from this same package, so no import is needed. The qualifier and
        // parameters pass through as given.
        return scope.get(Reflection.getOrCreateKotlinClass(CertHashUtils.class), qualifier, parameters);
    }
}
