package com.pelvaro.workspace.helper;

import e.f.a.m;
import e.f.b.j;
import e.f.b.k;

/**
 * Definition block for the single WHProvider (ByteTransform) instance.
 */
final class WHProviderModule$1 extends k implements m {
   public static final WHProviderModule$1 instance = new WHProviderModule$1();

   WHProviderModule$1() {
      super(2);
   }

   /**
    * The arguments are null-checked only, and a new ByteTransform is built each time the block runs.
    */
   public final ByteTransform create(org.b.b.j.a_2 receiver, org.b.b.g.a_2 it) {
      j.c(receiver, "receiver$0");
      j.c(it, "it");
      return new ByteTransform();
   }

   @Override
   public Object invoke(Object first, Object second) {
      return this.create((org.b.b.j.a_2)first, (org.b.b.g.a_2)second);
   }
}
