/*
 * Builds and hands out one shared OkHttpClient, created on the first getHttpClient call and
 * returned on every call after that. If the client dependency supplies an OkHttpClient.Builder,
 * that builder is used with only its cookie jar changed. Otherwise a builder is made here with a
 * TLS-only connection spec, two-minute timeouts, no SSL redirects, a network interceptor that sets
 * User-Agent, and a logging interceptor. In both cases the cookie jar comes from the
 * CookieSessionStore's current cookie holder, so this client and that store's clearCookies work on
 * the same cookies. Dependencies are looked up lazily from Koin's root scope, and the client field
 * is published through a volatile field guarded by a private lock.
 */
package com.pelvaro.authmanagerlite.network.impl;

import com.pelvaro.authmanagerlite.IAMLClientDependency;
import com.pelvaro.authmanagerlite.AmlKoinComponent;
import com.pelvaro.authmanagerlite.contracts.Logger2;
import com.pelvaro.authmanagerlite.network2.LoggingInterceptor;
import com.pelvaro.authmanagerlite.network.CookieHolder;
import com.pelvaro.authmanagerlite.network.CookieSessionStore;
import com.pelvaro.authmanagerlite.network.HttpClientProvider;

import citrix.okhttp3.Request$Builder;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.Lazy;
import kotlin.reflect.KProperty;
import kotlin.LazyKt;
import kotlin.Unit;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionSpec;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Implements HttpClientProvider so that every caller shares one configured client instance.
 */
