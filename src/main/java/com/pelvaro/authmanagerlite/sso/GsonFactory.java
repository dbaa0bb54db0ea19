package com.pelvaro.authmanagerlite.sso;

import com.google.gson.Gson;

import e.f.b.q;

// Resolves Gson from the Koin scope when the lazy delegate is first read.
public final class GsonFactory extends e.f.b.k implements e.f.a.a_2 {
    final e.f.a.a_2 parameters;
    final org.b.b.h.a_2 qualifier;
    final org.b.b.j.a_2 scope;

    public GsonFactory(org.b.b.j.a_2 scope, org.b.b.h.a_2 qualifier, e.f.a.a_2 parameters) {
        super(0);
        this.scope = scope;
        this.qualifier = qualifier;
        this.parameters = parameters;
    }

    /**
     * Looks up the Gson instance in the stored scope, using the stored qualifier and parameters.
     */
    @Override
    public final Object invoke() {
        org.b.b.j.a_2 scope = this.scope;
        org.b.b.h.a_2 qualifier = this.qualifier;
        e.f.a.a_2 parameters = this.parameters;
        return scope.a(q.b(Gson.class), qualifier, parameters);
    }
}
