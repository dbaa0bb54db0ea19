package com.pelvaro.authmanagerlite;

import com.pelvaro.authmanagerlite.tokenrepository.TokenRepository;
import com.pelvaro.authmanagerlite.datasource.AccessTokenDbDataSource;
import com.pelvaro.authmanagerlite.datasource.OAuthTokenNetworkDataSource;
import com.pelvaro.authmanagerlite.datasource.PrimaryIpcDataSource;
import e.f.b.q;
import e.u;

/**
 * Registers three data sources that share the declared type TokenRepository. Only their string
 * names tell them apart.
 */
final class OAuthTokenDataModule extends e.f.b.k implements e.f.a.b_2 {
    public static final OAuthTokenDataModule instance = new OAuthTokenDataModule();

    OAuthTokenDataModule() {
        super(1);
    }

    public final void register(org.b.b.f.a_2 receiver) {
        e.f.b.j.c(receiver, "receiver$0");
        // The name strings are the only way to tell the three entries apart. Each must stay
        // distinct and must match the string used wherever the entry is looked up.
        org.b.b.h.a_2 oAuthTokenNwkDataSourceName = (org.b.b.h.a_2) org.b.b.h.b_2.a("oAuthTokenNetworkDataSourceName");
        e.f.a.m<org.b.b.j.a_2, org.b.b.g.a_2, OAuthTokenNetworkDataSource> instance = (e.f.a.m) OAuthTokenNetworkFactory.instance;
        org.b.b.b.c_2 singleInstanceFactory = org.b.b.b.c_2.a;
        org.b.b.h.a_2 noName = null;
        org.b.b.b.d_2 kind = org.b.b.b.d_2.Factory;
        // The declared type is TokenRepository, not OAuthTokenNetworkDataSource, so lookups by
        // type see this entry alongside the other two.
        org.b.b.b.a_2 organizationData = new org.b.b.b.a_2<>(oAuthTokenNwkDataSourceName, noName, q.b(TokenRepository.class));
        organizationData.a(instance);
        // Each entry gets its factory and its kind before being passed to receiver.a.
        organizationData.a(kind);
        receiver.a(organizationData, new org.b.b.b.e_2(false, false, 1, null));
        // Same pattern as above, for the database data source under its own name.
        org.b.b.h.a_2 oAuthTokenDbDataSourceName = (org.b.b.h.a_2) org.b.b.h.b_2.a("oAuthTokenDbDataSourceName");
        e.f.a.m<org.b.b.j.a_2, org.b.b.g.a_2, AccessTokenDbDataSource> instance2 = (e.f.a.m) OAuthTokenDbFactory.instance;
        org.b.b.b.c_2 singleInstanceFactory2 = org.b.b.b.c_2.a;
        org.b.b.b.d_2 kind2 = org.b.b.b.d_2.Factory;
        org.b.b.b.a_2 organizationData2 = new org.b.b.b.a_2<>(oAuthTokenDbDataSourceName, noName, q.b(TokenRepository.class));
        organizationData2.a(instance2);
        organizationData2.a(kind2);
        receiver.a(organizationData2, new org.b.b.b.e_2(false, false, 1, null));
        // Same pattern as above, for the IPC data source under its own name.
        org.b.b.h.a_2 oAuthTokenIPCDataSourceName = (org.b.b.h.a_2) org.b.b.h.b_2.a("oAuthTokenIPCDataSourceName");
        e.f.a.m<org.b.b.j.a_2, org.b.b.g.a_2, PrimaryIpcDataSource> instance3 = (e.f.a.m) OAuthTokenIpcFactory.instance;
        org.b.b.b.c_2 singleInstanceFactory3 = org.b.b.b.c_2.a;
        org.b.b.b.d_2 kind3 = org.b.b.b.d_2.Factory;
        org.b.b.b.a_2 organizationData3 = new org.b.b.b.a_2<>(oAuthTokenIPCDataSourceName, noName, q.b(TokenRepository.class));
        organizationData3.a(instance3);
        organizationData3.a(kind3);
        receiver.a(organizationData3, new org.b.b.b.e_2(false, false, 1, null));
    }

    @Override
    public Object invoke(Object receiver) {
        register((org.b.b.f.a_2) receiver);
        // Returns u.a because the caller receives an Object from invoke.
        return u.a;
    }
}
