/*
 * Deferred Koin lookup for the client dependency: it captures a scope, a qualifier and a parameter
 * supplier, and invoke asks that scope for an IAMLClientDependency with them.
 * AmlClientDependencyProxy wraps it in kotlin lazy so the lookup runs once, on first use.
 */
package com.pelvaro.authmanagerlite;

import kotlin.jvm.internal.Reflection;

public final class AmlClientDependencyLazy extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function0 {
    final kotlin.jvm.functions.Function0 parameters;
    final org.koin.core.qualifier.Qualifier qualifier;
    final org.koin.core.scope.Scope scope;

    public AmlClientDependencyLazy(org.koin.core.scope.Scope scope, org.koin.core.qualifier.Qualifier qualifier, kotlin.jvm.functions.Function0 parameters) {
        // Arity 0 matches Function0, since invoke takes no arguments.
        super(0);
        this.scope = scope;
        this.qualifier = qualifier;
        this.parameters = parameters;
    }

    // Resolves the IAMLClientDependency from the scope
    @Override
    public final Object invoke() {
        org.koin.core.scope.Scope currentScope = this.scope;
        org.koin.core.qualifier.Qualifier currentQualifier = this.qualifier;
        kotlin.jvm.functions.Function0 currentParameters = this.parameters;
        return currentScope.get(Reflection.getOrCreateKotlinClass(IAMLClientDependency.class), currentQualifier, currentParameters);
    }
}
