package com.pelvaro.authmanagerlite.network2;

import com.pelvaro.authmanagerlite.network.HttpClientProvider;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.core.qualifier.Qualifier;
import org.koin.core.scope.Scope;

// Resolves the HTTP client provider from the Koin scope when the lazy value is first read.
public final class ClientProviderFactory extends Lambda implements Function0 {
   /**
    * Captured lookup arguments; ApiClient passes null for both qualifier and parameters.
    */
   final Scope scope;
   final Qualifier qualifier;
   final Function0 parameters;

   public ClientProviderFactory(Scope scope, Qualifier qualifier, Function0 parameters) {
      super(0);
      this.scope = scope;
      this.qualifier = qualifier;
      this.parameters = parameters;
   }

   @Override
   public final Object invoke() {
      // Runs on first access to the enclosing Lazy and resolves HttpClientProvider from the root
      // scope given by ApiClient.
      return this.scope.get(Reflection.getOrCreateKotlinClass(HttpClientProvider.class), this.qualifier, this.parameters);
   }
}
