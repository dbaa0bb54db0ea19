package com.pelvaro.authmanagerlite;

import com.pelvaro.authmanagerlite.token.TokenProvider;
import com.pelvaro.authmanagerlite.auth.token.repository.DSAuthTokenRepository;

/**
 * Returns a new DSAuthTokenRepository, typed as TokenProvider, on each call.
 */
final class SsoSessionFactory extends e.f.b.k implements e.f.a.m {
    public static final SsoSessionFactory instance = new SsoSessionFactory();

    SsoSessionFactory() {
        super(2);
    }

    public final TokenProvider create(org.b.b.j.a_2 receiver, org.b.b.g.a_2 it) {
        e.f.b.j.c(receiver, "receiver$0");
        e.f.b.j.c(it, "it");
        return new DSAuthTokenRepository();
    }

    @Override
    public Object invoke(Object receiver, Object it) {
        // Casts both arguments; other types throw ClassCastException.
        return create((org.b.b.j.a_2) receiver, (org.b.b.g.a_2) it);
    }
}
