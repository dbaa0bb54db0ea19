package com.pelvaro.authmanagerlite;

import com.pelvaro.authmanagerlite.sso.TrustedPackageSet;

final class SsoHandlerFactory extends e.f.b.k implements e.f.a.m {
   public static final SsoHandlerFactory instance;

   /**
    * Returns a new, empty TrustedPackageSet on each call. Any contents it needs must be added by
    * the caller.
    */
   public final TrustedPackageSet invoke(org.b.b.j.a_2 scope, org.b.b.g.a_2 it) {
      e.f.b.j.c(scope, "receiver$0");
      e.f.b.j.c(it, "it");
      return new TrustedPackageSet();
   }

   @Override
   public Object invoke(Object o, Object o1) {
      return invoke((org.b.b.j.a_2)o, (org.b.b.g.a_2)o1);
   }

   SsoHandlerFactory() {
      super(2);
   }

   static {
      instance = new SsoHandlerFactory();
   }
}
