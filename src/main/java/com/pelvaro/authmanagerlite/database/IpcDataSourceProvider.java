/*
 * Lazy initializer that resolves a StoreProvider from the captured Koin scope. It asks for the
 * same type as DbDataSourceProvider, so only the qualifier UserInfoRepository passes, the named
 * IPC one, decides which instance comes back.
 */
package com.pelvaro.authmanagerlite.database;

import com.pelvaro.authmanagerlite.storage.StoreProvider;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.core.qualifier.Qualifier;
import org.koin.core.scope.Scope;

public final class IpcDataSourceProvider extends Lambda implements Function0
{
    final Scope val$scope;
    final Qualifier val$qualifier;
    final Function0 val$parameters;
    
    public IpcDataSourceProvider(final Scope val$scope, final Qualifier val$qualifier, final Function0 val$parameters) {
        super(0);
        this.val$scope = val$scope;
        this.val$qualifier = val$qualifier;
        this.val$parameters = val$parameters;
    }
    
    @Override
    public final Object invoke() {
        // Called by the owning Kotlin lazy on first access.
        return this.val$scope.get(Reflection.getOrCreateKotlinClass(StoreProvider.class), this.val$qualifier, this.val$parameters);
    }
}
