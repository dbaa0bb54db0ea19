package com.pelvaro.authmanagerlite;

import com.pelvaro.authmanagerlite.sso.TrustedPackageSet;

/**
 * Stateless factory; each call returns a new CtxStoreAuthHelper (instance) or, for the SSO
 * module's definition, a new TrustedPackageSet (trustedPackageSets).
 */
final class SsoHandlerFactory extends e.f.b.k implements e.f.a.m {
    public static final SsoHandlerFactory instance = new SsoHandlerFactory(false);
    public static final SsoHandlerFactory trustedPackageSets = new SsoHandlerFactory(true);

    private final boolean buildsTrustedPackageSet;

    SsoHandlerFactory(boolean buildsTrustedPackageSet) {
        super(2);
        this.buildsTrustedPackageSet = buildsTrustedPackageSet;
    }

    public final CtxStoreAuthHelper create(org.b.b.j.a_2 receiver, org.b.b.g.a_2 it) {
        e.f.b.j.c(receiver, "receiver$0");
        e.f.b.j.c(it, "it");
        return new CtxStoreAuthHelper();
    }

    /**
     * Returns a new, empty TrustedPackageSet on each call. Any contents it needs must be added by
     * the caller.
     */
    public final TrustedPackageSet createTrustedPackageSet(org.b.b.j.a_2 scope, org.b.b.g.a_2 it) {
        e.f.b.j.c(scope, "receiver$0");
        e.f.b.j.c(it, "it");
        return new TrustedPackageSet();
    }

    @Override
    public Object invoke(Object receiver, Object it) {
        // Casts both arguments before delegating.
        if (buildsTrustedPackageSet) {
            return createTrustedPackageSet((org.b.b.j.a_2) receiver, (org.b.b.g.a_2) it);
        }
        return create((org.b.b.j.a_2) receiver, (org.b.b.g.a_2) it);
    }
}
