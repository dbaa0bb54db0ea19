/*
 * Supplies the Logger2 used by ByteTransform: each invoke asks the stored scope for a Logger2 with
 * the given qualifier and parameters. ByteTransform wraps it in LazyKt.lazy, so the lookup runs
 * once, on first logger use.
 */
package com.pelvaro.workspace.helper;

import com.pelvaro.workspace.helper.common.Logger2;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

public final class ProviderLazy extends Lambda implements Function0 {
   final org.koin.core.scope.Scope koinLazy;
   final org.koin.core.qualifier.Qualifier qualifier;
   final Function0 parameters;

   public ProviderLazy(org.koin.core.scope.Scope koinLazy, org.koin.core.qualifier.Qualifier qualifier, Function0 parameters) {
      super(0);
      this.koinLazy = koinLazy;
      this.qualifier = qualifier;
      this.parameters = parameters;
   }

   /**
    * ByteTransform passes null for both, giving an unqualified lookup without parameters.
    */
   @Override
   public final Object invoke() {
      org.koin.core.scope.Scope scope = this.koinLazy;
      org.koin.core.qualifier.Qualifier qualifier = this.qualifier;
      Function0 parameters = this.parameters;
      return scope.get(Reflection.getOrCreateKotlinClass(Logger2.class), qualifier, parameters);
   }
}
