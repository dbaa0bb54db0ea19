package com.pelvaro.authmanagerlite;

import com.pelvaro.authmanagerlite.auth.token.repository.AuthDbDataSource;

final class PolicyRuleFactory extends e.f.b.k implements e.f.a.m {
   public static final PolicyRuleFactory instance;

   /**
    * Despite the class name, this produces an AuthDbDataSource and takes nothing from the scope.
    */
   public final AuthDbDataSource invoke(org.b.b.j.a_2 scope, org.b.b.g.a_2 it) {
      e.f.b.j.c(scope, "receiver$0");
      e.f.b.j.c(it, "it");
      return new AuthDbDataSource();
   }

   @Override
   public Object invoke(Object o, Object o1) {
      return invoke((org.b.b.j.a_2)o, (org.b.b.g.a_2)o1);
   }

   PolicyRuleFactory() {
      super(2);
   }

   static {
      instance = new PolicyRuleFactory();
   }
}
