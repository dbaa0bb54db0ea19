/*
 * RxRequest whose parameter and result are both strings: createObservable passes the parameter to
 * the discovery repository's getUrlHeader and returns that observable unchanged. The repository
 * comes from the Koin root scope under the name "discoveryRepositoryName". It is resolved lazily
 * on the first createObservable call, which subscribe and observe both reach.
 */
package com.pelvaro.workspace.helper.discovery;

import com.pelvaro.workspace.helper.common.RxRequest;
import com.pelvaro.workspace.helper.model.IDiscoveryRepository;

import io.reactivex.Observable;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

import org.koin.core.qualifier.QualifierKt;

public final class UrlHeaderFetcher extends RxRequest<String, String> {

    private final Lazy repositoryHolder;

    private final IDiscoveryRepository getRepository() {
        Lazy repositoryholder = repositoryHolder;
        KProperty delegate1 = delegates2[0];
        return (IDiscoveryRepository) repositoryholder.getValue();
    }

    static final KProperty[] delegates2 = new KProperty[]{Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(UrlHeaderFetcher.class), "repository", "getRepository()Lcom/pelvaro/workspace/helper/model/IDiscoveryRepository;"))};

    public UrlHeaderFetcher() {
        // Runs after the RxRequest constructor has already set up the scheduler lazies.
        repositoryHolder = LazyKt.lazy(new RepositoryProvider(getKoin().getRootScope(), QualifierKt.named("discoveryRepositoryName"), null));
    }

    @Override
    protected Observable<String> createObservable(String param) {
        return getRepository().getUrlHeader(param);
    }

}
