package com.pelvaro.workspace.helper;

import e.f.a.m;
import e.f.b.j;
import e.f.b.k;

/**
 * Definition block for the discovery repository. Since the binding is Factory, this runs on every
 * request.
 */
final class DiscoveryRepositoryModule$1 extends k implements m {
   public static final DiscoveryRepositoryModule$1 instance = new DiscoveryRepositoryModule$1();

   DiscoveryRepositoryModule$1() {
      super(2);
   }

   /**
    * Each call returns a new DiscoveryRepositoryImpl. The arguments are checked for null only.
    */
   public final com.pelvaro.workspace.helper.discovery.DiscoveryRepositoryImpl create(org.b.b.j.a_2 receiver, org.b.b.g.a_2 it) {
      j.c(receiver, "receiver$0");
      j.c(it, "it");
      return new com.pelvaro.workspace.helper.discovery.DiscoveryRepositoryImpl();
   }

   @Override
   public Object invoke(Object first, Object second) {
      return this.create((org.b.b.j.a_2)first, (org.b.b.g.a_2)second);
   }
}
