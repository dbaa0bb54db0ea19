/*
 * Resolves an RxJava Scheduler from a Koin scope when invoke runs, using the captured qualifier
 * such as the named IO one, so a lazy holder can delay picking the scheduler until it is first
 * used.
 */
package com.pelvaro.authmanagerlite.datasource;

import io.reactivex.Scheduler;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.core.qualifier.Qualifier;
import org.koin.core.scope.Scope;

public final class SchedulerFactory extends Lambda implements Function0 {
    final Scope scope;
    final Function0 parameters;
    final Qualifier qualifier;

    public SchedulerFactory(Scope scope, Qualifier qualifier, Function0 parameters) {
        super(0);
        this.scope = scope;
        this.qualifier = qualifier;
        this.parameters = parameters;
    }

    @Override
    public final Object invoke() {
        Scope scope = this.scope;
        Qualifier qualifier = this.qualifier;
        Function0 parameterDefinition = this.parameters;
        // With a named qualifier, only the definition registered under that name matches.
        return scope.get(Reflection.getOrCreateKotlinClass(Scheduler.class), qualifier, parameterDefinition);
    }
}
