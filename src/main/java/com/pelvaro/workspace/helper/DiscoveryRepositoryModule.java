package com.pelvaro.workspace.helper;

import com.pelvaro.workspace.helper.model.IDiscoveryRepository;

import e.f.a.m;
import e.f.b.j;
import e.f.b.k;
import e.f.b.q;
import e.u;

/**
 * Registers IDiscoveryRepository as a Factory under "discoveryRepositoryName", so instances are
 * never shared between requests.
 */
final class DiscoveryRepositoryModule extends k implements e.f.a.b_2 {
    public static final DiscoveryRepositoryModule instance = new DiscoveryRepositoryModule();

    DiscoveryRepositoryModule() {
        super(1);
    }

    public final void define(org.b.b.f.a_2 receiver) {
        j.c(receiver, "receiver$0");
        org.b.b.h.a_2 qualifier = org.b.b.h.b_2.a("discoveryRepositoryName");
        m definition = (m) DiscoveryRepositoryModule$1.instance;
        org.b.b.b.c_2 definitions = org.b.b.b.c_2.a;
        org.b.b.h.a_2 scopeQualifier = (org.b.b.h.a_2) null;
        org.b.b.b.d_2 kind = org.b.b.b.d_2.Factory;
        org.b.b.b.a_2 instanceFactory = new org.b.b.b.a_2(qualifier, scopeQualifier, q.b(IDiscoveryRepository.class));
        instanceFactory.a(definition);
        instanceFactory.a(kind);
        // This uses the four-argument constructor form, unlike the two-argument form used by the
        // Single bindings.
        receiver.a(instanceFactory, new org.b.b.b.e_2(false, false, 1, null));
    }

    @Override
    public Object invoke(Object arg) {
        define((org.b.b.f.a_2) arg);
        return u.a;
    }
}
