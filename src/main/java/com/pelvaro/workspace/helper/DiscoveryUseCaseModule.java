/*
 * Registers two Koin factory definitions that both bind the type RxRequest: the document use case
 * from DiscoveryUseCaseModule$1 and the URL header fetcher from DiscoveryUseCaseModule$2. Because
 * the two share a type, the names "discoveryUseCaseName" and "urlHeaderUseCaseName" are what tell
 * them apart at lookup. Koin's module builder calls invoke, which forwards the Module to define.
 */
package com.pelvaro.workspace.helper;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;
import kotlin.Unit;

final class DiscoveryUseCaseModule extends Lambda implements kotlin.jvm.functions.Function1 {
    public static final DiscoveryUseCaseModule instance = new DiscoveryUseCaseModule();

    DiscoveryUseCaseModule() {
        super(1);
    }

    public final void define(org.koin.core.module.Module receiver) {
        Intrinsics.checkNotNullParameter(receiver, "receiver$0");
        org.koin.core.qualifier.Qualifier qualifier = org.koin.core.qualifier.QualifierKt.named("discoveryUseCaseName");
        Function2 definition = (Function2) DiscoveryUseCaseModule$1.instance;
        org.koin.core.definition.DefinitionFactory definitions = org.koin.core.definition.DefinitionFactory.INSTANCE;
        org.koin.core.qualifier.Qualifier scopeQualifier = (org.koin.core.qualifier.Qualifier) null;
        org.koin.core.definition.Kind kind = org.koin.core.definition.Kind.Factory;
        // The binding is to RxRequest rather than to the concrete class, so a lookup must supply
        // the name, because the type alone does not pick one of the two.
        org.koin.core.definition.BeanDefinition beanDefinition = new org.koin.core.definition.BeanDefinition(qualifier, scopeQualifier, Reflection.getOrCreateKotlinClass(com.pelvaro.workspace.helper.common.RxRequest.class));
        beanDefinition.setDefinition(definition);
        beanDefinition.setKind(kind);
        receiver.declareDefinition(beanDefinition, new org.koin.core.definition.Options(false, false));
        // The locals are reused for the second definition. scopeQualifier keeps its null from
        // above, so both definitions sit outside any named scope.
        qualifier = org.koin.core.qualifier.QualifierKt.named("urlHeaderUseCaseName");
        definition = (Function2) DiscoveryUseCaseModule$2.instance;
        definitions = org.koin.core.definition.DefinitionFactory.INSTANCE;
        kind = org.koin.core.definition.Kind.Factory;
        beanDefinition = new org.koin.core.definition.BeanDefinition(qualifier, scopeQualifier, Reflection.getOrCreateKotlinClass(com.pelvaro.workspace.helper.common.RxRequest.class));
        beanDefinition.setDefinition(definition);
        beanDefinition.setKind(kind);
        // Neither declaration is marked to override, so the two can coexist here only because
        // their names differ.
        receiver.declareDefinition(beanDefinition, new org.koin.core.definition.Options(false, false));
    }

    @Override
    public Object invoke(Object arg) {
        define((org.koin.core.module.Module) arg);
        return Unit.INSTANCE;
    }
}
