/*
 * Lazy initialiser that AuthManager passes to LazyKt.lazy to get its Scheduler. It captures the
 * scope, qualifier and parameters when built and resolves the binding only when invoked.
 */
package com.pelvaro.authmanagerlite;

import io.reactivex.Scheduler;

import kotlin.jvm.internal.Reflection;

/**
 * Resolves the scheduler from the Koin scope.
 */
public final class SchedulerFactory extends kotlin.jvm.internal.Lambda
  implements kotlin.jvm.functions.Function0
{
  final org.koin.core.scope.Scope scope;
  final org.koin.core.qualifier.Qualifier qualifier;
  final kotlin.jvm.functions.Function0 parameters;

  public SchedulerFactory(org.koin.core.scope.Scope scope, org.koin.core.qualifier.Qualifier qualifier, kotlin.jvm.functions.Function0 parameters)
  {
    // Arity 0 matches Function0, so invoke takes no arguments.
    super(0);
    this.scope = scope;
    this.qualifier = qualifier;
    this.parameters = parameters;
  }
  
  @Override
  public final Object invoke()
  {
      return scope.get(Reflection.getOrCreateKotlinClass(Scheduler.class), qualifier, parameters);
  }
  
}
