/*
 * Lazy initializer that resolves an OidcTokenService from the captured Koin scope with the
 * captured qualifier and parameter supplier. UserInfoRepository builds it with no qualifier and no
 * parameters, and uses the result to save primary tokens.
 */
package com.pelvaro.authmanagerlite.database;

import com.pelvaro.authmanagerlite.token.OidcTokenService;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.core.qualifier.Qualifier;
import org.koin.core.scope.Scope;

public final class DsAuthPrimaryTokenRepositoryProvider extends Lambda implements Function0
{
    final Scope val$scope;
    final Qualifier val$qualifier;
    final Function0 val$parameters;
    
    public DsAuthPrimaryTokenRepositoryProvider(final Scope val$scope, final Qualifier val$qualifier, final Function0 val$parameters) {
        super(0);
        this.val$scope = val$scope;
        this.val$qualifier = val$qualifier;
        this.val$parameters = val$parameters;
    }
    
    @Override
    public final Object invoke() {
        // Resolution happens only when the owning lazy is first read.
        return this.val$scope.get(Reflection.getOrCreateKotlinClass(OidcTokenService.class), this.val$qualifier, this.val$parameters);
    }
}
