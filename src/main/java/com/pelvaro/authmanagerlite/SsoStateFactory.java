package com.pelvaro.authmanagerlite;

import com.pelvaro.authmanagerlite.token.OidcTokenService;
import com.pelvaro.authmanagerlite.auth.token.repository.PrimaryTokenRepository;

/**
 * Returns a new PrimaryTokenRepository, typed as OidcTokenService, on each call.
 */
final class SsoStateFactory extends e.f.b.k implements e.f.a.m {
    public static final SsoStateFactory instance = new SsoStateFactory();

    SsoStateFactory() {
        super(2);
    }

    public final OidcTokenService create(org.b.b.j.a_2 receiver, org.b.b.g.a_2 it) {
        e.f.b.j.c(receiver, "receiver$0");
        e.f.b.j.c(it, "it");
        return new PrimaryTokenRepository();
    }

    @Override
    public Object invoke(Object receiver, Object it) {
        // Casts both arguments before delegating to create.
        return create((org.b.b.j.a_2) receiver, (org.b.b.g.a_2) it);
    }
}
