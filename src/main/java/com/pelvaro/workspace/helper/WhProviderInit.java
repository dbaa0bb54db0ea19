/*
 * Deferred Koin lookup used as a lazy initializer. It keeps a scope, a qualifier and a parameter
 * supplier, and each invoke asks that scope for an IWHProvider with them.
 */
package com.pelvaro.workspace.helper;

import com.pelvaro.workspace.helper.model.IWHProvider;

import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

public final class WhProviderInit extends Lambda implements kotlin.jvm.functions.Function0 {
  public WhProviderInit(org.koin.core.scope.Scope scope, org.koin.core.qualifier.Qualifier qualifier, kotlin.jvm.functions.Function0 parameters) {
    super(0);
    this.$this_inject = scope;
    this.$qualifier = qualifier;
    this.$parameters = parameters;
  }

  @Override
  public final Object invoke() {
    org.koin.core.scope.Scope scope = this.$this_inject;
    org.koin.core.qualifier.Qualifier qualifier = this.$qualifier;
    kotlin.jvm.functions.Function0 parameters = this.$parameters;
    // StoreAuthTypeProvider passes a null qualifier and null parameters, so the lookup targets the
    // unnamed IWHProvider definition.
    return scope.get(Reflection.getOrCreateKotlinClass(IWHProvider.class), qualifier, parameters);
  }

  final org.koin.core.scope.Scope $this_inject;
  final org.koin.core.qualifier.Qualifier $qualifier;
  final kotlin.jvm.functions.Function0 $parameters;
}
