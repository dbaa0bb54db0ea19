/*
 * Koin definition function that builds an ApiClient from the base URL stored in the Koin property
 * retrofitBaseUrl. The URL is read through the resolving scope each time the definition runs.
 */
package com.pelvaro.authmanagerlite;

import com.pelvaro.authmanagerlite.network2.ApiClient;

final class RetrofitClientFactory extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function2 {
   public static final RetrofitClientFactory instance;

   public final ApiClient invoke(org.koin.core.scope.Scope scope, org.koin.core.parameter.DefinitionParameters it) {
      kotlin.jvm.internal.Intrinsics.checkNotNullParameter(scope, "receiver$0");
      kotlin.jvm.internal.Intrinsics.checkNotNullParameter(it, "it");
      // The property must be set before the first lookup. If it holds a value that is not a
      // String, the cast throws ClassCastException.
      return new ApiClient((String)scope.getProperty("retrofitBaseUrl"));
   }

   @Override
   public Object invoke(Object scope, Object parameters) {
      return invoke((org.koin.core.scope.Scope)scope, (org.koin.core.parameter.DefinitionParameters)parameters);
   }

   RetrofitClientFactory() {
      super(2);
   }

   static {
      instance = new RetrofitClientFactory();
   }
}
