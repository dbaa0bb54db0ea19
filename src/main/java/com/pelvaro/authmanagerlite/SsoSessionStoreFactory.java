package com.pelvaro.authmanagerlite;

import com.pelvaro.authmanagerlite.sso.TokenRecordMapper;

final class SsoSessionStoreFactory extends e.f.b.k implements e.f.a.m {
   public static final SsoSessionStoreFactory instance;

   /**
    * Returns a new TokenRecordMapper on every call. Nothing is taken from the scope or the
    * parameters.
    */
   public final TokenRecordMapper invoke(org.b.b.j.a_2 scope, org.b.b.g.a_2 it) {
      e.f.b.j.c(scope, "receiver$0");
      e.f.b.j.c(it, "it");
      return new TokenRecordMapper();
   }

   @Override
   public Object invoke(Object o, Object o1) {
      return invoke((org.b.b.j.a_2)o, (org.b.b.g.a_2)o1);
   }

   SsoSessionStoreFactory() {
      super(2);
   }

   static {
      instance = new SsoSessionStoreFactory();
   }
}
