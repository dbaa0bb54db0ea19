/*
 * Obtains a token by asking trusted apps on the device for a cached one, then saves it locally
 * before handing it to the subscriber. Its collaborators (trusted package list, logger, SSO
 * helper, context and a named TokenStore) come from Koin's root scope, each resolved lazily on
 * first use. requestTokenWithState returns a cold Observable, so the package scan, lookup and save
 * run only on subscription. The other TokenApi operations throw, so only the state-based request
 * can be routed here.
 */
package com.pelvaro.authmanagerlite.auth.token.repository;

import android.content.Context;

import com.pelvaro.authmanagerlite.AmlKoinComponent;
import com.pelvaro.authmanagerlite.token.TokenApi;
import com.pelvaro.authmanagerlite.token.TokenStore;
import com.pelvaro.authmanagerlite.contracts.Logger2;
import com.pelvaro.authmanagerlite.exceptions.AuthUnknownException;
import com.pelvaro.authmanagerlite.data.Result2;
import com.pelvaro.authmanagerlite.data.model.RequestParamInternal;
import com.pelvaro.authmanagerlite.data.model.RequestTokenResponse;
import com.pelvaro.authmanagerlite.sso.CertHashUtils;
import com.pelvaro.authmanagerlite.sso.SsoUtils;

import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.Lazy;
import kotlin.LazyKt;

import retrofit2.Response;

public final class PrimaryIpcDataSource implements AmlKoinComponent, TokenApi {

    /**
     * Each delegate wraps a factory that queries the Koin root scope; the value is resolved on the
     * first getter call and then cached, so construction itself performs no lookups.
     */
    private final Lazy trustedAppsProvider$delegate;
    private final Lazy logger$delegate;
    private final Lazy ssoUtils$delegate;
    private final Lazy context$delegate;
    private final Lazy dbOperationHelper$delegate;
    private final String tag = "DSAuthPrimaryIPCDataSource";


    private CertHashUtils getTrustedAppsProvider() {
        Lazy delegate = this.trustedAppsProvider$delegate;
        kotlin.reflect.KProperty property = delegates[0];
        return (CertHashUtils) delegate.getValue();
    }

    private Logger2 getLogger() {
        Lazy delegate = this.logger$delegate;
        kotlin.reflect.KProperty property = delegates[1];
        return (Logger2) delegate.getValue();
    }

    private SsoUtils getSsoUtils() {
        Lazy delegate = this.ssoUtils$delegate;
        kotlin.reflect.KProperty property = delegates[2];
        return (SsoUtils) delegate.getValue();
    }

    private Context getContext() {
        Lazy delegate = this.context$delegate;
        kotlin.reflect.KProperty property = delegates[3];
        return (Context) delegate.getValue();
    }

    private TokenStore getDbOperationHelper() {
        Lazy delegate = this.dbOperationHelper$delegate;
        kotlin.reflect.KProperty property = delegates[4];
        return (TokenStore) delegate.getValue();
    }

    public PrimaryIpcDataSource() {
        // getKoin is called once per delegate, so construction depends on AmlKoinHelper yielding a
        // Koin container here, before any token is requested.
        final org.koin.core.scope.Scope koinScope = getKoin().getRootScope();
        final org.koin.core.qualifier.Qualifier qualifier = null;
        final kotlin.jvm.functions.Function0 parameters = null;
        this.trustedAppsProvider$delegate = LazyKt.lazy(new TrustedAppsProviderFactory(koinScope, qualifier, parameters));
        final org.koin.core.scope.Scope scope = getKoin().getRootScope();
        this.logger$delegate = LazyKt.lazy(new LoggerFactory(scope, qualifier, parameters));
        final org.koin.core.scope.Scope scope2 = getKoin().getRootScope();
        this.ssoUtils$delegate = LazyKt.lazy(new SsoUtilsFactory(scope2, qualifier, parameters));
        final org.koin.core.scope.Scope scope3 = getKoin().getRootScope();
        this.context$delegate = LazyKt.lazy(new ContextFactory(scope3, qualifier, parameters));
        // The fifth lookup uses a named qualifier, so a TokenStore bound under primaryDBHelper is
        // required; an unnamed binding would not match.
        org.koin.core.qualifier.Qualifier primaryDBHelperQualifier = org.koin.core.qualifier.QualifierKt.named("primaryDBHelper");
        final org.koin.core.scope.Scope scope4 = getKoin().getRootScope();
        this.dbOperationHelper$delegate = LazyKt.lazy(new DbOperationHelperFactory(scope4, primaryDBHelperQualifier, parameters));
    }

