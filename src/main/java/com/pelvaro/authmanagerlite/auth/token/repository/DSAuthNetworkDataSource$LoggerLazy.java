package com.pelvaro.authmanagerlite.auth.token.repository;

import com.pelvaro.authmanagerlite.common.contracts.ILogger;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.core.qualifier.Qualifier;
import org.koin.core.scope.Scope;

// Resolves ILogger from the Koin scope on first access.
public final class DSAuthNetworkDataSource$LoggerLazy extends Lambda implements Function0 {
   final Scope scope;
   final Qualifier qualifier;
   final Function0 parameters;

   /**
    * Captures the lookup arguments. ILogger is resolved from the scope only on the first invoke
    * call made through the Lazy.
    */
   public DSAuthNetworkDataSource$LoggerLazy(Scope scope, Qualifier qualifier, Function0 parameters) {
      super(0);
      this.scope = scope;
      this.qualifier = qualifier;
      this.parameters = parameters;
   }

   @Override
   public final Object invoke() {
      return scope.get(Reflection.getOrCreateKotlinClass(ILogger.class), qualifier, parameters);
   }
}
