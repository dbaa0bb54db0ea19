package com.pelvaro.workspace.helper;

import e.f.a.m;
import e.f.b.j;
import e.f.b.k;

/**
 * Definition block for DiscoveryDocumentUseCase. Because the binding is Factory, it runs on every
 * request.
 */
final class DiscoveryUseCaseModule$1 extends k implements m {
   public static final DiscoveryUseCaseModule$1 instance = new DiscoveryUseCaseModule$1();

   DiscoveryUseCaseModule$1() {
      super(2);
   }

   /**
    * The arguments are null-checked only, and each call returns a new use case.
    */
   public final com.pelvaro.workspace.helper.discovery.DiscoveryDocumentUseCase create(org.b.b.j.a_2 receiver, org.b.b.g.a_2 it) {
      j.c(receiver, "receiver$0");
      j.c(it, "it");
      return new com.pelvaro.workspace.helper.discovery.DiscoveryDocumentUseCase();
   }

   @Override
   public Object invoke(Object first, Object second) {
      return this.create((org.b.b.j.a_2)first, (org.b.b.g.a_2)second);
   }
}
