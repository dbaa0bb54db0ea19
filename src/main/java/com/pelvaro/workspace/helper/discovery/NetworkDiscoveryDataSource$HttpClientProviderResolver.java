package com.pelvaro.workspace.helper.discovery;

import com.pelvaro.workspace.helper.model.IHttpClientProvider;

import e.f.b.k;
import e.f.b.q;

// Lazily resolves the HTTP client provider from the Koin scope.
public final class NetworkDiscoveryDataSource$HttpClientProviderResolver extends k implements e.f.a.a_2
{
    final org.b.b.j.a_2 scope;
    final org.b.b.h.a_2 qualifier;
    final e.f.a.a_2 parameters;
    
    /**
     * Stores the lookup inputs; the provider is not resolved until first use.
     */
    public NetworkDiscoveryDataSource$HttpClientProviderResolver(final org.b.b.j.a_2 scope, final org.b.b.h.a_2 qualifier, final e.f.a.a_2 parameters) {
        super(0);
        this.scope = scope;
        this.qualifier = qualifier;
        this.parameters = parameters;
    }
    
    @Override
    public final Object invoke() {
        // Runs on the first getHttpClientProvider() call; the null qualifier selects the
        // unqualified binding.
        return this.scope.a(q.b(IHttpClientProvider.class), this.qualifier, this.parameters);
    }
}
