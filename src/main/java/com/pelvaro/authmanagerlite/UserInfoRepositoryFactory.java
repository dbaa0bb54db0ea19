package com.pelvaro.authmanagerlite;

import com.pelvaro.authmanagerlite.storage.StoreRepository;

import kotlin.jvm.internal.Reflection;

/**
 * Resolves the user info repository from the Koin scope.
 */
public final class UserInfoRepositoryFactory extends kotlin.jvm.internal.Lambda
  implements kotlin.jvm.functions.Function0
{
  final org.koin.core.scope.Scope scope;
  final org.koin.core.qualifier.Qualifier qualifier;
  final kotlin.jvm.functions.Function0 parameters;

  public UserInfoRepositoryFactory(org.koin.core.scope.Scope scope, org.koin.core.qualifier.Qualifier qualifier, kotlin.jvm.functions.Function0 parameters)
  {
    super(0);
    this.scope = scope;
    this.qualifier = qualifier;
    this.parameters = parameters;
  }
  
  @Override
  public final Object invoke()
  {
    // Resolves StoreRepository from the scope; AuthManager passes the "userInfoRepositoryName"
    // qualifier.
    return scope.get(Reflection.getOrCreateKotlinClass(StoreRepository.class), qualifier, parameters);
  }
}
