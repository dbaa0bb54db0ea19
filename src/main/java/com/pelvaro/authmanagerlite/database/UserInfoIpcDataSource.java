/*
 * Looks up the active store over IPC by asking each trusted app package in turn, and hands the
 * first non-null answer both to the DB helper's clearToken call and to an RxJava subscriber. The
 * two observable methods share one pattern: loop over trusted packages, stop at the first non-null
 * result, call setAuthDomain, then emit once and complete, or emit AuthUnknownException if no app
 * answered. All five collaborators are Kotlin lazy values built from Koin root-scope lookups, so
 * nothing is resolved until a getter is first called.
 */
package com.pelvaro.authmanagerlite.database;

import android.content.Context;

import com.pelvaro.authmanagerlite.AmlKoinComponent;
import com.pelvaro.authmanagerlite.contracts.Logger2;
import com.pelvaro.authmanagerlite.exceptions.AuthUnknownException;
import com.pelvaro.authmanagerlite.data.model.StoreInfo;
import com.pelvaro.authmanagerlite.sso.SsoUtils;
import com.pelvaro.authmanagerlite.sso.CertHashUtils;
import com.pelvaro.authmanagerlite.storage.AuthDataStore;
import com.pelvaro.authmanagerlite.storage.StoreProvider;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

import org.koin.core.Koin;
import org.koin.core.qualifier.Qualifier;
import org.koin.core.qualifier.QualifierKt;
import org.koin.core.scope.Scope;

/**
 * Acts as a StoreProvider whose lookup is push-style through observables; the reverse lookup from
 * store URL is not available here.
 */
public final class UserInfoIpcDataSource implements AmlKoinComponent, StoreProvider {

    /**
     * Passed as the tag to every logger call in this class.
     */
    private final String tag = "UserInfoIPCDataSource";

    /**
     * Each delegate is created with LazyKt.lazy, whose default mode is synchronized, so the
     * wrapped Koin lookup runs at most once even if several threads call the getter first.
     */
    private final Lazy logger$delegate;
    private final Lazy context$delegate;
    private final Lazy trustedAppsProvider$delegate;
    private final Lazy ssoUtils$delegate;
    private final Lazy userInfoDbOperationHelperImpl$delegate;

    @Override
    public Observable<String> observeAuthDomains() {
        getLogger().info(tag, "!@ triggering ipc data source...");

        // Observable.create defers the work, so the IPC loop runs on each subscription, not when
        // this method returns; two subscribers cause two full rounds of queries.
        Observable<String> result = Observable.create((ObservableEmitter<String> emitter) -> {

            // Ask each trusted app in turn until one returns the active store URL
            String authDomain = null;
            // Packages are tried in the order the provider returns them; if it returns an empty
            // list, authDomain stays null and the subscriber gets AuthUnknownException.
            for (String sourceApp : getTrustedAppsProvider().getTrustedPackages(getContext())) {
                UserInfoIpcDataSource.this.getLogger().info(tag, "!@ fetching from app " + sourceApp);
                // The same path string is sent to every app, and the first non-null reply ends the
                // loop, so later apps are never asked.
                authDomain = UserInfoIpcDataSource.this.getSsoUtils().getActiveStoreUrl(sourceApp, "v1/userdetail/activeStore");
                if (null != authDomain) {
                    break;
                }
            }

            if (null != authDomain) {
                // This runs before onNext, so the DB helper has received the URL before the
                // subscriber sees it; if clearToken throws, RxJava's create wraps the exception
                // into onError and nothing is emitted.
                this.setAuthDomain(authDomain);
                emitter.onNext(authDomain);
                emitter.onComplete();
            } else {
                // Both failure causes, no trusted apps and no app answering, end in the same
                // exception type.
                emitter.onError(new AuthUnknownException());
            }
        });

        return result;
    }

    @Override
    public void setAuthDomain(String url) {
        AuthDataStore storeProvider = getUserInfoDbOperationHelperImpl();
        // The URL is passed straight to clearToken on the DB helper resolved under the named
        // qualifier; no other store is touched.
        storeProvider.clearToken(url);
    }

