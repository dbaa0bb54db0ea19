package com.pelvaro.authmanagerlite;

import com.pelvaro.authmanagerlite.datasource.RefreshTokenRepository;

/**
 * Stateless factory; each call returns a new RefreshTokenRepository, whatever arguments are
 * passed.
 */
final class AuthCoordinatorFactory extends e.f.b.k implements e.f.a.m {
    public static final AuthCoordinatorFactory instance = new AuthCoordinatorFactory();

    AuthCoordinatorFactory() {
        super(2);
    }

    public final RefreshTokenRepository create(org.b.b.j.a_2 receiver, org.b.b.g.a_2 it) {
        e.f.b.j.c(receiver, "receiver$0");
        e.f.b.j.c(it, "it");
        return new RefreshTokenRepository();
    }

    @Override
    public Object invoke(Object receiver, Object it) {
        // Casts both arguments; other types throw ClassCastException.
        return create((org.b.b.j.a_2) receiver, (org.b.b.g.a_2) it);
    }
}
