/*
 * Resolves the Logger2 binding from a Koin scope when invoke runs, using the qualifier and
 * parameter definition captured at construction, so a lazy wrapper can put off the lookup until a
 * logger is first needed.
 */
package com.pelvaro.authmanagerlite.datasource;

import com.pelvaro.authmanagerlite.contracts.Logger2;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.core.qualifier.Qualifier;
import org.koin.core.scope.Scope;

public final class LoggerFactory extends Lambda implements Function0 {
    final Scope scope;
    final Function0 parameters;
    final Qualifier qualifier;

    public LoggerFactory(Scope scope, Qualifier qualifier, Function0 parameters) {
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
        // A null qualifier here means Koin looks up the unqualified definition of the type.
        return scope.get(Reflection.getOrCreateKotlinClass(Logger2.class), qualifier, parameterDefinition);
    }
}
