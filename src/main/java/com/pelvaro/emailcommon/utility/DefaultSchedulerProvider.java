/*
 * Supplies RxJava's I/O scheduler through one shared instance, for code that takes a
 * SchedulerProvider.
 */
package com.pelvaro.emailcommon.utility;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

/** The app's schedulers: RxJava's I/O pool. */
public final class DefaultSchedulerProvider implements SchedulerProvider {
    private static final DefaultSchedulerProvider INSTANCE = new DefaultSchedulerProvider();

    /**
     * Private, so getInstance's shared object is the only instance.
     */
    private DefaultSchedulerProvider() {
    }

    public static DefaultSchedulerProvider getInstance() {
        return INSTANCE;
    }

    @Override
    public Scheduler io() {
        return Schedulers.io();
    }
}
