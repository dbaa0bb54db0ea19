/*
 * Koin definition function that builds a new OAuthTokenNetworkDataSource through its no-argument
 * constructor and ignores the scope and parameters it is given. The shared INSTANCE can be reused
 * because it holds no state.
 */
package com.pelvaro.authmanagerlite;

import com.pelvaro.authmanagerlite.datasource.OAuthTokenNetworkDataSource;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import org.koin.core.parameter.DefinitionParameters;
import org.koin.core.scope.Scope;

final class OAuthTokenNetworkDataSourceFactory extends Lambda implements Function2 {
    public static final OAuthTokenNetworkDataSourceFactory INSTANCE = new OAuthTokenNetworkDataSourceFactory();

    OAuthTokenNetworkDataSourceFactory() {
        // Arity 2 matches the scope and parameters pair passed to every definition.
        super(2);
    }

    public final OAuthTokenNetworkDataSource create(Scope receiver, DefinitionParameters it) {
        Intrinsics.checkParameterIsNotNull(receiver, "receiver$0");
        Intrinsics.checkParameterIsNotNull(it, "it");
        return new OAuthTokenNetworkDataSource();
    }

    @Override
    public Object invoke(Object scope, Object parameters) {
        return create((Scope) scope, (DefinitionParameters) parameters);
    }
}
