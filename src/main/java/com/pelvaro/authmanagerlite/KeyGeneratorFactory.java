package com.pelvaro.authmanagerlite;

import javax.crypto.KeyGenerator;

final class KeyGeneratorFactory extends e.f.b.k implements e.f.a.m {
   public static final KeyGeneratorFactory instance;

   /**
    * Creates an AES generator backed by the Android key store provider. The keys it makes stay
    * inside that provider.
    */
   public final KeyGenerator invoke(org.b.b.j.a_2 scope, org.b.b.g.a_2 it) {
      try {
         e.f.b.j.c(scope, "receiver$0");
         e.f.b.j.c(it, "it");
         return KeyGenerator.getInstance("AES", "AndroidKeyStore");
      } catch (Throwable thrown) {
         // NoSuchAlgorithmException and NoSuchProviderException pass through unchanged and are not
         // wrapped.
         throw rethrow(thrown);
      }
   }

   @Override
   public Object invoke(Object o, Object o1) {
      return invoke((org.b.b.j.a_2)o, (org.b.b.g.a_2)o1);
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
