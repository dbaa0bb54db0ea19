/*
 * Resolves a TokenRepository from a Koin scope on demand: the scope, qualifier and parameter
 * definition are captured at construction and used only when invoke runs, so a Kotlin lazy that
 * wraps this object defers the lookup until its first read.
 */
package com.pelvaro.authmanagerlite.datasource;

import com.pelvaro.authmanagerlite.tokenrepository.TokenRepository;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.core.qualifier.Qualifier;
import org.koin.core.scope.Scope;

public final class DbDataSourceProvider extends Lambda implements Function0 {
    final Scope scope;
    final Function0 parameters;
    final Qualifier qualifier;

    public DbDataSourceProvider(Scope scope, Qualifier qualifier, Function0 parameters) {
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
        // Each call asks the scope again; whether the same instance comes back depends on how the
        // type is defined in Koin, not on this class.
        return scope.get(Reflection.getOrCreateKotlinClass(TokenRepository.class), qualifier, parameterDefinition);
    }
}
