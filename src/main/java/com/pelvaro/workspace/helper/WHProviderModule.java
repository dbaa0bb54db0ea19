package com.pelvaro.workspace.helper;

import com.pelvaro.workspace.helper.model.IWHProvider;

import e.f.a.m;
import e.f.b.j;
import e.f.b.k;
import e.f.b.q;
import e.u;

/**
 * Registers IWHProvider as an unqualified Single, so it is resolved by type alone.
 */
final class WHProviderModule extends k implements e.f.a.b_2 {
    public static final WHProviderModule instance = new WHProviderModule();

    WHProviderModule() {
        super(1);
    }

    public final void define(org.b.b.f.a_2 receiver) {
        j.c(receiver, "receiver$0");

        // The null value serves as both the qualifier and the scope qualifier.
        org.b.b.h.a_2 qualifier = (org.b.b.h.a_2) null;
        m definition = (m) WHProviderModule$1.instance;
        org.b.b.b.c_2 definitions = org.b.b.b.c_2.a;
        org.b.b.b.d_2 kind = org.b.b.b.d_2.Single;
        org.b.b.b.a_2 instanceFactory = new org.b.b.b.a_2(qualifier, qualifier, q.b(IWHProvider.class));
        instanceFactory.a(definition);
        instanceFactory.a(kind);
        receiver.a(instanceFactory, new org.b.b.b.e_2(false, false));
    }

    @Override
    public Object invoke(Object arg) {
        define((org.b.b.f.a_2) arg);
        return u.a;
    }
}
