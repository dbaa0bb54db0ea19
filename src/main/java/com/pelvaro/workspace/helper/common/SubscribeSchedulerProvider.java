/*
 * Looks up an Rx Scheduler in a Koin scope using the qualifier and parameter supplier given at
 * construction. RxRequest creates it with the root scope and the name "defaultIOScheduler" inside
 * a lazy, so the scheduler that runs createObservable's work is resolved on the first subscribe.
 */
package com.pelvaro.workspace.helper.common;

import io.reactivex.Scheduler;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.core.qualifier.Qualifier;
import org.koin.core.scope.Scope;

/**
 * Resolves the subscribe scheduler from the given Koin scope.
 */

public final class SubscribeSchedulerProvider extends Lambda implements Function0 {
    final Scope scope;
    final Qualifier qualifier;
    final Function0 parameters;

    @Override
    public final Object invoke() {
        return this.scope.get(Reflection.getOrCreateKotlinClass(Scheduler.class), this.qualifier, this.parameters);
    }

    public SubscribeSchedulerProvider(Scope scope, Qualifier qualifier, Function0 parameters) {
        super(0);
        this.scope = scope;
        this.qualifier = qualifier;
        this.parameters = parameters;
    }
}
