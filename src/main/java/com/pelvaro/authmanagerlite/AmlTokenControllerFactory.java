/*
 * Deferred Koin lookup of AuthManager: it keeps a scope, a qualifier and a parameter supplier, and
 * AmlFacade wraps it in kotlin lazy so invoke runs once, on first facade use.
 */
package com.pelvaro.authmanagerlite;

import kotlin.jvm.internal.Reflection;

/**
 * Lazy initializer that resolves AuthManager from the captured scope when invoked.
 */
public final class AmlTokenControllerFactory extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function0 {
    final kotlin.jvm.functions.Function0 parameters;
    final org.koin.core.qualifier.Qualifier qualifier;
    final org.koin.core.scope.Scope scope;

    public AmlTokenControllerFactory(org.koin.core.scope.Scope scope, org.koin.core.qualifier.Qualifier qualifier, kotlin.jvm.functions.Function0 parameters) {
        // Arity 0, matching the argument-free invoke.
        super(0);
        this.scope = scope;
        this.qualifier = qualifier;
        this.parameters = parameters;
    }

    // Resolves the AuthManager from the scope
    @Override
    public final Object invoke() {
        org.koin.core.scope.Scope currentScope = this.scope;
        org.koin.core.qualifier.Qualifier currentQualifier = this.qualifier;
        kotlin.jvm.functions.Function0 currentParameters = this.parameters;
        // Resolves by AuthManager's Kotlin class; with AmlFacade's null qualifier and parameters
        // the match is by type alone.
        return currentScope.get(Reflection.getOrCreateKotlinClass(AuthManager.class), currentQualifier, currentParameters);
    }
}
