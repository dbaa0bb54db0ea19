/*
 * Registers two custom-tab helpers in the Koin module passed to invoke. Each helper gets an inline
 * factory that calls its no-argument constructor. The factory is wrapped in a BeanDefinition with
 * no qualifier and no scope name, then passed to Module.declareDefinition. CustomTabsHelper is a
 * Factory definition, so every lookup builds a fresh object. CustomTabActivityHelper is Single, so
 * one object is built on the first lookup and reused after that.
 */
package com.pelvaro.authmanagerlite;

import kotlin.jvm.internal.Reflection;
import kotlin.Unit;

final class CustomTabModule extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function1 {
    /**
     * Holds no state, so this one object can be handed to any module builder that expects a
     * one-argument definition function.
     */
    public static final CustomTabModule INSTANCE = new CustomTabModule();

    CustomTabModule() {
        // Arity 1 matches the single Module argument that invoke accepts.
        super(1);
    }

    public final void define(org.koin.core.module.Module receiver) {
        // Throws before any definition is declared, so a null module leaves nothing
        // half-registered.
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(receiver, "receiver$0");
        org.koin.core.qualifier.Qualifier noQualifier = (org.koin.core.qualifier.Qualifier) null;
        kotlin.jvm.functions.Function2<org.koin.core.scope.Scope, org.koin.core.parameter.DefinitionParameters, com.pelvaro.authmanagerlite.customtab.CustomTabsHelper> customTabsHelperFactory = new kotlin.jvm.functions.Function2() {
            public final com.pelvaro.authmanagerlite.customtab.CustomTabsHelper create(org.koin.core.scope.Scope receiver, org.koin.core.parameter.DefinitionParameters it) {
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(receiver, "receiver$0");
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(it, "it");
                // The scope and parameters are null-checked but otherwise unused, because the
                // helper takes nothing from the container.
                return new com.pelvaro.authmanagerlite.customtab.CustomTabsHelper();
            }

            @Override
            public Object invoke(Object scope, Object parameters) {
                return create((org.koin.core.scope.Scope) scope, (org.koin.core.parameter.DefinitionParameters) parameters);
            }
        };
        org.koin.core.definition.DefinitionFactory customTabsHelperScope = org.koin.core.definition.DefinitionFactory.INSTANCE;
        // Factory kind makes Koin run the factory on every get or inject, so callers never share a
        // CustomTabsHelper.
        org.koin.core.definition.Kind customTabsHelperKind = org.koin.core.definition.Kind.Factory;
        org.koin.core.definition.BeanDefinition customTabsHelperDefinition = new org.koin.core.definition.BeanDefinition<>(noQualifier, noQualifier, Reflection.getOrCreateKotlinClass(com.pelvaro.authmanagerlite.customtab.CustomTabsHelper.class));
        customTabsHelperDefinition.setDefinition(customTabsHelperFactory);
        customTabsHelperDefinition.setKind(customTabsHelperKind);
        // Options(false, false) means the helper is not created at start and may not override. A
        // second unnamed CustomTabsHelper definition in the same container is therefore refused.
        receiver.declareDefinition(customTabsHelperDefinition, new org.koin.core.definition.Options(false, false));
        kotlin.jvm.functions.Function2<org.koin.core.scope.Scope, org.koin.core.parameter.DefinitionParameters, com.pelvaro.authmanagerlite.customtab.CustomTabActivityHelper> customTabActivityFactory = new kotlin.jvm.functions.Function2() {
            public final com.pelvaro.authmanagerlite.customtab.CustomTabActivityHelper create(org.koin.core.scope.Scope receiver, org.koin.core.parameter.DefinitionParameters it) {
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(receiver, "receiver$0");
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(it, "it");
                return new com.pelvaro.authmanagerlite.customtab.CustomTabActivityHelper();
            }

            @Override
            public Object invoke(Object scope, Object parameters) {
                return create((org.koin.core.scope.Scope) scope, (org.koin.core.parameter.DefinitionParameters) parameters);
            }
        };
        org.koin.core.definition.DefinitionFactory customTabActivityScope = org.koin.core.definition.DefinitionFactory.INSTANCE;
        // Single kind makes the first resolution build the helper and later ones return that same
        // object, so any state it keeps is shared by all callers.
        org.koin.core.definition.Kind customTabActivityKind = org.koin.core.definition.Kind.Single;
        org.koin.core.definition.BeanDefinition customTabActivityDefinition = new org.koin.core.definition.BeanDefinition<>(noQualifier, noQualifier, Reflection.getOrCreateKotlinClass(com.pelvaro.authmanagerlite.customtab.CustomTabActivityHelper.class));
        customTabActivityDefinition.setDefinition(customTabActivityFactory);
        customTabActivityDefinition.setKind(customTabActivityKind);
        receiver.declareDefinition(customTabActivityDefinition, new org.koin.core.definition.Options(false, false));
    }

    @Override
    public Object invoke(Object o) {
        // The cast throws ClassCastException for anything that is not a Module. Unit is returned
        // because the Function1 contract needs a value.
        define((org.koin.core.module.Module) o);
        return Unit.INSTANCE;
    }
}
