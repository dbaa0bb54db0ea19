package com.pelvaro.authmanagerlite;

/**
 * Two-argument factory that always returns a new PKCECodeVerifierUtil; reuse depends on how the
 * binding that uses it is kinded.
 */
final class PKCECodeVerifierUtilFactory extends e.f.b.k implements e.f.a.m {
    public static final PKCECodeVerifierUtilFactory INSTANCE = new PKCECodeVerifierUtilFactory();

    PKCECodeVerifierUtilFactory() {
        super(2);
    }

    public final com.pelvaro.authmanagerlite.oidc.PKCECodeVerifierUtil create(org.b.b.j.a_2 receiver, org.b.b.g.a_2 it) {
        e.f.b.j.c(receiver, "receiver$0");
        e.f.b.j.c(it, "it");
        return new com.pelvaro.authmanagerlite.oidc.PKCECodeVerifierUtil();
    }

    @Override
    public Object invoke(Object o, Object o1) {
        return create((org.b.b.j.a_2) o, (org.b.b.g.a_2) o1);
    }
}
