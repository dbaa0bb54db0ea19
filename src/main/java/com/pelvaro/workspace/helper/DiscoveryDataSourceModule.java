/*
 * Declares one Koin definition: an IDiscoveryDataSource named "discoveryNetworkDataSourceName",
 * built by the block in DiscoveryDataSourceModule$1. Koin's module builder calls invoke with the
 * Module, and invoke forwards it to define. WorkspaceModules passes the shared instance to that
 * builder.
 */
package com.pelvaro.workspace.helper;

import com.pelvaro.workspace.helper.model.IDiscoveryDataSource;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;
import kotlin.Unit;

final class DiscoveryDataSourceModule extends Lambda implements kotlin.jvm.functions.Function1 {
    public static final DiscoveryDataSourceModule instance = new DiscoveryDataSourceModule();

    DiscoveryDataSourceModule() {
        super(1);
    }

    public final void define(org.koin.core.module.Module receiver) {
        Intrinsics.checkNotNullParameter(receiver, "receiver$0");
        org.koin.core.qualifier.Qualifier qualifier = org.koin.core.qualifier.QualifierKt.named("discoveryNetworkDataSourceName");
        Function2 definition = (Function2) DiscoveryDataSourceModule$1.instance;
        org.koin.core.definition.DefinitionFactory definitions = org.koin.core.definition.DefinitionFactory.INSTANCE;
        org.koin.core.qualifier.Qualifier scopeQualifier = (org.koin.core.qualifier.Qualifier) null;
        // Single makes Koin build the data source on its first lookup and hand that same object to
        // every later request.
        org.koin.core.definition.Kind kind = org.koin.core.definition.Kind.Single;
        org.koin.core.definition.BeanDefinition beanDefinition = new org.koin.core.definition.BeanDefinition(qualifier, scopeQualifier, Reflection.getOrCreateKotlinClass(IDiscoveryDataSource.class));
        beanDefinition.setDefinition(definition);
        beanDefinition.setKind(kind);
        // Options(false, false) means the definition is not created eagerly at start and is not
        // marked to override an existing definition with the same type and name.
        receiver.declareDefinition(beanDefinition, new org.koin.core.definition.Options(false, false));
    }

    @Override
    public Object invoke(Object arg) {
        define((org.koin.core.module.Module) arg);
        return Unit.INSTANCE;
    }
}
