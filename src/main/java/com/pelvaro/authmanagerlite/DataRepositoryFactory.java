/*
 * Koin definition function that creates a PlaceholderBuilder with no input from the scope or the
 * parameters.
 */
package com.pelvaro.authmanagerlite;

import com.pelvaro.authmanagerlite.events.PlaceholderBuilder;

final class DataRepositoryFactory extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function2 {
   public static final DataRepositoryFactory instance;

   public final PlaceholderBuilder invoke(org.koin.core.scope.Scope scope, org.koin.core.parameter.DefinitionParameters it) {
      kotlin.jvm.internal.Intrinsics.checkNotNullParameter(scope, "receiver$0");
      kotlin.jvm.internal.Intrinsics.checkNotNullParameter(it, "it");
      return new PlaceholderBuilder();
   }

   @Override
   public Object invoke(Object scope, Object parameters) {
      // Casts Koin's untyped arguments and delegates. A wrong argument type surfaces as
      // ClassCastException.
      return invoke((org.koin.core.scope.Scope)scope, (org.koin.core.parameter.DefinitionParameters)parameters);
   }

   DataRepositoryFactory() {
      super(2);
   }

   static {
      instance = new DataRepositoryFactory();
   }
}
