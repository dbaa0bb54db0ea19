package com.pelvaro.workspace.helper.discovery;

import c.a.k;

import com.pelvaro.workspace.helper.KoinAware;
import com.pelvaro.workspace.helper.common.Logger2;
import com.pelvaro.workspace.helper.model.DiscoveryDocumentParams;
import com.pelvaro.workspace.helper.model.DiscoveryDocumentResult;
import com.pelvaro.workspace.helper.model.IDiscoveryDataSource;
import com.pelvaro.workspace.helper.model.IDiscoveryRepository;

import e.f.b.j;
import e.f.b.o;
import e.f.b.q;
import e.h_2;
import e.i_2;

/**
 * Repository over the network discovery data source. Both dependencies resolve from Koin on first
 * use, so building one needs only a Koin context, not a bound data source or logger.
 */
public final class DiscoveryRepositoryImpl implements KoinAware, IDiscoveryRepository
{
    static final e.i.e_2[] $$delegatedProperties = new e.i.e_2[] { (e.i.e_2)q.a(new o(q.b(DiscoveryRepositoryImpl.class), "networkDataSource", "getNetworkDataSource()Lcom/pelvaro/workspace/helper/model/IDiscoveryDataSource;")), (e.i.e_2)q.a(new o(q.b(DiscoveryRepositoryImpl.class), "logger", "getLogger()Lcom/pelvaro/workspace/helper/common/ILogger;")) };
    private final h_2 logger;
    private final h_2 networkDataSource;
    private final String repositoryName;
    
    public DiscoveryRepositoryImpl() {
        final e.f.a.a_2 parameters = null;
        // Lazy holder: the data source is looked up under the "discoveryNetworkDataSourceName"
        // qualifier only when getNetworkDataSource() is first called, so a missing binding fails
        // then, not here.
        this.networkDataSource = i_2.a((e.f.a.a_2)new DiscoveryRepositoryImpl$NetworkDataSourceResolver(this.getKoin().b(), (org.b.b.h.a_2)org.b.b.h.b_2.a("discoveryNetworkDataSourceName"), parameters));
        // No qualifier is given, so this resolves the default Logger2 binding.
        this.logger = i_2.a((e.f.a.a_2)new DiscoveryRepositoryImpl$LoggerResolver(this.getKoin().b(), (org.b.b.h.a_2)null, parameters));
        this.repositoryName = "DiscoveryRepository";
    }
    
    private final IDiscoveryDataSource getNetworkDataSource() {
        final h_2 networkDataSource = this.networkDataSource;
        final e.i.e_2 property = DiscoveryRepositoryImpl.$$delegatedProperties[0];
        // The index read just above is unused; a() runs the resolver once and returns the cached
        // instance afterwards.
        return (IDiscoveryDataSource)networkDataSource.a();
    }
    
    private final Logger2 getLogger() {
        final h_2 logger = this.logger;
        final e.i.e_2 property = DiscoveryRepositoryImpl.$$delegatedProperties[1];
        return (Logger2)logger.a();
    }
    
    @Override
    public org.b.b.a_2 getKoin() {
        return KoinAware.KoinAccessor.getKoin((KoinAware)this);
    }
    
    @Override
    public k<DiscoveryDocumentResult> getUrl(final DiscoveryDocumentParams discoveryDocumentParams) {
        // Throws at once on a null argument, before anything is logged or requested.
        j.c((Object)discoveryDocumentParams, "discoveryDocumentParams");
        this.getLogger().debug(this.repositoryName, "Getting requested url from repo");
        // Hands the observable back unsubscribed; no network work happens until a subscriber
        // attaches.
        return this.getNetworkDataSource().getUrl(discoveryDocumentParams);
    }
    
    @Override
    public k<String> getUrlHeader(final String url) {
        j.c((Object)url, "url");
        return this.getNetworkDataSource().getUrlHeader(url);
    }
}
