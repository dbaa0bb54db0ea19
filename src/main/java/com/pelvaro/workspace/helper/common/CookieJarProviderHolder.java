/*
 * Looks up a CookieJarProvider in a Koin scope each time invoke runs, using the qualifier and
 * parameter supplier fixed at construction. HttpClientProvider builds it with the root scope and
 * no qualifier inside a Kotlin lazy, so the lookup happens once, on first use.
 */
package com.pelvaro.workspace.helper.common;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.core.qualifier.Qualifier;
import org.koin.core.scope.Scope;

/**
 * Resolves the cookie jar provider from the given Koin scope.
 */

public final class CookieJarProviderHolder extends Lambda implements Function0 {
    final Scope scope;
    final Qualifier qualifier;
    final Function0 parameters;

    @Override
    public final Object invoke() {
        return this.scope.get(Reflection.getOrCreateKotlinClass(CookieJarProvider.class), this.qualifier, this.parameters);
    }

    public CookieJarProviderHolder(Scope scope, Qualifier qualifier, Function0 parameters) {
        super(0);
        this.scope = scope;
        this.qualifier = qualifier;
        this.parameters = parameters;
    }
}
