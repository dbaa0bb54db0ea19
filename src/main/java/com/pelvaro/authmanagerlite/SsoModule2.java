/*
 * Registers a Gson instance and an SsoUtils helper in the Koin module passed to invoke, both as
 * Single definitions with no qualifier and no override. Each is built by an inline factory that
 * calls the no-argument constructor and ignores the scope and parameters. The module therefore
 * holds one shared Gson with default settings and one SsoUtils. Gson is declared before SsoUtils,
 * but neither is built until first looked up.
 */
package com.pelvaro.authmanagerlite;

import kotlin.jvm.internal.Reflection;
import kotlin.Unit;

final class SsoModule2 extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function1 {
    /**
     * Holds no state, so this one object can be handed to any module builder that expects a
     * one-argument definition function.
     */
    public static final SsoModule2 INSTANCE = new SsoModule2();

    SsoModule2() {
        // Arity 1 matches the single Module argument that invoke accepts.
        super(1);
    }

    public final void define(org.koin.core.module.Module receiver) {
        // Throws before any definition is declared, so a null module leaves nothing
        // half-registered.
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(receiver, "receiver$0");
        kotlin.jvm.functions.Function2<org.koin.core.scope.Scope, org.koin.core.parameter.DefinitionParameters, com.google.gson.Gson> gsonFactory = new kotlin.jvm.functions.Function2() {
            public final com.google.gson.Gson create(org.koin.core.scope.Scope receiver, org.koin.core.parameter.DefinitionParameters it) {
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(receiver, "receiver$0");
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(it, "it");
                // Uses the default Gson constructor, so every consumer of this binding parses with
                // default settings.
                return new com.google.gson.Gson();
            }

            @Override
            public Object invoke(Object scope, Object parameters) {
                return create((org.koin.core.scope.Scope) scope, (org.koin.core.parameter.DefinitionParameters) parameters);
            }
        };
        org.koin.core.qualifier.Qualifier noQualifier = (org.koin.core.qualifier.Qualifier) null;
        org.koin.core.definition.DefinitionFactory gsonScope = org.koin.core.definition.DefinitionFactory.INSTANCE;
        // Single kind makes one Gson object, built on first lookup, shared by all consumers.
        org.koin.core.definition.Kind gsonKind = org.koin.core.definition.Kind.Single;
        org.koin.core.definition.BeanDefinition gsonDefinition = new org.koin.core.definition.BeanDefinition<>(noQualifier, noQualifier, Reflection.getOrCreateKotlinClass(com.google.gson.Gson.class));
        gsonDefinition.setDefinition(gsonFactory);
        gsonDefinition.setKind(gsonKind);
        // Override is false, so another unnamed Gson definition in the same container is refused
        // rather than replacing this one.
        receiver.declareDefinition(gsonDefinition, new org.koin.core.definition.Options(false, false));
        kotlin.jvm.functions.Function2<org.koin.core.scope.Scope, org.koin.core.parameter.DefinitionParameters, com.pelvaro.authmanagerlite.sso.SsoUtils> ssoUtilsFactory = new kotlin.jvm.functions.Function2() {
            public final com.pelvaro.authmanagerlite.sso.SsoUtils create(org.koin.core.scope.Scope receiver, org.koin.core.parameter.DefinitionParameters it) {
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(receiver, "receiver$0");
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(it, "it");
                return new com.pelvaro.authmanagerlite.sso.SsoUtils();
            }

            @Override
            public Object invoke(Object scope, Object parameters) {
                return create((org.koin.core.scope.Scope) scope, (org.koin.core.parameter.DefinitionParameters) parameters);
            }
        };
        org.koin.core.definition.DefinitionFactory ssoUtilsScope = org.koin.core.definition.DefinitionFactory.INSTANCE;
        // Single kind means every lookup returns the same SsoUtils object.
        org.koin.core.definition.Kind ssoUtilsKind = org.koin.core.definition.Kind.Single;
        org.koin.core.definition.BeanDefinition ssoUtilsDefinition = new org.koin.core.definition.BeanDefinition<>(noQualifier, noQualifier, Reflection.getOrCreateKotlinClass(com.pelvaro.authmanagerlite.sso.SsoUtils.class));
        ssoUtilsDefinition.setDefinition(ssoUtilsFactory);
        ssoUtilsDefinition.setKind(ssoUtilsKind);
        // Options(false, false) means SsoUtils is built on first lookup, and a duplicate unnamed
        // SsoUtils definition is refused.
        receiver.declareDefinition(ssoUtilsDefinition, new org.koin.core.definition.Options(false, false));
    }

    @Override
    public Object invoke(Object o) {
        // The cast throws ClassCastException for anything that is not a Module. Unit is returned
        // because the Function1 contract needs a value.
        define((org.koin.core.module.Module) o);
        return Unit.INSTANCE;
    }
}
