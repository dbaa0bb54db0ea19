package com.pelvaro.authmanagerlite;

import com.pelvaro.authmanagerlite.sso.TrustedPackageSet;

import e.f.b.q;
import e.u;

final class SsoModule extends e.f.b.k implements e.f.a.b_2 {
   public static final SsoModule instance;

   /**
    * Registers TrustedPackageSet as Factory and not Single, so every lookup gets a new, separate
    * set.
    */
   public final void registerSsoDependencies(org.b.b.f.a_2 module) {
      e.f.b.j.c(module, "receiver$0");
      e.f.a.m definition = (e.f.a.m)SsoHandlerFactory.trustedPackageSets;
      org.b.b.h.a_2 qualifier = (org.b.b.h.a_2)null;
      org.b.b.b.c_2 scope = org.b.b.b.c_2.a;
      org.b.b.b.d_2 kind = org.b.b.b.d_2.Factory;
      org.b.b.b.a_2 beanDefinition = new org.b.b.b.a_2<>(qualifier, qualifier, q.b(TrustedPackageSet.class));
      beanDefinition.a(definition);
      beanDefinition.a(kind);
      // The mask 1 marks the first flag as defaulted. The second flag is passed explicitly as
      // false.
      org.b.b.b.e_2 options = new org.b.b.b.e_2(false, false, 1, null);
      module.a(beanDefinition, options);
   }

   @Override
   public Object invoke(Object o) {
      registerSsoDependencies((org.b.b.f.a_2)o);
      return u.a;
   }

   SsoModule() {
      super(1);
   }

   static {
      instance = new SsoModule();
   }
}
