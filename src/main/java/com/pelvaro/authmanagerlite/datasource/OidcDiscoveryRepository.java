/*
 * Exposes OIDC endpoint discovery with the network work moved onto a scheduler: it takes the
 * Observable from OidcDiscoveryDataSource and applies subscribeOn with the scheduler registered
 * under the "schedulerIO" qualifier. The data source and the scheduler are both resolved lazily
 * from the Koin root scope, so neither is looked up until the first discoverEndpoints call.
 */
package com.pelvaro.authmanagerlite.datasource;

import com.pelvaro.authmanagerlite.AmlKoinComponent;
import com.pelvaro.authmanagerlite.data.model.OIDCDiscoveryEndpoint;
import com.pelvaro.authmanagerlite.data.model.OIDCEndpointParams;

import io.reactivex.Observable;
import io.reactivex.Scheduler;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

import org.koin.core.Koin;
import org.koin.core.qualifier.Qualifier;
import org.koin.core.qualifier.QualifierKt;
import org.koin.core.scope.Scope;

public final class OidcDiscoveryRepository implements AmlKoinComponent {
    /**
     * Slot 0 belongs to the data source and slot 1 to the scheduler, matching the getters below.
     */
    static final KProperty[] $$delegatedProperties = {(KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(OidcDiscoveryRepository.class), "oidcNetworkDataSource",
            "getOidcNetworkDataSource()Lcom/pelvaro/authmanagerlite/oidc/impl/OIDCDiscoveryEndpointNetworkDataSource;")),
            (KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(OidcDiscoveryRepository.class), "scheduler", "getScheduler()Lio/reactivex/Scheduler;"))};

    private final Lazy oidcNetworkDataSource$delegate;

    private final Lazy scheduler$delegate;

    public OidcDiscoveryRepository() {
        Qualifier qualifier = (Qualifier) null;
        Function0 parameters = (Function0) null;
        Scope rootScope = getKoin().getRootScope();
        oidcNetworkDataSource$delegate = LazyKt.lazy((Function0) new OidcDataSourceFactory(rootScope, qualifier, parameters));
        // Only the scheduler is looked up under a named qualifier; the data source uses the
        // unqualified definition.
        Qualifier ioQualifier = (Qualifier) QualifierKt.named("schedulerIO");
        Scope scope = getKoin().getRootScope();
        scheduler$delegate = LazyKt.lazy((Function0) new SchedulerFactory(scope, ioQualifier, parameters));
    }

    private final OidcDiscoveryDataSource getOidcNetworkDataSource() {
        Lazy lazy = this.oidcNetworkDataSource$delegate;
        KProperty property = $$delegatedProperties[0];
        return (OidcDiscoveryDataSource) lazy.getValue();
    }

    private final Scheduler getScheduler() {
        Lazy lazy = this.scheduler$delegate;
        KProperty property = $$delegatedProperties[1];
        return (Scheduler) lazy.getValue();
    }

    /**
     * subscribeOn moves the blocking HTTP call in the data source onto the scheduler's thread
     * instead of the subscriber's; results also arrive on that thread unless the caller adds
     * observeOn.
     */
    public Observable<OIDCDiscoveryEndpoint> discoverEndpoints(OIDCEndpointParams oidcEndpointParams) {
        Intrinsics.checkNotNullParameter(oidcEndpointParams, "oidcEndpointParams");
        // Nothing runs until the caller subscribes; each subscription starts a new discovery
        // request.
        Observable<OIDCDiscoveryEndpoint> observable = getOidcNetworkDataSource().discoverEndpoints(oidcEndpointParams).subscribeOn(getScheduler());
        Intrinsics.checkNotNullExpressionValue(observable, "oidcNetworkDataSource.ge…  .subscribeOn(scheduler)");
        return observable;
    }

    @Override
    public Koin getKoin() {
        return AmlKoinHelper.resolveKoin(this);
    }
}
