package com.pelvaro.authmanagerlite.sso;

import com.pelvaro.authmanagerlite.storage.AuthDataStore;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.core.qualifier.Qualifier;
import org.koin.core.scope.Scope;

/**
 * Deferred Koin lookup of AuthDataStore for a lazy field; the qualifier passed in
 * must match the name under which the helper is bound.
 */
public final class UserInfoDbHelperFactory extends Lambda implements Function0 {
    final /* synthetic */ Scope scope;
    final /* synthetic */ Qualifier qualifier;
    final /* synthetic */ Function0 parameters;

    public UserInfoDbHelperFactory(Scope scope, Qualifier qualifier, Function0 parameters) {
        super(0);
        this.scope = scope;
        this.qualifier = qualifier;
        this.parameters = parameters;
    }

    @Override
    public final Object invoke() {
        return this.scope.get(Reflection.getOrCreateKotlinClass(AuthDataStore.class), this.qualifier, this.parameters);
    }
}
