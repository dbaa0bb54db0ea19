/*
 * Resolves a Scheduler from a Koin scope when invoked. DSAuthTokenRepository wraps it in a Kotlin
 * Lazy with the root scope and the "schedulerIO" qualifier.
 */
package com.pelvaro.authmanagerlite.auth.token.repository;

import io.reactivex.Scheduler;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Reflection;

import org.koin.core.qualifier.Qualifier;
import org.koin.core.scope.Scope;

public final class SchedulerProvider implements Function0<Scheduler> {
    private final Scope scope;
    private final Qualifier qualifier;
    private final Function0 parameters;

    public SchedulerProvider(Scope scope, Qualifier qualifier, Function0 parameters) {
        this.scope = scope;
        this.qualifier = qualifier;
        this.parameters = parameters;
    }

    @Override
    public final Scheduler invoke() {
        // Each call does a fresh scope lookup; the wrapping Lazy ensures it runs on first use
        // only.
        return (Scheduler) scope.get(Reflection.getOrCreateKotlinClass(Scheduler.class), qualifier, parameters);
    }
}
