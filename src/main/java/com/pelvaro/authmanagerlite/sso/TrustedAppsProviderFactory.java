package com.pelvaro.authmanagerlite.sso;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.core.qualifier.Qualifier;
import org.koin.core.scope.Scope;

/**
 * Deferred Koin lookup of CertHashUtils for a lazy field; the qualifier and parameters are
 * passed through unchanged, and a null qualifier selects the unnamed binding.
 */
public final class TrustedAppsProviderFactory extends Lambda implements Function0 {
    final /* synthetic */ Scope scope;
    final /* synthetic */ Qualifier qualifier;
    final /* synthetic */ Function0 parameters;

    public TrustedAppsProviderFactory(Scope scope, Qualifier qualifier, Function0 parameters) {
        super(0);
        this.scope = scope;
        this.qualifier = qualifier;
        this.parameters = parameters;
    }

    @Override
    public final Object invoke() {
        return this.scope.get(Reflection.getOrCreateKotlinClass(CertHashUtils.class), this.qualifier, this.parameters);
    }
}
