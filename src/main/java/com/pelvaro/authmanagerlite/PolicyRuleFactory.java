/*
 * Koin definition function that creates an AuthDbDataSource without reading its scope or
 * parameters.
 */
package com.pelvaro.authmanagerlite;

import com.pelvaro.authmanagerlite.auth.token.repository.AuthDbDataSource;

final class PolicyRuleFactory extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function2 {
   public static final PolicyRuleFactory instance;

   public final AuthDbDataSource invoke(org.koin.core.scope.Scope scope, org.koin.core.parameter.DefinitionParameters it) {
      kotlin.jvm.internal.Intrinsics.checkNotNullParameter(scope, "receiver$0");
      kotlin.jvm.internal.Intrinsics.checkNotNullParameter(it, "it");
      return new AuthDbDataSource();
   }

   @Override
   public Object invoke(Object scope, Object parameters) {
      // Koin calls this generic form. It casts the arguments and delegates, so mismatched types
      // raise ClassCastException.
      return invoke((org.koin.core.scope.Scope)scope, (org.koin.core.parameter.DefinitionParameters)parameters);
   }

   PolicyRuleFactory() {
      super(2);
   }

   static {
      instance = new PolicyRuleFactory();
   }
}
