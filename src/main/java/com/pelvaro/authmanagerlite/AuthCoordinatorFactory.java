/*
 * Builds the OidcDbStore instances that CustomTabModule2 declares as a Factory entry, so Koin
 * calls invoke, and through it create, on every lookup, and each caller gets its own store.
 */
package com.pelvaro.authmanagerlite;

import com.pelvaro.authmanagerlite.datasource.OidcDbStore;

/**
 * Stateless factory; each call returns a new OidcDbStore, whatever arguments are
 * passed.
 */
final class AuthCoordinatorFactory extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function2 {
    public static final AuthCoordinatorFactory instance = new AuthCoordinatorFactory();

    AuthCoordinatorFactory() {
        super(2);
    }

    public final OidcDbStore create(org.koin.core.scope.Scope receiver, org.koin.core.parameter.DefinitionParameters it) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(receiver, "receiver$0");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(it, "it");
        return new OidcDbStore();
    }

    @Override
    public Object invoke(Object receiver, Object it) {
        // An argument that is not a Scope or not DefinitionParameters fails here with
        // ClassCastException, before create's null checks run.
        return create((org.koin.core.scope.Scope) receiver, (org.koin.core.parameter.DefinitionParameters) it);
    }
}
