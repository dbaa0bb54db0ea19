/*
 * Koin definition function that asks the AndroidKeyStore provider for an AES KeyGenerator. A
 * failed lookup propagates unchanged to whoever resolves the bean.
 */
package com.pelvaro.authmanagerlite;

import javax.crypto.KeyGenerator;

final class KeyGeneratorFactory extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function2 {
   public static final KeyGeneratorFactory instance;

   public final KeyGenerator invoke(org.koin.core.scope.Scope scope, org.koin.core.parameter.DefinitionParameters it) {
      try {
         kotlin.jvm.internal.Intrinsics.checkNotNullParameter(scope, "receiver$0");
         kotlin.jvm.internal.Intrinsics.checkNotNullParameter(it, "it");
         // getInstance declares the checked NoSuchAlgorithmException and NoSuchProviderException.
         // These are raised when the provider or the algorithm is unavailable, and the catch below
         // passes them on untouched.
         return KeyGenerator.getInstance("AES", "AndroidKeyStore");
      } catch (Throwable thrown) {
         // The throw keyword satisfies the compiler's need for an exit path. rethrow itself throws
         // the original throwable and never returns a value.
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

   KeyGeneratorFactory() {
      super(2);
   }

   static {
      instance = new KeyGeneratorFactory();
   }
}
