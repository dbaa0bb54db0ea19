package com.pelvaro.authmanagerlite;

import com.pelvaro.authmanagerlite.events.PlaceholderBuilder;

final class DataRepositoryFactory extends e.f.b.k implements e.f.a.m {
   public static final DataRepositoryFactory instance;

   /**
    * Despite the class name, this produces a PlaceholderBuilder and needs no dependencies.
    */
   public final PlaceholderBuilder invoke(org.b.b.j.a_2 scope, org.b.b.g.a_2 it) {
      e.f.b.j.c(scope, "receiver$0");
      e.f.b.j.c(it, "it");
      return new PlaceholderBuilder();
   }

   @Override
   public Object invoke(Object o, Object o1) {
      return invoke((org.b.b.j.a_2)o, (org.b.b.g.a_2)o1);
   }

   DataRepositoryFactory() {
      super(2);
   }

   static {
      instance = new DataRepositoryFactory();
   }
}
