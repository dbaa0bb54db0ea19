package com.pelvaro.authmanagerlite;

import com.pelvaro.authmanagerlite.userinfo.contracts.IUserInfoRepository;

import e.f.b.q;

/**
 * Resolves the user info repository from the Koin scope.
 */
public final class UserInfoRepositoryFactory extends e.f.b.k
  implements e.f.a.a_2
{
  final org.b.b.j.a_2 scope;
  final org.b.b.h.a_2 qualifier;
  final e.f.a.a_2 parameters;

  public UserInfoRepositoryFactory(org.b.b.j.a_2 scope, org.b.b.h.a_2 qualifier, e.f.a.a_2 parameters)
  {
    super(0);
    this.scope = scope;
    this.qualifier = qualifier;
    this.parameters = parameters;
  }
  
  @Override
  public final Object invoke()
  {
    // Resolves IUserInfoRepository from the scope; AuthManager passes the "userInfoRepositoryName"
    // qualifier.
    return scope.a(q.b(IUserInfoRepository.class), qualifier, parameters);
  }
}
