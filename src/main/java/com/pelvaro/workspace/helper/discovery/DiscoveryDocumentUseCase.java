/*
 * Turns DiscoveryDocumentParams into an Observable of DiscoveryDocumentResult by handing the
 * params to the IDiscoveryRepository registered in Koin under the name "discoveryRepositoryName".
 * The repository sits in a lazy built in the constructor from
 * DiscoveryDocumentUseCase$RepositoryResolver. The first createObservable call triggers the Koin
 * lookup, so building the use case does not need the repository definition to be resolvable yet.
 */
package com.pelvaro.workspace.helper.discovery;

import io.reactivex.Observable;

import com.pelvaro.workspace.helper.common.RxRequest;
import com.pelvaro.workspace.helper.model.DiscoveryDocumentParams;
import com.pelvaro.workspace.helper.model.DiscoveryDocumentResult;
import com.pelvaro.workspace.helper.model.IDiscoveryRepository;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.Lazy;
import kotlin.LazyKt;

public final class DiscoveryDocumentUseCase extends RxRequest<DiscoveryDocumentParams, DiscoveryDocumentResult>
{
    static final kotlin.reflect.KProperty[] $$delegatedProperties;
    private final Lazy repository;
    
    static {
        $$delegatedProperties = new kotlin.reflect.KProperty[] { (kotlin.reflect.KProperty)Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(DiscoveryDocumentUseCase.class), "repository", "getRepository()Lcom/pelvaro/workspace/helper/model/IDiscoveryRepository;")) };
    }
    
    public DiscoveryDocumentUseCase() {
        final kotlin.jvm.functions.Function0 parameters = null;
        // Only the root scope is captured here, and the qualifier string must match the name the
        // repository definition is declared with, or the first read of the lazy fails.
        this.repository = LazyKt.lazy((kotlin.jvm.functions.Function0)new DiscoveryDocumentUseCase$RepositoryResolver(this.getKoin().getRootScope(), (org.koin.core.qualifier.Qualifier)org.koin.core.qualifier.QualifierKt.named("discoveryRepositoryName"), parameters));
    }
    
    private final IDiscoveryRepository getRepository() {
        final Lazy repository = this.repository;
        final kotlin.reflect.KProperty property = DiscoveryDocumentUseCase.$$delegatedProperties[0];
        return (IDiscoveryRepository)repository.getValue();
    }
    
    @Override
    protected Observable<DiscoveryDocumentResult> createObservable(final DiscoveryDocumentParams discoveryDocumentParams) {
        // A null param throws here, before the lazy repository is read.
        Intrinsics.checkNotNullParameter(discoveryDocumentParams, "param");
        // The repository's Observable is returned unchanged; this method adds no scheduling,
        // caching or error mapping.
        return this.getRepository().getUrl(discoveryDocumentParams);
    }
}
