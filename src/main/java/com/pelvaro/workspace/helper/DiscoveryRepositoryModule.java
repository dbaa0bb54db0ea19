/*
 * Adds one named Koin definition, "discoveryRepositoryName", which binds IDiscoveryRepository to
 * the block in DiscoveryRepositoryModule$1. invoke receives the Module from Koin's module builder
 * and delegates to define. It returns Unit to fit the Function1 contract.
 */
package com.pelvaro.workspace.helper;

import com.pelvaro.workspace.helper.model.IDiscoveryRepository;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;
import kotlin.Unit;

final class DiscoveryRepositoryModule extends Lambda implements kotlin.jvm.functions.Function1 {
    public static final DiscoveryRepositoryModule instance = new DiscoveryRepositoryModule();

    DiscoveryRepositoryModule() {
        super(1);
    }

    public final void define(org.koin.core.module.Module receiver) {
        Intrinsics.checkNotNullParameter(receiver, "receiver$0");
        org.koin.core.qualifier.Qualifier qualifier = org.koin.core.qualifier.QualifierKt.named("discoveryRepositoryName");
        Function2 definition = (Function2) DiscoveryRepositoryModule$1.instance;
        org.koin.core.definition.DefinitionFactory definitions = org.koin.core.definition.DefinitionFactory.INSTANCE;
        org.koin.core.qualifier.Qualifier scopeQualifier = (org.koin.core.qualifier.Qualifier) null;
        // Factory, unlike the Single used for the data source, makes Koin run the block and return
        // a new repository on every request instead of caching one.
        org.koin.core.definition.Kind kind = org.koin.core.definition.Kind.Factory;
        // Callers resolve this entry by IDiscoveryRepository plus the name, because the concrete
        // class is not the bound type.
        org.koin.core.definition.BeanDefinition beanDefinition = new org.koin.core.definition.BeanDefinition(qualifier, scopeQualifier, Reflection.getOrCreateKotlinClass(IDiscoveryRepository.class));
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