    @Override
    public Observable<StoreInfo> observeStoreInfo() {
        getLogger().info(tag, "!@ getActiveStoreInfo triggering ipc data source...");

        Observable<StoreInfo> result = Observable.create((ObservableEmitter<StoreInfo> emitter) -> {

            // Ask each trusted app in turn until one returns the active store info
            StoreInfo storeInfo = null;
            for (String sourceApp : getTrustedAppsProvider().getTrustedPackages(getContext())) {
                getLogger().info(tag, "!@ fetching from app " + sourceApp);
                // Uses fetchActiveStoreInfo rather than getActiveStoreUrl, but with the same path,
                // so both observables query the same endpoint of each app.
                storeInfo = getSsoUtils().fetchActiveStoreInfo(sourceApp, "v1/userdetail/activeStore");
                if (null != storeInfo) {
                    break;
                }
            }

            if (null != storeInfo) {
                // Only the store URL from the returned StoreInfo reaches the DB helper; the whole
                // object goes to the subscriber.
                this.setAuthDomain(storeInfo.getStoreUrl());
                emitter.onNext(storeInfo);
                emitter.onComplete();
            } else {
                emitter.onError(new AuthUnknownException());
            }
        });

        return result;
    }

    @Override
    public String lookupAuthDomain(String storeUrl) {
        // Always throws, so any caller reaching this provider through StoreProvider must use the
        // observable methods instead.
        throw new UnsupportedOperationException("Not supported...");
    }

    /**
     * Reads through SsoUtils directly, without querying trusted apps or touching the DB helper,
     * unlike the observable methods.
     */
    @Override
    public StoreInfo getStoreInfo() {
        return getSsoUtils().getActiveStoreInfo();
    }

    private Logger2 getLogger() {
        // The index selects this property's entry in $$delegatedProperties: 0 logger, 1 context, 2
        // trustedAppsProvider, 3 ssoUtils, 4 the DB helper.
        KProperty property = $$delegatedProperties[0];
        return (Logger2) logger$delegate.getValue();
    }

    private Context getContext() {
        KProperty property = $$delegatedProperties[1];
        return (Context) context$delegate.getValue();
    }

    private CertHashUtils getTrustedAppsProvider() {
        KProperty property = $$delegatedProperties[2];
        return (CertHashUtils) trustedAppsProvider$delegate.getValue();
    }

    private SsoUtils getSsoUtils() {
        KProperty property = $$delegatedProperties[3];
        return (SsoUtils) ssoUtils$delegate.getValue();
    }

    private AuthDataStore getUserInfoDbOperationHelperImpl() {
        KProperty property = $$delegatedProperties[4];
        return (AuthDataStore) userInfoDbOperationHelperImpl$delegate.getValue();
    }

    /**
     * Every dependency is resolved from the same root scope returned by getKoin().getRootScope(); only the DB
     * helper uses a qualifier.
     */
    public UserInfoIpcDataSource() {
        // These null values are shared by the first four factories, which therefore resolve their
        // types by class alone with no parameters.
        Qualifier qualifier = null;
        Function0 parameters = null;
        // The scope is only captured here; Koin is not asked for the dependency until the lazy
        // value is first read.
        Scope scope = getKoin().getRootScope();
        Function0 initializer = new LoggerFactory(scope, qualifier, parameters);
        this.logger$delegate = LazyKt.lazy(initializer);
        scope = getKoin().getRootScope();
        initializer = new ContextFactory(scope, qualifier, parameters);
        this.context$delegate = LazyKt.lazy(initializer);
        scope = getKoin().getRootScope();
        initializer = new TrustedAppsProviderFactory(scope, qualifier, parameters);
        this.trustedAppsProvider$delegate = LazyKt.lazy(initializer);
        scope = getKoin().getRootScope();
        initializer = new SsoUtilsFactory(scope, qualifier, parameters);
        this.ssoUtils$delegate = LazyKt.lazy(initializer);
        // The DB helper is bound under a named qualifier
        qualifier = (Qualifier) QualifierKt.named("userInfoDBHelperName");
        // The qualifier variable was reassigned on the previous step, so only this last factory
        // receives the named qualifier.
        scope = getKoin().getRootScope();
        initializer = new UserInfoDbOperationHelperFactory(scope, qualifier, parameters);
        this.userInfoDbOperationHelperImpl$delegate = LazyKt.lazy(initializer);
    }

    @Override
    public Koin getKoin() {
        // Every root-scope lookup in the constructor goes through this, so the Koin instance it
        // returns decides where all five dependencies come from.
        return AmlKoinComponent.AmlKoinHelper.resolveKoin(this);
    }

