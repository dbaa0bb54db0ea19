package com.pelvaro.workspace.helper;

import e.f.a.m;
import e.f.b.j;
import e.f.b.k;

/**
 * Definition block for the network data source bound under the "discoveryNetworkDataSourceName"
 * qualifier.
 */
final class DiscoveryDataSourceModule$1 extends k implements m {
   public static final DiscoveryDataSourceModule$1 instance = new DiscoveryDataSourceModule$1();

   DiscoveryDataSourceModule$1() {
      super(2);
   }

   /**
    * The arguments are null-checked but unused. Because the binding is Single, the instance built
    * here is the one that gets shared.
    */
   public final com.pelvaro.workspace.helper.discovery.NetworkDiscoveryDataSource create(org.b.b.j.a_2 receiver, org.b.b.g.a_2 it) {
      j.c(receiver, "receiver$0");
      j.c(it, "it");
      return new com.pelvaro.workspace.helper.discovery.NetworkDiscoveryDataSource();
   }

   @Override
   public Object invoke(Object first, Object second) {
      return this.create((org.b.b.j.a_2)first, (org.b.b.g.a_2)second);
   }
}
