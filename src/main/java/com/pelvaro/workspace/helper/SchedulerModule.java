package com.pelvaro.workspace.helper;

import c.a.p;

import e.f.a.m;
import e.f.b.j;
import e.f.b.k;
import e.f.b.q;
import e.u;

/**
 * Registers two Single bindings of the same type p, told apart only by their qualifiers.
 */
final class SchedulerModule extends k implements e.f.a.b_2 {
   public static final SchedulerModule instance = new SchedulerModule();

   SchedulerModule() {
      super(1);
   }

   public final void define(org.b.b.f.a_2 receiver) {
      j.c(receiver, "receiver$0");
      // Both bindings share the type p, so callers must pass a qualifier. Removing either
      // qualifier would leave two bindings of the same type.
      org.b.b.h.a_2 qualifier = org.b.b.h.b_2.a("defaultIOScheduler");
      m definition = (m)SchedulerModule$1.instance;
      org.b.b.b.c_2 definitions = org.b.b.b.c_2.a;
      org.b.b.h.a_2 scopeQualifier = (org.b.b.h.a_2)null;
      org.b.b.b.d_2 kind = org.b.b.b.d_2.Single;
      org.b.b.b.a_2 instanceFactory = new org.b.b.b.a_2(qualifier, scopeQualifier, q.b(p.class));
      instanceFactory.a(definition);
      instanceFactory.a(kind);
      receiver.a(instanceFactory, new org.b.b.b.e_2(false, false));
      // Only the qualifier and the definition change here. The type and the scope qualifier stay
      // the same.
      qualifier = org.b.b.h.b_2.a("defaultAndroidMainThread");
      definition = (m)SchedulerModule$2.instance;
      definitions = org.b.b.b.c_2.a;
      kind = org.b.b.b.d_2.Single;
      instanceFactory = new org.b.b.b.a_2(qualifier, scopeQualifier, q.b(p.class));
      instanceFactory.a(definition);
      instanceFactory.a(kind);
      receiver.a(instanceFactory, new org.b.b.b.e_2(false, false));
   }

   @Override
   public Object invoke(Object arg) {
      this.define((org.b.b.f.a_2)arg);
      return u.a;
   }
}
