package com.pelvaro.authmanagerlite;

import com.pelvaro.authmanagerlite.sso.TrustedAppCertHashProvider;
import e.f.b.q;
import e.u;

/**
 * Registers TrustedAppCertHashProvider as one unnamed Single entry keyed by its type.
 */
final class SsoEventModule extends e.f.b.k implements e.f.a.b_2 {
    public static final SsoEventModule instance = new SsoEventModule();

    SsoEventModule() {
        super(1);
    }

    public final void register(org.b.b.f.a_2 receiver) {
        e.f.b.j.c(receiver, "receiver$0");
        e.f.a.m<org.b.b.j.a_2, org.b.b.g.a_2, TrustedAppCertHashProvider> instance = (e.f.a.m) SsoEventFactory.instance;
        org.b.b.h.a_2 noName = null;
        org.b.b.b.c_2 singleInstanceFactory = org.b.b.b.c_2.a;
        org.b.b.b.d_2 kind = org.b.b.b.d_2.Single;
        // The concrete class doubles as the lookup type here, with no interface in between.
        org.b.b.b.a_2 organizationData = new org.b.b.b.a_2<>(noName, noName, q.b(TrustedAppCertHashProvider.class));
        organizationData.a(instance);
        organizationData.a(kind);
        receiver.a(organizationData, new org.b.b.b.e_2(false, false));
    }

    @Override
    public Object invoke(Object receiver) {
        register((org.b.b.f.a_2) receiver);
        // Returns u.a to satisfy invoke's Object return type.
        return u.a;
    }
}
