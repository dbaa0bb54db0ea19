package com.pelvaro.authmanagerlite.auth.token.repository;

import com.pelvaro.authmanagerlite.token.TokenStore;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.core.qualifier.Qualifier;
import org.koin.core.scope.Scope;

// Resolves TokenStore from the Koin scope on first access.
public final class DSAuthNetworkDataSource$DbOperationHelperLazy extends Lambda implements Function0 {
   final Scope scope;
   final Qualifier qualifier;
   final Function0 parameters;

   /**
    * The qualifier set by the caller, "secondaryDbHelper", picks which TokenStore
    * binding is returned.
    */
   public DSAuthNetworkDataSource$DbOperationHelperLazy(Scope scope, Qualifier qualifier, Function0 parameters) {
      super(0);
      this.scope = scope;
      this.qualifier = qualifier;
      this.parameters = parameters;
   }

   @Override
   public final Object invoke() {
      // Koin resolves the binding on each invoke call. The enclosing Lazy ensures invoke runs only
      // once.
      return scope.get(Reflection.getOrCreateKotlinClass(TokenStore.class), qualifier, parameters);
   }
}
