/*
 * Koin definition function that builds a new OidcDiscoveryDataSource with the no-argument
 * constructor on each call. invoke casts the untyped scope and parameters and delegates to create,
 * which null-checks both but otherwise ignores them.
 */
package com.pelvaro.authmanagerlite;

final class OidcDiscoveryDataSourceFactory extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function2 {
    public static final OidcDiscoveryDataSourceFactory INSTANCE = new OidcDiscoveryDataSourceFactory();

    OidcDiscoveryDataSourceFactory() {
        // Arity 2 matches the scope and parameters pair.
        super(2);
    }

    public final com.pelvaro.authmanagerlite.datasource.OidcDiscoveryDataSource create(org.koin.core.scope.Scope receiver, org.koin.core.parameter.DefinitionParameters it) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(receiver, "receiver$0");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(it, "it");
        return new com.pelvaro.authmanagerlite.datasource.OidcDiscoveryDataSource();
    }

    @Override
    public Object invoke(Object scope, Object parameters) {
        return create((org.koin.core.scope.Scope) scope, (org.koin.core.parameter.DefinitionParameters) parameters);
    }
}
