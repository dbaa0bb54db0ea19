/*
 * Koin definition block that builds a NetworkDiscoveryDataSource. DiscoveryDataSourceModule
 * registers it as a single IDiscoveryDataSource, so Koin calls invoke, which casts its two untyped
 * arguments and forwards them to create.
 */
package com.pelvaro.workspace.helper;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class DiscoveryDataSourceModule$1 extends Lambda implements Function2 {
   public static final DiscoveryDataSourceModule$1 instance = new DiscoveryDataSourceModule$1();

   DiscoveryDataSourceModule$1() {
      super(2);
   }

   /**
    * Both arguments are only null-checked and otherwise unused, because the data source takes
    * nothing from the scope or the parameters.
    */
   public final com.pelvaro.workspace.helper.discovery.NetworkDiscoveryDataSource create(org.koin.core.scope.Scope receiver, org.koin.core.parameter.DefinitionParameters it) {
      Intrinsics.checkNotNullParameter(receiver, "receiver$0");
      Intrinsics.checkNotNullParameter(it, "it");
      return new com.pelvaro.workspace.helper.discovery.NetworkDiscoveryDataSource();
   }

   @Override
   public Object invoke(Object first, Object second) {
      return this.create((org.koin.core.scope.Scope)first, (org.koin.core.parameter.DefinitionParameters)second);
   }
}
