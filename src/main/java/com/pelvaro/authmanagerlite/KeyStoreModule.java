package com.pelvaro.authmanagerlite;

import e.f.b.q;
import e.u;

import java.security.KeyStore;

import javax.crypto.KeyGenerator;

final class KeyStoreModule extends e.f.b.k implements e.f.a.b_2 {
   public static final KeyStoreModule instance;

   /**
    * Registers an unqualified KeyStore and an unqualified KeyGenerator as singletons. The same
    * null qualifier is used for both definition parameters, so these types can be looked up by
    * type alone, and only one definition of each type may exist.
    */
   public final void registerKeyStoreDependencies(org.b.b.f.a_2 module) {
      e.f.b.j.c(module, "receiver$0");
      e.f.a.m definition = (e.f.a.m)KeyStoreFactory.instance;
      org.b.b.h.a_2 qualifier = (org.b.b.h.a_2)null;
      org.b.b.b.c_2 scope = org.b.b.b.c_2.a;
      org.b.b.b.d_2 kind = org.b.b.b.d_2.Single;
      org.b.b.b.a_2 beanDefinition = new org.b.b.b.a_2<>(qualifier, qualifier, q.b(KeyStore.class));
      beanDefinition.a(definition);
      beanDefinition.a(kind);
      // Both option flags are false, unlike the client dependency definitions in
      // ClientDependencyModule.
      org.b.b.b.e_2 options = new org.b.b.b.e_2(false, false);
      module.a(beanDefinition, options);
      e.f.a.m definition2 = (e.f.a.m)KeyGeneratorFactory.instance;
      org.b.b.b.c_2 scope2 = org.b.b.b.c_2.a;
      org.b.b.b.d_2 kind2 = org.b.b.b.d_2.Single;
      org.b.b.b.a_2 beanDefinition2 = new org.b.b.b.a_2<>(qualifier, qualifier, q.b(KeyGenerator.class));
      beanDefinition2.a(definition2);
      beanDefinition2.a(kind2);
      org.b.b.b.e_2 options2 = new org.b.b.b.e_2(false, false);
      module.a(beanDefinition2, options2);
   }

   @Override
   public Object invoke(Object o) {
      registerKeyStoreDependencies((org.b.b.f.a_2)o);
      return u.a;
   }

   KeyStoreModule() {
      super(1);
   }

   static {
      instance = new KeyStoreModule();
   }
}
