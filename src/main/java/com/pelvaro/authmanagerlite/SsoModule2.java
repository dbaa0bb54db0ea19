package com.pelvaro.authmanagerlite;

import e.f.b.q;
import e.u;

/**
 * Registers a shared JSON converter and SsoUtils, each as a single instance with no qualifier.
 */
final class SsoModule2 extends e.f.b.k implements e.f.a.b_2 {
    public static final SsoModule2 INSTANCE = new SsoModule2();

    SsoModule2() {
        super(1);
    }

    public final void define(org.b.b.f.a_2 receiver) {
        e.f.b.j.c(receiver, "receiver$0");
        // Builds the converter with default settings, so any consumer needing custom settings must
        // not rely on this binding.
        e.f.a.m<org.b.b.j.a_2, org.b.b.g.a_2, com.google.b.f_2> gsonFactory = new e.f.a.m() {
            public final com.google.b.f_2 create(org.b.b.j.a_2 receiver, org.b.b.g.a_2 it) {
                e.f.b.j.c(receiver, "receiver$0");
                e.f.b.j.c(it, "it");
                return new com.google.b.f_2();
            }

            @Override
            public Object invoke(Object o, Object o1) {
                return create((org.b.b.j.a_2) o, (org.b.b.g.a_2) o1);
            }
        };
        org.b.b.h.a_2 noQualifier = (org.b.b.h.a_2) null;
        org.b.b.b.c_2 gsonScope = org.b.b.b.c_2.a;
        org.b.b.b.d_2 gsonKind = org.b.b.b.d_2.Single;
        // Registered by its own class with no qualifier, so a second unqualified binding of this
        // type would collide.
        org.b.b.b.a_2 gsonDefinition = new org.b.b.b.a_2<>(noQualifier, noQualifier, q.b(com.google.b.f_2.class));
        gsonDefinition.a(gsonFactory);
        gsonDefinition.a(gsonKind);
        receiver.a(gsonDefinition, new org.b.b.b.e_2(false, false));
        e.f.a.m<org.b.b.j.a_2, org.b.b.g.a_2, com.pelvaro.authmanagerlite.sso.SsoUtils> ssoUtilsFactory = new e.f.a.m() {
            public final com.pelvaro.authmanagerlite.sso.SsoUtils create(org.b.b.j.a_2 receiver, org.b.b.g.a_2 it) {
                e.f.b.j.c(receiver, "receiver$0");
                e.f.b.j.c(it, "it");
                return new com.pelvaro.authmanagerlite.sso.SsoUtils();
            }

            @Override
            public Object invoke(Object o, Object o1) {
                return create((org.b.b.j.a_2) o, (org.b.b.g.a_2) o1);
            }
        };
        org.b.b.b.c_2 ssoUtilsScope = org.b.b.b.c_2.a;
        org.b.b.b.d_2 ssoUtilsKind = org.b.b.b.d_2.Single;
        // SsoUtils takes no dependencies, so its factory ignores the scope and parameters.
        org.b.b.b.a_2 ssoUtilsDefinition = new org.b.b.b.a_2<>(noQualifier, noQualifier, q.b(com.pelvaro.authmanagerlite.sso.SsoUtils.class));
        ssoUtilsDefinition.a(ssoUtilsFactory);
        ssoUtilsDefinition.a(ssoUtilsKind);
        receiver.a(ssoUtilsDefinition, new org.b.b.b.e_2(false, false));
    }

    @Override
    public Object invoke(Object o) {
        define((org.b.b.f.a_2) o);
        return u.a;
    }
}
