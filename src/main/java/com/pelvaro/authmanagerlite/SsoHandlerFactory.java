package com.pelvaro.authmanagerlite;

/**
 * Stateless factory; each call returns a new StoreAuthHelper.
 */
final class SsoHandlerFactory extends e.f.b.k implements e.f.a.m {
    public static final SsoHandlerFactory instance = new SsoHandlerFactory();

    SsoHandlerFactory() {
        super(2);
    }

    public final StoreAuthHelper create(org.b.b.j.a_2 receiver, org.b.b.g.a_2 it) {
        e.f.b.j.c(receiver, "receiver$0");
        e.f.b.j.c(it, "it");
        return new StoreAuthHelper();
    }

    @Override
    public Object invoke(Object receiver, Object it) {
        // Casts both arguments before delegating.
        return create((org.b.b.j.a_2) receiver, (org.b.b.g.a_2) it);
    }
}
