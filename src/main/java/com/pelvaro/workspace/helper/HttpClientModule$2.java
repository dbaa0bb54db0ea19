/*
 * Koin definition block that builds an HttpClientProvider. HttpClientModule binds it to
 * IHttpClientProvider as a single, and invoke casts Koin's arguments and calls create.
 */
package com.pelvaro.workspace.helper;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class HttpClientModule$2 extends Lambda implements Function2 {
   public static final HttpClientModule$2 instance = new HttpClientModule$2();

   HttpClientModule$2() {
      super(2);
   }

   /**
    * The provider is built without constructor arguments, so it takes nothing from the scope it is
    * resolved in.
    */
   public final com.pelvaro.workspace.helper.common.HttpClientProvider create(org.koin.core.scope.Scope receiver, org.koin.core.parameter.DefinitionParameters it) {
      Intrinsics.checkNotNullParameter(receiver, "receiver$0");
      Intrinsics.checkNotNullParameter(it, "it");
      return new com.pelvaro.workspace.helper.common.HttpClientProvider();
   }

   @Override
   public Object invoke(Object first, Object second) {
      return this.create((org.koin.core.scope.Scope)first, (org.koin.core.parameter.DefinitionParameters)second);
   }
}
