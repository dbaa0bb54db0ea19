package com.pelvaro.authmanagerlite.auth.token.repository;

import com.pelvaro.authmanagerlite.customtab.CitrixAuthWebViewSchemeProvider;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

/**
 * Supplies CitrixAuthWebViewSchemeProvider from the captured Koin scope. It is used to build the
 * web view start URL only when the owning Lazy is first read.
 */
public final class WebViewSchemeProviderFactory extends Lambda implements Function0 {
    final org.b.b.j.a_2 scope;
    final org.b.b.h.a_2 qualifier;
    final Function0 parameters;

    public WebViewSchemeProviderFactory(org.b.b.j.a_2 scope, org.b.b.h.a_2 qualifier, Function0 parameters) {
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

        return koinScope.a(Reflection.getOrCreateKotlinClass(CitrixAuthWebViewSchemeProvider.class), koinQualifier, koinParameters);
    }
}
