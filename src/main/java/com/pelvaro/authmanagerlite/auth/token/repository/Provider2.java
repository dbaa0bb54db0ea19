package com.pelvaro.authmanagerlite.auth.token.repository;

import com.pelvaro.authmanagerlite.authtoken.contracts.IDSAuthSecondaryTokenDataSource;

import e.f.b.q;

/**
 * Resolver passed to the delegate in SecondaryTokenRepository; it holds the scope, qualifier and
 * parameters fixed at construction.
 */
public final class Provider2 extends e.f.b.k implements e.f.a.a_2 {
  final org.b.b.j.a_2 $this_inject;
  final org.b.b.h.a_2 $qualifier;
  final e.f.a.a_2 $parameters;

  public Provider2(org.b.b.j.a_2 scope, org.b.b.h.a_2 qualifier, e.f.a.a_2 parameters) {
    // Arity 0 matches invoke, which takes no arguments.
    super(0);
    this.$this_inject = scope;
    this.$qualifier = qualifier;
    this.$parameters = parameters;
  }

  @Override
  public final Object invoke() {
    // Parameters may be null, as SecondaryTokenRepository passes.
    return this.$this_inject.a(q.b(IDSAuthSecondaryTokenDataSource.class), this.$qualifier, this.$parameters);
  }
}
