package com.pelvaro.authmanagerlite;

import com.pelvaro.authmanagerlite.auth.token.repository.PrimaryTokenSource;

final class NetworkComponentFactory extends e.f.b.k implements e.f.a.m {
   public static final NetworkComponentFactory instance;

   /**
    * Builds a PrimaryTokenSource without arguments. The class name does not describe what it
    * produces, so go by the return type.
    */
   public final PrimaryTokenSource invoke(org.b.b.j.a_2 scope, org.b.b.g.a_2 it) {
      e.f.b.j.c(scope, "receiver$0");
      e.f.b.j.c(it, "it");
      return new PrimaryTokenSource();
   }

   @Override
   public Object invoke(Object o, Object o1) {
      return invoke((org.b.b.j.a_2)o, (org.b.b.g.a_2)o1);
   }

   NetworkComponentFactory() {
      super(2);
   }

   static {
      instance = new NetworkComponentFactory();
   }
}
