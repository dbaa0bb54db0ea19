/*
 * Koin definition function that returns a new AndroidLogger. Its scope and parameters are only
 * checked for null and are never read.
 */
package com.pelvaro.authmanagerlite;

import com.pelvaro.authmanagerlite.logging.AndroidLogger;

final class BaseRepositoryFactory extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function2 {
   public static final BaseRepositoryFactory instance;

   /**
    * Throws before constructing anything if either argument is null.
    */
   public final AndroidLogger invoke(org.koin.core.scope.Scope scope, org.koin.core.parameter.DefinitionParameters it) {
      kotlin.jvm.internal.Intrinsics.checkNotNullParameter(scope, "receiver$0");
      kotlin.jvm.internal.Intrinsics.checkNotNullParameter(it, "it");
      return new AndroidLogger();
   }

   @Override
   public Object invoke(Object scope, Object parameters) {
      // Bridge from Koin's untyped call to the typed invoke above. A mismatched argument type
      // throws ClassCastException.
      return invoke((org.koin.core.scope.Scope)scope, (org.koin.core.parameter.DefinitionParameters)parameters);
   }

   BaseRepositoryFactory() {
      super(2);
   }

   static {
      instance = new BaseRepositoryFactory();
   }
}
