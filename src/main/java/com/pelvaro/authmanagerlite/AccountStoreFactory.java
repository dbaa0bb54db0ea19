package com.pelvaro.authmanagerlite;

import com.pelvaro.authmanagerlite.network.impl.AmlOkHttpClientProvider;

final class AccountStoreFactory extends e.f.b.k implements e.f.a.m {
   public static final AccountStoreFactory instance;

   /**
    * Despite the class name, this produces an AmlOkHttpClientProvider. The same kind of value
    * comes back on each call.
    */
   public final AmlOkHttpClientProvider invoke(org.b.b.j.a_2 scope, org.b.b.g.a_2 it) {
      e.f.b.j.c(scope, "receiver$0");
      e.f.b.j.c(it, "it");
      return new AmlOkHttpClientProvider();
   }

   @Override
   public Object invoke(Object o, Object o1) {
      return invoke((org.b.b.j.a_2)o, (org.b.b.g.a_2)o1);
   }

   AccountStoreFactory() {
      super(2);
   }

   static {
      instance = new AccountStoreFactory();
   }
}
