/*
 * Resolves a Logger2 from a Koin scope when invoked, acting as a zero-argument initializer for a
 * lazy property whose scope, qualifier and parameters are captured in the constructor.
 */
package com.pelvaro.authmanagerlite.auth.token.repository;

import com.pelvaro.authmanagerlite.contracts.Logger2;

import kotlin.jvm.internal.Reflection;

public final class LoggerFactory extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function0 {
   final org.koin.core.scope.Scope scope;
   final org.koin.core.qualifier.Qualifier qualifier;
   final kotlin.jvm.functions.Function0 parameters;

   public LoggerFactory(org.koin.core.scope.Scope scope, org.koin.core.qualifier.Qualifier qualifier, kotlin.jvm.functions.Function0 parameters) {
      super(0);
      this.scope = scope;
      this.qualifier = qualifier;
      this.parameters = parameters;
   }

   @Override
   public final Object invoke() {
      // With the null qualifier that PrimaryIpcDataSource passes, the lookup is by type alone.
      return this.scope.get(Reflection.getOrCreateKotlinClass(Logger2.class), this.qualifier, this.parameters);
   }
}
