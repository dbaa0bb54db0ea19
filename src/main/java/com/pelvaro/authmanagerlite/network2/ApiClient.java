/*
 * Builds two Retrofit service proxies, AuthApi and OidcService, over the OkHttpClient taken from
 * an HttpClientProvider that Koin resolves from its root scope. The provider sits behind a Kotlin
 * Lazy, but the constructor reads it at once. So resolution happens during construction, and both
 * services are ready before the getters are called.
 */
package com.pelvaro.authmanagerlite.network2;

import com.pelvaro.authmanagerlite.AmlKoinComponent;
import com.pelvaro.authmanagerlite.network.HttpClientProvider;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

import okhttp3.OkHttpClient;

import org.koin.core.Koin;
import org.koin.core.qualifier.Qualifier;
import org.koin.core.scope.Scope;

import retrofit2.CallAdapter;
import retrofit2.Converter;
import retrofit2.Retrofit;

public final class ApiClient implements AmlKoinComponent {
    static final KProperty[] propertyRefs = new KProperty[]{(KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(ApiClient.class), "httpClientProvider", "getHttpClientProvider()Lcom/pelvaro/authmanagerlite/network/HttpClientProvider;"))};
    private final Lazy clientProviderLazy;
    private final AuthApi authApi;
    private final com.pelvaro.authmanagerlite.network.OidcService oidcService;

    public ApiClient(String baseUrl) {
        Qualifier qualifier = null;
        Function0 parameters = null;
        Scope scope = this.getKoin().getRootScope();
        // The Lazy must be assigned before the two createService calls below, because
        // getHttpClientProvider reads this field. The first read runs ClientProviderFactory, and
        // later reads return the cached provider.
        this.clientProviderLazy = LazyKt.lazy(new ClientProviderFactory(scope, qualifier, parameters));
        this.authApi = this.createService(this.getHttpClientProvider().getHttpClient(), baseUrl, AuthApi.class);
        this.oidcService = this.createService(this.getHttpClientProvider().getHttpClient(), baseUrl, com.pelvaro.authmanagerlite.network.OidcService.class);
    }

    private final <T> T createService(OkHttpClient client, String baseUrl, Class<T> serviceClass) {
        // The scalars converter lets String bodies and Call<String> results pass as plain text.
        // Retrofit's build() rejects a baseUrl that is malformed or whose path does not end in a
        // slash.
        return new Retrofit.Builder().client(client).addConverterFactory((Converter.Factory) retrofit2.converter.scalars.ScalarsConverterFactory.create()).addCallAdapterFactory((CallAdapter.Factory) retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory.create()).baseUrl(baseUrl).build().create(serviceClass);
    }

    private final HttpClientProvider getHttpClientProvider() {
        Lazy lazy = this.clientProviderLazy;
        KProperty property = propertyRefs[0];
        return (HttpClientProvider) lazy.getValue();
    }

    public final AuthApi getAuthApi() {
        return this.authApi;
    }

    public final com.pelvaro.authmanagerlite.network.OidcService getOidcService() {
        return this.oidcService;
    }

    @Override
    public Koin getKoin() {
        return AmlKoinComponent.AmlKoinHelper.resolveKoin(this);
    }
}
