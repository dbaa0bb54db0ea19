/*
 * Supplies a Logger2 from a Koin scope as a zero-argument Kotlin function, so a lazy field can
 * defer the lookup until it is first read.
 */
package com.pelvaro.authmanagerlite.database;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.core.qualifier.Qualifier;
import org.koin.core.scope.Scope;

import com.pelvaro.authmanagerlite.contracts.Logger2;

/**
 * Lookup function to return an instance of logger.
 */
public final class LoggerLookup extends Lambda implements Function0 {
    final Function0 $parameters;
    final Qualifier $qualifier;
    final Scope $this_inject;

    public LoggerLookup(Scope $receiver, Qualifier $qualifier, Function0 $parameters) {
        super(0);
        this.$this_inject = $receiver;
        this.$qualifier = $qualifier;
        this.$parameters = $parameters;
    }

    public final Object invoke() {
        // A null qualifier selects the unnamed Logger2 definition, and the parameters function is
        // passed to Koin unchanged.
        return this.$this_inject.get(Reflection.getOrCreateKotlinClass(Logger2.class), this.$qualifier, this.$parameters);
    }
}
