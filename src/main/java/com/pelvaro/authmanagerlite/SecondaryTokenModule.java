package com.pelvaro.authmanagerlite;

import com.pelvaro.authmanagerlite.token.TokenManager;
import com.pelvaro.authmanagerlite.auth.token.repository.DSAuthNetworkDataSource;
import e.f.b.q;
import e.u;

/**
 * Registers the DS network data source under a name, with TokenManager as its declared type.
 */
final class SecondaryTokenModule extends e.f.b.k implements e.f.a.b_2 {
    public static final SecondaryTokenModule instance = new SecondaryTokenModule();

    SecondaryTokenModule() {
        super(1);
    }

    public final void register(org.b.b.f.a_2 receiver) {
        e.f.b.j.c(receiver, "receiver$0");
        // Lookups must use exactly this string to reach this entry instead of another TokenManager
        // entry.
        org.b.b.h.a_2 secondaryTokenNwkDataSourceName = (org.b.b.h.a_2) org.b.b.h.b_2.a("secondaryTokenNwkDataSourceName");
        e.f.a.m<org.b.b.j.a_2, org.b.b.g.a_2, DSAuthNetworkDataSource> instance = (e.f.a.m) SecondaryTokenFactory.instance;
        org.b.b.b.c_2 singleInstanceFactory = org.b.b.b.c_2.a;
        org.b.b.h.a_2 noName = null;
        org.b.b.b.d_2 kind = org.b.b.b.d_2.Factory;
        // The declared type is TokenManager, not DSAuthNetworkDataSource.
        org.b.b.b.a_2 organizationData = new org.b.b.b.a_2<>(secondaryTokenNwkDataSourceName, noName, q.b(TokenManager.class));
        organizationData.a(instance);
        organizationData.a(kind);
        receiver.a(organizationData, new org.b.b.b.e_2(false, false, 1, null));
    }

    @Override
    public Object invoke(Object receiver) {
        register((org.b.b.f.a_2) receiver);
        // Returns u.a as invoke's Object result.
        return u.a;
    }
}
