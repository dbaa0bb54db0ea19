/*
 * Deferred Koin lookup used as a lazy initializer. It keeps a scope, a qualifier and a parameter
 * supplier, and each invoke asks that scope for an IWHGetClientDependency with them. A null
 * qualifier or null parameters are passed straight to Scope.get.
 */
package com.pelvaro.workspace.helper;

import com.pelvaro.workspace.helper.model.IWHGetClientDependency;

import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

public final class WhGetClientDependencyInit extends Lambda implements kotlin.jvm.functions.Function0 {
  public WhGetClientDependencyInit(org.koin.core.scope.Scope scope, org.koin.core.qualifier.Qualifier qualifier, kotlin.jvm.functions.Function0 parameters) {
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
    // Every call performs a new lookup; caching is left to the Lazy that wraps this object.
    return scope.get(Reflection.getOrCreateKotlinClass(IWHGetClientDependency.class), qualifier, parameters);
  }

  final org.koin.core.scope.Scope $this_inject;
  final org.koin.core.qualifier.Qualifier $qualifier;
  final kotlin.jvm.functions.Function0 $parameters;
}
