/*
 * Supplies the DSAuthNetworkDataSource builder that SecondaryTokenModule declares as TokenManager.
 * invoke casts the container's two arguments, and create ignores them after the null checks and
 * returns a new source on each call.
 */
package com.pelvaro.authmanagerlite;

import com.pelvaro.authmanagerlite.auth.token.repository.DSAuthNetworkDataSource;

final class SecondaryTokenFactory extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function2 {
    /**
     * The object is stateless, so this one shared instance serves every resolution.
     */
    public static final SecondaryTokenFactory instance = new SecondaryTokenFactory();

    SecondaryTokenFactory() {
        super(2);
    }

    public final DSAuthNetworkDataSource create(org.koin.core.scope.Scope receiver, org.koin.core.parameter.DefinitionParameters it) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(receiver, "receiver$0");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(it, "it");
        return new DSAuthNetworkDataSource();
    }

    @Override
    public Object invoke(Object receiver, Object it) {
        return create((org.koin.core.scope.Scope) receiver, (org.koin.core.parameter.DefinitionParameters) it);
    }
}
