/*
 * Registers two Koin singles. The first is IWHClientDependency named
 * "whClientDependencyWrapperName", built by WHClientDependencyModule$1. The second is
 * IWHGetClientDependency named "whGetClientDependencyName", whose block in
 * WHClientDependencyModule$2 reads a Koin property instead of constructing an object. Koin's
 * module builder calls invoke, which forwards the Module to define.
 */
package com.pelvaro.workspace.helper;

import com.pelvaro.workspace.helper.model.IWHClientDependency;
import com.pelvaro.workspace.helper.model.IWHGetClientDependency;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;
import kotlin.Unit;

final class WHClientDependencyModule extends Lambda implements kotlin.jvm.functions.Function1 {
    public static final WHClientDependencyModule instance = new WHClientDependencyModule();

    WHClientDependencyModule() {
        super(1);
    }

    public final void define(org.koin.core.module.Module receiver) {
        Intrinsics.checkNotNullParameter(receiver, "receiver$0");
        org.koin.core.qualifier.Qualifier qualifier = org.koin.core.qualifier.QualifierKt.named("whClientDependencyWrapperName");
        Function2 definition = (Function2) WHClientDependencyModule$1.instance;
        org.koin.core.definition.DefinitionFactory definitions = org.koin.core.definition.DefinitionFactory.INSTANCE;
        org.koin.core.qualifier.Qualifier scopeQualifier = (org.koin.core.qualifier.Qualifier) null;
        // Single means the wrapper is built once, on its first lookup, and is then shared.
        org.koin.core.definition.Kind kind = org.koin.core.definition.Kind.Single;
        org.koin.core.definition.BeanDefinition beanDefinition = new org.koin.core.definition.BeanDefinition(qualifier, scopeQualifier, Reflection.getOrCreateKotlinClass(IWHClientDependency.class));
        beanDefinition.setDefinition(definition);
        beanDefinition.setKind(kind);
        receiver.declareDefinition(beanDefinition, new org.koin.core.definition.Options(false, false));
        // The second declaration reuses the null scopeQualifier and replaces only the name, the
        // block, the bound type and the kind.
        qualifier = org.koin.core.qualifier.QualifierKt.named("whGetClientDependencyName");
        definition = (Function2) WHClientDependencyModule$2.instance;
        definitions = org.koin.core.definition.DefinitionFactory.INSTANCE;
        kind = org.koin.core.definition.Kind.Single;
        beanDefinition = new org.koin.core.definition.BeanDefinition(qualifier, scopeQualifier, Reflection.getOrCreateKotlinClass(IWHGetClientDependency.class));
        beanDefinition.setDefinition(definition);
        beanDefinition.setKind(kind);
        // Unlike the other declarations, override is true here, so this entry may replace an
        // already declared IWHGetClientDependency with the same name instead of being rejected as
        // a duplicate.
        receiver.declareDefinition(beanDefinition, new org.koin.core.definition.Options(false, true));
    }

    @Override
    public Object invoke(Object arg) {
        define((org.koin.core.module.Module) arg);
        return Unit.INSTANCE;
    }
}
