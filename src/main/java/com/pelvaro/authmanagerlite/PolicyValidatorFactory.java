package com.pelvaro.authmanagerlite;

import com.pelvaro.authmanagerlite.auth.token.repository.TokenStatusNotifier;

final class PolicyValidatorFactory extends e.f.b.k implements e.f.a.m {
   public static final PolicyValidatorFactory instance;

   /**
    * Despite the class name, this produces a TokenStatusNotifier. Listeners are not shared between
    * instances it creates.
    */
   public final TokenStatusNotifier invoke(org.b.b.j.a_2 scope, org.b.b.g.a_2 it) {
      e.f.b.j.c(scope, "receiver$0");
      e.f.b.j.c(it, "it");
      return new TokenStatusNotifier();
   }

   @Override
   public Object invoke(Object o, Object o1) {
      return invoke((org.b.b.j.a_2)o, (org.b.b.g.a_2)o1);
   }

   PolicyValidatorFactory() {
      super(2);
   }

   static {
      instance = new PolicyValidatorFactory();
   }
}
