package com.pelvaro.authmanagerlite;

import e.f.b.q;
import e.u;

/**
 * Registers the crypto and key store bindings, each a shared instance.
 */
final class ModelModule extends e.f.b.k implements e.f.a.b_2 {
    public static final ModelModule INSTANCE = new ModelModule();

    ModelModule() {
        super(1);
    }

    public final void define(org.b.b.f.a_2 receiver) {
        e.f.b.j.c(receiver, "receiver$0");
        org.b.b.h.a_2 noQualifier = (org.b.b.h.a_2) null;
        // Each call builds a new AesGcmCrypto with no arguments; the scope and parameters are
        // ignored.
        e.f.a.m<org.b.b.j.a_2, org.b.b.g.a_2, com.pelvaro.authmanagerlite.keystore.AesGcmCrypto> cryptoFactory = new e.f.a.m() {
            public final com.pelvaro.authmanagerlite.keystore.AesGcmCrypto create(org.b.b.j.a_2 receiver, org.b.b.g.a_2 it) {
                e.f.b.j.c(receiver, "receiver$0");
                e.f.b.j.c(it, "it");
                return new com.pelvaro.authmanagerlite.keystore.AesGcmCrypto();
            }

            @Override
            public Object invoke(Object o, Object o1) {
                return create((org.b.b.j.a_2) o, (org.b.b.g.a_2) o1);
            }
        };
        org.b.b.b.c_2 cryptoScope = org.b.b.b.c_2.a;
        org.b.b.b.d_2 cryptoKind = org.b.b.b.d_2.Single;
        org.b.b.b.a_2 cryptoDefinition = new org.b.b.b.a_2<>(noQualifier, noQualifier, q.b(com.pelvaro.authmanagerlite.keystore.AesGcmCrypto.class));
        cryptoDefinition.a(cryptoFactory);
        cryptoDefinition.a(cryptoKind);
        // Both bindings here set the second option flag to true, unlike the default pair used
        // elsewhere.
        receiver.a(cryptoDefinition, new org.b.b.b.e_2(false, true));
        e.f.a.m<org.b.b.j.a_2, org.b.b.g.a_2, com.pelvaro.authmanagerlite.keystore.KeyStoreWrapper> keyStoreFactory = new e.f.a.m() {
            public final com.pelvaro.authmanagerlite.keystore.KeyStoreWrapper create(org.b.b.j.a_2 receiver, org.b.b.g.a_2 it) {
                e.f.b.j.c(receiver, "receiver$0");
                e.f.b.j.c(it, "it");
                return new com.pelvaro.authmanagerlite.keystore.KeyStoreWrapper();
            }

            @Override
            public Object invoke(Object o, Object o1) {
                return create((org.b.b.j.a_2) o, (org.b.b.g.a_2) o1);
            }
        };
        org.b.b.b.c_2 keyStoreScope = org.b.b.b.c_2.a;
        org.b.b.b.d_2 keyStoreKind = org.b.b.b.d_2.Single;
        org.b.b.b.a_2 keyStoreDefinition = new org.b.b.b.a_2<>(noQualifier, noQualifier, q.b(com.pelvaro.authmanagerlite.keystore.KeyStoreWrapper.class));
        keyStoreDefinition.a(keyStoreFactory);
        keyStoreDefinition.a(keyStoreKind);
        // Same options as the crypto binding, so both keystore objects are treated alike.
        receiver.a(keyStoreDefinition, new org.b.b.b.e_2(false, true));
    }

    @Override
    public Object invoke(Object o) {
        define((org.b.b.f.a_2) o);
        return u.a;
    }
}