public final class AmlOkHttpClientProvider implements AmlKoinComponent, HttpClientProvider
{
    // Property references for the lazily injected dependencies, in delegate order.
    static final KProperty[] properties = {Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(AmlOkHttpClientProvider.class), "clientDependency", "getClientDependency()Lcom/pelvaro/authmanagerlite/IAMLClientDependency;")), Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(AmlOkHttpClientProvider.class), "logger", "getLogger()Lcom/pelvaro/authmanagerlite/contracts/Logger2;")), Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(AmlOkHttpClientProvider.class), "cookieJarProviderWrapper", "getCookieJarProviderWrapper()Lcom/pelvaro/authmanagerlite/network/CookieSessionStore;"))};

    /**
     * Stays null until the first build succeeds. Being volatile, a client written inside the lock
     * is seen by other threads on the unlocked first check.
     */
    private volatile OkHttpClient okHttpClient;
    /**
     * A private monitor used only for building, so outside code cannot hold it and block creation
     * of the client.
     */
    private final Object lock;
    private final String tag;
    private final Lazy clientDependency$delegate;
    private final Lazy logger$delegate;
    /**
     * Resolves the default CookieSessionStore binding. Its getCookieSource decides which cookie
     * jar the client gets.
     */
    private final Lazy cookieJarProviderWrapper$delegate;

    @Override
    public OkHttpClient getHttpClient() {
        // Builds the shared client once, guarded by double-checked locking.
        if (this.okHttpClient == null) {
            synchronized(this.lock) {
                // The second check stops two threads that both saw null from each building a
                // client. Only the first thread to enter builds it.
                if (this.okHttpClient == null) {
                    this.okHttpClient = this.buildClient();
                }

                Unit unit = Unit.INSTANCE;
            }
        }

        // If buildClient threw, the field is still null, the exception has already propagated, and
        // the next call tries the build again.
        OkHttpClient client = this.okHttpClient;
        if (client == null) {
            Intrinsics.throwNpe();
        }

        return client;
    }

    private final IAMLClientDependency getClientDependency() {
        Lazy delegate = this.clientDependency$delegate;
        KProperty property = properties[0];
        return (IAMLClientDependency)delegate.getValue();
    }

    private final Logger2 getLogger() {
        Lazy delegate = this.logger$delegate;
        KProperty property = properties[1];
        return (Logger2)delegate.getValue();
    }

    private final CookieSessionStore getCookieJarProviderWrapper() {
        Lazy delegate = this.cookieJarProviderWrapper$delegate;
        KProperty property = properties[2];
        return (CookieSessionStore)delegate.getValue();
    }

    private final OkHttpClient buildClient() {
        // A builder from the client takes priority and skips all the defaults below. Its cookie
        // jar is still replaced further down.
        OkHttpClient.Builder builder = this.getClientDependency().getOkHttpClientBuilder();
        if (builder == null) {
            builder = this.createClientBuilder();
            String configuredUserAgent = this.getClientDependency().getUserAgent();
            // A client-configured agent wins. Otherwise the fixed value from resolveUserAgent is
            // used.
            String resolvedUserAgent = configuredUserAgent != null ? configuredUserAgent : this.resolveUserAgent();
            final String userAgent = resolvedUserAgent;
            // Network interceptors run after OkHttp adds its own default headers, and header()
            // replaces any existing value, so this agent overrides OkHttp's default User-Agent on
            // every network request.
            builder.addNetworkInterceptor((Interceptor)(new Interceptor() {
                @Override
                public final Response intercept(Interceptor.Chain chain) throws IOException {
                    Request.Builder requestBuilder = chain.request().newBuilder();
                    String agent = userAgent;
                    if (agent == null) {
                        Intrinsics.throwNpe();
                    }

                    return chain.proceed(Request$Builder.build(requestBuilder.header("User-Agent", agent)));
                }
            })).addInterceptor((Interceptor)(new LoggingInterceptor()));
        }

        // The cookie holder is read only once, at build time. If the session store later picks a
        // different holder, the client already built keeps its original jar.
        CookieHolder cookieHolder = this.getCookieJarProviderWrapper().getCookieSource();
        builder.cookieJar(cookieHolder.getCookieJar());
        OkHttpClient client = builder.build();
        // Throws if build unexpectedly returned null instead of handing a null client to callers.
        Intrinsics.checkNotNullExpressionValue(client, "okhttpBuilder.build()");
        return client;
    }

    private final OkHttpClient.Builder createClientBuilder() {
        Logger2 logger = this.getLogger();
        String tag = this.tag;
        String message = "!@ leveraging amlOkHttpBuilder...";
        logger.info(tag, message);
        // Starts from MODERN_TLS but allows every cipher suite and TLS version that the socket has
        // enabled.
        ConnectionSpec spec = (new ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS)).allEnabledCipherSuites().allEnabledTlsVersions().build();
        // Connect and read each time out after 2 minutes, and the write timeout keeps OkHttp's
        // default. Because the list holds only a TLS spec and no CLEARTEXT, plain http URLs are
        // rejected. With followSslRedirects(false), redirects that switch between http and https
        // are not followed.
        OkHttpClient.Builder builder = (new OkHttpClient.Builder()).connectTimeout(2L, TimeUnit.MINUTES).readTimeout(2L, TimeUnit.MINUTES).connectionSpecs(CollectionsKt.listOf(new ConnectionSpec[]{spec})).followSslRedirects(false);
        Intrinsics.checkNotNullExpressionValue(builder, "OkHttpClient.Builder().c\u2026followSslRedirects(false)");
        return builder;
    }

    private final String resolveUserAgent() {
        Logger2 logger = this.getLogger();
        String tag = this.tag;
        String message = "!@ leveraging amlUserAgent...";
        logger.info(tag, message);
        // This fixed fallback agent is used only when the client configures no agent of its own.
        String userAgent = "okhttp3.1";
        return userAgent;
    }

    @Override
    public org.koin.core.Koin getKoin() {
        // The constructor reaches the root scope through this method, so Koin must be resolvable
        // before an instance is created.
        return AmlKoinComponent.AmlKoinHelper.resolveKoin((AmlKoinComponent)this);
    }

    public AmlOkHttpClientProvider() {
        this.tag = "AMLOkHttpClientProvider";
        this.lock = new Object();
        // Uses the same named qualifier as the cookie wrapper, so both classes share one
        // client-dependency registration.
        org.koin.core.qualifier.Qualifier dependencyQualifier = org.koin.core.qualifier.QualifierKt.named("amlClientDependencyWrapper");
        kotlin.jvm.functions.Function0 parameters = (kotlin.jvm.functions.Function0)null;
        org.koin.core.scope.Scope scope = this.getKoin().getRootScope();
        // Kotlin's default lazy mode is synchronized, so each resolver runs at most once per
        // instance.
        this.clientDependency$delegate = LazyKt.lazy((kotlin.jvm.functions.Function0)new ClientDependencyResolver(scope, dependencyQualifier, parameters));
        // A null qualifier selects the default bindings for the logger and the session store.
        org.koin.core.qualifier.Qualifier noQualifier = (org.koin.core.qualifier.Qualifier)null;
        scope = this.getKoin().getRootScope();
        this.logger$delegate = LazyKt.lazy((kotlin.jvm.functions.Function0)new LoggerResolver(scope, noQualifier, parameters));
        scope = this.getKoin().getRootScope();
        this.cookieJarProviderWrapper$delegate = LazyKt.lazy((kotlin.jvm.functions.Function0)new CookieJarProviderWrapperResolver(scope, noQualifier, parameters));
    }

    /**
     * Defers the qualified IAMLClientDependency lookup until getClientDependency is first called.
     */
    public static final class ClientDependencyResolver extends Lambda implements kotlin.jvm.functions.Function0
    {
        final org.koin.core.scope.Scope scope;
        final org.koin.core.qualifier.Qualifier qualifier;
        final kotlin.jvm.functions.Function0 parameters;

        public ClientDependencyResolver(org.koin.core.scope.Scope scope, org.koin.core.qualifier.Qualifier qualifier, kotlin.jvm.functions.Function0 parameters) {
            super(0);
            this.scope = scope;
            this.qualifier = qualifier;
            this.parameters = parameters;
        }

        @Override
        public final Object invoke() {
            org.koin.core.scope.Scope receiver = this.scope;
            // Koin throws here if nothing matches, so a missing registration fails inside
            // buildClient rather than in the constructor.
            return receiver.get(Reflection.getOrCreateKotlinClass(IAMLClientDependency.class), this.qualifier, this.parameters);
        }
    }

    /**
     * Defers the Logger2 lookup. It is first needed when createClientBuilder or resolveUserAgent
     * logs a message.
     */
    public static final class LoggerResolver extends Lambda implements kotlin.jvm.functions.Function0
    {
        final org.koin.core.scope.Scope scope;
        final org.koin.core.qualifier.Qualifier qualifier;
        final kotlin.jvm.functions.Function0 parameters;

        public LoggerResolver(org.koin.core.scope.Scope scope, org.koin.core.qualifier.Qualifier qualifier, kotlin.jvm.functions.Function0 parameters) {
            super(0);
            this.scope = scope;
            this.qualifier = qualifier;
            this.parameters = parameters;
        }

        @Override
        public final Object invoke() {
            org.koin.core.scope.Scope receiver = this.scope;
            return receiver.get(Reflection.getOrCreateKotlinClass(Logger2.class), this.qualifier, this.parameters);
        }
    }

    /**
     * Defers the CookieSessionStore lookup until buildClient asks for the cookie source.
     */
    public static final class CookieJarProviderWrapperResolver extends Lambda implements kotlin.jvm.functions.Function0
    {
        final org.koin.core.scope.Scope scope;
        final org.koin.core.qualifier.Qualifier qualifier;
        final kotlin.jvm.functions.Function0 parameters;

        public CookieJarProviderWrapperResolver(org.koin.core.scope.Scope scope, org.koin.core.qualifier.Qualifier qualifier, kotlin.jvm.functions.Function0 parameters) {
            super(0);
            this.scope = scope;
            this.qualifier = qualifier;
            this.parameters = parameters;
        }

        @Override
        public final Object invoke() {
            org.koin.core.scope.Scope receiver = this.scope;
            return receiver.get(Reflection.getOrCreateKotlinClass(CookieSessionStore.class), this.qualifier, this.parameters);
        }
    }
}
