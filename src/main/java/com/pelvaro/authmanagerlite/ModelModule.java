/*
 * Registers AesGcmCrypto and KeyStoreWrapper as Single definitions in a Koin module. Each is built
 * by an inline factory that calls the no-argument constructor and ignores the scope and
 * parameters. Both are keyed by their own class with no qualifier, and both set the override flag,
 * so they replace any earlier unnamed definition of the same class. invoke casts its argument to
 * Module and runs define, which declares the crypto helper first and then the key store wrapper.
 */
package com.pelvaro.authmanagerlite;

import kotlin.jvm.internal.Reflection;
import kotlin.Unit;

final class ModelModule extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function1 {
    /**
     * Holds no state, so this one object can be handed to any module builder that expects a
     * one-argument definition function.
     */
    public static final ModelModule INSTANCE = new ModelModule();

    ModelModule() {
        // Arity 1 matches the single Module argument that invoke accepts.
        super(1);
    }

    public final void define(org.koin.core.module.Module receiver) {
        // Throws before any definition is declared, so a null module leaves nothing
        // half-registered.
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(receiver, "receiver$0");
        org.koin.core.qualifier.Qualifier noQualifier = (org.koin.core.qualifier.Qualifier) null;
        kotlin.jvm.functions.Function2<org.koin.core.scope.Scope, org.koin.core.parameter.DefinitionParameters, com.pelvaro.authmanagerlite.keystore.AesGcmCrypto> cryptoFactory = new kotlin.jvm.functions.Function2() {
            public final com.pelvaro.authmanagerlite.keystore.AesGcmCrypto create(org.koin.core.scope.Scope receiver, org.koin.core.parameter.DefinitionParameters it) {
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(receiver, "receiver$0");
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(it, "it");
                return new com.pelvaro.authmanagerlite.keystore.AesGcmCrypto();
            }

            @Override
            public Object invoke(Object scope, Object parameters) {
                return create((org.koin.core.scope.Scope) scope, (org.koin.core.parameter.DefinitionParameters) parameters);
            }
        };
        org.koin.core.definition.DefinitionFactory cryptoScope = org.koin.core.definition.DefinitionFactory.INSTANCE;
        // Single kind makes one AesGcmCrypto object, built on first lookup, shared by every
        // consumer.
        org.koin.core.definition.Kind cryptoKind = org.koin.core.definition.Kind.Single;
        org.koin.core.definition.BeanDefinition cryptoDefinition = new org.koin.core.definition.BeanDefinition<>(noQualifier, noQualifier, Reflection.getOrCreateKotlinClass(com.pelvaro.authmanagerlite.keystore.AesGcmCrypto.class));
        cryptoDefinition.setDefinition(cryptoFactory);
        cryptoDefinition.setKind(cryptoKind);
        // Options(false, true) means the helper is not created at start and may override. An
        // earlier unnamed AesGcmCrypto definition is replaced rather than refused.
        receiver.declareDefinition(cryptoDefinition, new org.koin.core.definition.Options(false, true));
        kotlin.jvm.functions.Function2<org.koin.core.scope.Scope, org.koin.core.parameter.DefinitionParameters, com.pelvaro.authmanagerlite.keystore.KeyStoreWrapper> keyStoreFactory = new kotlin.jvm.functions.Function2() {
            public final com.pelvaro.authmanagerlite.keystore.KeyStoreWrapper create(org.koin.core.scope.Scope receiver, org.koin.core.parameter.DefinitionParameters it) {
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(receiver, "receiver$0");
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(it, "it");
                return new com.pelvaro.authmanagerlite.keystore.KeyStoreWrapper();
            }

            @Override
            public Object invoke(Object scope, Object parameters) {
                return create((org.koin.core.scope.Scope) scope, (org.koin.core.parameter.DefinitionParameters) parameters);
            }
        };
        org.koin.core.definition.DefinitionFactory keyStoreScope = org.koin.core.definition.DefinitionFactory.INSTANCE;
        // Single kind means every lookup returns the same KeyStoreWrapper.
        org.koin.core.definition.Kind keyStoreKind = org.koin.core.definition.Kind.Single;
        org.koin.core.definition.BeanDefinition keyStoreDefinition = new org.koin.core.definition.BeanDefinition<>(noQualifier, noQualifier, Reflection.getOrCreateKotlinClass(com.pelvaro.authmanagerlite.keystore.KeyStoreWrapper.class));
        keyStoreDefinition.setDefinition(keyStoreFactory);
        keyStoreDefinition.setKind(keyStoreKind);
        // Override is true here as well, so this definition replaces any earlier unnamed
        // KeyStoreWrapper definition.
        receiver.declareDefinition(keyStoreDefinition, new org.koin.core.definition.Options(false, true));
    }

    @Override
    public Object invoke(Object o) {
        // The cast throws ClassCastException for anything that is not a Module. Unit is returned
        // because the Function1 contract needs a value.
        define((org.koin.core.module.Module) o);
        return Unit.INSTANCE;
    }
}