    /**
     * Order matters: each getter reads a fixed index, so adding or reordering a delegate means
     * updating this array and those indices together.
     */
    static final KProperty[] $$delegatedProperties = new KProperty[]{Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(UserInfoIpcDataSource.class), "logger", "getLogger()Lcom/pelvaro/authmanagerlite/contracts/Logger2;")), Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(UserInfoIpcDataSource.class), "context", "getContext()Landroid/content/Context;")), Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(UserInfoIpcDataSource.class), "trustedAppsProvider", "getTrustedAppsProvider()Lcom/pelvaro/authmanagerlite/sso/CertHashUtils;")), Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(UserInfoIpcDataSource.class), "ssoUtils", "getSsoUtils()Lcom/pelvaro/authmanagerlite/sso/SsoUtils;")), Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(UserInfoIpcDataSource.class), "userInfoDbOperationHelperImpl", "getUserInfoDbOperationHelperImpl()Lcom/pelvaro/authmanagerlite/userinfo/contracts/AuthDataStore;"))};

    /**
     * Each factory below holds the scope, qualifier and parameters captured in the constructor
     * and, when the lazy value first needs it, calls scope.get for one class; they differ only in
     * that class.
     */
    static final class LoggerFactory extends Lambda implements Function0 {

        final Scope koinScope;
        final Qualifier qualifier;
        final Function0 parameters;

        @Override
        public final Object invoke() {
            Scope scope = this.koinScope;
            Qualifier qualifier = this.qualifier;
            Function0 parameters = this.parameters;
            // Returns whatever Koin binds to Logger2 in the captured scope; the cast to Logger2
            // happens later in the getter.
            return scope.get(Reflection.getOrCreateKotlinClass(Logger2.class), qualifier, parameters);
        }

        LoggerFactory(Scope koinScope, Qualifier qualifier, Function0 parameters) {
            super(0);
            this.koinScope = koinScope;
            this.qualifier = qualifier;
            this.parameters = parameters;
        }
    }

    static final class ContextFactory extends Lambda implements Function0 {

        final Scope koinScope;
        final Qualifier qualifier;
        final Function0 parameters;

        @Override
        public final Object invoke() {
            Scope scope = this.koinScope;
            Qualifier qualifier = this.qualifier;
            Function0 parameters = this.parameters;
            // Resolves the Android Context from Koin, so this class needs a Context binding in the
            // root scope before the first IPC call.
            return scope.get(Reflection.getOrCreateKotlinClass(Context.class), qualifier, parameters);
        }

        ContextFactory(Scope koinScope, Qualifier qualifier, Function0 parameters) {
            super(0);
            this.koinScope = koinScope;
            this.qualifier = qualifier;
            this.parameters = parameters;
        }
    }

    static final class TrustedAppsProviderFactory extends Lambda implements Function0 {

        final Scope koinScope;
        final Qualifier qualifier;
        final Function0 parameters;

        @Override
        public final Object invoke() {
            Scope scope = this.koinScope;
            Qualifier qualifier = this.qualifier;
            Function0 parameters = this.parameters;
            // Resolved as CertHashUtils, the type whose getTrustedPackages supplies the package
            // list the observables iterate.
            return scope.get(Reflection.getOrCreateKotlinClass(CertHashUtils.class), qualifier, parameters);
        }

        TrustedAppsProviderFactory(Scope koinScope, Qualifier qualifier, Function0 parameters) {
            super(0);
            this.koinScope = koinScope;
            this.qualifier = qualifier;
            this.parameters = parameters;
        }
    }

    static final class SsoUtilsFactory extends Lambda implements Function0 {

        final Scope koinScope;
        final Qualifier qualifier;
        final Function0 parameters;

        @Override
        public final Object invoke() {
            Scope scope = this.koinScope;
            Qualifier qualifier = this.qualifier;
            Function0 parameters = this.parameters;
            // SsoUtils is used by all three store lookups, so this lookup runs on the first of any
            // of them.
            return scope.get(Reflection.getOrCreateKotlinClass(SsoUtils.class), qualifier, parameters);
        }

        SsoUtilsFactory(Scope koinScope, Qualifier qualifier, Function0 parameters) {
            super(0);
            this.koinScope = koinScope;
            this.qualifier = qualifier;
            this.parameters = parameters;
        }
    }

    static final class UserInfoDbOperationHelperFactory extends Lambda implements Function0 {

        final Scope koinScope;
        final Qualifier qualifier;
        final Function0 parameters;

        @Override
        public final Object invoke() {
            Scope scope = this.koinScope;
            Qualifier qualifier = this.qualifier;
            Function0 parameters = this.parameters;
            // Here the qualifier is the named one set in the constructor, so Koin must have an
            // AuthDataStore bound under that name or this lookup fails on the first setAuthDomain
            // call.
            return scope.get(Reflection.getOrCreateKotlinClass(AuthDataStore.class), qualifier, parameters);
        }

        UserInfoDbOperationHelperFactory(Scope koinScope, Qualifier qualifier, Function0 parameters) {
            super(0);
            this.koinScope = koinScope;
            this.qualifier = qualifier;
            this.parameters = parameters;
        }
    }
}
