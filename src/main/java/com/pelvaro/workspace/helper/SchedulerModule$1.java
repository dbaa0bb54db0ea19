package com.pelvaro.workspace.helper;

import c.a.p;

import e.f.a.m;
import e.f.b.j;
import e.f.b.k;

/**
 * Definition block for the scheduler bound under "defaultIOScheduler".
 */
final class SchedulerModule$1 extends k implements m {
   public static final SchedulerModule$1 instance = new SchedulerModule$1();

   SchedulerModule$1() {
      super(2);
   }

   /**
    * Returns the scheduler from c.a.h.a_2.b() and does not create a new one.
    */
   public final p create(org.b.b.j.a_2 receiver, org.b.b.g.a_2 it) {
      j.c(receiver, "receiver$0");
      j.c(it, "it");
      return c.a.h.a_2.b();
   }

   @Override
   public Object invoke(Object first, Object second) {
      return this.create((org.b.b.j.a_2)first, (org.b.b.g.a_2)second);
   }
}
