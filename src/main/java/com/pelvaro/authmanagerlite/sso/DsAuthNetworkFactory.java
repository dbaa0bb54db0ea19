package com.pelvaro.authmanagerlite.sso;

import com.pelvaro.authmanagerlite.token.TokenApi;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.core.qualifier.Qualifier;
import org.koin.core.scope.Scope;

/**
 * Deferred Koin lookup of an TokenApi; the same type is bound more than once,
 * so the qualifier passed in decides which implementation comes back.
 */
public final class DsAuthNetworkFactory extends Lambda implements Function0 {
    final /* synthetic */ Scope scope;
    final /* synthetic */ Qualifier qualifier;
    final /* synthetic */ Function0 parameters;

    public DsAuthNetworkFactory(Scope scope, Qualifier qualifier, Function0 parameters) {
        super(0);
        this.scope = scope;
        this.qualifier = qualifier;
        this.parameters = parameters;
    }

    @Override
    public final Object invoke() {
        return this.scope.get(Reflection.getOrCreateKotlinClass(TokenApi.class), this.qualifier, this.parameters);
    }
}
