package com.pelvaro.workspace.helper;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * Definition block for the single WHProvider (ByteTransform) instance.
 */
final class WHProviderModule$1 extends Lambda implements Function2 {
   public static final WHProviderModule$1 instance = new WHProviderModule$1();

   WHProviderModule$1() {
      super(2);
   }

   /**
    * The arguments are null-checked only, and a new ByteTransform is built each time the block runs.
    */
   public final ByteTransform create(org.koin.core.scope.Scope receiver, org.koin.core.parameter.DefinitionParameters it) {
      Intrinsics.checkNotNullParameter(receiver, "receiver$0");
      Intrinsics.checkNotNullParameter(it, "it");
      return new ByteTransform();
   }

   @Override
   public Object invoke(Object first, Object second) {
      return this.create((org.koin.core.scope.Scope)first, (org.koin.core.parameter.DefinitionParameters)second);
   }
}
