package com.pelvaro.workspace.helper;

import e.f.a.m;
import e.f.b.j;
import e.f.b.k;

/**
 * Two-argument definition block that builds the provider bound to IHttpClientProvider in
 * HttpClientModule.
 */
final class HttpClientModule$2 extends k implements m {
   public static final HttpClientModule$2 instance = new HttpClientModule$2();

   HttpClientModule$2() {
      super(2);
   }

   /**
    * The arguments are null-checked only, and each call builds a new HttpClientProvider with no
    * dependencies.
    */
   public final com.pelvaro.workspace.helper.common.HttpClientProvider create(org.b.b.j.a_2 receiver, org.b.b.g.a_2 it) {
      j.c(receiver, "receiver$0");
      j.c(it, "it");
      return new com.pelvaro.workspace.helper.common.HttpClientProvider();
   }

   @Override
   public Object invoke(Object first, Object second) {
      return this.create((org.b.b.j.a_2)first, (org.b.b.g.a_2)second);
   }
}
