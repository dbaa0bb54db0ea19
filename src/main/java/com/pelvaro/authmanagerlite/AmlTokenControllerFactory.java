package com.pelvaro.authmanagerlite;

import e.f.b.q;

/**
 * Lazy initializer that resolves TokenProviderController from the captured scope when invoked.
 */
public final class AmlTokenControllerFactory extends e.f.b.k implements e.f.a.a_2 {
    final e.f.a.a_2 parameters;
    final org.b.b.h.a_2 qualifier;
    final org.b.b.j.a_2 scope;

    public AmlTokenControllerFactory(org.b.b.j.a_2 scope, org.b.b.h.a_2 qualifier, e.f.a.a_2 parameters) {
        // super(0) is the arity of the function object; invoke takes no arguments.
        super(0);
        this.scope = scope;
        this.qualifier = qualifier;
        this.parameters = parameters;
    }

    // Resolves the TokenProviderController from the scope
    @Override
    public final Object invoke() {
        org.b.b.j.a_2 currentScope = this.scope;
        org.b.b.h.a_2 currentQualifier = this.qualifier;
        e.f.a.a_2 currentParameters = this.parameters;
        // Qualifier and parameters are null as passed from AmlFacade, so the unqualified
        // definition is resolved.
        return currentScope.a(q.b(TokenProviderController.class), currentQualifier, currentParameters);
    }
}
