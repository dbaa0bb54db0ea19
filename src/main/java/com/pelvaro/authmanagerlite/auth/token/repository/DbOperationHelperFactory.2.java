package com.pelvaro.authmanagerlite.auth.token.repository;

import com.pelvaro.authmanagerlite.token.TokenStore;

import e.f.b.q;

/**
 * Zero-argument lambda that resolves TokenStore from the captured scope, using the qualifier given
 * by the caller.
 */
public final class DbOperationHelperFactory extends e.f.b.k implements e.f.a.a_2 {
   final org.b.b.j.a_2 scope;
   final org.b.b.h.a_2 qualifier;
   final e.f.a.a_2 parameters;

   public DbOperationHelperFactory(org.b.b.j.a_2 scope, org.b.b.h.a_2 qualifier, e.f.a.a_2 parameters) {
      super(0);
      this.scope = scope;
      this.qualifier = qualifier;
      this.parameters = parameters;
   }

   @Override
   public final Object invoke() {
      // A different qualifier picks a different TokenStore binding.
      return this.scope.a(q.b(TokenStore.class), this.qualifier, this.parameters);
   }
}
