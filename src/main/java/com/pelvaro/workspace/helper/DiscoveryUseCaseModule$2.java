package com.pelvaro.workspace.helper;

import e.f.a.m;
import e.f.b.j;
import e.f.b.k;

/**
 * Definition block for UrlHeaderFetcher. Because the binding is Factory, it runs on every request.
 */
final class DiscoveryUseCaseModule$2 extends k implements m {
   public static final DiscoveryUseCaseModule$2 instance = new DiscoveryUseCaseModule$2();

   DiscoveryUseCaseModule$2() {
      super(2);
   }

   /**
    * Each call returns a new fetcher. The arguments are checked for null only.
    */
   public final com.pelvaro.workspace.helper.discovery.UrlHeaderFetcher create(org.b.b.j.a_2 receiver, org.b.b.g.a_2 it) {
      j.c(receiver, "receiver$0");
      j.c(it, "it");
      return new com.pelvaro.workspace.helper.discovery.UrlHeaderFetcher();
   }

   @Override
   public Object invoke(Object first, Object second) {
      return this.create((org.b.b.j.a_2)first, (org.b.b.g.a_2)second);
   }
}
