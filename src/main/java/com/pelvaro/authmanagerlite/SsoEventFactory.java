package com.pelvaro.authmanagerlite;

import com.pelvaro.authmanagerlite.sso.TrustedAppCertHashProvider;

/**
 * Stateless factory; each call returns a new TrustedAppCertHashProvider and uses neither argument.
 */
final class SsoEventFactory extends e.f.b.k implements e.f.a.m {
    public static final SsoEventFactory instance = new SsoEventFactory();

    SsoEventFactory() {
        super(2);
    }

    public final TrustedAppCertHashProvider create(org.b.b.j.a_2 receiver, org.b.b.g.a_2 it) {
        e.f.b.j.c(receiver, "receiver$0");
        e.f.b.j.c(it, "it");
        return new TrustedAppCertHashProvider();
    }

    @Override
    public Object invoke(Object receiver, Object it) {
        // Casts both arguments; other types throw ClassCastException.
        return create((org.b.b.j.a_2) receiver, (org.b.b.g.a_2) it);
    }
}
