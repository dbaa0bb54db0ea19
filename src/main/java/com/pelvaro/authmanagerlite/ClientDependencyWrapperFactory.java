package com.pelvaro.authmanagerlite;

final class ClientDependencyWrapperFactory extends e.f.b.k implements e.f.a.m {
   public static final ClientDependencyWrapperFactory instance;

   /**
    * Builds a new AmlClientDependencyProxy. Because the definition is registered as Single, this
    * runs once per container.
    */
   public final IAMLClientDependency invoke(org.b.b.j.a_2 scope, org.b.b.g.a_2 it) {
      e.f.b.j.c(scope, "receiver$0");
      e.f.b.j.c(it, "it");
      return (IAMLClientDependency)(new AmlClientDependencyProxy());
   }

   @Override
   public Object invoke(Object o, Object o1) {
      return invoke((org.b.b.j.a_2)o, (org.b.b.g.a_2)o1);
   }

   ClientDependencyWrapperFactory() {
      super(2);
   }

   static {
      instance = new ClientDependencyWrapperFactory();
   }
}
