package com.pelvaro.authmanagerlite;

import com.pelvaro.authmanagerlite.datasource.PrimaryIpcDataSource;

/**
 * Stateless; the one shared instance builds a new PrimaryIpcDataSource on each create call.
 */
final class OAuthTokenIpcFactory extends e.f.b.k implements e.f.a.m {
    public static final OAuthTokenIpcFactory instance = new OAuthTokenIpcFactory();

    OAuthTokenIpcFactory() {
        super(2);
    }

    public final PrimaryIpcDataSource create(org.b.b.j.a_2 receiver, org.b.b.g.a_2 it) {
        e.f.b.j.c(receiver, "receiver$0");
        e.f.b.j.c(it, "it");
        return new PrimaryIpcDataSource();
    }

    @Override
    public Object invoke(Object receiver, Object it) {
        // Casts both arguments before delegating, so arguments of any other type fail here with
        // ClassCastException.
        return create((org.b.b.j.a_2) receiver, (org.b.b.g.a_2) it);
    }
}
