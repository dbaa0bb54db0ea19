/*
 * Koin definition function that returns a new AmlClientDependencyProxy typed as
 * IAMLClientDependency. The scope and the parameters go unused.
 */
package com.pelvaro.authmanagerlite;

final class ClientDependencyWrapperFactory extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function2 {
   public static final ClientDependencyWrapperFactory instance;

   public final IAMLClientDependency invoke(org.koin.core.scope.Scope scope, org.koin.core.parameter.DefinitionParameters it) {
      kotlin.jvm.internal.Intrinsics.checkNotNullParameter(scope, "receiver$0");
      kotlin.jvm.internal.Intrinsics.checkNotNullParameter(it, "it");
      return (IAMLClientDependency)(new AmlClientDependencyProxy());
   }

   @Override
   public Object invoke(Object scope, Object parameters) {
      // Untyped bridge that Koin calls. It casts its arguments and forwards them to the typed
      // invoke.
      return invoke((org.koin.core.scope.Scope)scope, (org.koin.core.parameter.DefinitionParameters)parameters);
   }

   ClientDependencyWrapperFactory() {
      super(2);
   }

   static {
      instance = new ClientDependencyWrapperFactory();
   }
}
