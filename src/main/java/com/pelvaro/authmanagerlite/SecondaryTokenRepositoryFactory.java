package com.pelvaro.authmanagerlite;

import com.pelvaro.authmanagerlite.authtoken.contracts.IDSAuthSecondaryTokenRepository;

import e.f.b.q;

/**
 * Resolves the secondary token repository from the Koin scope.
 */
public final class SecondaryTokenRepositoryFactory extends e.f.b.k
  implements e.f.a.a_2
{
  final org.b.b.j.a_2 scope;
  final org.b.b.h.a_2 qualifier;
  final e.f.a.a_2 parameters;

  public SecondaryTokenRepositoryFactory(org.b.b.j.a_2 scope, org.b.b.h.a_2 qualifier, e.f.a.a_2 parameters)
  {
    super(0);
    this.scope = scope;
    this.qualifier = qualifier;
    this.parameters = parameters;
  }
  
  @Override
  public final Object invoke()
  {
    // Resolves the IDSAuthSecondaryTokenRepository binding from the scope, using the stored
    // qualifier and parameters.
    return scope.a(q.b(IDSAuthSecondaryTokenRepository.class), qualifier, parameters);
  }
}
