package com.pelvaro.authmanagerlite;

import kotlin.jvm.internal.Reflection;

/**
 * Resolves the CtxStoreAuthHelper from the Koin scope.
 */
public final class CtxStoreSdkHelperFactory extends kotlin.jvm.internal.Lambda
  implements kotlin.jvm.functions.Function0
{
  final org.koin.core.scope.Scope scope;
  final org.koin.core.qualifier.Qualifier qualifier;
  final kotlin.jvm.functions.Function0 parameters;

  public CtxStoreSdkHelperFactory(org.koin.core.scope.Scope scope, org.koin.core.qualifier.Qualifier qualifier, kotlin.jvm.functions.Function0 parameters)
  {
    super(0);
    this.scope = scope;
    this.qualifier = qualifier;
    this.parameters = parameters;
  }
  
  @Override
  public final Object invoke()
  {
    // Resolves CtxStoreAuthHelper from the scope, using the qualifier and parameters given at
    // construction.
    return scope.get(Reflection.getOrCreateKotlinClass(CtxStoreAuthHelper.class), qualifier, parameters);
  }
}
