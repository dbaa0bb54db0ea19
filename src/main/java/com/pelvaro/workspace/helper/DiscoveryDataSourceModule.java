package com.pelvaro.workspace.helper;

import com.pelvaro.workspace.helper.model.IDiscoveryDataSource;

import e.f.a.m;
import e.f.b.j;
import e.f.b.k;
import e.f.b.q;
import e.u;

/**
 * Registers IDiscoveryDataSource as a Single under a name qualifier, so every lookup must supply
 * "discoveryNetworkDataSourceName".
 */
final class DiscoveryDataSourceModule extends k implements e.f.a.b_2 {
    public static final DiscoveryDataSourceModule instance = new DiscoveryDataSourceModule();

    DiscoveryDataSourceModule() {
        super(1);
    }

    public final void define(org.b.b.f.a_2 receiver) {
        j.c(receiver, "receiver$0");
        // Renaming this string breaks every lookup that still uses the old name.
        org.b.b.h.a_2 qualifier = org.b.b.h.b_2.a("discoveryNetworkDataSourceName");
        m definition = (m) DiscoveryDataSourceModule$1.instance;
        org.b.b.b.c_2 definitions = org.b.b.b.c_2.a;
        org.b.b.h.a_2 scopeQualifier = (org.b.b.h.a_2) null;
        org.b.b.b.d_2 kind = org.b.b.b.d_2.Single;
        org.b.b.b.a_2 instanceFactory = new org.b.b.b.a_2(qualifier, scopeQualifier, q.b(IDiscoveryDataSource.class));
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
