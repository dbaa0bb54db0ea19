package com.pelvaro.workspace.helper;

import e.f.a.m;
import e.f.b.j;
import e.f.b.k;
import e.f.b.q;
import e.u;

/**
 * Registers two Factory bindings, both of type RxRequest.
 */
final class DiscoveryUseCaseModule extends k implements e.f.a.b_2 {
    public static final DiscoveryUseCaseModule instance = new DiscoveryUseCaseModule();

    DiscoveryUseCaseModule() {
        super(1);
    }

    public final void define(org.b.b.f.a_2 receiver) {
        j.c(receiver, "receiver$0");
        // Both use cases are registered as RxRequest, so the name qualifier is the only way to
        // tell them apart. Lookups must use "discoveryUseCaseName" or "urlHeaderUseCaseName".
        org.b.b.h.a_2 qualifier = org.b.b.h.b_2.a("discoveryUseCaseName");
        m definition = (m) DiscoveryUseCaseModule$1.instance;
        org.b.b.b.c_2 definitions = org.b.b.b.c_2.a;
        org.b.b.h.a_2 scopeQualifier = (org.b.b.h.a_2) null;
        org.b.b.b.d_2 kind = org.b.b.b.d_2.Factory;
        org.b.b.b.a_2 instanceFactory = new org.b.b.b.a_2(qualifier, scopeQualifier, q.b(com.pelvaro.workspace.helper.common.RxRequest.class));
        instanceFactory.a(definition);
        instanceFactory.a(kind);
        receiver.a(instanceFactory, new org.b.b.b.e_2(false, false, 1, null));
        // The scope qualifier and the kind carry over from the first binding.
        qualifier = org.b.b.h.b_2.a("urlHeaderUseCaseName");
        definition = (m) DiscoveryUseCaseModule$2.instance;
        definitions = org.b.b.b.c_2.a;
        kind = org.b.b.b.d_2.Factory;
        instanceFactory = new org.b.b.b.a_2(qualifier, scopeQualifier, q.b(com.pelvaro.workspace.helper.common.RxRequest.class));
        instanceFactory.a(definition);
        instanceFactory.a(kind);
        receiver.a(instanceFactory, new org.b.b.b.e_2(false, false, 1, null));
    }

    @Override
    public Object invoke(Object arg) {
        define((org.b.b.f.a_2) arg);
        return u.a;
    }
}
