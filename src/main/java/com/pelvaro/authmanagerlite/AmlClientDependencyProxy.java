/*
 * Stands in for the client-supplied IAMLClientDependency inside the AML code. Each interface call
 * first reads the lazy holder, which resolves the dependency from Koin on first access and reuses
 * it afterwards, then forwards the call unchanged; only isSsoEnabled adjusts the result. As an
 * AmlKoinComponent it resolves Koin through AmlKoinHelper, preferring the AML-owned Koin.
 */
package com.pelvaro.authmanagerlite;

import com.pelvaro.authmanagerlite.data.model.OIDCConfiguration;
import com.pelvaro.authmanagerlite.network.CookieHolder;

import kotlin.jvm.internal.Reflection;
import kotlin.LazyKt;

import okhttp3.OkHttpClient;

/**
 * Lazily resolves the IAMLClientDependency registered in Koin and delegates every call to it.
 **/
public final class AmlClientDependencyProxy implements AmlKoinComponent, IAMLClientDependency {
    private final kotlin.Lazy amClientDependency;

    private IAMLClientDependency getAmClientDependency() {
        kotlin.Lazy lazyDependency = this.amClientDependency;
        kotlin.reflect.KProperty property = delegates[0];
        return (IAMLClientDependency) lazyDependency.getValue();
    }

    /**
     * {@inheritDoc }
     **/
    @Override
    public String getAuthDomain() {
        return getAmClientDependency().getAuthDomain();
    }

    /**
     * {@inheritDoc }
     **/
    @Override
    public void setAuthDomain(String authDomain) {
        getAmClientDependency().setAuthDomain(authDomain);
    }

    /**
     * {@inheritDoc }
     **/
    @Override
    public OIDCConfiguration getOidcConfiguration(String storeUrl) {
        return getAmClientDependency().getOidcConfiguration(storeUrl);
    }

    /**
     * {@inheritDoc }
     **/
    @Override
    public CookieHolder getConfigProvider() {

        return getAmClientDependency().getConfigProvider();
    }

    /**
     * {@inheritDoc }
     **/
    @Override
    public OkHttpClient.Builder getOkHttpClientBuilder() {

        return getAmClientDependency().getOkHttpClientBuilder();
    }

    /**
     * {@inheritDoc }
     **/
    @Override
    public void setLegacyAuthDomain(String s) {
        getAmClientDependency().setLegacyAuthDomain(s);
    }

    /**
     * {@inheritDoc }
     **/
    @Override
    public Boolean isSsoEnabled() {
        Boolean result = getAmClientDependency().isSsoEnabled();
        // A null from the delegate becomes false, so callers only ever see TRUE or FALSE: null
        // gives false, TRUE gives true.
        return result != null ? result.booleanValue() : false;
    }

    @Override
    public org.koin.core.Koin getKoin() {
        return AmlKoinHelper.resolveKoin(this);
    }

    /**
     * The root scope is fetched now, during construction, but the dependency under qualifier
     * amlClientDependency, with no parameters, is fetched only on the first delegated call; the
     * default mode of kotlin lazy synchronizes that first resolution.
     */
    public AmlClientDependencyProxy() {
        amClientDependency = LazyKt.lazy(new com.pelvaro.authmanagerlite.AmlClientDependencyLazy(getKoin().getRootScope(), (org.koin.core.qualifier.Qualifier) org.koin.core.qualifier.QualifierKt.named("amlClientDependency"), (kotlin.jvm.functions.Function0) null));
    }

    /**
     * Property reference for amClientDependency; getAmClientDependency reads entry 0.
     */
    static final kotlin.reflect.KProperty[] delegates = new kotlin.reflect.KProperty[]{(kotlin.reflect.KProperty) Reflection.property1(new kotlin.jvm.internal.PropertyReference1Impl(Reflection.getOrCreateKotlinClass(AmlClientDependencyProxy.class), "amClientDependency", "getAmClientDependency()Lcom/pelvaro/authmanagerlite/IAMLClientDependency;"))};

}
