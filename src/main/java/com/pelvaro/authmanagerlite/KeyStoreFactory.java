package com.pelvaro.authmanagerlite;

import java.security.KeyStore;

final class KeyStoreFactory extends e.f.b.k implements e.f.a.m {
   public static final KeyStoreFactory instance;

   /**
    * Calls KeyStore.getInstance("AndroidKeyStore"), which only works where that provider exists.
    * The store is returned unloaded, so callers must call load before using it.
    */
   public final KeyStore invoke(org.b.b.j.a_2 scope, org.b.b.g.a_2 it) {
      try {
         e.f.b.j.c(scope, "receiver$0");
         e.f.b.j.c(it, "it");
         return KeyStore.getInstance("AndroidKeyStore");
      } catch (Throwable thrown) {
         // rethrow lets a KeyStoreException reach the container without this method declaring it.
         // The return type only satisfies the compiler.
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

   KeyStoreFactory() {
      super(2);
   }

   static {
      instance = new KeyStoreFactory();
   }
}
