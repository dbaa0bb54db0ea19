/*
 * Koin definition function for PostTokenUtils. Its shared instance is the object a module binds as
 * the body of a definition.
 */
package com.pelvaro.authmanagerlite;

import com.pelvaro.authmanagerlite.sso.PostTokenUtils;

final class SsoSessionStoreFactory extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function2 {
   public static final SsoSessionStoreFactory instance;

   /**
    * Returns a new PostTokenUtils on every call. Nothing is taken from the scope or the
    * parameters.
    */
   public final PostTokenUtils invoke(org.koin.core.scope.Scope scope, org.koin.core.parameter.DefinitionParameters it) {
      kotlin.jvm.internal.Intrinsics.checkNotNullParameter(scope, "receiver$0");
      kotlin.jvm.internal.Intrinsics.checkNotNullParameter(it, "it");
      return new PostTokenUtils();
   }

   @Override
   public Object invoke(Object scope, Object parameters) {
      // Untyped bridge for Koin. It casts to Scope and DefinitionParameters, so a mismatched
      // argument fails with ClassCastException.
      return invoke((org.koin.core.scope.Scope)scope, (org.koin.core.parameter.DefinitionParameters)parameters);
   }

   SsoSessionStoreFactory() {
      super(2);
   }

   static {
      instance = new SsoSessionStoreFactory();
   }
}
