package com.pelvaro.authmanagerlite.auth.token.repository;

import com.pelvaro.authmanagerlite.token.OidcTokenService;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.core.qualifier.Qualifier;
import org.koin.core.scope.Scope;

// Resolves OidcTokenService from the Koin scope on first access.
public final class DSAuthNetworkDataSource$PrimaryTokenRepositoryLazy extends Lambda implements Function0 {
   final Scope scope;
   final Qualifier qualifier;
   final Function0 parameters;

   /**
    * Captures the lookup arguments. OidcTokenService is resolved only on the first
    * access, which happens the first time the primary token service is consulted.
    */
   public DSAuthNetworkDataSource$PrimaryTokenRepositoryLazy(Scope scope, Qualifier qualifier, Function0 parameters) {
      super(0);
      this.scope = scope;
      this.qualifier = qualifier;
      this.parameters = parameters;
   }

   @Override
   public final Object invoke() {
      return scope.get(Reflection.getOrCreateKotlinClass(OidcTokenService.class), qualifier, parameters);
   }
}
