package com.pelvaro.authmanagerlite;

import com.pelvaro.authmanagerlite.logging.AndroidLogger;

final class BaseRepositoryFactory extends e.f.b.k implements e.f.a.m {
   public static final BaseRepositoryFactory instance;

   /**
    * Despite the class name, this produces an AndroidLogger and not a repository.
    */
   public final AndroidLogger invoke(org.b.b.j.a_2 scope, org.b.b.g.a_2 it) {
      e.f.b.j.c(scope, "receiver$0");
      e.f.b.j.c(it, "it");
      return new AndroidLogger();
   }

   @Override
   public Object invoke(Object o, Object o1) {
      return invoke((org.b.b.j.a_2)o, (org.b.b.g.a_2)o1);
   }

   BaseRepositoryFactory() {
      super(2);
   }

   static {
      instance = new BaseRepositoryFactory();
   }
}
