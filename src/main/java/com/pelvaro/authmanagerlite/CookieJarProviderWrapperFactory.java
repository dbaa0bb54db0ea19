package com.pelvaro.authmanagerlite;

import com.pelvaro.authmanagerlite.network.CookieSessionStore;

import kotlin.jvm.internal.Reflection;

/**
 * Resolves the cookie jar provider wrapper from the Koin scope.
 */
public final class CookieJarProviderWrapperFactory extends kotlin.jvm.internal.Lambda
  implements kotlin.jvm.functions.Function0
{
  final org.koin.core.scope.Scope scope;
  final org.koin.core.qualifier.Qualifier qualifier;
  final kotlin.jvm.functions.Function0 parameters;

  public CookieJarProviderWrapperFactory(org.koin.core.scope.Scope scope, org.koin.core.qualifier.Qualifier qualifier, kotlin.jvm.functions.Function0 parameters)
  {
    super(0);
    this.scope = scope;
    this.qualifier = qualifier;
    this.parameters = parameters;
  }
  
  @Override
  public final Object invoke()
  {
    // Resolves CookieSessionStore from the scope, using the stored qualifier and
    // parameters; it is called lazily, on first use.
    return scope.get(Reflection.getOrCreateKotlinClass(CookieSessionStore.class), qualifier, parameters);
  }
}
