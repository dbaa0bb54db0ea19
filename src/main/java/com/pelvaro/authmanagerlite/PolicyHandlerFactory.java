/*
 * Koin definition function that returns a new RequestBuilder and uses neither of its arguments.
 */
package com.pelvaro.authmanagerlite;

import com.pelvaro.authmanagerlite.request.RequestBuilder;

final class PolicyHandlerFactory extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function2 {
   public static final PolicyHandlerFactory instance;

   public final RequestBuilder invoke(org.koin.core.scope.Scope scope, org.koin.core.parameter.DefinitionParameters it) {
      kotlin.jvm.internal.Intrinsics.checkNotNullParameter(scope, "receiver$0");
      kotlin.jvm.internal.Intrinsics.checkNotNullParameter(it, "it");
      return new RequestBuilder();
   }

   @Override
   public Object invoke(Object scope, Object parameters) {
      // Untyped override that Koin invokes. It casts and forwards to the typed method, so a wrong
      // type throws ClassCastException.
      return invoke((org.koin.core.scope.Scope)scope, (org.koin.core.parameter.DefinitionParameters)parameters);
   }

   PolicyHandlerFactory() {
      super(2);
   }

   static {
      instance = new PolicyHandlerFactory();
   }
}
