package com.pelvaro.authmanagerlite;

import e.f.b.q;
import e.u;

/**
 * Registers the custom tab helpers: one is new per request, the other is shared.
 */
final class CustomTabModule extends e.f.b.k implements e.f.a.b_2 {
    public static final CustomTabModule INSTANCE = new CustomTabModule();

    CustomTabModule() {
        super(1);
    }

    public final void define(org.b.b.f.a_2 receiver) {
        e.f.b.j.c(receiver, "receiver$0");
        org.b.b.h.a_2 noQualifier = (org.b.b.h.a_2) null;
        e.f.a.m<org.b.b.j.a_2, org.b.b.g.a_2, com.pelvaro.authmanagerlite.customtab.CustomTabsHelper> customTabsHelperFactory = new e.f.a.m() {
            public final com.pelvaro.authmanagerlite.customtab.CustomTabsHelper create(org.b.b.j.a_2 receiver, org.b.b.g.a_2 it) {
                e.f.b.j.c(receiver, "receiver$0");
                e.f.b.j.c(it, "it");
                return new com.pelvaro.authmanagerlite.customtab.CustomTabsHelper();
            }

            @Override
            public Object invoke(Object o, Object o1) {
                return create((org.b.b.j.a_2) o, (org.b.b.g.a_2) o1);
            }
        };
        org.b.b.b.c_2 customTabsHelperScope = org.b.b.b.c_2.a;
        // Kind Factory, so every lookup creates a new CustomTabsHelper rather than reusing one.
        org.b.b.b.d_2 customTabsHelperKind = org.b.b.b.d_2.Factory;
        org.b.b.b.a_2 customTabsHelperDefinition = new org.b.b.b.a_2<>(noQualifier, noQualifier, q.b(com.pelvaro.authmanagerlite.customtab.CustomTabsHelper.class));
        customTabsHelperDefinition.a(customTabsHelperFactory);
        customTabsHelperDefinition.a(customTabsHelperKind);
        // Factory bindings use the four-argument options form; the Single binding below uses the
        // two-flag form.
        receiver.a(customTabsHelperDefinition, new org.b.b.b.e_2(false, false, 1, null));
        e.f.a.m<org.b.b.j.a_2, org.b.b.g.a_2, com.pelvaro.authmanagerlite.customtab.CustomTabActivityHelper> customTabActivityFactory = new e.f.a.m() {
            public final com.pelvaro.authmanagerlite.customtab.CustomTabActivityHelper create(org.b.b.j.a_2 receiver, org.b.b.g.a_2 it) {
                e.f.b.j.c(receiver, "receiver$0");
                e.f.b.j.c(it, "it");
                return new com.pelvaro.authmanagerlite.customtab.CustomTabActivityHelper();
            }

            @Override
            public Object invoke(Object o, Object o1) {
                return create((org.b.b.j.a_2) o, (org.b.b.g.a_2) o1);
            }
        };
        org.b.b.b.c_2 customTabActivityScope = org.b.b.b.c_2.a;
        // Kind Single, so one CustomTabActivityHelper is shared by all callers for the container's
        // life.
        org.b.b.b.d_2 customTabActivityKind = org.b.b.b.d_2.Single;
        org.b.b.b.a_2 customTabActivityDefinition = new org.b.b.b.a_2<>(noQualifier, noQualifier, q.b(com.pelvaro.authmanagerlite.customtab.CustomTabActivityHelper.class));
        customTabActivityDefinition.a(customTabActivityFactory);
        customTabActivityDefinition.a(customTabActivityKind);
        receiver.a(customTabActivityDefinition, new org.b.b.b.e_2(false, false));
    }

    @Override
    public Object invoke(Object o) {
        define((org.b.b.f.a_2) o);
        return u.a;
    }
}
