package com.pelvaro.authmanagerlite.datasource;

import com.pelvaro.authmanagerlite.contracts.Logger2;

import e.f.b.k;
import e.f.b.q;

/**
 * Lazy initializer that resolves Logger2 from the given Koin scope on first use. A null qualifier
 * and null parameters select the default binding.
 */
public final class LoggerFactory extends k implements e.f.a.a_2 {
   final e.f.a.a_2 defaultParameters;
   final org.b.b.h.a_2 qualifier;
   final org.b.b.j.a_2 scope;

   public LoggerFactory(org.b.b.j.a_2 scope, org.b.b.h.a_2 qualifier, e.f.a.a_2 defaultParameters) {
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
      return scope.a(q.b(Logger2.class), qualifier, defaultParameters);
   }
}
