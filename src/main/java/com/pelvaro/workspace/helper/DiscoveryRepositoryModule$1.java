/*
 * Koin definition block that returns a new DiscoveryRepositoryImpl. DiscoveryRepositoryModule
 * registers it as a factory for IDiscoveryRepository, and invoke is the untyped entry point Koin
 * uses, casting its arguments before it calls create.
 */
package com.pelvaro.workspace.helper;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class DiscoveryRepositoryModule$1 extends Lambda implements Function2 {
   public static final DiscoveryRepositoryModule$1 instance = new DiscoveryRepositoryModule$1();

   DiscoveryRepositoryModule$1() {
      super(2);
   }

   /**
    * The registration is a factory, so this runs on every lookup and each call yields a fresh
    * repository.
    */
   public final com.pelvaro.workspace.helper.discovery.DiscoveryRepositoryImpl create(org.koin.core.scope.Scope receiver, org.koin.core.parameter.DefinitionParameters it) {
      Intrinsics.checkNotNullParameter(receiver, "receiver$0");
      Intrinsics.checkNotNullParameter(it, "it");
      return new com.pelvaro.workspace.helper.discovery.DiscoveryRepositoryImpl();
   }

   @Override
   public Object invoke(Object first, Object second) {
      return this.create((org.koin.core.scope.Scope)first, (org.koin.core.parameter.DefinitionParameters)second);
   }
}
