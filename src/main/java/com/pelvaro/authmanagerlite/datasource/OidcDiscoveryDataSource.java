/*
 * Fetches an OIDC discovery document over the network and turns it into a parsed endpoint object
 * delivered through an RxJava Observable. The HTTP call runs synchronously inside the subscribe
 * callback, so nothing happens until someone subscribes, and each subscription makes a new request
 * on the subscribing thread. An ApiClient supplies the service and a logger records failures, both
 * taken lazily from the Koin root scope. Status 200 gives one parsed item then completion; any
 * other status or a parse failure gives an error.
 */
package com.pelvaro.authmanagerlite.datasource;

import com.pelvaro.authmanagerlite.AmlKoinComponent;
import com.pelvaro.authmanagerlite.contracts.Logger2;
import com.pelvaro.authmanagerlite.common.exceptions.ParsingException;
import com.pelvaro.authmanagerlite.common.exceptions.UnexpectedResponseException;
import com.pelvaro.authmanagerlite.data.model.OIDCDiscoveryEndpoint;
import com.pelvaro.authmanagerlite.data.model.OIDCEndpointParams;
import com.pelvaro.authmanagerlite.data.parser.OidcDiscoveryParser;
import com.pelvaro.authmanagerlite.network2.ApiClient;
import com.pelvaro.authmanagerlite.network.OidcService;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.io.IOException;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

import okhttp3.ResponseBody;

import org.koin.core.Koin;
import org.koin.core.qualifier.Qualifier;
import org.koin.core.scope.Scope;

import retrofit2.Response;

/**
 * OIDC discovery network data source.
 * Fetches the discovery endpoints from the network.
 */
public final class OidcDiscoveryDataSource implements AmlKoinComponent {
    static final KProperty[] $$delegatedProperties = {(KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(OidcDiscoveryDataSource.class), "networkTokenProvider",
            "getNetworkTokenProvider()Lcom/pelvaro/authmanagerlite/network2/ApiClient;")),
            (KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(OidcDiscoveryDataSource.class), "logger",
            "getLogger()Lcom/pelvaro/authmanagerlite/contracts/Logger2;"))};

    private final Lazy networkTokenProvider$delegate;

    private final Lazy logger$delegate;
    /**
     * Log tag passed with every error this class logs.
     */
    private final String tag;

    public OidcDiscoveryDataSource() {
        tag = "OIDCNwDataSource";
        Qualifier qualifier = (Qualifier) null;
        Function0 parameters = (Function0) null;
        Scope rootScope = getKoin().getRootScope();
        networkTokenProvider$delegate = LazyKt.lazy((Function0) new NetworkTokenProviderFactory(rootScope, qualifier, parameters));
        Scope scope = getKoin().getRootScope();
        logger$delegate = LazyKt.lazy((Function0) new LoggerFactory(scope, qualifier, parameters));
    }

    private final ApiClient getNetworkTokenProvider() {
        Lazy lazy = this.networkTokenProvider$delegate;
        KProperty property = $$delegatedProperties[0];
        return (ApiClient) lazy.getValue();
    }

    /**
     * Static accessor that lets the anonymous subscriber below reach the private lazy getter; the
     * logger and tag accessors serve the same purpose.
     */
    public static final ApiClient access$getNetworkTokenProvider$p(OidcDiscoveryDataSource dataSource) {
        return dataSource.getNetworkTokenProvider();
    }

    private final Logger2 getLogger() {
        Lazy lazy = this.logger$delegate;
        KProperty property = $$delegatedProperties[1];
        return (Logger2) lazy.getValue();
    }

    public static final Logger2 access$getLogger$p(OidcDiscoveryDataSource dataSource) {
        return dataSource.getLogger();
    }

    public static final String access$getTag$p(OidcDiscoveryDataSource dataSource) {
        return dataSource.tag;
    }

    /**
     * The null check on the params runs at call time, but the URL is read only when the returned
     * Observable is subscribed.
     */
    public Observable<OIDCDiscoveryEndpoint> discoverEndpoints(final OIDCEndpointParams oidcEndpointParams) {
        Intrinsics.checkNotNullParameter(oidcEndpointParams, "oidcEndpointParams");
        Observable<OIDCDiscoveryEndpoint> create = Observable.create((ObservableOnSubscribe) new ObservableOnSubscribe() {
            @Override
            public final void subscribe(ObservableEmitter emitter) throws IOException {
                Intrinsics.checkNotNullParameter(emitter, "emitter");
                try {
                    // lets the checked parsing exception be caught below
                    if (false) {
                        throw (ParsingException) null;
                    }
                    // Reading the ApiClient here, on first subscription, is what triggers its lazy
                    // Koin lookup.
                    OidcService service = OidcDiscoveryDataSource.access$getNetworkTokenProvider$p(OidcDiscoveryDataSource.this).getOidcService();
                    String url = oidcEndpointParams.getOidcEndpointUrl();
                    String noBody = null;
                    // remaining parameters take their default values
                    Response response = OidcService.DefaultImpls.fetchDiscoveryDocument$default(service, url, null, 2, null).execute();
                    // Only exactly 200 counts as success, so for example a 204 goes to the error
                    // branch with 204 carried in the exception.
                    if (response.code() == 200) {
                        ResponseBody body;
                        // The body is read fully as a string before parsing, and a missing body
                        // hands the parser null; a ParsingException from parse lands in the catch
                        // below.
                        emitter.onNext((OIDCDiscoveryEndpoint) new OidcDiscoveryParser((body = (ResponseBody) response.body()) != null
                                ? body.string() : noBody).parse());
                        emitter.onComplete();
                    } else {
                        // The status is logged before the error is emitted, and no onComplete
                        // follows.
                        OidcDiscoveryDataSource.access$getLogger$p(OidcDiscoveryDataSource.this).error(OidcDiscoveryDataSource.access$getTag$p(OidcDiscoveryDataSource.this), "Unexpected response type from server " + response.code());
                        emitter.onError((Throwable) new UnexpectedResponseException(response.code()));
                    }
                } catch (ParsingException e) {
                    OidcDiscoveryDataSource.access$getLogger$p(OidcDiscoveryDataSource.this).error(OidcDiscoveryDataSource.access$getTag$p(OidcDiscoveryDataSource.this), "Error parsing oidc discovery endpoints " + e);
                    emitter.onError((Throwable) e);
                }
            }
        });
        Intrinsics.checkNotNullExpressionValue(create, "Observable.create { emit…)\n            }\n        }");
        return create;
    }

    @Override
    public Koin getKoin() {
        return AmlKoinHelper.resolveKoin(this);
    }
}
