package com.pelvaro.authmanagerlite;

import com.pelvaro.authmanagerlite.sso.SaveTokenToTrustedAppsHelper;

/**
 * Stateless factory; each call builds a new SaveTokenToTrustedAppsHelper and uses neither
 * argument.
 */
final class SsoFactory extends e.f.b.k implements e.f.a.m {
    public static final SsoFactory instance = new SsoFactory();

    SsoFactory() {
        super(2);
    }

    public final SaveTokenToTrustedAppsHelper create(org.b.b.j.a_2 receiver, org.b.b.g.a_2 it) {
        e.f.b.j.c(receiver, "receiver$0");
        e.f.b.j.c(it, "it");
        return new SaveTokenToTrustedAppsHelper();
    }

    @Override
    public Object invoke(Object receiver, Object it) {
        // Casts both arguments before delegating to create.
        return create((org.b.b.j.a_2) receiver, (org.b.b.g.a_2) it);
    }
}
