package com.pelvaro.authmanagerlite;

import e.f.b.q;
import e.u;

/**
 * Registers AccountManager as one unnamed Single entry keyed by its type.
 */
final class AccountModule extends e.f.b.k implements e.f.a.b_2 {
    public static final AccountModule instance = new AccountModule();

    AccountModule() {
        super(1);
    }

    public final void register(org.b.b.f.a_2 receiver) {
        e.f.b.j.c(receiver, "receiver$0");
        e.f.a.m<org.b.b.j.a_2, org.b.b.g.a_2, AccountManager> instance = (e.f.a.m) AccountFactory.instance;
        org.b.b.h.a_2 noName = null;
        org.b.b.b.c_2 singleInstanceFactory = org.b.b.b.c_2.a;
        org.b.b.b.d_2 kind = org.b.b.b.d_2.Single;
        // With no name, a second unnamed AccountManager entry in this module would collide with
        // this one.
        org.b.b.b.a_2 organizationData = new org.b.b.b.a_2<>(noName, noName, q.b(AccountManager.class));
        organizationData.a(instance);
        organizationData.a(kind);
        receiver.a(organizationData, new org.b.b.b.e_2(false, false));
    }

    @Override
    public Object invoke(Object receiver) {
        register((org.b.b.f.a_2) receiver);
        // Returns u.a as invoke's Object result.
        return u.a;
    }
}
