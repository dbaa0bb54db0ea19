package com.pelvaro.authmanagerlite;

import com.pelvaro.authmanagerlite.request.RequestBuilder;

import kotlin.jvm.internal.Reflection;

/**
 * Resolves the RequestBuilder from the Koin scope.
 */
public final class DSAuthUtilsFactory extends kotlin.jvm.internal.Lambda
  implements kotlin.jvm.functions.Function0
{
  final org.koin.core.scope.Scope scope;
  final org.koin.core.qualifier.Qualifier qualifier;
  final kotlin.jvm.functions.Function0 parameters;

  public DSAuthUtilsFactory(org.koin.core.scope.Scope scope, org.koin.core.qualifier.Qualifier qualifier, kotlin.jvm.functions.Function0 parameters)
  {
    super(0);
    this.scope = scope;
    this.qualifier = qualifier;
    this.parameters = parameters;
  }
  
  @Override
  public final Object invoke()
  {
    // Resolves RequestBuilder from the scope, using the qualifier and parameters given at
    // construction.
    return scope.get(Reflection.getOrCreateKotlinClass(RequestBuilder.class), qualifier, parameters);
  }
}
