package com.pelvaro.workspace.helper;

import com.pelvaro.workspace.helper.model.IWHGetClientDependency;

import e.f.b.k;
import e.f.b.q;

public final class WhGetClientDependencyInit extends k implements e.f.a.a_2 {
  public WhGetClientDependencyInit(org.b.b.j.a_2 scope, org.b.b.h.a_2 qualifier, e.f.a.a_2 parameters) {
    super(0);
    this.$this_inject = scope;
    this.$qualifier = qualifier;
    this.$parameters = parameters;
  }

  @Override
  public final Object invoke() {
    org.b.b.j.a_2 scope = this.$this_inject;
    org.b.b.h.a_2 qualifier = this.$qualifier;
    e.f.a.a_2 parameters = this.$parameters;
    // Looks up IWHGetClientDependency afresh each time it is invoked. The caller's lazy wrapper
    // limits this to one lookup.
    return scope.a(q.b(IWHGetClientDependency.class), qualifier, parameters);
  }

  final org.b.b.j.a_2 $this_inject;
  final org.b.b.h.a_2 $qualifier;
  final e.f.a.a_2 $parameters;
}
