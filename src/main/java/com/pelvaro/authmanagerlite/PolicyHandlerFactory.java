package com.pelvaro.authmanagerlite;

import com.pelvaro.authmanagerlite.request.RequestBuilder;

final class PolicyHandlerFactory extends e.f.b.k implements e.f.a.m {
   public static final PolicyHandlerFactory instance;

   /**
    * Despite the class name, this produces a RequestBuilder, created with no arguments on each
    * call.
    */
   public final RequestBuilder invoke(org.b.b.j.a_2 scope, org.b.b.g.a_2 it) {
      e.f.b.j.c(scope, "receiver$0");
      e.f.b.j.c(it, "it");
      return new RequestBuilder();
   }

   @Override
   public Object invoke(Object o, Object o1) {
      return invoke((org.b.b.j.a_2)o, (org.b.b.g.a_2)o1);
   }

   PolicyHandlerFactory() {
      super(2);
   }

   static {
      instance = new PolicyHandlerFactory();
   }
}
