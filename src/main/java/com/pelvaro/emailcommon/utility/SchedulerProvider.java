package com.pelvaro.emailcommon.utility;

import io.reactivex.Scheduler;

/** Where background work runs; tests may hand in their own schedulers. */
public interface SchedulerProvider {
    /** The scheduler for I/O-bound work (provider reads, network). */
    Scheduler io();
}
