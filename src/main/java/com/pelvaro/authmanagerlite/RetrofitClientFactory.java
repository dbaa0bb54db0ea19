package com.pelvaro.authmanagerlite;

import com.pelvaro.authmanagerlite.network2.ApiClient;

final class RetrofitClientFactory extends e.f.b.k implements e.f.a.m {
   public static final RetrofitClientFactory instance;

   /**
    * The base URL comes from the "retrofitBaseUrl" property of the resolving scope. That property
    * must be defined before resolution, or resolution fails.
    */
   public final ApiClient invoke(org.b.b.j.a_2 scope, org.b.b.g.a_2 it) {
      e.f.b.j.c(scope, "receiver$0");
      e.f.b.j.c(it, "it");
      return new ApiClient((String)scope.a("retrofitBaseUrl"));
   }

   @Override
   public Object invoke(Object o, Object o1) {
      return invoke((org.b.b.j.a_2)o, (org.b.b.g.a_2)o1);
   }

   RetrofitClientFactory() {
      super(2);
   }

   static {
      instance = new RetrofitClientFactory();
   }
}
