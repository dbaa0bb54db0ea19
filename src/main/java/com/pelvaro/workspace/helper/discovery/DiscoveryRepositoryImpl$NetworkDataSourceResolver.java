/*
 * Zero-argument function that fetches an IDiscoveryDataSource from the captured Koin scope.
 * DiscoveryRepositoryImpl passes the name "discoveryNetworkDataSourceName" as the qualifier, so
 * the data source must be registered under exactly that name.
 */
package com.pelvaro.workspace.helper.discovery;

import com.pelvaro.workspace.helper.model.IDiscoveryDataSource;

import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

// Lazily resolves the discovery data source from the Koin scope.
public final class DiscoveryRepositoryImpl$NetworkDataSourceResolver extends Lambda implements kotlin.jvm.functions.Function0
{
    final org.koin.core.scope.Scope scope;
    final org.koin.core.qualifier.Qualifier qualifier;
    final kotlin.jvm.functions.Function0 parameters;
    
    public DiscoveryRepositoryImpl$NetworkDataSourceResolver(final org.koin.core.scope.Scope scope, final org.koin.core.qualifier.Qualifier qualifier, final kotlin.jvm.functions.Function0 parameters) {
        super(0);
        this.scope = scope;
        this.qualifier = qualifier;
        this.parameters = parameters;
    }
    
    @Override
    public final Object invoke() {
        // With parameters left null, the definition receives no injected parameters. Each invoke
        // repeats the lookup; the wrapping lazy keeps the first result.
        return this.scope.get(Reflection.getOrCreateKotlinClass(IDiscoveryDataSource.class), this.qualifier, this.parameters);
    }
}
