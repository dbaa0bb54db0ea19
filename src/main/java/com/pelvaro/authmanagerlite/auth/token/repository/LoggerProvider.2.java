package com.pelvaro.authmanagerlite.auth.token.repository;

import com.pelvaro.authmanagerlite.common.contracts.ILogger;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Reflection;

import org.koin.core.qualifier.Qualifier;
import org.koin.core.scope.Scope;

/**
 * Koin lookup of the ILogger, used as a lazy initializer, so the logger is only resolved when it
 * is first used.
 */
public final class LoggerProvider implements Function0<ILogger> {
    private final Scope scope;
    private final Qualifier qualifier;
    private final Function0 parameters;

    public LoggerProvider(Scope scope, Qualifier qualifier, Function0 parameters) {
        this.scope = scope;
        this.qualifier = qualifier;
        this.parameters = parameters;
    }

    @Override
    public final ILogger invoke() {
        // Uses no qualifier when the caller passes null, which gives the default ILogger binding.
        return (ILogger) scope.get(Reflection.getOrCreateKotlinClass(ILogger.class), qualifier, parameters);
    }
}
