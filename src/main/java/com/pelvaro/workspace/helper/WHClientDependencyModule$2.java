package com.pelvaro.workspace.helper;

import com.pelvaro.workspace.helper.model.IWHGetClientDependency;

import e.f.a.m;
import e.f.b.j;
import e.f.b.k;

/**
 * Definition block that gets IWHGetClientDependency from the KoinManager instance rather than
 * constructing it.
 */
final class WHClientDependencyModule$2 extends k implements m {
   public static final WHClientDependencyModule$2 instance = new WHClientDependencyModule$2();

   WHClientDependencyModule$2() {
      super(2);
   }

   public final IWHGetClientDependency create(org.b.b.j.a_2 receiver, org.b.b.g.a_2 it) {
      j.c(receiver, "receiver$0");
      j.c(it, "it");
      // When getKoin returns null, j.a() is called before the lookup below is attempted.
      org.b.b.a_2 koin = KoinManager.Companion.getKoin();
      if (koin == null) {
         j.a();
      }

      // The value stored under "whGetClientDependencyProperty" must be an IWHGetClientDependency,
      // or this cast throws ClassCastException.
      return (IWHGetClientDependency)koin.a("whGetClientDependencyProperty");
   }

   @Override
   public Object invoke(Object first, Object second) {
      return this.create((org.b.b.j.a_2)first, (org.b.b.g.a_2)second);
   }
}
