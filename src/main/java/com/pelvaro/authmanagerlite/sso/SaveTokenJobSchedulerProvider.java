/*
 * Zero-argument factory resolving JobScheduler2 from a Koin scope; SaveTokenToTrustedAppsHelper
 * calls it through a lazy delegate the first time it schedules a job.
 */
package com.pelvaro.authmanagerlite.sso;

import com.pelvaro.authmanagerlite.contracts.JobScheduler2;

import kotlin.jvm.internal.Reflection;

public final class SaveTokenJobSchedulerProvider extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function0 {

    final org.koin.core.scope.Scope scope;

    final org.koin.core.qualifier.Qualifier qualifier;

    final kotlin.jvm.functions.Function0 parameters;

    @Override
    public final Object invoke() {
        return this.scope.get(Reflection.getOrCreateKotlinClass(JobScheduler2.class), this.qualifier, this.parameters);
    }

    /**
     * Stores the scope and lookup arguments only; nothing is resolved until invoke runs.
     */
    public SaveTokenJobSchedulerProvider(org.koin.core.scope.Scope scope, org.koin.core.qualifier.Qualifier qualifier, kotlin.jvm.functions.Function0 parameters) {
        super(0);
        this.scope = scope;
        this.qualifier = qualifier;
        this.parameters = parameters;
    }
}
