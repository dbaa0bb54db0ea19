package com.pelvaro.authmanagerlite;

import c.a.p;

import e.f.b.q;

/**
 * Resolves the scheduler from the Koin scope.
 */
public final class SchedulerFactory extends e.f.b.k
  implements e.f.a.a_2
{
  final org.b.b.j.a_2 scope;
  final org.b.b.h.a_2 qualifier;
  final e.f.a.a_2 parameters;

  public SchedulerFactory(org.b.b.j.a_2 scope, org.b.b.h.a_2 qualifier, e.f.a.a_2 parameters)
  {
    // Arity 0: this is a function with no arguments.
    super(0);
    this.scope = scope;
    this.qualifier = qualifier;
    this.parameters = parameters;
  }
  
  @Override
  public final Object invoke()
  {
      // Resolves the scheduler from the scope, using the stored qualifier and parameters.
      return scope.a(q.b(p.class), qualifier, parameters);
  }
  
}
