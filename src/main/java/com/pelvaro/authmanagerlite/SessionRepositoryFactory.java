package com.pelvaro.authmanagerlite;

import com.pelvaro.authmanagerlite.logging.JobSchedulerHelper;

final class SessionRepositoryFactory extends e.f.b.k implements e.f.a.m {
   public static final SessionRepositoryFactory instance;

   /**
    * Despite the class name, this produces a JobSchedulerHelper and takes nothing from the scope.
    */
   public final JobSchedulerHelper invoke(org.b.b.j.a_2 scope, org.b.b.g.a_2 it) {
      e.f.b.j.c(scope, "receiver$0");
      e.f.b.j.c(it, "it");
      return new JobSchedulerHelper();
   }

   @Override
   public Object invoke(Object o, Object o1) {
      return invoke((org.b.b.j.a_2)o, (org.b.b.g.a_2)o1);
   }

   SessionRepositoryFactory() {
      super(2);
   }

   static {
      instance = new SessionRepositoryFactory();
   }
}
