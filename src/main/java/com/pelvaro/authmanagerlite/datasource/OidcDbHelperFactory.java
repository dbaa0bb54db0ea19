package com.pelvaro.authmanagerlite.datasource;

import com.pelvaro.authmanagerlite.oidc.contracts.IOIDCDbOperationHelper;

import e.f.b.k;
import e.f.b.q;

/**
 * Lazy initializer that resolves IOIDCDbOperationHelper again from the given Koin scope. With the
 * default qualifier this is the same binding DbOperationHelperFactory resolves.
 */
public final class OidcDbHelperFactory extends k implements e.f.a.a_2 {
   final e.f.a.a_2 defaultParameters;
   final org.b.b.h.a_2 qualifier;
   final org.b.b.j.a_2 scope;

   public OidcDbHelperFactory(org.b.b.j.a_2 scope, org.b.b.h.a_2 qualifier, e.f.a.a_2 defaultParameters) {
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
      return scope.a(q.b(IOIDCDbOperationHelper.class), qualifier, defaultParameters);
   }
}
