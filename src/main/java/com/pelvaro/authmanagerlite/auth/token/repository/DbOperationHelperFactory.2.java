/*
 * Resolves a TokenStore from a Koin scope on invocation, acting as a zero-argument initializer for
 * a lazy property; PrimaryIpcDataSource passes the primaryDBHelper qualifier so that particular
 * named binding is chosen.
 */
package com.pelvaro.authmanagerlite.auth.token.repository;

import com.pelvaro.authmanagerlite.token.TokenStore;

import kotlin.jvm.internal.Reflection;

public final class DbOperationHelperFactory extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function0 {
   final org.koin.core.scope.Scope scope;
   final org.koin.core.qualifier.Qualifier qualifier;
   final kotlin.jvm.functions.Function0 parameters;

   public DbOperationHelperFactory(org.koin.core.scope.Scope scope, org.koin.core.qualifier.Qualifier qualifier, kotlin.jvm.functions.Function0 parameters) {
      super(0);
      this.scope = scope;
      this.qualifier = qualifier;
      this.parameters = parameters;
   }

   @Override
   public final Object invoke() {
      // Looks up by the TokenStore type together with the stored qualifier and parameters.
      return this.scope.get(Reflection.getOrCreateKotlinClass(TokenStore.class), this.qualifier, this.parameters);
   }
}
