/*
 * Koin definition block that builds a LogcatLogger for HttpClientModule, which binds it to Logger2
 * as a single. invoke is the untyped Function2 entry point that casts its arguments and forwards
 * them to create.
 */
package com.pelvaro.workspace.helper;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class HttpClientModule$1 extends Lambda implements Function2 {
   public static final HttpClientModule$1 instance = new HttpClientModule$1();

   HttpClientModule$1() {
      super(2);
   }

   /**
    * The definition is Single, so Koin runs this once and reuses the logger for every later
    * Logger2 lookup.
    */
   public final com.pelvaro.workspace.helper.common.LogcatLogger create(org.koin.core.scope.Scope receiver, org.koin.core.parameter.DefinitionParameters it) {
      Intrinsics.checkNotNullParameter(receiver, "receiver$0");
      Intrinsics.checkNotNullParameter(it, "it");
      return new com.pelvaro.workspace.helper.common.LogcatLogger();
   }

   @Override
   public Object invoke(Object first, Object second) {
      return this.create((org.koin.core.scope.Scope)first, (org.koin.core.parameter.DefinitionParameters)second);
   }
}
