package com.pelvaro.authmanagerlite.network.impl;

import com.pelvaro.authmanagerlite.IAMLClientDependency;
import com.pelvaro.authmanagerlite.AmlKoinComponent;
import com.pelvaro.authmanagerlite.contracts.Logger2;
import com.pelvaro.authmanagerlite.network2.LoggingInterceptor;
import com.pelvaro.authmanagerlite.network.CookieHolder;
import com.pelvaro.authmanagerlite.network.CookieSessionStore;
import com.pelvaro.authmanagerlite.network.HttpClientProvider;

import citrix.okhttp3.Request$Builder;

import e.a.i;
import e.f.b.j;
import e.f.b.k;
import e.f.b.o;
import e.f.b.q;
import e.h_2;
import e.i.e_2;
import e.i_2;
import e.u;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionSpec;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public final class AmlOkHttpClientProvider implements AmlKoinComponent, HttpClientProvider
{
    // Property references for the lazily injected dependencies, in delegate order.
    static final e_2[] properties = {q.a(new o(q.b(AmlOkHttpClientProvider.class), "clientDependency", "getClientDependency()Lcom/pelvaro/authmanagerlite/IAMLClientDependency;")), q.a(new o(q.b(AmlOkHttpClientProvider.class), "logger", "getLogger()Lcom/pelvaro/authmanagerlite/contracts/Logger2;")), q.a(new o(q.b(AmlOkHttpClientProvider.class), "cookieJarProviderWrapper", "getCookieJarProviderWrapper()Lcom/pelvaro/authmanagerlite/network/contracts/ICookieJarProviderWrapper;"))};

    private volatile OkHttpClient okHttpClient;
    private final Object lock;
    private final String tag;
    private final h_2 clientDependency$delegate;
    private final h_2 logger$delegate;
    private final h_2 cookieJarProviderWrapper$delegate;

    @Override
    public OkHttpClient getHttpClient() {
        // Builds the shared client once, guarded by double-checked locking.
        if (this.okHttpClient == null) {
            synchronized(this.lock) {
                if (this.okHttpClient == null) {
                    this.okHttpClient = this.buildClient();
                }

                u unit = u.a;
            }
        }

        OkHttpClient client = this.okHttpClient;
        if (client == null) {
            j.a();
        }

        return client;
    }

    private final IAMLClientDependency getClientDependency() {
        h_2 delegate = this.clientDependency$delegate;
        e_2 property = properties[0];
        return (IAMLClientDependency)delegate.a();
    }

    private final Logger2 getLogger() {
        h_2 delegate = this.logger$delegate;
        e_2 property = properties[1];
        return (Logger2)delegate.a();
    }

    private final CookieSessionStore getCookieJarProviderWrapper() {
        h_2 delegate = this.cookieJarProviderWrapper$delegate;
        e_2 property = properties[2];
        return (CookieSessionStore)delegate.a();
    }

    private final OkHttpClient buildClient() {
        OkHttpClient.Builder builder = this.getClientDependency().getOkHttpClientBuilder();
        if (builder == null) {
            builder = this.createClientBuilder();
            String configuredUserAgent = this.getClientDependency().getUserAgent();
            String resolvedUserAgent = configuredUserAgent != null ? configuredUserAgent : this.resolveUserAgent();
            final String userAgent = resolvedUserAgent;
            builder.addNetworkInterceptor((Interceptor)(new Interceptor() {
                @Override
                public final Response intercept(Interceptor.Chain chain) throws IOException {
                    Request.Builder requestBuilder = chain.request().newBuilder();
                    String agent = userAgent;
                    if (agent == null) {
                        j.a();
                    }

                    return chain.proceed(Request$Builder.build(requestBuilder.header("User-Agent", agent)));
                }
            })).addInterceptor((Interceptor)(new LoggingInterceptor()));
        }

        CookieHolder cookieHolder = this.getCookieJarProviderWrapper().getCookieSource();
        builder.cookieJar(cookieHolder.getCookieJar());
        OkHttpClient client = builder.build();
        j.a(client, "okhttpBuilder.build()");
        return client;
    }

    private final OkHttpClient.Builder createClientBuilder() {
        Logger2 logger = this.getLogger();
        String tag = this.tag;
        String message = "!@ leveraging amlOkHttpBuilder...";
        logger.info(tag, message);
        ConnectionSpec spec = (new ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS)).allEnabledCipherSuites().allEnabledTlsVersions().build();
        OkHttpClient.Builder builder = (new OkHttpClient.Builder()).connectTimeout(2L, TimeUnit.MINUTES).readTimeout(2L, TimeUnit.MINUTES).connectionSpecs(i.a(new ConnectionSpec[]{spec})).followSslRedirects(false);
        j.a(builder, "OkHttpClient.Builder().c\u2026followSslRedirects(false)");
        return builder;
    }

    private final String resolveUserAgent() {
        Logger2 logger = this.getLogger();
        String tag = this.tag;
        String message = "!@ leveraging amlUserAgent...";
        logger.info(tag, message);
        String userAgent = "okhttp3.1";
        return userAgent;
    }

    @Override
    public org.b.b.a_2 getKoin() {
        return AmlKoinComponent.AmlKoinHelper.resolveKoin((AmlKoinComponent)this);
    }

    public AmlOkHttpClientProvider() {
        this.tag = "AMLOkHttpClientProvider";
        this.lock = new Object();
        org.b.b.h.a_2 dependencyQualifier = org.b.b.h.b_2.a("amlClientDependencyWrapper");
        e.f.a.a_2 parameters = (e.f.a.a_2)null;
        org.b.b.j.a_2 scope = this.getKoin().b();
        this.clientDependency$delegate = i_2.a((e.f.a.a_2)new ClientDependencyResolver(scope, dependencyQualifier, parameters));
        org.b.b.h.a_2 noQualifier = (org.b.b.h.a_2)null;
        scope = this.getKoin().b();
        this.logger$delegate = i_2.a((e.f.a.a_2)new LoggerResolver(scope, noQualifier, parameters));
        scope = this.getKoin().b();
        this.cookieJarProviderWrapper$delegate = i_2.a((e.f.a.a_2)new CookieJarProviderWrapperResolver(scope, noQualifier, parameters));
    }

    public static final class ClientDependencyResolver extends k implements e.f.a.a_2
    {
        final org.b.b.j.a_2 scope;
        final org.b.b.h.a_2 qualifier;
        final e.f.a.a_2 parameters;

        public ClientDependencyResolver(org.b.b.j.a_2 scope, org.b.b.h.a_2 qualifier, e.f.a.a_2 parameters) {
            super(0);
            this.scope = scope;
            this.qualifier = qualifier;
            this.parameters = parameters;
        }

        @Override
        public final Object invoke() {
            org.b.b.j.a_2 receiver = this.scope;
            return receiver.a(q.b(IAMLClientDependency.class), this.qualifier, this.parameters);
        }
    }

    public static final class LoggerResolver extends k implements e.f.a.a_2
    {
        final org.b.b.j.a_2 scope;
        final org.b.b.h.a_2 qualifier;
        final e.f.a.a_2 parameters;

        public LoggerResolver(org.b.b.j.a_2 scope, org.b.b.h.a_2 qualifier, e.f.a.a_2 parameters) {
            super(0);
            this.scope = scope;
            this.qualifier = qualifier;
            this.parameters = parameters;
        }

        @Override
        public final Object invoke() {
            org.b.b.j.a_2 receiver = this.scope;
            return receiver.a(q.b(Logger2.class), this.qualifier, this.parameters);
        }
    }

    public static final class CookieJarProviderWrapperResolver extends k implements e.f.a.a_2
    {
        final org.b.b.j.a_2 scope;
        final org.b.b.h.a_2 qualifier;
        final e.f.a.a_2 parameters;

        public CookieJarProviderWrapperResolver(org.b.b.j.a_2 scope, org.b.b.h.a_2 qualifier, e.f.a.a_2 parameters) {
            super(0);
            this.scope = scope;
            this.qualifier = qualifier;
            this.parameters = parameters;
        }

        @Override
        public final Object invoke() {
            org.b.b.j.a_2 receiver = this.scope;
            return receiver.a(q.b(CookieSessionStore.class), this.qualifier, this.parameters);
        }
    }
}
