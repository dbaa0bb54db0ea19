package com.pelvaro.authmanagerlite.auth.token.repository;

import com.pelvaro.authmanagerlite.token.LogoutHandler;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

/**
 * Supplies LogoutHandler from the captured Koin scope on first access of the owning Lazy. The
 * qualifier and parameters are forwarded unchanged, and may be null.
 */
public final class WebLogoutFactory extends Lambda implements Function0 {
    final org.koin.core.scope.Scope scope;
    final org.koin.core.qualifier.Qualifier qualifier;
    final Function0 parameters;

    public WebLogoutFactory(org.koin.core.scope.Scope scope, org.koin.core.qualifier.Qualifier qualifier, Function0 parameters) {
        super(0);
        this.scope = scope;
        this.qualifier = qualifier;
        this.parameters = parameters;
    }

    @Override
    public final Object invoke() {
        org.koin.core.scope.Scope koinScope = this.scope;
        org.koin.core.qualifier.Qualifier koinQualifier = this.qualifier;
        Function0 koinParameters = this.parameters;
        return koinScope.get(Reflection.getOrCreateKotlinClass(LogoutHandler.class), koinQualifier, koinParameters);
    }
}
