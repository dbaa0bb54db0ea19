package com.pelvaro.authmanagerlite.auth.token.repository;

import com.pelvaro.authmanagerlite.contracts.Logger2;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.core.qualifier.Qualifier;
import org.koin.core.scope.Scope;

// Resolves Logger2 from the Koin scope on first access.
public final class DSAuthNetworkDataSource$LoggerLazy extends Lambda implements Function0 {
   final Scope scope;
   final Qualifier qualifier;
   final Function0 parameters;

   /**
    * Captures the lookup arguments. Logger2 is resolved from the scope only on the first invoke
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
      return scope.get(Reflection.getOrCreateKotlinClass(Logger2.class), qualifier, parameters);
   }
}
