/*
 * Error handler for RxJava streams that discards whatever Throwable it gets and resumes with a
 * one-item stream emitting an empty string; one shared instance serves every caller.
 */
package com.pelvaro.authmanagerlite.database;

import io.reactivex.functions.Function;
import io.reactivex.Observable;

import kotlin.jvm.internal.Intrinsics;

final class EmptyStringOnError<T, R> implements Function<Throwable, Observable<? extends String>>
{
    public static final EmptyStringOnError INSTANCE;
    
    static {
        INSTANCE = new EmptyStringOnError();
    }
    
    @Override
    public final Observable<? extends String> apply(final Throwable t) {
        Intrinsics.checkParameterIsNotNull(t, "error");
        return Observable.just("");
    }
}
