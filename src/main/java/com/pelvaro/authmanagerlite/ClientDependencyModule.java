package com.pelvaro.authmanagerlite;

import e.f.b.q;
import e.u;

final class ClientDependencyModule extends e.f.b.k implements e.f.a.b_2 {
   public static final ClientDependencyModule instance;

   /**
    * Registers two singletons of the same type, IAMLClientDependency. Only their qualifiers tell
    * them apart, so a lookup has to name either "amlClientDependency" or
    * "amlClientDependencyWrapper".
    */
   public final void registerClientDependencies(org.b.b.f.a_2 module) {
      e.f.b.j.c(module, "receiver$0");
      org.b.b.h.a_2 qualifier = (org.b.b.h.a_2)org.b.b.h.b_2.a("amlClientDependency");
      e.f.a.m definition = (e.f.a.m)ClientDependencyResolver.instance;
      org.b.b.b.c_2 scope = org.b.b.b.c_2.a;
      org.b.b.b.d_2 kind = org.b.b.b.d_2.Single;
      org.b.b.b.a_2 beanDefinition = new org.b.b.b.a_2<>(qualifier, (org.b.b.h.a_2)null, q.b(IAMLClientDependency.class));
      beanDefinition.a(definition);
      beanDefinition.a(kind);
      // Both definitions pass true as the second option flag. KeyStoreModule passes false here, so
      // these options differ from that module.
      org.b.b.b.e_2 options = new org.b.b.b.e_2(false, true);
      module.a(beanDefinition, options);
      org.b.b.h.a_2 qualifier2 = (org.b.b.h.a_2)org.b.b.h.b_2.a("amlClientDependencyWrapper");
      e.f.a.m definition2 = (e.f.a.m)ClientDependencyWrapperFactory.instance;
      org.b.b.b.c_2 scope2 = org.b.b.b.c_2.a;
      org.b.b.b.d_2 kind2 = org.b.b.b.d_2.Single;
      org.b.b.b.a_2 beanDefinition2 = new org.b.b.b.a_2<>(qualifier2, (org.b.b.h.a_2)null, q.b(IAMLClientDependency.class));
      beanDefinition2.a(definition2);
      beanDefinition2.a(kind2);
      org.b.b.b.e_2 options2 = new org.b.b.b.e_2(false, true);
      module.a(beanDefinition2, options2);
   }

   @Override
   public Object invoke(Object o) {
      // Runs as the module's configuration lambda. It returns the unit value u.a because the
      // lambda interface expects a result.
      registerClientDependencies((org.b.b.f.a_2)o);
      return u.a;
   }

   ClientDependencyModule() {
      super(1);
   }

   static {
      instance = new ClientDependencyModule();
   }
}
