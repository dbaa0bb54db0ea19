/*
 * Koin definition function that returns a new TokenStatusNotifier. Its scope and parameters are
 * checked for null and then ignored.
 */
package com.pelvaro.authmanagerlite;

import com.pelvaro.authmanagerlite.auth.token.repository.TokenStatusNotifier;

final class PolicyValidatorFactory extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function2 {
   public static final PolicyValidatorFactory instance;

   public final TokenStatusNotifier invoke(org.koin.core.scope.Scope scope, org.koin.core.parameter.DefinitionParameters it) {
      kotlin.jvm.internal.Intrinsics.checkNotNullParameter(scope, "receiver$0");
      kotlin.jvm.internal.Intrinsics.checkNotNullParameter(it, "it");
      return new TokenStatusNotifier();
   }

   @Override
   public Object invoke(Object scope, Object parameters) {
      // Untyped bridge that Koin calls. Each argument is cast before the typed invoke runs, so a
      // wrong type throws ClassCastException.
      return invoke((org.koin.core.scope.Scope)scope, (org.koin.core.parameter.DefinitionParameters)parameters);
   }

   PolicyValidatorFactory() {
      super(2);
   }

   static {
      instance = new PolicyValidatorFactory();
   }
}
