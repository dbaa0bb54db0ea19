/*
 * Builds TrustedAppCertHashProvider for the Single entry in SsoEventModule, so the container calls
 * invoke, and through it create, once and then reuses the result.
 */
package com.pelvaro.authmanagerlite;

import com.pelvaro.authmanagerlite.sso.TrustedAppCertHashProvider;

final class SsoEventFactory extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function2 {
    public static final SsoEventFactory instance = new SsoEventFactory();

    SsoEventFactory() {
        super(2);
    }

    public final TrustedAppCertHashProvider create(org.koin.core.scope.Scope receiver, org.koin.core.parameter.DefinitionParameters it) {
        // Both arguments are checked for null and not used otherwise, because the provider is
        // built with no arguments.
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(receiver, "receiver$0");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(it, "it");
        return new TrustedAppCertHashProvider();
    }

    @Override
    public Object invoke(Object receiver, Object it) {
        return create((org.koin.core.scope.Scope) receiver, (org.koin.core.parameter.DefinitionParameters) it);
    }
}
