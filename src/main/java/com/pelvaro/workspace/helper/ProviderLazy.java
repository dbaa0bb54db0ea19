package com.pelvaro.workspace.helper;

import com.pelvaro.workspace.helper.common.Logger2;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

/**
 * Deferred lookup of the Logger2 binding in the given scope. It is used as the initializer of a
 * kotlin Lazy, so the lookup runs on first access, not at construction.
 */
public final class ProviderLazy extends Lambda implements Function0 {
   final org.b.b.j.a_2 koinLazy;
   final org.b.b.h.a_2 qualifier;
   final Function0 parameters;

   public ProviderLazy(org.b.b.j.a_2 koinLazy, org.b.b.h.a_2 qualifier, Function0 parameters) {
      super(0);
      this.koinLazy = koinLazy;
      this.qualifier = qualifier;
      this.parameters = parameters;
   }

   @Override
   public final Object invoke() {
      org.b.b.j.a_2 scope = this.koinLazy;
      org.b.b.h.a_2 qualifier = this.qualifier;
      Function0 parameters = this.parameters;
      // A null qualifier and null parameters resolve the unqualified default binding.
      return scope.a(Reflection.getOrCreateKotlinClass(Logger2.class), qualifier, parameters);
   }
}
