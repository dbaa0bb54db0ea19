package com.pelvaro.workspace.helper;

import com.pelvaro.workspace.helper.model.IWHClientDependency;
import com.pelvaro.workspace.helper.model.IWHGetClientDependency;

import e.f.b.o;
import e.f.b.q;
import e.i_2;

import okhttp3.CookieJar;
import okhttp3.OkHttpClient;

public final class WHClientDependencyImpl implements KoinAware, IWHClientDependency {
    private final e.h_2 whGetClientDependency$delegate;

    static final e.i.e_2[] delegatedProperties = { (e.i.e_2) q.a(new o(q.b(WHClientDependencyImpl.class),
            "whGetClientDependency", "getWhGetClientDependency()Lcom/pelvaro/workspace/helper/model/IWHGetClientDependency;"))
    };
    
    private final IWHGetClientDependency getWhGetClientDependency() {
        e.h_2 lazy = whGetClientDependency$delegate;
        e.i.e_2 property = delegatedProperties[0];
        return (IWHGetClientDependency) lazy.a();
    }

    private final IWHClientDependency clientDependency;

    @Override
    public org.b.b.a_2 getKoin() {
        return KoinAware.KoinAccessor.resolveKoin(this);
    }

    public WHClientDependencyImpl() {
        // Must be assigned before the call below, or getWhGetClientDependency would read a null
        // delegate.
        this.whGetClientDependency$delegate = i_2.a(
                (e.f.a.a_2)(new WhGetClientDependencyInit(getKoin().b()
                , (org.b.b.h.a_2) org.b.b.h.b_2.a("whGetClientDependencyName"), (e.f.a.a_2) null)));
        // Read once during construction. Later changes to the registered dependency do not reach
        // this object.
        this.clientDependency = getWhGetClientDependency().getWHGetClientDependency();
    }


    /**
     * This and the getters below only forward to the dependency captured in the constructor.
     */
    @Override
    public OkHttpClient.Builder getOkHttpClientBuilder() {
        return this.clientDependency.getOkHttpClientBuilder();
    }

    @Override
    public String getUserAgent() {
        return this.clientDependency.getUserAgent();
    }

    @Override
    public CookieJar getCookieJar() {
        return this.clientDependency.getCookieJar();
    }
}
