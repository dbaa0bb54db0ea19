package com.pelvaro.authmanagerlite.data.parser;

import com.pelvaro.authmanagerlite.contracts.Logger2;

import e.f.b.q;

/**
 * Lazy supplier that resolves Logger2 from the given scope with the stored qualifier and
 * parameters.
 */
public final class GsonParserServiceProvider
    extends e.f.b.k
    implements e.f.a.a_2 {
  final e.f.a.a_2 $parameters;

  final org.b.b.h.a_2 $qualifier;

  final org.b.b.j.a_2 $scope;

  public GsonParserServiceProvider(org.b.b.j.a_2 scope,
      org.b.b.h.a_2 qualifier, e.f.a.a_2 parameters) {
    super(0);
    this.$scope = scope;
    this.$qualifier = qualifier;
    this.$parameters = parameters;
  }

  @Override
  public final Object invoke() {
    org.b.b.j.a_2 scope = this.$scope;
    org.b.b.h.a_2 qualifier = this.$qualifier;
    e.f.a.a_2 parameters = this.$parameters;
    return scope.a(q.b(Logger2.class), qualifier,
        parameters);
  }
}
