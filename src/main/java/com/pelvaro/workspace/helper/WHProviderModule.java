/*
 * Registers one unnamed Koin single that binds IWHProvider to the ByteTransform built by
 * WHProviderModule$1. Koin's module builder calls invoke, which forwards the Module to define.
 */
package com.pelvaro.workspace.helper;

import com.pelvaro.workspace.helper.model.IWHProvider;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;
import kotlin.Unit;

final class WHProviderModule extends Lambda implements kotlin.jvm.functions.Function1 {
    public static final WHProviderModule instance = new WHProviderModule();

    WHProviderModule() {
        super(1);
    }

    public final void define(org.koin.core.module.Module receiver) {
        Intrinsics.checkNotNullParameter(receiver, "receiver$0");

        // This one null serves as both the name and the scope qualifier, so IWHProvider is
        // resolved by type alone.
        org.koin.core.qualifier.Qualifier qualifier = (org.koin.core.qualifier.Qualifier) null;
        Function2 definition = (Function2) WHProviderModule$1.instance;
        org.koin.core.definition.DefinitionFactory definitions = org.koin.core.definition.DefinitionFactory.INSTANCE;
        // With Single, the block that constructs a ByteTransform runs once per container, and
        // later lookups share that object.
        org.koin.core.definition.Kind kind = org.koin.core.definition.Kind.Single;
        org.koin.core.definition.BeanDefinition beanDefinition = new org.koin.core.definition.BeanDefinition(qualifier, qualifier, Reflection.getOrCreateKotlinClass(IWHProvider.class));
        beanDefinition.setDefinition(definition);
        beanDefinition.setKind(kind);
        receiver.declareDefinition(beanDefinition, new org.koin.core.definition.Options(false, false));
    }

    @Override
    public Object invoke(Object arg) {
        define((org.koin.core.module.Module) arg);
        return Unit.INSTANCE;
    }
}
