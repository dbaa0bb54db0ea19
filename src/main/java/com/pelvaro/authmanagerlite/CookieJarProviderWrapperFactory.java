package com.pelvaro.authmanagerlite;

import com.pelvaro.authmanagerlite.network.contracts.ICookieJarProviderWrapper;

import e.f.b.q;

/**
 * Resolves the cookie jar provider wrapper from the Koin scope.
 */
public final class CookieJarProviderWrapperFactory extends e.f.b.k
  implements e.f.a.a_2
{
  final org.b.b.j.a_2 scope;
  final org.b.b.h.a_2 qualifier;
  final e.f.a.a_2 parameters;

  public CookieJarProviderWrapperFactory(org.b.b.j.a_2 scope, org.b.b.h.a_2 qualifier, e.f.a.a_2 parameters)
  {
    super(0);
    this.scope = scope;
    this.qualifier = qualifier;
    this.parameters = parameters;
  }
  
  @Override
  public final Object invoke()
  {
    // Resolves ICookieJarProviderWrapper from the scope, using the stored qualifier and
    // parameters; it is called lazily, on first use.
    return scope.a(q.b(ICookieJarProviderWrapper.class), qualifier, parameters);
  }
}
