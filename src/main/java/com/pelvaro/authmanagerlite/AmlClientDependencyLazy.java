package com.pelvaro.authmanagerlite;

import e.f.b.q;

/**
 * Lazy initializer that resolves IAMLClientDependency from the captured scope when invoked.
 */
public final class AmlClientDependencyLazy extends e.f.b.k implements e.f.a.a_2 {
    final e.f.a.a_2 parameters;
    final org.b.b.h.a_2 qualifier;
    final org.b.b.j.a_2 scope;

    public AmlClientDependencyLazy(org.b.b.j.a_2 scope, org.b.b.h.a_2 qualifier, e.f.a.a_2 parameters) {
        // Arity 0; invoke takes no arguments.
        super(0);
        this.scope = scope;
        this.qualifier = qualifier;
        this.parameters = parameters;
    }

    // Resolves the IAMLClientDependency from the scope
    @Override
    public final Object invoke() {
        org.b.b.j.a_2 currentScope = this.scope;
        org.b.b.h.a_2 currentQualifier = this.qualifier;
        e.f.a.a_2 currentParameters = this.parameters;
        // Uses the qualifier passed by the proxy, so a definition under that name must be
        // registered.
        return currentScope.a(q.b(IAMLClientDependency.class), currentQualifier, currentParameters);
    }
}