    @Override
    public io.reactivex.Observable<Result2<RequestTokenResponse>> requestTokenWithState(final RequestParamInternal requestParamInternal, Response<String> response) {
        getLogger().info(this.tag, "!@ triggering ipc data source...");
        // Nothing below runs until subscription, and each new subscriber repeats the full scan,
        // lookup and save.
        io.reactivex.Observable observable = io.reactivex.Observable.create(new io.reactivex.ObservableOnSubscribe() {
            @Override
            public final void subscribe(io.reactivex.ObservableEmitter emitter) {
                // Stays null unless some package yields a non-null cached token; an empty package
                // list leaves it null and leads to onError.
                Result2 responseData = null;
                // The first trusted app that returns a cached token wins.
                for (String app : PrimaryIpcDataSource.this.getTrustedAppsProvider().getTrustedPackages(PrimaryIpcDataSource.this.getContext())) {
                    PrimaryIpcDataSource.this.getLogger().info(PrimaryIpcDataSource.this.tag, "!@ fetching from app " + app);
                    // A null return moves on to the next package: with packages A and B, a null
                    // from A means B is asked next.
                    Result2<RequestTokenResponse> cachedToken = PrimaryIpcDataSource.this.getSsoUtils().getCachedToken(requestParamInternal, app, "v1/token");
                    if (cachedToken != null) {
                        responseData = cachedToken;
                        break;
                    }
                }

                if (responseData != null) {
                    // The non-null result is cast to Result2.Success, so getCachedToken must
                    // return only Success when it returns anything; saving happens before
                    // emission, so subscribers see the token after it is stored.
                    PrimaryIpcDataSource.this.storeToken(requestParamInternal, (RequestTokenResponse) ((Result2.Success) responseData).getData());
                    emitter.onNext(responseData);
                    emitter.onComplete();
                } else {
                    // No app had a token: the stream ends with AuthUnknownException and emits no
                    // items.
                    emitter.onError(new AuthUnknownException());
                }
            }
        });
        return observable;
    }

    @Override
    public io.reactivex.Observable<Result2<RequestTokenResponse>> requestTokenWithCode(RequestParamInternal requestParamInternal, Response<String> response, String accessToken) {
        // Code-based requests are not served by this source and throw immediately instead of
        // returning a stream.
        throw new UnsupportedOperationException();
    }

    /**
     * Neither verification method is supported here; both throw on every call.
     */
    @Override
    public boolean verifyIdToken(RequestTokenResponse requestTokenResponse, String storeUrl) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean verifySignature(String token, String storeUrl) {
        throw new UnsupportedOperationException();
    }

    /**
     * Saves through the TokenStore bound under primaryDBHelper, resolved on the first call;
     * requestTokenWithState calls it for each successful lookup.
     */
    public void storeToken(RequestParamInternal requestParamInternal, RequestTokenResponse requestTokenResponse) {
        getDbOperationHelper().saveToken(requestParamInternal, requestTokenResponse);
    }

    /**
     * Property references for the five lazy delegates, in the order the getters index them, from 0
     * for trustedAppsProvider to 4 for dbOperationHelper; they are read by position only.
     */
    static final kotlin.reflect.KProperty[] delegates = new kotlin.reflect.KProperty[]{(kotlin.reflect.KProperty)Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(PrimaryIpcDataSource.class), "trustedAppsProvider", "getTrustedAppsProvider()Lcom/pelvaro/authmanagerlite/sso/CertHashUtils;")), (kotlin.reflect.KProperty)Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(PrimaryIpcDataSource.class), "logger", "getLogger()Lcom/pelvaro/authmanagerlite/contracts/Logger2;")), (kotlin.reflect.KProperty)Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(PrimaryIpcDataSource.class), "ssoUtils", "getSsoUtils()Lcom/pelvaro/authmanagerlite/sso/SsoUtils;")), (kotlin.reflect.KProperty)Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(PrimaryIpcDataSource.class), "context", "getContext()Landroid/content/Context;")), (kotlin.reflect.KProperty)Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(PrimaryIpcDataSource.class), "dbOperationHelper", "getDbOperationHelper()Lcom/pelvaro/authmanagerlite/token/TokenStore;"))};

    /**
     * Hands container lookup to AmlKoinHelper; every delegate in the constructor obtains its root
     * scope through this method.
     */
    @Override
    public org.koin.core.Koin getKoin() {
        return AmlKoinComponent.AmlKoinHelper.resolveKoin(this);
    }
}
