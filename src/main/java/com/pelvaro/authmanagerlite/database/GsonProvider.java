/*
 * Lazy initializer that fetches the Gson instance registered in the captured Koin scope, passing
 * the captured qualifier and parameter supplier. UserInfoRepository uses that Gson to parse every
 * token JSON string.
 */
package com.pelvaro.authmanagerlite.database;

import com.google.gson.Gson;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.core.qualifier.Qualifier;
import org.koin.core.scope.Scope;

public final class GsonProvider extends Lambda implements Function0
{
    final Scope val$scope;
    final Qualifier val$qualifier;
    final Function0 val$parameters;
    
    public GsonProvider(final Scope val$scope, final Qualifier val$qualifier, final Function0 val$parameters) {
        super(0);
        this.val$scope = val$scope;
        this.val$qualifier = val$qualifier;
        this.val$parameters = val$parameters;
    }
    
    @Override
    public final Object invoke() {
        // UserInfoRepository supplies no qualifier here, so the scope's unnamed Gson definition is
        // returned.
        return this.val$scope.get(Reflection.getOrCreateKotlinClass(Gson.class), this.val$qualifier, this.val$parameters);
    }
}
