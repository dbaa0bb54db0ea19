/*
 * Koin definition function that ignores its scope and parameters and returns a new
 * DefaultCookieJarProvider. A module receives the single shared instance as the body of a bean
 * definition.
 */
package com.pelvaro.authmanagerlite;

import com.pelvaro.authmanagerlite.network.impl.DefaultCookieJarProvider;

final class AccountCacheFactory extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function2 {
   public static final AccountCacheFactory instance;

   public final DefaultCookieJarProvider invoke(org.koin.core.scope.Scope scope, org.koin.core.parameter.DefinitionParameters it) {
      kotlin.jvm.internal.Intrinsics.checkNotNullParameter(scope, "receiver$0");
      kotlin.jvm.internal.Intrinsics.checkNotNullParameter(it, "it");
      return new DefaultCookieJarProvider();
   }

   @Override
   public Object invoke(Object scope, Object parameters) {
      // Koin calls this untyped bridge. It casts both arguments and hands them to the typed
      // invoke, so an argument of the wrong type fails with ClassCastException.
      return invoke((org.koin.core.scope.Scope)scope, (org.koin.core.parameter.DefinitionParameters)parameters);
   }

   AccountCacheFactory() {
      super(2);
   }

   static {
      instance = new AccountCacheFactory();
   }
}
