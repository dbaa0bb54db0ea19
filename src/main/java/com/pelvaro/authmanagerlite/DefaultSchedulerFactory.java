package com.pelvaro.authmanagerlite;

import c.a.p;

final class DefaultSchedulerFactory extends e.f.b.k implements e.f.a.m {
   public static final DefaultSchedulerFactory instance;

   /**
    * Returns the scheduler from c.a.h.a_2.b(). Neither argument is used, so the result does not
    * depend on where it is resolved from.
    */
   public final p invoke(org.b.b.j.a_2 scope, org.b.b.g.a_2 it) {
      e.f.b.j.c(scope, "receiver$0");
      e.f.b.j.c(it, "it");
      return c.a.h.a_2.b();
   }

   @Override
   public Object invoke(Object o, Object o1) {
      return invoke((org.b.b.j.a_2)o, (org.b.b.g.a_2)o1);
   }

   DefaultSchedulerFactory() {
      super(2);
   }

   static {
      instance = new DefaultSchedulerFactory();
   }
}
