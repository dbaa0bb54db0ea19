package com.pelvaro.authmanagerlite.sso;

import e.f.b.q;

public final class CertHashDebugProvider extends e.f.b.k implements e.f.a.a_2 {

    final org.b.b.j.a_2 scope;

    final org.b.b.h.a_2 qualifier;

    final e.f.a.a_2 parameters;

    @Override
    public final Object invoke() {
        return this.scope.a(q.b(TrustedPackageSet.class), this.qualifier, this.parameters);
    }

    public CertHashDebugProvider(org.b.b.j.a_2 scope, org.b.b.h.a_2 qualifier, e.f.a.a_2 parameters) {
        super(0);
        this.scope = scope;
        this.qualifier = qualifier;
        this.parameters = parameters;
    }
}
