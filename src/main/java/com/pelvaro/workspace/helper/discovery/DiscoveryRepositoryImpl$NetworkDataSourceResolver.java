package com.pelvaro.workspace.helper.discovery;

import com.pelvaro.workspace.helper.model.IDiscoveryDataSource;

import e.f.b.k;
import e.f.b.q;

// Lazily resolves the discovery data source from the Koin scope.
public final class DiscoveryRepositoryImpl$NetworkDataSourceResolver extends k implements e.f.a.a_2
{
    final org.b.b.j.a_2 scope;
    final org.b.b.h.a_2 qualifier;
    final e.f.a.a_2 parameters;
    
    /**
     * Passing 0 to the superclass sets the arity to zero, matching invoke() taking no arguments.
     */
    public DiscoveryRepositoryImpl$NetworkDataSourceResolver(final org.b.b.j.a_2 scope, final org.b.b.h.a_2 qualifier, final e.f.a.a_2 parameters) {
        super(0);
        this.scope = scope;
        this.qualifier = qualifier;
        this.parameters = parameters;
    }
    
    @Override
    public final Object invoke() {
        // Runs only when the owning lazy holder is first read; the qualifier selects which
        // IDiscoveryDataSource binding is used.
        return this.scope.a(q.b(IDiscoveryDataSource.class), this.qualifier, this.parameters);
    }
}
