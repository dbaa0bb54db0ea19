package com.pelvaro.authmanagerlite.auth.token.repository;

import com.pelvaro.authmanagerlite.request.RequestBuilder;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

/**
 * Supplies RequestBuilder from the captured Koin scope on first access of the owning Lazy. The
 * qualifier and parameters are forwarded unchanged, and may be null.
 */
public final class DsAuthUtilsFactory extends Lambda implements Function0 {
    final org.b.b.j.a_2 scope;
    final org.b.b.h.a_2 qualifier;
    final Function0 parameters;

    public DsAuthUtilsFactory(org.b.b.j.a_2 scope, org.b.b.h.a_2 qualifier, Function0 parameters) {
        super(0);
        this.scope = scope;
        this.qualifier = qualifier;
        this.parameters = parameters;
    }

    @Override
    public final Object invoke() {
        org.b.b.j.a_2 koinScope = this.scope;
        org.b.b.h.a_2 koinQualifier = this.qualifier;
        Function0 koinParameters = this.parameters;
        return koinScope.a(Reflection.getOrCreateKotlinClass(RequestBuilder.class), koinQualifier, koinParameters);
    }
}
