/*
 * Koin definition function that constructs nothing. It fetches the IAMLClientDependency stored
 * under the Koin property amlClientDependencyProperty, so that property must be set before the
 * bean is first resolved.
 */
package com.pelvaro.authmanagerlite;

final class ClientDependencyResolver extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function2 {
   public static final ClientDependencyResolver instance;

   public final IAMLClientDependency invoke(org.koin.core.scope.Scope scope, org.koin.core.parameter.DefinitionParameters it) {
      kotlin.jvm.internal.Intrinsics.checkNotNullParameter(scope, "receiver$0");
      kotlin.jvm.internal.Intrinsics.checkNotNullParameter(it, "it");
      org.koin.core.Koin koin = AmlKoinManager.INSTANCE.getKoin();
      // If AmlKoinManager holds no Koin instance, resolution stops here with a
      // NullPointerException.
      if (koin == null) {
         kotlin.jvm.internal.Intrinsics.throwNpe();
      }

      // The cast throws ClassCastException if the property holds another type. Because the bean is
      // registered as Single, the first value fetched is reused afterwards.
      return (IAMLClientDependency)koin.getProperty("amlClientDependencyProperty");
   }

   @Override
   public Object invoke(Object scope, Object parameters) {
      return invoke((org.koin.core.scope.Scope)scope, (org.koin.core.parameter.DefinitionParameters)parameters);
   }

   ClientDependencyResolver() {
      super(2);
   }

   static {
      instance = new ClientDependencyResolver();
   }
}
