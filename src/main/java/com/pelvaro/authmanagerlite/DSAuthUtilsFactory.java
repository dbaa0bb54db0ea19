package com.pelvaro.authmanagerlite;

import com.pelvaro.authmanagerlite.request.RequestBuilder;

import e.f.b.q;

/**
 * Resolves the RequestBuilder from the Koin scope.
 */
public final class DSAuthUtilsFactory extends e.f.b.k
  implements e.f.a.a_2
{
  final org.b.b.j.a_2 scope;
  final org.b.b.h.a_2 qualifier;
  final e.f.a.a_2 parameters;

  public DSAuthUtilsFactory(org.b.b.j.a_2 scope, org.b.b.h.a_2 qualifier, e.f.a.a_2 parameters)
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
    return scope.a(q.b(RequestBuilder.class), qualifier, parameters);
  }
}
