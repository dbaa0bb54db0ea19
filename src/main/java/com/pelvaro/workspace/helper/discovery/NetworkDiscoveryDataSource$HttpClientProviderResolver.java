/*
 * Zero-argument function that fetches the unnamed IHttpClientProvider definition from the captured
 * Koin scope. NetworkDiscoveryDataSource keeps it in a lazy that is first read when getUrl or
 * getUrlHeader asks for an OkHttpClient.
 */
package com.pelvaro.workspace.helper.discovery;

import com.pelvaro.workspace.helper.model.IHttpClientProvider;

import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

// Lazily resolves the HTTP client provider from the Koin scope.
public final class NetworkDiscoveryDataSource$HttpClientProviderResolver extends Lambda implements kotlin.jvm.functions.Function0
{
    final org.koin.core.scope.Scope scope;
    final org.koin.core.qualifier.Qualifier qualifier;
    final kotlin.jvm.functions.Function0 parameters;
    
    public NetworkDiscoveryDataSource$HttpClientProviderResolver(final org.koin.core.scope.Scope scope, final org.koin.core.qualifier.Qualifier qualifier, final kotlin.jvm.functions.Function0 parameters) {
        super(0);
        this.scope = scope;
        this.qualifier = qualifier;
        this.parameters = parameters;
    }
    
    @Override
    public final Object invoke() {
        // Koin throws here if no matching definition exists, so such a failure shows up on the
        // first request, not at construction.
        return this.scope.get(Reflection.getOrCreateKotlinClass(IHttpClientProvider.class), this.qualifier, this.parameters);
    }
}
