/*
 * Builds the PrimaryIpcDataSource for the IPC-named TokenRepository entry in OAuthTokenDataModule.
 * Because that entry is Factory kind, invoke runs, and create constructs a new source, on every
 * resolution.
 */
package com.pelvaro.authmanagerlite;

import com.pelvaro.authmanagerlite.datasource.PrimaryIpcDataSource;

final class OAuthTokenIpcFactory extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function2 {
    public static final OAuthTokenIpcFactory instance = new OAuthTokenIpcFactory();

    OAuthTokenIpcFactory() {
        super(2);
    }

    public final PrimaryIpcDataSource create(org.koin.core.scope.Scope receiver, org.koin.core.parameter.DefinitionParameters it) {
        // The null checks run before construction, so a null scope or a null parameters argument
        // throws and nothing is built.
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(receiver, "receiver$0");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(it, "it");
        return new PrimaryIpcDataSource();
    }

    @Override
    public Object invoke(Object receiver, Object it) {
        return create((org.koin.core.scope.Scope) receiver, (org.koin.core.parameter.DefinitionParameters) it);
    }
}
