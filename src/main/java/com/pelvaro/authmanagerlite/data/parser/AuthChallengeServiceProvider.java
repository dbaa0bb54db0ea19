/*
 * AuthChallengeParser uses this as the initializer of a Kotlin lazy, so the lookup runs on the
 * first logger access against the root scope captured at construction, and runs again only if that
 * attempt throws.
 */
package com.pelvaro.authmanagerlite.data.parser;

import com.pelvaro.authmanagerlite.contracts.Logger2;

import kotlin.jvm.internal.Reflection;

/**
 * Lazy supplier that resolves Logger2 from the given dependency scope, passing the stored
 * qualifier and parameters, each time it is invoked.
 */
public final class AuthChallengeServiceProvider
    extends kotlin.jvm.internal.Lambda
    implements kotlin.jvm.functions.Function0 {
  /**
   * The qualifier and parameters are passed to the scope lookup unchanged; AuthChallengeParser
   * passes null for both, which requests the default Logger2 binding.
   */
  final kotlin.jvm.functions.Function0 $parameters;

  final org.koin.core.qualifier.Qualifier $qualifier;

  final org.koin.core.scope.Scope $scope;

  public AuthChallengeServiceProvider(org.koin.core.scope.Scope scope,
      org.koin.core.qualifier.Qualifier qualifier, kotlin.jvm.functions.Function0 parameters) {
    super(0);
    this.$scope = scope;
    this.$qualifier = qualifier;
    this.$parameters = parameters;
  }

  @Override
  public final Object invoke() {
    org.koin.core.scope.Scope scope = this.$scope;
    org.koin.core.qualifier.Qualifier qualifier = this.$qualifier;
    kotlin.jvm.functions.Function0 parameters = this.$parameters;
    return scope.get(Reflection.getOrCreateKotlinClass(Logger2.class), qualifier,
        parameters);
  }
}
