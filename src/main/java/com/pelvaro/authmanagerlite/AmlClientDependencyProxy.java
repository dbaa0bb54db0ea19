package com.pelvaro.authmanagerlite;

import com.pelvaro.authmanagerlite.data.model.OIDCConfiguration;
import com.pelvaro.authmanagerlite.network.CookieHolder;

import e.f.b.q;
import e.i_2;

import okhttp3.OkHttpClient;

/**
 * Lazily resolves the IAMLClientDependency registered in Koin and delegates every call to it.
 **/
public final class AmlClientDependencyProxy implements AmlKoinComponent, IAMLClientDependency {
    /**
     * Resolved lazily, so the dependency is looked up on first use instead of at construction.
     */
    private final e.h_2 amClientDependency;

    private IAMLClientDependency getAmClientDependency() {
        e.h_2 lazyDependency = this.amClientDependency;
        e.i.e_2 property = delegates[0];
        return (IAMLClientDependency) lazyDependency.a();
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
        // A null from the client dependency is reported as false.
        return result != null ? result.booleanValue() : false;
    }

    @Override
    public org.b.b.a_2 getKoin() {
        return AmlKoinHelper.resolveKoin(this);
    }

    /**
     * Must be constructed after Koin is initialised; otherwise the scope comes from the default
     * Koin instance.
     */
    public AmlClientDependencyProxy() {
        // Looks the dependency up under the "amlClientDependency" qualifier in the Koin root
        // scope, which differs from the "amlClientDependencyProperty" property key that
        // AmlInitializer sets.
        amClientDependency = i_2.a(new com.pelvaro.authmanagerlite.AmlClientDependencyLazy(getKoin().b(), (org.b.b.h.a_2) org.b.b.h.b_2.a("amlClientDependency"), (e.f.a.a_2) null));
    }

    static final e.i.e_2[] delegates = new e.i.e_2[]{(e.i.e_2) q.a(new e.f.b.o(q.b(AmlClientDependencyProxy.class), "amClientDependency", "getAmClientDependency()Lcom/pelvaro/authmanagerlite/IAMLClientDependency;"))};

}
