/*
 * Global RxJava error consumer, installed by AppLogger.registerRxErrorHandler, that logs each
 * error and decides whether to escalate it. An UndeliverableException is first unwrapped to its
 * cause, and the error's type then picks the branch. Escalation means handing the error to the
 * current thread's uncaught exception handler.
 */
package com.pelvaro.authmanagerlite;

import java.io.IOException;

final class RxErrorHandler<T> implements io.reactivex.functions.Consumer {
    public static final RxErrorHandler INSTANCE = new RxErrorHandler<>();

    public final void handleUndeliverable(Throwable e) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(e, "e");
        // The wrapper is logged and then replaced by its cause, so the checks below classify the
        // real error. A wrapper with no cause makes throwNpe throw a NullPointerException from
        // this handler.
        if (e instanceof io.reactivex.exceptions.UndeliverableException) {
            AppLogger.loggerOf(AppLogger.INSTANCE).error("RxJavaErrorHandler", "Undeliverable exception received " + e.getMessage());
            e = e.getCause();
            if (e == null) {
                kotlin.jvm.internal.Intrinsics.throwNpe();
            }
        }

        // For example, an UndeliverableException that wraps an IOException produces two log lines,
        // and nothing is escalated.
        if (e instanceof IOException) {
            AppLogger.loggerOf(AppLogger.INSTANCE).error("RxJavaErrorHandler", "IOException received " + e.getMessage());
        } else if (e instanceof InterruptedException) {
            AppLogger.loggerOf(AppLogger.INSTANCE).error("RxJavaErrorHandler", "InterruptedException received " + e.getMessage());
        } else {
            Thread thread;
            // NullPointerException, IllegalArgumentException and IllegalStateException are logged
            // and then escalated. Any other type is only logged.
            if (!(e instanceof NullPointerException) && !(e instanceof IllegalArgumentException)) {
                if (e instanceof IllegalStateException) {
                    AppLogger.loggerOf(AppLogger.INSTANCE).error("RxJavaErrorHandler", "IllegalStateException received " + e.getMessage());
                    thread = Thread.currentThread();
                    kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(thread, "Thread.currentThread()");
                    Thread.UncaughtExceptionHandler handler = thread.getUncaughtExceptionHandler();
                    handler.uncaughtException(Thread.currentThread(), e);
                } else {
                    AppLogger.loggerOf(AppLogger.INSTANCE).error("RxJavaErrorHandler", "Undeliverable exception received, not sure what to do " + e.getMessage());
                }
            } else {
                AppLogger.loggerOf(AppLogger.INSTANCE).error("RxJavaErrorHandler", "NullPointerException or IllegalArgumentException received " + e.getMessage());
                thread = Thread.currentThread();
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(thread, "Thread.currentThread()");
                thread.getUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
            }
        }

    }

    @Override
    public void accept(Object error) {
        // RxJavaPlugins passes the error as Object, and the cast expects a Throwable.
        handleUndeliverable((Throwable) error);
    }
}
