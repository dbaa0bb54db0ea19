/*
 * Koin definition block that resolves IWHGetClientDependency by reading the Koin property
 * "whGetClientDependencyProperty" rather than by constructing an object. It reads the property
 * from the container that KoinManager.Companion.getKoin() returns, not from the receiver scope.
 * WHClientDependencyModule registers it as a single, and invoke casts Koin's arguments and
 * forwards them to create.
 */
package com.pelvaro.workspace.helper;

import com.pelvaro.workspace.helper.model.IWHGetClientDependency;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class WHClientDependencyModule$2 extends Lambda implements Function2 {
   public static final WHClientDependencyModule$2 instance = new WHClientDependencyModule$2();

   WHClientDependencyModule$2() {
      super(2);
   }

   public final IWHGetClientDependency create(org.koin.core.scope.Scope receiver, org.koin.core.parameter.DefinitionParameters it) {
      Intrinsics.checkNotNullParameter(receiver, "receiver$0");
      Intrinsics.checkNotNullParameter(it, "it");
      // When getKoin returns null, Intrinsics.throwNpe() is called before the lookup below is attempted.
      org.koin.core.Koin koin = KoinManager.Companion.getKoin();
      if (koin == null) {
         Intrinsics.throwNpe();
      }

      // The property has to be set before the first lookup, because the single definition keeps
      // whatever this first cast returns.
      return (IWHGetClientDependency)koin.getProperty("whGetClientDependencyProperty");
   }

   @Override
   public Object invoke(Object first, Object second) {
      return this.create((org.koin.core.scope.Scope)first, (org.koin.core.parameter.DefinitionParameters)second);
   }
}
