/*
 * Koin definition block that produces a new UrlHeaderFetcher. DiscoveryUseCaseModule registers it
 * under RxRequest with the name "urlHeaderUseCaseName", and invoke is the Function2 entry point
 * that casts the arguments and forwards them to create.
 */
package com.pelvaro.workspace.helper;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class DiscoveryUseCaseModule$2 extends Lambda implements Function2 {
   public static final DiscoveryUseCaseModule$2 instance = new DiscoveryUseCaseModule$2();

   DiscoveryUseCaseModule$2() {
      super(2);
   }

   /**
    * The registration is a factory, so this runs on each request and no UrlHeaderFetcher is shared
    * between callers.
    */
   public final com.pelvaro.workspace.helper.discovery.UrlHeaderFetcher create(org.koin.core.scope.Scope receiver, org.koin.core.parameter.DefinitionParameters it) {
      Intrinsics.checkNotNullParameter(receiver, "receiver$0");
      Intrinsics.checkNotNullParameter(it, "it");
      return new com.pelvaro.workspace.helper.discovery.UrlHeaderFetcher();
   }

   @Override
   public Object invoke(Object first, Object second) {
      return this.create((org.koin.core.scope.Scope)first, (org.koin.core.parameter.DefinitionParameters)second);
   }
}
