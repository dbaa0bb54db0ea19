package com.pelvaro.authmanagerlite.datasource;

import e.f.b.k;
import e.f.b.q;

/**
 * Lazy initializer that resolves OIDCDiscoveryEndpointRepository from the given Koin scope on
 * first use. A null qualifier and null parameters select the default binding.
 */
public final class OidcDiscoveryEndpointRepositoryFactory extends k implements e.f.a.a_2 {
   final e.f.a.a_2 defaultParameters;
   final org.b.b.h.a_2 qualifier;
   final org.b.b.j.a_2 scope;

   public OidcDiscoveryEndpointRepositoryFactory(org.b.b.j.a_2 scope, org.b.b.h.a_2 qualifier, e.f.a.a_2 defaultParameters) {
      super(0);
      this.scope = scope;
      this.qualifier = qualifier;
      this.defaultParameters = defaultParameters;
   }

   @Override
   public final Object invoke() {
      org.b.b.j.a_2 scope = this.scope;
      org.b.b.h.a_2 qualifier = this.qualifier;
      e.f.a.a_2 defaultParameters = this.defaultParameters;
      return scope.a(q.b(OIDCDiscoveryEndpointRepository.class), qualifier, defaultParameters);
   }
}
