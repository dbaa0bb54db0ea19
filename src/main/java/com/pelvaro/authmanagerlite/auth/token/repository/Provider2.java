/*
 * Supplies a TokenManager on demand: each invoke asks the captured Koin scope for the TokenManager
 * bound under the captured qualifier, passing the captured parameters function along.
 */
package com.pelvaro.authmanagerlite.auth.token.repository;

import com.pelvaro.authmanagerlite.token.TokenManager;

import kotlin.jvm.internal.Reflection;

public final class Provider2 extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function0 {
  final org.koin.core.scope.Scope $this_inject;
  final org.koin.core.qualifier.Qualifier $qualifier;
  final kotlin.jvm.functions.Function0 $parameters;

  public Provider2(org.koin.core.scope.Scope scope, org.koin.core.qualifier.Qualifier qualifier, kotlin.jvm.functions.Function0 parameters) {
    // Arity 0 matches Function0, because invoke takes no arguments.
    super(0);
    this.$this_inject = scope;
    this.$qualifier = qualifier;
    this.$parameters = parameters;
  }

  @Override
  public final Object invoke() {
    return this.$this_inject.get(Reflection.getOrCreateKotlinClass(TokenManager.class), this.$qualifier, this.$parameters);
  }
}
