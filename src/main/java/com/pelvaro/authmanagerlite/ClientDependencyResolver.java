package com.pelvaro.authmanagerlite;

final class ClientDependencyResolver extends e.f.b.k implements e.f.a.m {
   public static final ClientDependencyResolver instance;

   /**
    * Reads the client dependency from the "amlClientDependencyProperty" property of the global
    * Koin instance. It does not use the resolving scope, so that property has to be set before the
    * first resolution.
    */
   public final IAMLClientDependency invoke(org.b.b.j.a_2 scope, org.b.b.g.a_2 it) {
      e.f.b.j.c(scope, "receiver$0");
      e.f.b.j.c(it, "it");
      org.b.b.a_2 koin = AmlKoinManager.INSTANCE.getKoin();
      // A null Koin here means the manager was not started. The call below it throws at this
      // point.
      if (koin == null) {
         e.f.b.j.a();
      }

      return (IAMLClientDependency)koin.a("amlClientDependencyProperty");
   }

   @Override
   public Object invoke(Object o, Object o1) {
      return invoke((org.b.b.j.a_2)o, (org.b.b.g.a_2)o1);
   }

   ClientDependencyResolver() {
      super(2);
   }

   static {
      instance = new ClientDependencyResolver();
   }
}
