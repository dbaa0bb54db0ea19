/*
 * Koin definition function that returns a new TrustedPackageSet. SsoModule registers it with the
 * Factory kind, so every lookup runs it again.
 */
package com.pelvaro.authmanagerlite;

import com.pelvaro.authmanagerlite.sso.TrustedPackageSet;

final class SsoHandlerFactory extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function2 {
   public static final SsoHandlerFactory instance;

   public final TrustedPackageSet invoke(org.koin.core.scope.Scope scope, org.koin.core.parameter.DefinitionParameters it) {
      kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(scope, "receiver$0");
      kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(it, "it");
      return new TrustedPackageSet();
   }

   @Override
   public Object invoke(Object scope, Object parameters) {
      // Generic entry point that Koin calls. It casts both arguments to their expected types
      // before delegating.
      return invoke((org.koin.core.scope.Scope)scope, (org.koin.core.parameter.DefinitionParameters)parameters);
   }

   SsoHandlerFactory() {
      super(2);
   }

   static {
      instance = new SsoHandlerFactory();
   }
}
