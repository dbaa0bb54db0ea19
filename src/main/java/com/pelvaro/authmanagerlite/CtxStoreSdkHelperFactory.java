package com.pelvaro.authmanagerlite;

import e.f.b.q;

/**
 * Resolves the CtxStoreAuthHelper from the Koin scope.
 */
public final class CtxStoreSdkHelperFactory extends e.f.b.k
  implements e.f.a.a_2
{
  final org.b.b.j.a_2 scope;
  final org.b.b.h.a_2 qualifier;
  final e.f.a.a_2 parameters;

  public CtxStoreSdkHelperFactory(org.b.b.j.a_2 scope, org.b.b.h.a_2 qualifier, e.f.a.a_2 parameters)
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
    return scope.a(q.b(CtxStoreAuthHelper.class), qualifier, parameters);
  }
}
