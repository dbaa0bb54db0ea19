/*
 * Koin definition block that produces a new DiscoveryDocumentUseCase. DiscoveryUseCaseModule
 * registers it under RxRequest with the name "discoveryUseCaseName", and invoke casts Koin's two
 * untyped arguments and delegates to create.
 */
package com.pelvaro.workspace.helper;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class DiscoveryUseCaseModule$1 extends Lambda implements Function2 {
   public static final DiscoveryUseCaseModule$1 instance = new DiscoveryUseCaseModule$1();

   DiscoveryUseCaseModule$1() {
      super(2);
   }

   /**
    * The scope and the parameters are only null-checked, and the use case gets nothing injected
    * here.
    */
   public final com.pelvaro.workspace.helper.discovery.DiscoveryDocumentUseCase create(org.koin.core.scope.Scope receiver, org.koin.core.parameter.DefinitionParameters it) {
      Intrinsics.checkNotNullParameter(receiver, "receiver$0");
      Intrinsics.checkNotNullParameter(it, "it");
      return new com.pelvaro.workspace.helper.discovery.DiscoveryDocumentUseCase();
   }

   @Override
   public Object invoke(Object first, Object second) {
      return this.create((org.koin.core.scope.Scope)first, (org.koin.core.parameter.DefinitionParameters)second);
   }
}
