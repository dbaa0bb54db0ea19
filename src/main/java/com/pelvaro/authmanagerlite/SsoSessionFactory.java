/*
 * Builds the object behind SsoModule4's Single TokenProvider entry. invoke casts the container's
 * arguments, and create returns a new DSAuthTokenRepository, which the container keeps for later
 * lookups.
 */
package com.pelvaro.authmanagerlite;

import com.pelvaro.authmanagerlite.token.TokenProvider;
import com.pelvaro.authmanagerlite.auth.token.repository.DSAuthTokenRepository;

final class SsoSessionFactory extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function2 {
    public static final SsoSessionFactory instance = new SsoSessionFactory();

    SsoSessionFactory() {
        super(2);
    }

    public final TokenProvider create(org.koin.core.scope.Scope receiver, org.koin.core.parameter.DefinitionParameters it) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(receiver, "receiver$0");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(it, "it");
        // The concrete class is DSAuthTokenRepository, but create's declared type is
        // TokenProvider, so callers see only TokenProvider.
        return new DSAuthTokenRepository();
    }

    @Override
    public Object invoke(Object receiver, Object it) {
        return create((org.koin.core.scope.Scope) receiver, (org.koin.core.parameter.DefinitionParameters) it);
    }
}
