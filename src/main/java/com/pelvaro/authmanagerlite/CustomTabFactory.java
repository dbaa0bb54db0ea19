package com.pelvaro.authmanagerlite;

import com.pelvaro.authmanagerlite.customtab.AuthWebViewSchemeProvider;

/**
 * Stateless factory; each call builds a new AuthWebViewSchemeProvider and uses neither argument.
 */
final class CustomTabFactory extends e.f.b.k implements e.f.a.m {
    public static final CustomTabFactory instance = new CustomTabFactory();

    CustomTabFactory() {
        super(2);
    }

    public final AuthWebViewSchemeProvider create(org.b.b.j.a_2 receiver, org.b.b.g.a_2 it) {
        e.f.b.j.c(receiver, "receiver$0");
        e.f.b.j.c(it, "it");
        return new AuthWebViewSchemeProvider();
    }

    @Override
    public Object invoke(Object receiver, Object it) {
        // Casts both arguments; other types throw ClassCastException.
        return create((org.b.b.j.a_2) receiver, (org.b.b.g.a_2) it);
    }
}
