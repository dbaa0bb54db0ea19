package com.pelvaro.workspace.helper;

import com.pelvaro.workspace.helper.model.IHttpClientProvider;

import e.f.a.m;
import e.f.b.j;
import e.f.b.k;
import e.f.b.q;
import e.u;

/**
 * Registers two unqualified Single bindings: Logger2 and IHttpClientProvider.
 */
final class HttpClientModule extends k implements e.f.a.b_2 {
    public static final HttpClientModule instance = new HttpClientModule();

    HttpClientModule() {
        super(1);
    }

    /**
     * Both bindings use a null qualifier, so each one is looked up by type alone. A second
     * unqualified binding of either type would clash with it.
     */
    public final void define(org.b.b.f.a_2 receiver) {
        j.c(receiver, "receiver$0");

        org.b.b.h.a_2 qualifier = (org.b.b.h.a_2) null;
        m definition = (m) HttpClientModule$1.instance;
        org.b.b.b.c_2 definitions = org.b.b.b.c_2.a;
        org.b.b.b.d_2 kind = org.b.b.b.d_2.Single;
        // The same null value is passed both as the qualifier and as the scope qualifier.
        org.b.b.b.a_2 instanceFactory = new org.b.b.b.a_2(qualifier, qualifier, q.b(com.pelvaro.workspace.helper.common.Logger2.class));
        instanceFactory.a(definition);
        instanceFactory.a(kind);
        receiver.a(instanceFactory, new org.b.b.b.e_2(false, false));
        // The local variables are reused for the second binding. Each factory is registered before
        // it is replaced, so reuse is fine as long as that order holds.
        definition = (m) HttpClientModule$2.instance;
        definitions = org.b.b.b.c_2.a;
        kind = org.b.b.b.d_2.Single;
        instanceFactory = new org.b.b.b.a_2(qualifier, qualifier, q.b(IHttpClientProvider.class));
        instanceFactory.a(definition);
        instanceFactory.a(kind);
        receiver.a(instanceFactory, new org.b.b.b.e_2(false, false));
    }

    /**
     * Entry point for the single-argument block: it applies define to the module and returns the
     * unit value.
     */
    @Override
    public Object invoke(Object arg) {
        define((org.b.b.f.a_2) arg);
        return u.a;
    }
}
