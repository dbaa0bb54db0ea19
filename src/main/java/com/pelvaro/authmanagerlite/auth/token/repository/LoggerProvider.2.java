package com.pelvaro.authmanagerlite.auth.token.repository;

import com.pelvaro.authmanagerlite.contracts.Logger2;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Reflection;

import org.koin.core.qualifier.Qualifier;
import org.koin.core.scope.Scope;

/**
 * Koin lookup of the Logger2, used as a lazy initializer, so the logger is only resolved when it
 * is first used.
 */
public final class LoggerProvider implements Function0<Logger2> {
    private final Scope scope;
    private final Qualifier qualifier;
    private final Function0 parameters;

    public LoggerProvider(Scope scope, Qualifier qualifier, Function0 parameters) {
        this.scope = scope;
        this.qualifier = qualifier;
        this.parameters = parameters;
    }

    @Override
    public final Logger2 invoke() {
        // Uses no qualifier when the caller passes null, which gives the default Logger2 binding.
        return (Logger2) scope.get(Reflection.getOrCreateKotlinClass(Logger2.class), qualifier, parameters);
    }
}
