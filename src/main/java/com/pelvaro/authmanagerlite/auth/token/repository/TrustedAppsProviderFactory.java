package com.pelvaro.authmanagerlite.auth.token.repository;

import com.pelvaro.authmanagerlite.sso.CertHashUtils;

import e.f.b.q;

/**
 * Zero-argument lambda that resolves CertHashUtils from the captured scope when the lazy delegate
 * first needs it.
 */
public final class TrustedAppsProviderFactory extends e.f.b.k implements e.f.a.a_2 {
   final org.b.b.j.a_2 scope;
   final org.b.b.h.a_2 qualifier;
   final e.f.a.a_2 parameters;

   public TrustedAppsProviderFactory(org.b.b.j.a_2 scope, org.b.b.h.a_2 qualifier, e.f.a.a_2 parameters) {
      super(0);
      this.scope = scope;
      this.qualifier = qualifier;
      this.parameters = parameters;
   }

   @Override
   public final Object invoke() {
      // The stored qualifier and parameters go to the lookup unchanged.
      return this.scope.a(q.b(CertHashUtils.class), this.qualifier, this.parameters);
   }
}
