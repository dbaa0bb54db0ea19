package com.pelvaro.authmanagerlite.auth.token.repository;

import com.pelvaro.authmanagerlite.network2.ApiClient;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.core.qualifier.Qualifier;
import org.koin.core.scope.Scope;

// Resolves ApiClient from the Koin scope on first access.
public final class DSAuthNetworkDataSource$NetworkTokenProviderLazy extends Lambda implements Function0 {
   final Scope scope;
   final Qualifier qualifier;
   final Function0 parameters;

   /**
    * Captures the scope, qualifier and parameters. ApiClient is looked up only when
    * invoke first runs through the enclosing Lazy.
    */
   public DSAuthNetworkDataSource$NetworkTokenProviderLazy(Scope scope, Qualifier qualifier, Function0 parameters) {
      super(0);
      this.scope = scope;
      this.qualifier = qualifier;
      this.parameters = parameters;
   }

   @Override
   public final Object invoke() {
      return scope.get(Reflection.getOrCreateKotlinClass(ApiClient.class), qualifier, parameters);
   }
}
