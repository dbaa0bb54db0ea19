package com.pelvaro.authmanagerlite;

/**
 * Produces the BackgroundChecker entry, backed by a new ForegroundDetector on every call.
 */
final class ServiceFactory extends e.f.b.k implements e.f.a.m {
    public static final ServiceFactory instance = new ServiceFactory();

    ServiceFactory() {
        super(2);
    }

    public final BackgroundChecker create(org.b.b.j.a_2 receiver, org.b.b.g.a_2 it) {
        e.f.b.j.c(receiver, "receiver$0");
        e.f.b.j.c(it, "it");
        return new ForegroundDetector();
    }

    @Override
    public Object invoke(Object receiver, Object it) {
        // Casts both arguments before delegating.
        return create((org.b.b.j.a_2) receiver, (org.b.b.g.a_2) it);
    }
}
