/*
 * Koin definition function that returns a KeyStore from the AndroidKeyStore provider. The store is
 * not loaded here, so a caller must call load before reading or listing entries.
 */
package com.pelvaro.authmanagerlite;

import java.security.KeyStore;

final class KeyStoreFactory extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function2 {
   public static final KeyStoreFactory instance;

   public final KeyStore invoke(org.koin.core.scope.Scope scope, org.koin.core.parameter.DefinitionParameters it) {
      try {
         kotlin.jvm.internal.Intrinsics.checkNotNullParameter(scope, "receiver$0");
         kotlin.jvm.internal.Intrinsics.checkNotNullParameter(it, "it");
         // getInstance declares the checked KeyStoreException for an unavailable type. The catch
         // below rethrows it as it is, without wrapping.
         return KeyStore.getInstance("AndroidKeyStore");
      } catch (Throwable thrown) {
         // rethrow never completes normally. The throw keyword only gives the compiler an exit for
         // this path.
         throw rethrow(thrown);
      }
   }

   @Override
   public Object invoke(Object scope, Object parameters) {
      return invoke((org.koin.core.scope.Scope)scope, (org.koin.core.parameter.DefinitionParameters)parameters);
   }

   // Rethrows any throwable, checked ones included, without declaring it.
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T)thrown;
   }

   KeyStoreFactory() {
      super(2);
   }

   static {
      instance = new KeyStoreFactory();
   }
}
