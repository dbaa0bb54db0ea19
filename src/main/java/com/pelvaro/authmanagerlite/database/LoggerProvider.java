/*
 * Lazy initializer that resolves a Logger2 from the captured Koin scope using the captured
 * qualifier and parameter supplier, so UserInfoRepository gets its logger on the first log call.
 */
package com.pelvaro.authmanagerlite.database;

import com.pelvaro.authmanagerlite.contracts.Logger2;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.core.qualifier.Qualifier;
import org.koin.core.scope.Scope;

public final class LoggerProvider extends Lambda implements Function0
{
    final Scope val$scope;
    final Qualifier val$qualifier;
    final Function0 val$parameters;
    
    public LoggerProvider(final Scope val$scope, final Qualifier val$qualifier, final Function0 val$parameters) {
        super(0);
        this.val$scope = val$scope;
        this.val$qualifier = val$qualifier;
        this.val$parameters = val$parameters;
    }
    
    @Override
    public final Object invoke() {
        // The caller's getter casts the result to Logger2; this method does not.
        return this.val$scope.get(Reflection.getOrCreateKotlinClass(Logger2.class), this.val$qualifier, this.val$parameters);
    }
}
