package com.pelvaro.authmanagerlite;

import com.pelvaro.authmanagerlite.auth.token.repository.DSAuthNetworkDataSource;

/**
 * Stateless factory; each call returns a new DSAuthNetworkDataSource, whatever arguments are
 * passed.
 */
final class SecondaryTokenFactory extends e.f.b.k implements e.f.a.m {
    public static final SecondaryTokenFactory instance = new SecondaryTokenFactory();

    SecondaryTokenFactory() {
        super(2);
    }

    public final DSAuthNetworkDataSource create(org.b.b.j.a_2 receiver, org.b.b.g.a_2 it) {
        e.f.b.j.c(receiver, "receiver$0");
        e.f.b.j.c(it, "it");
        return new DSAuthNetworkDataSource();
    }

    @Override
    public Object invoke(Object receiver, Object it) {
        // Casts both arguments before delegating to create.
        return create((org.b.b.j.a_2) receiver, (org.b.b.g.a_2) it);
    }
}
