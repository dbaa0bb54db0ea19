/*
 * Koin definition function that builds a new AmlOkHttpClientProvider each time it runs. It takes
 * nothing from the scope or the parameters, so every call gives the same kind of object.
 */
package com.pelvaro.authmanagerlite;

import com.pelvaro.authmanagerlite.network.impl.AmlOkHttpClientProvider;

final class AccountStoreFactory extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function2 {
   public static final AccountStoreFactory instance;

   public final AmlOkHttpClientProvider invoke(org.koin.core.scope.Scope scope, org.koin.core.parameter.DefinitionParameters it) {
      kotlin.jvm.internal.Intrinsics.checkNotNullParameter(scope, "receiver$0");
      kotlin.jvm.internal.Intrinsics.checkNotNullParameter(it, "it");
      return new AmlOkHttpClientProvider();
   }

   @Override
   public Object invoke(Object scope, Object parameters) {
      // This untyped override is what Koin invokes. It casts to Scope and DefinitionParameters and
      // delegates to the typed invoke.
      return invoke((org.koin.core.scope.Scope)scope, (org.koin.core.parameter.DefinitionParameters)parameters);
   }

   AccountStoreFactory() {
      super(2);
   }

   static {
      instance = new AccountStoreFactory();
   }
}
