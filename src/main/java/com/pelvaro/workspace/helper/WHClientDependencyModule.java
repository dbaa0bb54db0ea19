package com.pelvaro.workspace.helper;

import com.pelvaro.workspace.helper.model.IWHClientDependency;
import com.pelvaro.workspace.helper.model.IWHGetClientDependency;

import e.f.a.m;
import e.f.b.j;
import e.f.b.k;
import e.f.b.q;
import e.u;

/**
 * Registers two Single bindings under separate name qualifiers: the wrapper, and the getter that
 * is read from a property.
 */
final class WHClientDependencyModule extends k implements e.f.a.b_2 {
    public static final WHClientDependencyModule instance = new WHClientDependencyModule();

    WHClientDependencyModule() {
        super(1);
    }

    public final void define(org.b.b.f.a_2 receiver) {
        j.c(receiver, "receiver$0");
        org.b.b.h.a_2 qualifier = org.b.b.h.b_2.a("whClientDependencyWrapperName");
        m definition = (m) WHClientDependencyModule$1.instance;
        org.b.b.b.c_2 definitions = org.b.b.b.c_2.a;
        org.b.b.h.a_2 scopeQualifier = (org.b.b.h.a_2) null;
        org.b.b.b.d_2 kind = org.b.b.b.d_2.Single;
        org.b.b.b.a_2 instanceFactory = new org.b.b.b.a_2(qualifier, scopeQualifier, q.b(IWHClientDependency.class));
        instanceFactory.a(definition);
        instanceFactory.a(kind);
        receiver.a(instanceFactory, new org.b.b.b.e_2(false, false));
        // The scope qualifier stays null for this binding. Only the name qualifier changes.
        qualifier = org.b.b.h.b_2.a("whGetClientDependencyName");
        definition = (m) WHClientDependencyModule$2.instance;
        definitions = org.b.b.b.c_2.a;
        kind = org.b.b.b.d_2.Single;
        instanceFactory = new org.b.b.b.a_2(qualifier, scopeQualifier, q.b(IWHGetClientDependency.class));
        instanceFactory.a(definition);
        instanceFactory.a(kind);
        // This is the only binding in these modules created with true as the second flag; all the
        // others pass false, false.
        receiver.a(instanceFactory, new org.b.b.b.e_2(false, true));
    }

    @Override
    public Object invoke(Object arg) {
        define((org.b.b.f.a_2) arg);
        return u.a;
    }
}
