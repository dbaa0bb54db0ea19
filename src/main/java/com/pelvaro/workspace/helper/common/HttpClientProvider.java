/*
 * Builds one shared OkHttp client lazily and hands it out through getHttpClient. The client
 * dependency, logger and cookie jar provider come from the Koin root scope through Kotlin lazies,
 * so nothing is looked up until the client is first built. createHttpClient starts from the
 * builder the client dependency supplies, or from the defaults of createClientBuilder. It then
 * adds a User-Agent interceptor and a cookie jar before building. getHttpClient uses
 * double-checked locking on a volatile field, so concurrent first callers still create only one
 * client.
 */
package com.pelvaro.workspace.helper.common;

import citrix.okhttp3.Request$Builder;

import com.pelvaro.workspace.helper.KoinAware;
import com.pelvaro.workspace.helper.model.IHttpClientProvider;
import com.pelvaro.workspace.helper.model.IWHClientDependency;

import java.io.IOException;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

import okhttp3.ConnectionSpec;
import okhttp3.CookieJar;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.koin.core.Koin;
import org.koin.core.qualifier.QualifierKt;

public final class HttpClientProvider implements KoinAware, IHttpClientProvider {
    private final String tag;
    private final Object lock;
    /**
     * Null until the first getHttpClient call; volatile so that threads reading it without the
     * lock see a fully built client.
     */
    private volatile OkHttpClient httpClient;
    private final Lazy clientDependency;
    private final Lazy logger;
    private final Lazy cookieJarProvider;

    /**
     * Returns the client dependency, resolved from Koin on the first call and cached by the lazy
     * afterwards.
     */
    private final IWHClientDependency getClientDependency4() {
        Lazy clientdependency = clientDependency;
        KProperty delegate1 = delegates[0];
        return (IWHClientDependency) clientdependency.getValue();
    }

    private final Logger2 getLogger4() {
        Lazy logger1 = logger;
        KProperty delegate1 = delegates[1];
        return (Logger2) logger1.getValue();
    }

    private final CookieJarProvider getCookieJarProvider2() {
        Lazy holder = cookieJarProvider;
        KProperty delegate1 = delegates[2];
        return (CookieJarProvider) holder.getValue();
    }

    private final OkHttpClient createHttpClient() {
        // A builder from the client dependency takes precedence, and the interceptor and cookie
        // jar below are added to whichever builder is used, including that supplied one.
        OkHttpClient.Builder builder = getClientDependency4().getOkHttpClientBuilder();
        if (builder == null) {
            builder = createClientBuilder();
        }
        // Sets the client's user agent, or the default one, on every request
        builder.addNetworkInterceptor(new Interceptor() {
            @Override
            public final Response intercept(Interceptor.Chain chain) throws IOException {
                String string;
                Request.Builder requestBuilder = chain.request().newBuilder();
                // The user agent is read on every request, not once when the client is built, so
                // the value in effect at request time is sent.
                String userAgent = getClientDependency4().getUserAgent();
                if (userAgent != null) {
                    string = userAgent;
                } else {
                    string = "ctxStoreHelper";
                }
                // header replaces any existing User-Agent value instead of adding a second one.
                return chain.proceed(Request$Builder.build(requestBuilder.header("User-Agent", string)));
            }
        });
        // Cookie jar precedence mirrors the builder: the client dependency's jar first, else the
        // jar from the Koin-resolved CookieJarProvider.
        CookieJar cookieJar = getClientDependency4().getCookieJar();
        if (cookieJar == null) {
            cookieJar = getCookieJarProvider2().getCookieJar();
        }
        builder.cookieJar(cookieJar);
        return builder.build();
    }

    private final OkHttpClient.Builder createClientBuilder() {
        getLogger4().info(this.tag, "!@ leveraging helpersdk okhttp jar...");
        // Starts from MODERN_TLS but accepts every cipher suite and TLS version the socket has
        // enabled. Because this is the only connection spec, cleartext HTTP connections are not
        // offered.
        ConnectionSpec build = new ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS).allEnabledCipherSuites().allEnabledTlsVersions().build();
        // Connecting and reading each time out after two minutes, and redirects that switch
        // between HTTP and HTTPS are not followed.
        return new OkHttpClient.Builder().connectTimeout(2, TimeUnit.MINUTES).readTimeout(2, TimeUnit.MINUTES).connectionSpecs(Collections.singletonList(build)).followSslRedirects(false);
    }

    @Override
    public OkHttpClient getHttpClient() {
        OkHttpClient okHttpClient = this.httpClient;
        // Fast path: once the client is set, it is returned without taking the lock.
        if (okHttpClient == null) {
            Object obj = this.lock;
            synchronized (obj) {
                // Rechecked under the lock because another thread may have built the client
                // between the first check and acquiring the lock.
                if (this.httpClient == null) {
                    this.httpClient = createHttpClient();
                }
            }
        }
        okHttpClient = this.httpClient;
        return okHttpClient;
    }

    @Override
    public Koin getKoin() {
        return KoinAware.KoinAccessor.resolveKoin(this);
    }


    /**
     * Property metadata for the three lazies, in the order client dependency, logger, cookie jar
     * provider; the getters index it 0, 1 and 2.
     */
    static final KProperty[] delegates = new KProperty[]{Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(HttpClientProvider.class), "clientDependency", "getClientDependency()Lcom/pelvaro/workspace/helper/model/IWHClientDependency;")), Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(HttpClientProvider.class), "logger", "getLogger()Lcom/pelvaro/workspace/helper/common/ILogger;")), Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(HttpClientProvider.class), "cookieJarProvider", "getCookieJarProvider()Lcom/pelvaro/workspace/helper/common/IWHCookieJarProvider;"))};

    public HttpClientProvider() {
        this.tag = "HttpClientProviderImpl";
        this.lock = new Object();
        // Each lazy captures the root scope now but runs its lookup later. Only the client
        // dependency is resolved by name; the logger and cookie jar provider are resolved by type
        // alone.
        this.clientDependency = LazyKt.lazy(new ClientDependencyProvider(getKoin().getRootScope(), QualifierKt.named("whClientDependencyWrapperName"), null));
        this.logger = LazyKt.lazy(new HttpLoggerProvider(getKoin().getRootScope(), null, null));
        this.cookieJarProvider = LazyKt.lazy(new CookieJarProviderHolder(getKoin().getRootScope(), null, null));
    }
}
