package com.pelvaro.workspace.helper;

import c.a.p;

import e.f.a.m;
import e.f.b.j;
import e.f.b.k;

/**
 * Definition block for the scheduler bound under "defaultAndroidMainThread".
 */
final class SchedulerModule$2 extends k implements m {
   public static final SchedulerModule$2 instance = new SchedulerModule$2();

   SchedulerModule$2() {
      super(2);
   }

   /**
    * Returns the scheduler from c.a.a.b.a_2.a(). The arguments are checked for null only.
    */
   public final p create(org.b.b.j.a_2 receiver, org.b.b.g.a_2 it) {
      j.c(receiver, "receiver$0");
      j.c(it, "it");
      return c.a.a.b.a_2.a();
   }

   @Override
   public Object invoke(Object first, Object second) {
      return this.create((org.b.b.j.a_2)first, (org.b.b.g.a_2)second);
   }
}
