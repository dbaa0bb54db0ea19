package com.pelvaro.authmanagerlite.database;

import c.a.d.Function;
import c.a.k;

import e.f.b.Intrinsics;

/**
 * Stateless error handler shared through a single instance; it turns any error into a stream with
 * one empty string.
 */
final class EmptyStringOnError<T, R> implements Function<Throwable, k<? extends String>>
{
    public static final EmptyStringOnError INSTANCE;
    
    static {
        INSTANCE = new EmptyStringOnError();
    }
    
    @Override
    public final k<? extends String> apply(final Throwable t) {
        Intrinsics.checkParameterIsNotNull((Object)t, "error");
        // Swallows the throwable entirely, so the cause is not logged here.
        return (k<? extends String>)k.b((Object)"");
    }
}
