package com.pelvaro.workspace.helper.discovery;

import c.a.k;

import com.pelvaro.workspace.helper.common.RxRequest;
import com.pelvaro.workspace.helper.model.DiscoveryDocumentParams;
import com.pelvaro.workspace.helper.model.DiscoveryDocumentResult;
import com.pelvaro.workspace.helper.model.IDiscoveryRepository;

import e.f.b.j;
import e.f.b.o;
import e.f.b.q;
import e.h_2;
import e.i_2;

/**
 * Use case that turns DiscoveryDocumentParams into a discovery result by delegating to the
 * repository bound under "discoveryRepositoryName".
 */
public final class DiscoveryDocumentUseCase extends RxRequest<DiscoveryDocumentParams, DiscoveryDocumentResult>
{
    static final e.i.e_2[] $$delegatedProperties;
    private final h_2 repository;
    
    static {
        $$delegatedProperties = new e.i.e_2[] { (e.i.e_2)q.a(new o(q.b(DiscoveryDocumentUseCase.class), "repository", "getRepository()Lcom/pelvaro/workspace/helper/model/IDiscoveryRepository;")) };
    }
    
    public DiscoveryDocumentUseCase() {
        final e.f.a.a_2 parameters = null;
        // Lookup is deferred, so a missing or misnamed qualifier surfaces only on the first
        // createObservable call.
        this.repository = i_2.a((e.f.a.a_2)new DiscoveryDocumentUseCase$RepositoryResolver(this.getKoin().b(), (org.b.b.h.a_2)org.b.b.h.b_2.a("discoveryRepositoryName"), parameters));
    }
    
    private final IDiscoveryRepository getRepository() {
        final h_2 repository = this.repository;
        final e.i.e_2 property = DiscoveryDocumentUseCase.$$delegatedProperties[0];
        return (IDiscoveryRepository)repository.a();
    }
    
    @Override
    protected k<DiscoveryDocumentResult> createObservable(final DiscoveryDocumentParams discoveryDocumentParams) {
        j.c((Object)discoveryDocumentParams, "param");
        // A null param fails the check above before the repository is resolved.
        return this.getRepository().getUrl(discoveryDocumentParams);
    }
}
