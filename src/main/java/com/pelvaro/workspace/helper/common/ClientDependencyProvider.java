/*
 * Supplies an IWHClientDependency on demand: invoke asks the stored Koin scope for that type with
 * the stored qualifier and parameter supplier. HttpClientProvider builds it with the root scope
 * and the name "whClientDependencyWrapperName" inside a Kotlin lazy, so the lookup runs only on
 * first use.
 */
package com.pelvaro.workspace.helper.common;

import com.pelvaro.workspace.helper.model.IWHClientDependency;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.core.qualifier.Qualifier;
import org.koin.core.scope.Scope;

/**
 * Resolves the client dependency from the given Koin scope.
 */

public final class ClientDependencyProvider extends Lambda implements Function0 {
    final Scope scope;
    final Qualifier qualifier;
    final Function0 parameters;

    @Override
    public final Object invoke() {
        return this.scope.get(Reflection.getOrCreateKotlinClass(IWHClientDependency.class), this.qualifier, this.parameters);
    }

    public ClientDependencyProvider(Scope scope, Qualifier qualifier, Function0 parameters) {
        // An arity of 0 marks this as a function taking no arguments.
        super(0);
        this.scope = scope;
        this.qualifier = qualifier;
        this.parameters = parameters;
    }
}
