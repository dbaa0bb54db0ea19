package com.pelvaro.authmanagerlite;

import com.pelvaro.authmanagerlite.auth.token.repository.SecondaryTokenRepository;

final class PolicyEvaluatorFactory extends e.f.b.k implements e.f.a.m {
   public static final PolicyEvaluatorFactory instance;

   /**
    * Despite the class name, this produces a SecondaryTokenRepository, built without any injected
    * collaborators.
    */
   public final SecondaryTokenRepository invoke(org.b.b.j.a_2 scope, org.b.b.g.a_2 it) {
      e.f.b.j.c(scope, "receiver$0");
      e.f.b.j.c(it, "it");
      return new SecondaryTokenRepository();
   }

   @Override
   public Object invoke(Object o, Object o1) {
      return invoke((org.b.b.j.a_2)o, (org.b.b.g.a_2)o1);
   }

   PolicyEvaluatorFactory() {
      super(2);
   }

   static {
      instance = new PolicyEvaluatorFactory();
   }
}
