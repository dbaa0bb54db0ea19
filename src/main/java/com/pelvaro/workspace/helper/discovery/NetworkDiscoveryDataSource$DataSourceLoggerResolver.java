package com.pelvaro.workspace.helper.discovery;

import com.pelvaro.workspace.helper.common.Logger2;

import e.f.b.k;
import e.f.b.q;

// Lazily resolves the logger from the Koin scope.
public final class NetworkDiscoveryDataSource$DataSourceLoggerResolver extends k implements e.f.a.a_2
{
    final org.b.b.j.a_2 scope;
    final org.b.b.h.a_2 qualifier;
    final e.f.a.a_2 parameters;
    
    /**
     * Zero arity matches the argument-less invoke().
     */
    public NetworkDiscoveryDataSource$DataSourceLoggerResolver(final org.b.b.j.a_2 scope, final org.b.b.h.a_2 qualifier, final e.f.a.a_2 parameters) {
        super(0);
        this.scope = scope;
        this.qualifier = qualifier;
        this.parameters = parameters;
    }
    
    @Override
    public final Object invoke() {
        // Resolved on the first getLogger() call; the null qualifier picks the default Logger2
        // binding.
        return this.scope.a(q.b(Logger2.class), this.qualifier, this.parameters);
    }
}
