package com.pelvaro.authmanagerlite;

import com.pelvaro.authmanagerlite.network.impl.DefaultCookieJarProvider;

final class AccountCacheFactory extends e.f.b.k implements e.f.a.m {
   public static final AccountCacheFactory instance;

   /**
    * Despite the class name, this produces a DefaultCookieJarProvider. Whether it is shared
    * depends on how the definition is registered.
    */
   public final DefaultCookieJarProvider invoke(org.b.b.j.a_2 scope, org.b.b.g.a_2 it) {
      e.f.b.j.c(scope, "receiver$0");
      e.f.b.j.c(it, "it");
      return new DefaultCookieJarProvider();
   }

   @Override
   public Object invoke(Object o, Object o1) {
      return invoke((org.b.b.j.a_2)o, (org.b.b.g.a_2)o1);
   }

   AccountCacheFactory() {
      super(2);
   }

   static {
      instance = new AccountCacheFactory();
   }
}
