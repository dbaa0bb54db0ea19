package com.pelvaro.authmanagerlite;

import com.pelvaro.authmanagerlite.customtab.CustomTabAuthLauncher;
import com.pelvaro.authmanagerlite.token.api.AuthLauncher;

/**
 * Ignores both arguments after checking them and returns a fresh CustomTabAuthLauncher typed as
 * AuthLauncher.
 */
final class CustomTabProviderFactory extends e.f.b.k implements e.f.a.m {
    public static final CustomTabProviderFactory instance = new CustomTabProviderFactory();

    CustomTabProviderFactory() {
        super(2);
    }

    public final AuthLauncher create(org.b.b.j.a_2 receiver, org.b.b.g.a_2 it) {
        e.f.b.j.c(receiver, "receiver$0");
        e.f.b.j.c(it, "it");
        return new CustomTabAuthLauncher();
    }

    @Override
    public Object invoke(Object receiver, Object it) {
        // A wrong argument type fails at the cast, before create runs.
        return create((org.b.b.j.a_2) receiver, (org.b.b.g.a_2) it);
    }
}
