/*
 * Zero-argument Koin factory for an RxJava Scheduler; each invoke resolves it from the stored
 * scope, so the qualifier decides which scheduler comes back.
 */
package com.pelvaro.authmanagerlite.sso;

import io.reactivex.Scheduler;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.core.qualifier.Qualifier;
import org.koin.core.scope.Scope;

public final class SchedulerProvider extends Lambda implements Function0 {
    final Scope scope;
    final Qualifier qualifier;
    final Function0 defaultParams;

    public final Object invoke() {
        // SsoPostJobService passes the qualifier named "schedulerIO", so its posting work runs on
        // the scheduler bound under that name.
        return this.scope.get(Reflection.getOrCreateKotlinClass(Scheduler.class), this.qualifier, this.defaultParams);
    }

    public SchedulerProvider(Scope scope, Qualifier qualifier, Function0 defaultParams) {
        super(0);
        this.scope = scope;
        this.qualifier = qualifier;
        this.defaultParams = defaultParams;
    }
}
