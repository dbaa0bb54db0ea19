/*
 * Lazy initializer that looks up an OidcDbStore in the captured Koin scope with the captured
 * qualifier and parameter supplier. UserInfoRepository uses the returned store to save OAuth
 * tokens and to clear a store by URL.
 */
package com.pelvaro.authmanagerlite.database;

import com.pelvaro.authmanagerlite.datasource.OidcDbStore;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.core.qualifier.Qualifier;
import org.koin.core.scope.Scope;

public final class OAuthTokenRepositoryProvider extends Lambda implements Function0
{
    final Scope val$scope;
    final Qualifier val$qualifier;
    final Function0 val$parameters;
    
    public OAuthTokenRepositoryProvider(final Scope val$scope, final Qualifier val$qualifier, final Function0 val$parameters) {
        super(0);
        this.val$scope = val$scope;
        this.val$qualifier = val$qualifier;
        this.val$parameters = val$parameters;
    }
    
    @Override
    public final Object invoke() {
        // The lookup is deferred until the owning lazy is first read.
        return this.val$scope.get(Reflection.getOrCreateKotlinClass(OidcDbStore.class), this.val$qualifier, this.val$parameters);
    }
}
