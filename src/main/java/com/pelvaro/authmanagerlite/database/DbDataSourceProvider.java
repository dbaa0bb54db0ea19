/*
 * Lazy initializer that, when invoked, asks the captured Koin scope for a StoreProvider using the
 * captured qualifier and parameter supplier. UserInfoRepository passes it the root scope with the
 * named database qualifier.
 */
package com.pelvaro.authmanagerlite.database;

import com.pelvaro.authmanagerlite.storage.StoreProvider;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.core.qualifier.Qualifier;
import org.koin.core.scope.Scope;

public final class DbDataSourceProvider extends Lambda implements Function0
{
    final Scope val$scope;
    final Qualifier val$qualifier;
    final Function0 val$parameters;
    
    public DbDataSourceProvider(final Scope val$scope, final Qualifier val$qualifier, final Function0 val$parameters) {
        super(0);
        this.val$scope = val$scope;
        this.val$qualifier = val$qualifier;
        this.val$parameters = val$parameters;
    }
    
    @Override
    public final Object invoke() {
        // Each call does a fresh lookup; the Kotlin lazy that holds this function keeps the first
        // result.
        return this.val$scope.get(Reflection.getOrCreateKotlinClass(StoreProvider.class), this.val$qualifier, this.val$parameters);
    }
}
