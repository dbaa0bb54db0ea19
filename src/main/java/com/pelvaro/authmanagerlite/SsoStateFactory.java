/*
 * Supplies SsoModule4's Single OidcTokenService entry. invoke unwraps the two untyped arguments,
 * and create checks that neither is null and then answers with a new PrimaryTokenRepository.
 */
package com.pelvaro.authmanagerlite;

import com.pelvaro.authmanagerlite.token.OidcTokenService;
import com.pelvaro.authmanagerlite.auth.token.repository.PrimaryTokenRepository;

final class SsoStateFactory extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function2 {
    public static final SsoStateFactory instance = new SsoStateFactory();

    SsoStateFactory() {
        super(2);
    }

    public final OidcTokenService create(org.koin.core.scope.Scope receiver, org.koin.core.parameter.DefinitionParameters it) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(receiver, "receiver$0");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(it, "it");
        // This is returned as OidcTokenService, so code that resolves that type receives this
        // PrimaryTokenRepository without naming it.
        return new PrimaryTokenRepository();
    }

    @Override
    public Object invoke(Object receiver, Object it) {
        return create((org.koin.core.scope.Scope) receiver, (org.koin.core.parameter.DefinitionParameters) it);
    }
}
