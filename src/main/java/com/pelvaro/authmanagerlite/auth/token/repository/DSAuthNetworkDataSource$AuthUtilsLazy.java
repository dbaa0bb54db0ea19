package com.pelvaro.authmanagerlite.auth.token.repository;

import com.pelvaro.authmanagerlite.request.RequestBuilder;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.core.qualifier.Qualifier;
import org.koin.core.scope.Scope;

// Resolves RequestBuilder from the Koin scope on first access.
public final class DSAuthNetworkDataSource$AuthUtilsLazy extends Lambda implements Function0 {
   /**
    * The arguments are captured at construction, but the scope is only queried when invoke runs.
    */
   final Scope scope;
   final Qualifier qualifier;
   final Function0 parameters;

   /**
    * Koin resolves RequestBuilder from this scope only when invoke runs, using whatever qualifier and
    * parameters were captured here.
    */
   public DSAuthNetworkDataSource$AuthUtilsLazy(Scope scope, Qualifier qualifier, Function0 parameters) {
      super(0);
      this.scope = scope;
      this.qualifier = qualifier;
      this.parameters = parameters;
   }

   @Override
   public final Object invoke() {
      return scope.get(Reflection.getOrCreateKotlinClass(RequestBuilder.class), qualifier, parameters);
   }
}
