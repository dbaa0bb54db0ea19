package com.pelvaro.authmanagerlite.crypto;

import com.pelvaro.authmanagerlite.keystore.AesGcmCrypto;

import e.f.b.k;
import e.f.b.q;

/**
 * Koin lookup thunk that resolves AesGcmCrypto from the captured scope, with optional qualifier
 * and parameters, each time it is invoked.
 */
public final class AesGcmCryptoFactory extends k implements e.f.a.a_2 {
    final e.f.a.a_2 $parameters;
    final org.b.b.h.a_2 $qualifier;
    final org.b.b.j.a_2 $scope;

    public AesGcmCryptoFactory(org.b.b.j.a_2 scope, org.b.b.h.a_2 qualifier, e.f.a.a_2 parameters) {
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
        return scope.a(q.b(AesGcmCrypto.class), qualifier, parameters);
    }
}
