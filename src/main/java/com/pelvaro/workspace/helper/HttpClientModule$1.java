package com.pelvaro.workspace.helper;

import e.f.a.m;
import e.f.b.j;
import e.f.b.k;

/**
 * Two-argument definition block that builds the logger bound to Logger2 in HttpClientModule.
 */
final class HttpClientModule$1 extends k implements m {
   public static final HttpClientModule$1 instance = new HttpClientModule$1();

   HttpClientModule$1() {
      super(2);
   }

   /**
    * Both arguments are checked for null but not otherwise used, and each call returns a new
    * LogcatLogger.
    */
   public final com.pelvaro.workspace.helper.common.LogcatLogger create(org.b.b.j.a_2 receiver, org.b.b.g.a_2 it) {
      j.c(receiver, "receiver$0");
      j.c(it, "it");
      return new com.pelvaro.workspace.helper.common.LogcatLogger();
   }

   @Override
   public Object invoke(Object first, Object second) {
      return this.create((org.b.b.j.a_2)first, (org.b.b.g.a_2)second);
   }
}
