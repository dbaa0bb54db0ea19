/*
 * Koin definition block that builds a WHClientDependencyImpl for WHClientDependencyModule, which
 * binds it as a single to IWHClientDependency named "whClientDependencyWrapperName". invoke casts
 * Koin's arguments and forwards them to create.
 */
package com.pelvaro.workspace.helper;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class WHClientDependencyModule$1 extends Lambda implements Function2 {
   public static final WHClientDependencyModule$1 instance = new WHClientDependencyModule$1();

   WHClientDependencyModule$1() {
      super(2);
   }

   /**
    * The arguments are only null-checked, and the instance is built without any dependency
    * resolved from the scope.
    */
   public final WHClientDependencyImpl create(org.koin.core.scope.Scope receiver, org.koin.core.parameter.DefinitionParameters it) {
      Intrinsics.checkNotNullParameter(receiver, "receiver$0");
      Intrinsics.checkNotNullParameter(it, "it");
      return new WHClientDependencyImpl();
   }

   @Override
   public Object invoke(Object first, Object second) {
      return this.create((org.koin.core.scope.Scope)first, (org.koin.core.parameter.DefinitionParameters)second);
   }
}
