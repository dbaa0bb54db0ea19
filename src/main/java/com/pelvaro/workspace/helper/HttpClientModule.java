/*
 * Registers two unnamed Koin singles: Logger2, built by HttpClientModule$1, and
 * IHttpClientProvider, built by HttpClientModule$2. Neither has a name, so each is found by its
 * type alone. Koin's module builder calls invoke, which forwards the Module to define.
 */
package com.pelvaro.workspace.helper;

import com.pelvaro.workspace.helper.model.IHttpClientProvider;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;
import kotlin.Unit;

final class HttpClientModule extends Lambda implements kotlin.jvm.functions.Function1 {
    public static final HttpClientModule instance = new HttpClientModule();

    HttpClientModule() {
        super(1);
    }

    public final void define(org.koin.core.module.Module receiver) {
        Intrinsics.checkNotNullParameter(receiver, "receiver$0");

        // This one null serves as both the name and the scope qualifier of both definitions, so
        // neither is named or scoped.
        org.koin.core.qualifier.Qualifier qualifier = (org.koin.core.qualifier.Qualifier) null;
        Function2 definition = (Function2) HttpClientModule$1.instance;
        org.koin.core.definition.DefinitionFactory definitions = org.koin.core.definition.DefinitionFactory.INSTANCE;
        org.koin.core.definition.Kind kind = org.koin.core.definition.Kind.Single;
        org.koin.core.definition.BeanDefinition beanDefinition = new org.koin.core.definition.BeanDefinition(qualifier, qualifier, Reflection.getOrCreateKotlinClass(com.pelvaro.workspace.helper.common.Logger2.class));
        beanDefinition.setDefinition(definition);
        beanDefinition.setKind(kind);
        receiver.declareDefinition(beanDefinition, new org.koin.core.definition.Options(false, false));
        definition = (Function2) HttpClientModule$2.instance;
        definitions = org.koin.core.definition.DefinitionFactory.INSTANCE;
        kind = org.koin.core.definition.Kind.Single;
        // For the second declaration only the block, the kind and the bound type change, and the
        // null qualifier is reused for both slots.
        beanDefinition = new org.koin.core.definition.BeanDefinition(qualifier, qualifier, Reflection.getOrCreateKotlinClass(IHttpClientProvider.class));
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
