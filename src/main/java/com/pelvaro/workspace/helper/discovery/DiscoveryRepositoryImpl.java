/*
 * Repository that forwards discovery calls to an IDiscoveryDataSource registered in Koin under
 * "discoveryNetworkDataSourceName" and logs a debug line for document requests. The constructor
 * builds both the data source and the logger as lazies over the root Koin scope. The Koin lookups
 * therefore happen on the first getUrl or getUrlHeader call, not when the repository is created.
 * getKoin, which the constructor already needs, obtains the container through
 * KoinAware.KoinAccessor.resolveKoin. Each method returns the data source's Observable as is, with
 * no caching or transformation.
 */
package com.pelvaro.workspace.helper.discovery;

import io.reactivex.Observable;

import com.pelvaro.workspace.helper.KoinAware;
import com.pelvaro.workspace.helper.common.Logger2;
import com.pelvaro.workspace.helper.model.DiscoveryDocumentParams;
import com.pelvaro.workspace.helper.model.DiscoveryDocumentResult;
import com.pelvaro.workspace.helper.model.IDiscoveryDataSource;
import com.pelvaro.workspace.helper.model.IDiscoveryRepository;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.Lazy;
import kotlin.LazyKt;

public final class DiscoveryRepositoryImpl implements KoinAware, IDiscoveryRepository
{
    /**
     * Property references indexed 0 for networkDataSource and 1 for logger; each getter reads the
     * slot that matches its own lazy.
     */
    static final kotlin.reflect.KProperty[] $$delegatedProperties = new kotlin.reflect.KProperty[] { (kotlin.reflect.KProperty)Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(DiscoveryRepositoryImpl.class), "networkDataSource", "getNetworkDataSource()Lcom/pelvaro/workspace/helper/model/IDiscoveryDataSource;")), (kotlin.reflect.KProperty)Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(DiscoveryRepositoryImpl.class), "logger", "getLogger()Lcom/pelvaro/workspace/helper/common/ILogger;")) };
    private final Lazy logger;
    private final Lazy networkDataSource;
    /**
     * Serves as the log tag for the debug message in getUrl.
     */
    private final String repositoryName;
    
    public DiscoveryRepositoryImpl() {
        final kotlin.jvm.functions.Function0 parameters = null;
        // The data source is looked up by name, while the logger on the next line uses the unnamed
        // definition. A missing definition fails only when its lazy is first read.
        this.networkDataSource = LazyKt.lazy((kotlin.jvm.functions.Function0)new DiscoveryRepositoryImpl$NetworkDataSourceResolver(this.getKoin().getRootScope(), (org.koin.core.qualifier.Qualifier)org.koin.core.qualifier.QualifierKt.named("discoveryNetworkDataSourceName"), parameters));
        this.logger = LazyKt.lazy((kotlin.jvm.functions.Function0)new DiscoveryRepositoryImpl$LoggerResolver(this.getKoin().getRootScope(), (org.koin.core.qualifier.Qualifier)null, parameters));
        this.repositoryName = "DiscoveryRepository";
    }
    
    private final IDiscoveryDataSource getNetworkDataSource() {
        final Lazy networkDataSource = this.networkDataSource;
        final kotlin.reflect.KProperty property = DiscoveryRepositoryImpl.$$delegatedProperties[0];
        return (IDiscoveryDataSource)networkDataSource.getValue();
    }
    
    private final Logger2 getLogger() {
        final Lazy logger = this.logger;
        final kotlin.reflect.KProperty property = DiscoveryRepositoryImpl.$$delegatedProperties[1];
        return (Logger2)logger.getValue();
    }
    
    @Override
    public org.koin.core.Koin getKoin() {
        return KoinAware.KoinAccessor.resolveKoin((KoinAware)this);
    }
    
    @Override
    public Observable<DiscoveryDocumentResult> getUrl(final DiscoveryDocumentParams discoveryDocumentParams) {
        Intrinsics.checkNotNullParameter(discoveryDocumentParams, "discoveryDocumentParams");
        // The message is logged when the Observable is built, not when it is subscribed, so it
        // appears even if the result is never subscribed.
        this.getLogger().debug(this.repositoryName, "Getting requested url from repo");
        // Reading the lazy here resolves the data source on the first call. Later calls reuse the
        // same instance.
        return this.getNetworkDataSource().getUrl(discoveryDocumentParams);
    }
    
    @Override
    public Observable<String> getUrlHeader(final String url) {
        Intrinsics.checkNotNullParameter(url, "url");
        // Unlike getUrl, this path writes no repository-level log before delegating.
        return this.getNetworkDataSource().getUrlHeader(url);
    }
}
