package com.pelvaro.workspace.helper.discovery;

import com.pelvaro.workspace.helper.model.IDiscoveryRepository;

import e.f.b.k;
import e.f.b.q;

// Lazily resolves the discovery repository from the Koin scope.
public final class DiscoveryDocumentUseCase$RepositoryResolver extends k implements e.f.a.a_2
{
    final org.b.b.j.a_2 scope;
    final org.b.b.h.a_2 qualifier;
    final e.f.a.a_2 parameters;
    
    /**
     * Holds the scope, qualifier and parameters so the lookup can run later, off the constructor
     * path.
     */
    public DiscoveryDocumentUseCase$RepositoryResolver(final org.b.b.j.a_2 scope, final org.b.b.h.a_2 qualifier, final e.f.a.a_2 parameters) {
        super(0);
        this.scope = scope;
        this.qualifier = qualifier;
        this.parameters = parameters;
    }
    
    @Override
    public final Object invoke() {
        // Runs once, when the lazy repository holder is first read.
        return this.scope.a(q.b(IDiscoveryRepository.class), this.qualifier, this.parameters);
    }
}
