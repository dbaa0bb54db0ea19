package com.pelvaro.authmanagerlite;

import com.pelvaro.authmanagerlite.token.OidcTokenService;
import com.pelvaro.authmanagerlite.token.TokenProvider;
import e.f.b.q;
import e.u;

/**
 * Registers three unnamed Single entries. Callers see the interface types, not the concrete
 * repositories.
 */
final class SsoModule4 extends e.f.b.k implements e.f.a.b_2 {
    public static final SsoModule4 instance = new SsoModule4();

    SsoModule4() {
        super(1);
    }

    public final void register(org.b.b.f.a_2 receiver) {
        e.f.b.j.c(receiver, "receiver$0");
        // The factory returns DSAuthTokenRepository, but lookups go through TokenProvider.
        e.f.a.m<org.b.b.j.a_2, org.b.b.g.a_2, TokenProvider> instance = (e.f.a.m) SsoSessionFactory.instance;
        org.b.b.h.a_2 noName = null;
        org.b.b.b.c_2 singleInstanceFactory = org.b.b.b.c_2.a;
        org.b.b.b.d_2 kind = org.b.b.b.d_2.Single;
        org.b.b.b.a_2 organizationData = new org.b.b.b.a_2<>(noName, noName, q.b(TokenProvider.class));
        organizationData.a(instance);
        organizationData.a(kind);
        receiver.a(organizationData, new org.b.b.b.e_2(false, false));
        // The factory returns PrimaryTokenRepository, but lookups go through OidcTokenService.
        e.f.a.m<org.b.b.j.a_2, org.b.b.g.a_2, OidcTokenService> instance2 = (e.f.a.m) SsoStateFactory.instance;
        org.b.b.b.c_2 singleInstanceFactory2 = org.b.b.b.c_2.a;
        org.b.b.b.d_2 kind2 = org.b.b.b.d_2.Single;
        org.b.b.b.a_2 organizationData2 = new org.b.b.b.a_2<>(noName, noName, q.b(OidcTokenService.class));
        organizationData2.a(instance2);
        organizationData2.a(kind2);
        receiver.a(organizationData2, new org.b.b.b.e_2(false, false));
        // CtxStoreAuthHelper is registered under its own concrete type.
        e.f.a.m<org.b.b.j.a_2, org.b.b.g.a_2, CtxStoreAuthHelper> instance3 = (e.f.a.m) SsoHandlerFactory.instance;
        org.b.b.b.c_2 singleInstanceFactory3 = org.b.b.b.c_2.a;
        org.b.b.b.d_2 kind3 = org.b.b.b.d_2.Single;
        org.b.b.b.a_2 organizationData3 = new org.b.b.b.a_2<>(noName, noName, q.b(CtxStoreAuthHelper.class));
        organizationData3.a(instance3);
        organizationData3.a(kind3);
        receiver.a(organizationData3, new org.b.b.b.e_2(false, false));
    }

    @Override
    public Object invoke(Object receiver) {
        register((org.b.b.f.a_2) receiver);
        // Returns u.a to satisfy invoke's Object return type.
        return u.a;
    }
}
