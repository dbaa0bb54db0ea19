package com.pelvaro.authmanagerlite.auth.token.repository;

import com.pelvaro.authmanagerlite.request.RequestBuilder;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Reflection;

import org.koin.core.qualifier.Qualifier;
import org.koin.core.scope.Scope;

/**
 * Koin lookup of RequestBuilder, used as a lazy initializer so the utils are only resolved from the
 * scope when they are first needed.
 */
public final class DsAuthUtilsProvider implements Function0<RequestBuilder> {
    private final Scope scope;
    private final Qualifier qualifier;
    private final Function0 parameters;

    public DsAuthUtilsProvider(Scope scope, Qualifier qualifier, Function0 parameters) {
        this.scope = scope;
        this.qualifier = qualifier;
        this.parameters = parameters;
    }

    @Override
    public final RequestBuilder invoke() {
        // A missing binding throws from here on first access, not when the repository is
        // constructed.
        return (RequestBuilder) scope.get(Reflection.getOrCreateKotlinClass(RequestBuilder.class), qualifier, parameters);
    }
}
