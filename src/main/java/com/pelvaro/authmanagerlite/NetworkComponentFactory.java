/*
 * Koin definition function that returns a new PrimaryTokenSource. It reads neither the scope nor
 * the parameters.
 */
package com.pelvaro.authmanagerlite;

import com.pelvaro.authmanagerlite.auth.token.repository.PrimaryTokenSource;

final class NetworkComponentFactory extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function2 {
   public static final NetworkComponentFactory instance;

   public final PrimaryTokenSource invoke(org.koin.core.scope.Scope scope, org.koin.core.parameter.DefinitionParameters it) {
      kotlin.jvm.internal.Intrinsics.checkNotNullParameter(scope, "receiver$0");
      kotlin.jvm.internal.Intrinsics.checkNotNullParameter(it, "it");
      return new PrimaryTokenSource();
   }

   @Override
   public Object invoke(Object scope, Object parameters) {
      // Koin's untyped entry point. It casts both arguments and delegates, so a mismatched type
      // throws ClassCastException.
      return invoke((org.koin.core.scope.Scope)scope, (org.koin.core.parameter.DefinitionParameters)parameters);
   }

   NetworkComponentFactory() {
      super(2);
   }

   static {
      instance = new NetworkComponentFactory();
   }
}
