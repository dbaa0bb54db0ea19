/*
 * Supplies the initializer for a Kotlin Lazy. When invoked, it asks the captured Koin scope for
 * the IAMLClientDependency binding, passing the captured qualifier and parameters.
 */
package com.pelvaro.authmanagerlite.auth.token.repository;

import com.pelvaro.authmanagerlite.IAMLClientDependency;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.core.qualifier.Qualifier;
import org.koin.core.scope.Scope;

// Resolves IAMLClientDependency from the Koin scope on first access.
public final class DSAuthNetworkDataSource$AmClientDependencyLazy extends Lambda implements Function0 {
   final Scope scope;
   final Qualifier qualifier;
   final Function0 parameters;

   public DSAuthNetworkDataSource$AmClientDependencyLazy(Scope scope, Qualifier qualifier, Function0 parameters) {
      super(0);
      this.scope = scope;
      this.qualifier = qualifier;
      this.parameters = parameters;
   }

   @Override
   public final Object invoke() {
      // Kotlin's lazy keeps the first successful result, so later reads skip this lookup. The
      // qualifier can select a named binding, and the parameters may be null.
      return scope.get(Reflection.getOrCreateKotlinClass(IAMLClientDependency.class), qualifier, parameters);
   }
}
