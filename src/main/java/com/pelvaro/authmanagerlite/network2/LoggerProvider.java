package com.pelvaro.authmanagerlite.network2;

import com.pelvaro.authmanagerlite.contracts.Logger2;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.core.qualifier.Qualifier;
import org.koin.core.scope.Scope;

// Resolves the logger from the Koin scope when the lazy value is first read.
public final class LoggerProvider extends Lambda implements Function0 {
   /**
    * Captured lookup arguments; qualifier and parameters are null as passed by LoggingInterceptor.
    */
   final Scope scope;
   final Qualifier qualifier;
   final Function0 parameters;

   public LoggerProvider(Scope scope, Qualifier qualifier, Function0 parameters) {
      super(0);
      this.scope = scope;
      this.qualifier = qualifier;
      this.parameters = parameters;
   }

   @Override
   public final Object invoke() {
      // Called once by the enclosing Lazy; it fails if no Logger2 is bound in the scope.
      return this.scope.get(Reflection.getOrCreateKotlinClass(Logger2.class), this.qualifier, this.parameters);
   }
}
