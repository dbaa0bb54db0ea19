/*
 * Koin definition function that constructs a SecondaryTokenRepository with no arguments. Its
 * inputs are only null-checked.
 */
package com.pelvaro.authmanagerlite;

import com.pelvaro.authmanagerlite.auth.token.repository.SecondaryTokenRepository;

final class PolicyEvaluatorFactory extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function2 {
   public static final PolicyEvaluatorFactory instance;

   public final SecondaryTokenRepository invoke(org.koin.core.scope.Scope scope, org.koin.core.parameter.DefinitionParameters it) {
      kotlin.jvm.internal.Intrinsics.checkNotNullParameter(scope, "receiver$0");
      kotlin.jvm.internal.Intrinsics.checkNotNullParameter(it, "it");
      return new SecondaryTokenRepository();
   }

   @Override
   public Object invoke(Object scope, Object parameters) {
      // Bridge from the generic two-argument call that Koin makes to the typed invoke above. Wrong
      // argument types fail the casts.
      return invoke((org.koin.core.scope.Scope)scope, (org.koin.core.parameter.DefinitionParameters)parameters);
   }

   PolicyEvaluatorFactory() {
      super(2);
   }

   static {
      instance = new PolicyEvaluatorFactory();
   }
}
