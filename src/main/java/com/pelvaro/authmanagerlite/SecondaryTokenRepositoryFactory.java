package com.pelvaro.authmanagerlite;

import com.pelvaro.authmanagerlite.token.TokenProvider;

import kotlin.jvm.internal.Reflection;

/**
 * Resolves the secondary token repository from the Koin scope.
 */
public final class SecondaryTokenRepositoryFactory extends kotlin.jvm.internal.Lambda
  implements kotlin.jvm.functions.Function0
{
  final org.koin.core.scope.Scope scope;
  final org.koin.core.qualifier.Qualifier qualifier;
  final kotlin.jvm.functions.Function0 parameters;

  public SecondaryTokenRepositoryFactory(org.koin.core.scope.Scope scope, org.koin.core.qualifier.Qualifier qualifier, kotlin.jvm.functions.Function0 parameters)
  {
    super(0);
    this.scope = scope;
    this.qualifier = qualifier;
    this.parameters = parameters;
  }
  
  @Override
  public final Object invoke()
  {
    // Resolves the TokenProvider binding from the scope, using the stored
    // qualifier and parameters.
    return scope.get(Reflection.getOrCreateKotlinClass(TokenProvider.class), qualifier, parameters);
  }
}
