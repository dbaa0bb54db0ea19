package com.pelvaro.workspace.helper;

import e.f.a.m;
import e.f.b.j;
import e.f.b.k;

/**
 * Definition block for the wrapper bound under "whClientDependencyWrapperName".
 */
final class WHClientDependencyModule$1 extends k implements m {
   public static final WHClientDependencyModule$1 instance = new WHClientDependencyModule$1();

   WHClientDependencyModule$1() {
      super(2);
   }

   /**
    * The arguments are null-checked only, and each call builds a new WHClientDependencyImpl.
    */
   public final WHClientDependencyImpl create(org.b.b.j.a_2 receiver, org.b.b.g.a_2 it) {
      j.c(receiver, "receiver$0");
      j.c(it, "it");
      return new WHClientDependencyImpl();
   }

   @Override
   public Object invoke(Object first, Object second) {
      return this.create((org.b.b.j.a_2)first, (org.b.b.g.a_2)second);
   }
}
