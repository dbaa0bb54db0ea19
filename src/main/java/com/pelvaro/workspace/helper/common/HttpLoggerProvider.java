/*
 * Looks up a Logger2 in a Koin scope with the qualifier and parameter supplier fixed at
 * construction. HttpClientProvider builds it with the root scope and no qualifier inside a lazy,
 * so the lookup runs on the first log call.
 */
package com.pelvaro.workspace.helper.common;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.core.qualifier.Qualifier;
import org.koin.core.scope.Scope;

/**
 * Resolves the logger from the given Koin scope.
 */

public final class HttpLoggerProvider extends Lambda implements Function0 {
    final Scope scope;
    final Qualifier qualifier;
    final Function0 parameters;

    @Override
    public final Object invoke() {
        return this.scope.get(Reflection.getOrCreateKotlinClass(Logger2.class), this.qualifier, this.parameters);
    }

    public HttpLoggerProvider(Scope scope, Qualifier qualifier, Function0 parameters) {
        super(0);
        this.scope = scope;
        this.qualifier = qualifier;
        this.parameters = parameters;
    }
}
